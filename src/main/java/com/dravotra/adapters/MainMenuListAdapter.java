package com.dravotra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotra.R;

/**
 * Drawer rows: one title and one icon per position, from the two parallel arrays built by
 * MainActivity. An icon of -1 marks a section header, shown without icon and in header style; an
 * icon of 0 leaves the row without image. Inflated with the application context, so the row
 * layout uses no theme attributes.
 */
public class MainMenuListAdapter extends BaseAdapter {

	private LayoutInflater l_Inflater;
	private String[] titulos;
	private int[] iconos;

	public MainMenuListAdapter(Context context, String[] titulos, int[] iconos) {
		this.titulos = titulos;
		this.iconos = iconos;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return titulos == null ? 0 : titulos.length;
	}

	@Override
	public Object getItem(int position) {
		return titulos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.main_menu_list_item, parent, false);
			holder = new ViewHolder();
			holder.txt_titulo = (TextView) convertView.findViewById(R.id.main_menu_titulo);
			holder.img_icono = (ImageView) convertView.findViewById(R.id.main_menu_icono);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_titulo.setText(titulos[position]);

		// A missing icon entry counts as 0, no image.
		int icono = (iconos != null && position < iconos.length) ? iconos[position] : 0;

		// Every field is set on each bind, so a recycled row keeps nothing from its last use.
		if (icono == -1) {
			holder.img_icono.setImageDrawable(null);
			holder.img_icono.setVisibility(View.GONE);
			holder.txt_titulo.setTypeface(null, Typeface.BOLD);
			holder.txt_titulo.setTextColor(Color.WHITE);
			convertView.setBackgroundColor(Color.parseColor("#5B5B5B"));
		} else {
			holder.img_icono.setVisibility(View.VISIBLE);
			if (icono == 0) {
				holder.img_icono.setImageDrawable(null);
			} else {
				holder.img_icono.setImageResource(icono);
			}
			holder.txt_titulo.setTypeface(null, Typeface.NORMAL);
			holder.txt_titulo.setTextColor(Color.parseColor("#333333"));
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView txt_titulo;
		ImageView img_icono;
	}
}
