/*
 * Lists customs entries with the pedimento number, customs office and pedimento date, each with a
 * delete icon. Rows are inflated once and reused through a ViewHolder stored as the view tag, and
 * every bind rewrites the three texts from the item at that position. Deleting asks for
 * confirmation through NotificationDialog. On the positive button, it removes the item from the
 * caller's ArrayList only, then refreshes the adapter. getItems exposes that same list, so the
 * caller can read what remains after deletions.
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
import com.dravotra.vo.PacNInformacionAduaneraVO;

import java.util.ArrayList;

public class PacNInformacionAduaneraAdapter extends BaseAdapter {

    private ArrayList<PacNInformacionAduaneraVO> informacionAduanera;
    private LayoutInflater l_Inflater;
    /**
     * Shared by all rows: it holds the holder of the last row bound, so code outside getView
     * cannot rely on it matching a particular row.
     */
    public ViewHolder holder;
    public ViewHolder vh;
    private Context context;

    public PacNInformacionAduaneraAdapter(Context context, ArrayList<PacNInformacionAduaneraVO> informacionAduanera) {
        this.context = context;
        this.informacionAduanera = informacionAduanera;
        l_Inflater = LayoutInflater.from(context);
        vh = new ViewHolder();
    }

    public ArrayList<PacNInformacionAduaneraVO> getItems() {
        return informacionAduanera;
    }

    @Override
    public int getCount() {
        return informacionAduanera.size();
    }

    @Override
    public PacNInformacionAduaneraVO getItem(int position) {
        return informacionAduanera.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.pac_informacion_aduanera_item,
                    parent, false);
            holder = new ViewHolder();
            holder.tvNumeroPedimento = (TextView) convertView.findViewById(R.id.txtNumeroPedimento);
            holder.tvAduana = (TextView) convertView.findViewById(R.id.txtAduana);
            holder.tvFechaPedimento = (TextView) convertView.findViewById(R.id.txtFechaPedimento);
            holder.ivBorrarLeyenda = (ImageView) convertView.findViewById(R.id.ivBorrarLeyenda);
            // Storing the holder as the tag lets a reused row skip the findViewById lookups in the
            // else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three fields are set on every bind, so a reused row never shows values from its
        // previous item.
        holder.tvNumeroPedimento.setText(getItem(position).getNumeroPedimento());
        holder.tvAduana.setText(getItem(position).getAduana());
        holder.tvFechaPedimento.setText(getItem(position).getFechaPedimento());

        holder.ivBorrarLeyenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationDialog.showDialogListener(context.getString(R.string.sat_advertencia),
                        context.getString(R.string.sat_eliminar_registro),
                        context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes by the position captured when this row was last bound; for
                        // example, deleting row 1 of three items moves the former row 2 to
                        // position 1, and the refresh rebinds it so its icon now removes index 1.
                        informacionAduanera.remove(position);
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
        TextView tvNumeroPedimento;
        TextView tvAduana;
        TextView tvFechaPedimento;
    }
}
