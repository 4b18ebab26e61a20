/*
 * Shows a list of property-account entries over an ArrayList the caller supplies, each row with a
 * delete icon. Tapping the icon opens a yes/no confirmation through NotificationDialog. On the
 * confirming button, it removes the entry at that row's position and refreshes the list. Removal
 * changes only the in-memory list, and getItems returns that same list object, so the caller sees
 * deletions through it.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.utils.NotificationDialog;
import com.dravotra.vo.PacNCuentaPredialVO;

import java.util.ArrayList;

public class PacNCuentaAdapter extends BaseAdapter {

    private ArrayList<PacNCuentaPredialVO> cuentaPredial;
    private LayoutInflater l_Inflater;
    /**
     * Points at the holder of the row bound most recently; it is reassigned on every getView call.
     */
    public ViewHolder holder;
    public ViewHolder vh;
    private Context context;

    public PacNCuentaAdapter(Context context, ArrayList<PacNCuentaPredialVO> cuentaPredial) {
        this.context = context;
        this.cuentaPredial = cuentaPredial;
        l_Inflater = LayoutInflater.from(context);
        vh = new ViewHolder();
    }

    public ArrayList<PacNCuentaPredialVO> getItems() {
        return cuentaPredial;
    }

    @Override
    public int getCount() {
        return cuentaPredial.size();
    }

    @Override
    public PacNCuentaPredialVO getItem(int position) {
        return cuentaPredial.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after a removal every later item takes a new id.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.pac_cuenta_predial_item,
                    parent, false);
            holder = new ViewHolder();
            holder.tvCuentaPredial = (TextView) convertView.findViewById(R.id.txtNumeroCuentaPredial);
            holder.ivBorrarLeyenda = (ImageView) convertView.findViewById(R.id.ivBorrarLeyenda);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rewritten on every bind so a reused row shows its current account.
        holder.tvCuentaPredial.setText(getItem(position).getCuentaPredial());

        // A new listener is created on each bind and captures this bind's position; removal calls
        // notifyDataSetChanged, which rebinds the remaining rows with their shifted positions.
        holder.ivBorrarLeyenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // null is passed as the negative-button listener; only the positive button's
                // listener removes the item.
                NotificationDialog.showDialogListener(context.getString(R.string.sat_advertencia),
                        context.getString(R.string.sat_eliminar_registro),
                        context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cuentaPredial.remove(position);
                        notifyDataSetChanged();
                    }
                }, null, context.getString(R.string.sat_si), context.getString(R.string.sat_no));

            }
        });
        notifyDataSetChanged();
        return convertView;
    }

    static class ViewHolder {
        ImageView ivBorrarLeyenda;
        TextView tvCuentaPredial;
    }
}
