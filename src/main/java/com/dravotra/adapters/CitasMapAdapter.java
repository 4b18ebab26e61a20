package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.MapaVO;

import java.util.ArrayList;

/**
 * Appointment offices shown under the map: name, address and phone. Rows take no clicks of
 * their own; the list's item click listener opens the office.
 */
public class CitasMapAdapter extends BaseAdapter {

	private LayoutInflater l_Inflater;
	private ArrayList<MapaVO> itemDetailsrrayList;
	/**
	 * Row layout; CitasMapSmallAdapter swaps in its smaller row.
	 */
	protected int layoutFila = R.layout.citas_map_list_item;

	public CitasMapAdapter(Context context, ArrayList<MapaVO> itemDetailsrrayList) {
		this.itemDetailsrrayList = itemDetailsrrayList;
		l_Inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the offices shown; the caller then calls notifyDataSetChanged.
	 */
	public void setArray(ArrayList<MapaVO> itemDetailsrrayList) {
		this.itemDetailsrrayList = itemDetailsrrayList;
	}

	@Override
	public int getCount() {
		return itemDetailsrrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemDetailsrrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = l_Inflater.inflate(layoutFila, parent, false);
			holder = new ViewHolder();
			holder.txt_nombre = (TextView) convertView.findViewById(R.id.citas_map_nombre);
			holder.txt_direccion = (TextView) convertView.findViewById(R.id.citas_map_direccion);
			holder.txt_telefono = (TextView) convertView.findViewById(R.id.citas_map_telefono);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MapaVO mapaVO = itemDetailsrrayList.get(position);
		holder.txt_nombre.setText(mapaVO.getName());
		holder.txt_direccion.setText(mapaVO.getDescription());
		holder.txt_telefono.setText(mapaVO.getTelefono());

		return convertView;
	}

	static class ViewHolder {
		TextView txt_nombre;
		TextView txt_direccion;
		TextView txt_telefono;
	}
}
