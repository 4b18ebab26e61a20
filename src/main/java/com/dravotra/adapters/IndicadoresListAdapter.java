/*
 * Binds economic indicators to four-part rows: three texts copied straight from the IndicadorVO
 * and an icon chosen by its image number. Views are found once per inflated row and kept in a
 * ViewHolder tag. Every bind rewrites all four, because rows are recycled between indicators.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.IndicadorVO;

import java.util.ArrayList;

/**
 * Economic indicators: name, value and the date the fragment already formatted. Image number 1
 * (the exchange rate, TC) shows an icon; any other number shows none.
 */
public class IndicadoresListAdapter extends BaseAdapter {

	private LayoutInflater l_Inflater;
	private ArrayList<IndicadorVO> indicadores;

	public IndicadoresListAdapter(Context context, ArrayList<IndicadorVO> indicadores) {
		this.indicadores = indicadores;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return indicadores.size();
	}

	@Override
	public Object getItem(int position) {
		return indicadores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions; the adapter keeps BaseAdapter's default of no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.indicadores_list_item, parent, false);
			holder = new ViewHolder();
			holder.img_icono = (ImageView) convertView.findViewById(R.id.indicadores_icono);
			holder.txt_nombre = (TextView) convertView.findViewById(R.id.indicadores_nombre);
			holder.txt_valor = (TextView) convertView.findViewById(R.id.indicadores_valor);
			holder.txt_fecha = (TextView) convertView.findViewById(R.id.indicadores_fecha);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		IndicadorVO indicador = indicadores.get(position);
		holder.txt_nombre.setText(indicador.getNombre());
		holder.txt_valor.setText(indicador.getValor());
		// The date is shown as given; nothing is parsed or formatted here.
		holder.txt_fecha.setText(indicador.getFecha());

		// Example: a recycled row that showed the exchange rate (1) and now binds an indicator
		// numbered 2 drops the icon drawable and hides the view.
		if (indicador.getImageNumber() == 1) {
			holder.img_icono.setImageResource(R.drawable.ic_indicadores);
			holder.img_icono.setVisibility(View.VISIBLE);
		} else {
			holder.img_icono.setImageDrawable(null);
			// INVISIBLE rather than GONE keeps the icon's space in the layout on rows without an
			// icon.
			holder.img_icono.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView img_icono;
		TextView txt_nombre;
		TextView txt_valor;
		TextView txt_fecha;
	}
}
