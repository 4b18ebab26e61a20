/*
 * Shows PacNFacturaVO items as rows of folio, client name, date and amount. A ViewHolder kept in
 * the row's tag lets recycled rows skip the view lookups. The list lives in a static field, so the
 * latest constructor call decides what every instance of this adapter shows.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.PacNFacturaVO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PacNListFacturasAdapter extends BaseAdapter {
	public Context context;
	private static List<PacNFacturaVO> itemDetailsArrayList;

	public PacNListFacturasAdapter(Context context,List<PacNFacturaVO> itemDetailsrrayList) {
		this.context=context;
		PacNListFacturasAdapter.itemDetailsArrayList=itemDetailsrrayList; 
	}

	@Override
	public int getCount() {
		return itemDetailsArrayList.size();
	}

	/**
	 * Returns the typed item, so callers get a PacNFacturaVO without a cast.
	 */
	@Override
	public PacNFacturaVO getItem(int position) {
		return itemDetailsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.pac_consultar_facturas_adapter, parent, false);
			holder = new ViewHolder();
			holder.txtFolio = (TextView) convertView.findViewById(R.id.txtFolio);
			holder.txtCliente = (TextView) convertView.findViewById(R.id.txtCliente);
			holder.txtFecha = (TextView) convertView.findViewById(R.id.txtFecha);
			holder.txtMonto = (TextView) convertView.findViewById(R.id.txtMonto);
			holder.llImagen = (LinearLayout) convertView.findViewById(R.id.llImagen); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtCliente.setText(itemDetailsArrayList.get(position).getNombreCliente());
		holder.txtFolio.setText(itemDetailsArrayList.get(position).getFolio()+"");
		// The date is written as four-digit year, month and day, then 24-hour time to the second,
		// using the default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String date = dateFormat.format(itemDetailsArrayList.get(position).getFecha());
		holder.txtFecha.setText( date );
		// An empty total falls back to getTotalsinRetenciones; a null total throws
		// NullPointerException here.
		if(itemDetailsArrayList.get(position).getTotal().length()>0){
			holder.txtMonto.setText(itemDetailsArrayList.get(position).getTotal());	
		}else{
			holder.txtMonto.setText(itemDetailsArrayList.get(position).getTotalsinRetenciones());	
		}
		// Observers are notified each time a row is bound, so the list is told its data changed
		// whenever a row is drawn.
		notifyDataSetChanged();
		return convertView;
	}

	static class ViewHolder {
		/**
		 * Only the four text views and llImagen are looked up in getView; btnCancelar and
		 * llBotones stay null.
		 */
		protected TextView txtFolio, txtCliente, txtFecha, txtMonto;
		protected ImageView btnCancelar;
		protected LinearLayout llImagen, llBotones;
	}
}
