package com.dravotra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dravotra.R;

import java.util.ArrayList;

/**
 * Appointment services by description. The row layout is a single TextView, which ArrayAdapter
 * fills; the remembered row is highlighted, and -1 means no row is.
 */
public class CitasServiciosListAdapter extends ArrayAdapter<String> {

	private int posicionSeleccionada = -1;

	public CitasServiciosListAdapter(Context context, int resource, ArrayList<String> servicios) {
		super(context, resource, servicios);
	}

	/**
	 * Remembers the row to highlight; the caller calls notifyDataSetChanged.
	 */
	public void setLastSelectedPosition(int posicion) {
		posicionSeleccionada = posicion;
	}

	/**
	 * Remembers the tapped row and redraws the list with it highlighted.
	 */
	public void setSelected(int posicion) {
		posicionSeleccionada = posicion;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (position == posicionSeleccionada) {
			view.setBackgroundColor(getContext().getResources().getColor(R.color.sat_green_light));
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}
}
