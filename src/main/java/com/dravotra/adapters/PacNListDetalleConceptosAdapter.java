/*
 * Lists PacNConceptosVO items with an editable quantity per row and keeps each item's quantity and
 * total in step with what is typed. Every getView binds a fresh TextWatcher to the row's position.
 * Each edit multiplies the quantity by the unit value, shows the result, writes it into the item
 * and saves the item through PacNConceptosDao.Actualizar. Because the watcher is attached before
 * the quantity text is set, showing a row also recomputes and saves its item.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.db.dao.PacNConceptosDao;
import com.dravotra.utils.Utility;
import com.dravotra.vo.PacNConceptosVO;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class PacNListDetalleConceptosAdapter extends BaseAdapter{
	private List<PacNConceptosVO> listaConceptos; 
	private Context context;
	
	

	/**
	 * Returns the adapter's own list, so callers see the quantities and totals the watchers have
	 * written.
	 */
	public List<PacNConceptosVO> getItems() {
		return listaConceptos;
	}

	public PacNListDetalleConceptosAdapter(Context context, List<PacNConceptosVO> listaConceptos){
			this.listaConceptos = listaConceptos;
			this.context = context;
	}
	@Override
	public int getCount() {
		return listaConceptos.size();
	}

	@Override
	public Object getItem(int index) {
		return listaConceptos.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final int positionRow = position;
		
		
		if(row == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.pac_list_detalle_conceptos_adapter, parent, false);
		}
		
		final EditText txtCantidad = (EditText) row.findViewById(R.id.txtCantidad);
		final TextView txtImporte = (TextView) row.findViewById(R.id.txtImporte);
		TextView txtDescripcion = (TextView) row.findViewById(R.id.txtDescripcion);
		
		// a recycled row still carries the watcher of the row it showed before
		if (txtCantidad.getTag() instanceof TextWatcher)
			txtCantidad.removeTextChangedListener((TextWatcher) txtCantidad.getTag());
		
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty field leaves quantity and total at zero, so clearing the field stores a
				// total of 0 for the item.
				int cantidad =0;
				Double importeT = 0.0;
				try {
					if (s.length() > 0) {
						// A lone "0" is removed from the field instead of being used as a
						// quantity.
						if(s.toString().equals("0"))
							s.delete(0,1);
						cantidad = Integer.parseInt(s.toString());
						Double importe = Double.parseDouble(listaConceptos.get(positionRow).getValor_unitario());
						// For example, quantity 3 with unit value "12.50" gives 37.5, which the
						// format below turns into "37.50" before Utility.getFormated.
						importeT = cantidad * importe;
					}
					
					// This DecimalFormat result only goes to standard output; the shown text is
					// built with String.format two lines down.
					DecimalFormat df = new DecimalFormat("#.00");
					df.setMaximumFractionDigits(8);
					System.out.println(df.format(importeT));
					txtImporte.setText(""+ Utility.getFormated(""+String.format(Locale.ENGLISH,"%.2f", importeT)));
					
					PacNConceptosVO concepto = listaConceptos.get(positionRow);
					// The stored total is parsed back from the displayed text with any "$"
					// removed, so it follows what the text view shows rather than the raw product.
					concepto.setImporteTotal(Double.parseDouble(txtImporte.getText().toString().replace("$", "").trim()));
					concepto.setCantidad(cantidad);
					PacNConceptosDao.Actualizar(context,concepto);
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
		};
		txtCantidad.addTextChangedListener(watcher);
		txtCantidad.setTag(watcher);
		// The unit value is shown first; the quantity set below fires the watcher, which replaces
		// it with the computed total.
		txtImporte.setText(listaConceptos.get(positionRow).getValor_unitario());
		txtDescripcion.setText(listaConceptos.get(positionRow).getDescripcion());
		
		// A quantity of zero or less is shown as 1, and the watcher then saves 1 as the item's
		// quantity.
		if(listaConceptos.get(position).getCantidad() > 0)
			txtCantidad.setText(listaConceptos.get(positionRow).getCantidad()+"");
		else
			txtCantidad.setText("1");
		return row;
	}

}
