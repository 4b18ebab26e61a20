package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.ObjetoNCVO;

import java.util.ArrayList;

/**
 * One row per ObjetoNCVO, showing only its description. The icon is always hidden, and when
 * validar is true the arrow is hidden too.
 */
public class BuzonTributarioAdapter extends BaseAdapter {

    private ArrayList<ObjetoNCVO> itemDetailArrayList;
    private LayoutInflater l_Inflater;
    private boolean validar;

    /**
     * validar is fixed for the adapter's lifetime, so every row gets the same arrow visibility.
     */
    public BuzonTributarioAdapter(Context context, ArrayList<ObjetoNCVO> results,boolean validar) {
        itemDetailArrayList = results;
        l_Inflater = LayoutInflater.from(context);
        this.validar = validar;
    }

    public int getCount() {
        return itemDetailArrayList.size();
    }

    public Object getItem(int position) {
        return itemDetailArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            // The row is inflated without a parent, so it does not take layout params from the
            // list.
            convertView = l_Inflater.inflate(R.layout.pac_menu_adapter, null);

            // Creates a ViewHolder and stores references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.txt_itemName = (TextView) convertView.findViewById(R.id.pac_name);
            holder.imagen = (ImageView) convertView.findViewById(R.id.pac_icon);
            // The icon is hidden once, at creation. Recycled rows keep that state, so binding does
            // not need to repeat it.
            holder.imagen.setVisibility(View.GONE);
            holder.flechita = (ImageView) convertView.findViewById(R.id.pac_flechita);
            // Padding is in raw pixels, 20 px left, so the inset changes in size with screen
            // density.
            holder.txt_itemName.setPadding(20, 0, 0, 0);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the children views.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        holder.txt_itemName.setText(itemDetailArrayList.get(position).getDescripcion());
        // The arrow is only ever hidden here, never shown again. Visibility stays correct only
        // because validar never changes.
        if(validar){
            holder.flechita.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txt_itemName;
        ImageView imagen, flechita;
    }
}
