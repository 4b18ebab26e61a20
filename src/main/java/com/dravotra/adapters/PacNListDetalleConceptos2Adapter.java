/*
 * Shows PacNConceptosVO items as read-only rows of description, quantity and total amount. getView
 * inflates the row layout only when the list passes in no recycled view. It keeps the three text
 * views in a ViewHolder stored as the view's tag, and refills them from the item at the requested
 * position on every call.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.utils.Utility;
import com.dravotra.vo.PacNConceptosVO;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PacNListDetalleConceptos2Adapter extends BaseAdapter{
	public Context context;
	List<PacNConceptosVO> conceptos;
	private LayoutInflater l_Inflater;
	
	public PacNListDetalleConceptos2Adapter(Context context,List<PacNConceptosVO> conceptos){
		this.context = context;
		this.conceptos = conceptos;
		l_Inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return conceptos.size();
	}

	@Override
	public Object getItem(int index) {
		return conceptos.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so an id names a place in the list, not a particular
		// concept.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.pac_list_detalle_conceptos_dos_adapter, parent, false);
			convertView.setMinimumHeight(37);
			holder = new ViewHolder();
			holder.txtCantidad = (TextView) convertView.findViewById(R.id.txtCatidad);
			holder.txtImporte = (TextView) convertView.findViewById(R.id.txtImporte);
			holder.txtDescripcion = (TextView) convertView.findViewById(R.id.txtDescripcion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try{
			Double d = conceptos.get(position).getImporteTotal();

			// The total is grouped with US separators before Utility.getFormated sees it, so
			// 1234.5 reaches it as "1,234.5" whatever the device locale.
			NumberFormat nf_out = NumberFormat.getNumberInstance(Locale.US);
			String importe = nf_out.format(d);
			holder.txtDescripcion.setText(conceptos.get(position).getDescripcion());
			holder.txtCantidad.setText(conceptos.get(position).getCantidad()+"");
			holder.txtImporte.setText(Utility.getFormated(importe));
		}catch(Exception e){
			e.printStackTrace();
		}

		return convertView;
	}
	
	static class ViewHolder {
		TextView txtDescripcion, txtImporte, txtCantidad;
	}

}
