/*
 * Shows TiendaSATVO items as rows with a title, a description and a bitmap, caching the three
 * views in a ViewHolder stored as the row tag. The items sit in a static field, so each new
 * adapter replaces the list that all instances read.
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
import com.dravotra.vo.TiendaSATVO;

import java.util.ArrayList;

public class TiendaSATAdapter extends BaseAdapter{

	private LayoutInflater l_Inflater;
	private static ArrayList<TiendaSATVO> listData;

	public Context context;
	public TiendaSATAdapter(Context context, ArrayList<TiendaSATVO> results) {
		l_Inflater = LayoutInflater.from(context);
		listData = results;
		this.context = context;
	}
	@Override
	public int getCount() {
		return listData.size();
	}
	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.tienda_sat_adapter, parent, false);
			holder = new ViewHolder();
			holder.imgListaTienda = (ImageView)convertView.findViewById(R.id.imgListaTienda);  
			holder.txtTitulolistaTienda = (TextView)convertView.findViewById(R.id.txtTitulolistaTienda); 
			holder.txtDescripcionTienda = (TextView)convertView.findViewById(R.id.txtDescripcionTienda);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Calling toString() on the name and description means a null value throws
		// NullPointerException here.
		holder.txtTitulolistaTienda.setText(listData.get(position).getNombre().toString());
		holder.txtDescripcionTienda.setText(listData.get(position).getDescripcion().toString());
		// The bitmap is taken ready-made from the item, and nothing is loaded here.
		holder.imgListaTienda.setImageBitmap(listData.get(position).getImagen());
		return convertView;
	}

	static class ViewHolder {
		TextView txtTitulolistaTienda;
		TextView txtDescripcionTienda;
		ImageView imgListaTienda;
	}
}
