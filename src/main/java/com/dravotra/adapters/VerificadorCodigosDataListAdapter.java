package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravotra.vo.VerificadorCodigosDataVO;

import java.util.List;

/**
 * Rows of the invoice data read from a verified code. The row layout is the caller's, and so is
 * the binding: each row is handed with its item to onEntrada.
 */
public abstract class VerificadorCodigosDataListAdapter extends BaseAdapter {

	private LayoutInflater l_Inflater;
	private int layoutFila;
	private List<VerificadorCodigosDataVO> datos;

	public VerificadorCodigosDataListAdapter(Context context, int layoutFila, List<VerificadorCodigosDataVO> datos) {
		this.layoutFila = layoutFila;
		this.datos = datos;
		l_Inflater = LayoutInflater.from(context);
	}

	/**
	 * Fills the row view with the item shown at its position.
	 */
	public abstract void onEntrada(Object entrada, View view);

	@Override
	public int getCount() {
		return datos.size();
	}

	@Override
	public Object getItem(int position) {
		return datos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = l_Inflater.inflate(layoutFila, parent, false);
		}
		onEntrada(datos.get(position), convertView);
		return convertView;
	}
}
