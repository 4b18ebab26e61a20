/*
 * Shows refund requests in three-field rows, from a list kept by reference. getCount and getView
 * read that list directly, so changes the caller makes appear after notifyDataSetChanged. Each
 * row's views are found once and cached in a ViewHolder stored as the row's tag.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.DevolucionesVO;

import java.util.List;

/**
 * Refund requests of one RFC: tax, filing date and control number. Positions equal indexes in
 * the array the list was built from, because the screen reads the tapped request from it.
 */
public class DevolucionesListAdapter extends BaseAdapter {

	private LayoutInflater l_Inflater;
	private List<DevolucionesVO> devoluciones;

	public DevolucionesListAdapter(Context context, List<DevolucionesVO> devoluciones) {
		this.devoluciones = devoluciones;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return devoluciones.size();
	}

	@Override
	public Object getItem(int position) {
		return devoluciones.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a tap's id and its position index the same list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.devoluciones_list_item, parent, false);
			holder = new ViewHolder();
			holder.txt_impuesto = (TextView) convertView.findViewById(R.id.devoluciones_impuesto);
			holder.txt_fecha = (TextView) convertView.findViewById(R.id.devoluciones_fecha_presentacion);
			holder.txt_numero_control = (TextView) convertView.findViewById(R.id.devoluciones_numero_control);
			// The holder rides on the tag, so a recycled row skips the three lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three fields are reset on each bind, so nothing is left from the request the
		// recycled row showed before.
		DevolucionesVO devolucion = devoluciones.get(position);
		holder.txt_impuesto.setText(devolucion.getImpuesto());
		holder.txt_fecha.setText(devolucion.getFechaPresentacion());
		holder.txt_numero_control.setText(devolucion.getNumeroControl());

		return convertView;
	}

	static class ViewHolder {
		TextView txt_impuesto;
		TextView txt_fecha;
		TextView txt_numero_control;
	}
}
