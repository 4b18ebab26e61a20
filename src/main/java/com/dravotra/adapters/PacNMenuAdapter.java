/*
 * Shows menu entries as rows of a name and an icon, with a ViewHolder kept in each row's tag. The
 * icon comes from a fixed table of four drawables chosen by the entry's image number. The entry
 * list is held in a static field that each new adapter replaces.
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
import com.dravotra.vo.PacNMenuDetalleVO;

import java.util.ArrayList;

public class PacNMenuAdapter extends BaseAdapter{
	private static ArrayList<PacNMenuDetalleVO> itemDetailsrrayList;
	/**
	 * Indexed by image number minus one: number 1 picks pac_emitir_factura and number 4 picks
	 * pac_catalogo_conceptos.
	 */
	private Integer[] imgid={
			R.drawable.pac_emitir_factura,
			R.drawable.pac_consultar_factura,	
			R.drawable.pac_emitir_fac,
			R.drawable.pac_catalogo_conceptos,
	};

	private LayoutInflater l_Inflater;

	public PacNMenuAdapter(Context context,ArrayList<PacNMenuDetalleVO> itemDetailsrrayList){
		PacNMenuAdapter.itemDetailsrrayList=itemDetailsrrayList;
		l_Inflater = LayoutInflater.from(context);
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
			convertView = l_Inflater.inflate(R.layout.pac_menu_adapter, parent, false);
			holder = new ViewHolder();
			holder.txt_itemName = (TextView) convertView.findViewById(R.id.pac_name);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.pac_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_itemName.setText(itemDetailsrrayList.get(position).getName());
		// An image number outside 1 to 4 indexes past the table and throws
		// ArrayIndexOutOfBoundsException.
		holder.itemImage.setImageResource(imgid[itemDetailsrrayList.get(position).getImageNumber()-1]);
		return convertView;
	}

	static class ViewHolder {
		TextView txt_itemName;
		ImageView itemImage;
	}
}
