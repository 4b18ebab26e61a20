package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.ContadorVO;

import java.util.List;

/**
 * Registered accountants, one page after another: the callers append each page to the list given
 * here and call notifyDataSetChanged, so the list is kept by reference. Positions match the list,
 * with no footer row, so getItemAtPosition always gives a ContadorVO.
 */
public class ContadoresListAdapter extends ArrayAdapter<ContadorVO> {

	/**
	 * Set by the callers once a page shorter than 10 rows has arrived: there are no more pages.
	 */
	public boolean dataOver = false;

	private LayoutInflater l_Inflater;
	private int layoutFila;

	public ContadoresListAdapter(Context context, int layoutFila, List<ContadorVO> contadores) {
		super(context, layoutFila, contadores);
		this.layoutFila = layoutFila;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = l_Inflater.inflate(layoutFila, parent, false);
			holder = new ViewHolder();
			holder.txt_cpr = (TextView) convertView.findViewById(R.id.cprTv);
			holder.txt_nombre = (TextView) convertView.findViewById(R.id.nombreTv);
			holder.txt_domicilio = (TextView) convertView.findViewById(R.id.domicilioTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContadorVO contador = getItem(position);
		holder.txt_cpr.setText(contador.getCpr());
		holder.txt_nombre.setText(contador.getName());
		holder.txt_domicilio.setText(contador.getDomicilio());

		return convertView;
	}

	static class ViewHolder {
		TextView txt_cpr;
		TextView txt_nombre;
		TextView txt_domicilio;
	}
}
