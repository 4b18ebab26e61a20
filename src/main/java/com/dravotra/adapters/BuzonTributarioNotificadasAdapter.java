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
 * Lists notified items, showing each item's description and type in two text fields.
 */
public class BuzonTributarioNotificadasAdapter extends BaseAdapter {

    private ArrayList<ObjetoNCVO> itemDetailArrayList;
    private LayoutInflater l_Inflater;

    /**
     * validar is accepted for a matching signature with BuzonTributarioAdapter, but it is not
     * stored.
     */
    public BuzonTributarioNotificadasAdapter(Context context, ArrayList<ObjetoNCVO> results, boolean validar) {
        itemDetailArrayList = results;
        l_Inflater = LayoutInflater.from(context);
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
            // Inflating against the parent with attach set to false applies the list's layout
            // params without adding the row twice.
            convertView = l_Inflater.inflate(R.layout.buzon_tributario_notificadas_listitem, parent, false);

            // Creates a ViewHolder and stores references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.txt_notificada = (TextView) convertView.findViewById(R.id.buzon_notificada);
            holder.txt_tipo = (TextView) convertView.findViewById(R.id.buzon_tipo);
            holder.flechita = (ImageView) convertView.findViewById(R.id.pac_flechita);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        holder.txt_notificada.setText(itemDetailArrayList.get(position).getDescripcion());
        // The type is bound on every call, so a recycled row never keeps a previous item's type.
        holder.txt_tipo.setText(itemDetailArrayList.get(position).getTipo());

        return convertView;
    }

    static class ViewHolder {
        TextView txt_notificada, txt_tipo;
        ImageView imagen, flechita;
    }
}
