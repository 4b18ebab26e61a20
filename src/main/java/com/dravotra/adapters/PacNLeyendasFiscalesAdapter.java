/*
 * Shows fiscal legends (fiscal provision, norm and legend text) over a list owned by the caller,
 * each row with a delete icon. A non-null facturaID marks the read-only view of an invoice's
 * details, where the icon is hidden. With a null facturaID the icon is shown, and a confirmed
 * delete removes the legend from the list and shows a short toast. Deletion changes only the
 * in-memory list returned by getItems, with no database call in this adapter.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.utils.NotificationDialog;
import com.dravotra.vo.PacNLeyendaFiscalVO;

import java.util.ArrayList;

public class PacNLeyendasFiscalesAdapter extends BaseAdapter {

    private ArrayList<PacNLeyendaFiscalVO> leyendas;
    private LayoutInflater l_Inflater;
    public ViewHolder holder;
    public ViewHolder vh;
    private Context context;
    /**
     * Only tested for null; its value is not otherwise read.
     */
    private String facturaID;

    public PacNLeyendasFiscalesAdapter(Context context, ArrayList<PacNLeyendaFiscalVO> leyendas, String facturaID) {
        this.context = context;
        this.facturaID = facturaID;
        this.leyendas = leyendas;
        l_Inflater = LayoutInflater.from(context);
        vh = new ViewHolder();
    }

    public ArrayList<PacNLeyendaFiscalVO> getItems() {
        return leyendas;
    }

    @Override
    public int getCount() {
        return leyendas.size();
    }

    @Override
    public PacNLeyendaFiscalVO getItem(int position) {
        return leyendas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.pac_leyenda_fiscal_item,
                    parent, false);
            holder = new ViewHolder();
            holder.tvDisposicionFiscal = (TextView) convertView.findViewById(R.id.txtDisposicionFiscal);
            holder.tvNorma = (TextView) convertView.findViewById(R.id.txtNorma);
            holder.tvTextoLeyenda = (TextView) convertView.findViewById(R.id.txtTextoLeyenda);
            holder.ivBorrarLeyenda = (ImageView) convertView.findViewById(R.id.ivBorrarLeyenda);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvDisposicionFiscal.setText(getItem(position).getDisposicionFiscal());
        holder.tvNorma.setText(getItem(position).getNorma());
        holder.tvTextoLeyenda.setText(getItem(position).getLeyendaFiscal());

        // facturaID is fixed for the adapter's lifetime, so every row of one adapter takes the
        // same branch, and setting visibility both ways keeps reused rows consistent.
        if (facturaID != null) {
            holder.ivBorrarLeyenda.setVisibility(View.INVISIBLE); // Para pestaña de detalles de factura no mostrar el borrar y no afectar la alineacion de los textos.
        } else {
            holder.ivBorrarLeyenda.setVisibility(View.VISIBLE);
        }

        // Attached on every bind, including when the icon was just made INVISIBLE.
        holder.ivBorrarLeyenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationDialog.showDialogListener(context.getString(R.string.sat_advertencia),
                        context.getString(R.string.sat_eliminar_registro),
                        context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the list changes; the toast is shown after notifyDataSetChanged has
                        // refreshed the rows.
                        leyendas.remove(position);
                        notifyDataSetChanged();
                        Toast toast = Toast.makeText(context,
                                context.getString(R.string.sat_pac_leyenda_eliminada),
                                Toast.LENGTH_SHORT);
                        // The toast's view gets a fixed RGB background before it is shown, the
                        // same one the customer and concept adapters use.
                        if (toast.getView() != null) toast.getView().setBackgroundColor(
                                Color.rgb(12, 82, 161));
                        toast.show();
                    }
                }, null, context.getString(R.string.sat_si), context.getString(R.string.sat_no));

            }
        });
        notifyDataSetChanged();
        return convertView;
    }

    static class ViewHolder {
        ImageView ivBorrarLeyenda;
        TextView tvDisposicionFiscal;
        TextView tvNorma;
        TextView tvTextoLeyenda;
    }
}
