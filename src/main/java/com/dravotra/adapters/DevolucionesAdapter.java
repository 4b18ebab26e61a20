/*
 * Lists refund kinds in one-line rows, each showing the name of the DevolucionesVO at that index.
 * A row view is inflated only when none is recycled, and its text is reset on every bind.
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

import java.util.ArrayList;

/**
 * Kinds of refund to consult, by name. Row positions equal list indexes, because the screen maps
 * position 0 to manual and 1 to automatic refunds.
 */
public class DevolucionesAdapter extends BaseAdapter {

	private LayoutInflater l_Inflater;
	private ArrayList<DevolucionesVO> devoluciones;

	public DevolucionesAdapter(Context context, ArrayList<DevolucionesVO> devoluciones) {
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
		// The id is the position, in line with the index mapping the screen relies on.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.devoluciones_tipo_list_item, parent, false);
		}
		// There is no view holder here: the name view is found again on each bind. Its text is
		// always replaced, so a recycled row shows the current kind.
		TextView txtNombre = (TextView) convertView.findViewById(R.id.devoluciones_tipo_nombre);
		txtNombre.setText(devoluciones.get(position).getName());
		return convertView;
	}
}
