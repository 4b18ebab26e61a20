/*
 * Lists invoice concepts with description, unit price and a delete icon, plus a selection checkbox
 * used while creating an invoice. Whether that checkbox appears is read once at construction from
 * PacNFactura_ManagerVO.isCrearFactura. Ticking it stores the new selected flag on the concept and
 * writes it through PacNConceptosDao.Actualizar. A confirmed delete calls
 * PacNConceptosDao.Eliminar, shows a toast based on its result, and then removes the concept from
 * the list. The list is a static field, so all instances share the one given to the latest
 * constructor.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.db.dao.PacNConceptosDao;
import com.dravotra.utils.NotificationDialog;
import com.dravotra.vo.PacNConceptosVO;
import com.dravotra.vo.PacNFactura_ManagerVO;

import java.util.List;

public class PacNListConceptosAdapter extends BaseAdapter {

	private LayoutInflater l_Inflater;
	/**
	 * Static: constructing another adapter replaces the list every instance reads.
	 */
	private static List<PacNConceptosVO> conceptos;
	public Context context;
    /**
     * Fixed after construction; a change in the invoice-creation state only takes effect in a new
     * adapter.
     */
    private boolean isCrearFactura = false;

	public PacNListConceptosAdapter(Context context, List<PacNConceptosVO> conceptos) {
		this.context = context;
		PacNListConceptosAdapter.conceptos = conceptos;
		l_Inflater = LayoutInflater.from(context);
        isCrearFactura = PacNFactura_ManagerVO.isCrearFactura(context);
	}

	@Override
	public int getCount() {
		return conceptos.size();
	}

	@Override
	public Object getItem(int position) {
		return conceptos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		protected TextView txtId;
		protected TextView txtUuid;
		protected TextView txtUnidad;
		protected TextView txtValor_unitario;
		protected TextView txtDescripcion;
		protected ImageView ImgBorrar;
		protected CheckBox cboxConcepto;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = l_Inflater.inflate(R.layout.pac_list_concetos_adapter,
					parent, false);
			holder = new ViewHolder();
			holder.txtDescripcion = (TextView) view
					.findViewById(R.id.pac_clienteslist_descripcion);
			holder.txtValor_unitario = (TextView) view.findViewById(R.id.pac_clienteslist_valor_unitario);
			holder.ImgBorrar = (ImageView) view.findViewById(R.id.img_borrar);
            holder.cboxConcepto = (CheckBox) view.findViewById(R.id.cboxConcepto);
			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();
		}

        // The checkbox is only ever hidden here and never made visible again; because
        // isCrearFactura does not change, every row of one adapter gets the same result.
        if (!isCrearFactura){
            holder.cboxConcepto.setVisibility(View.GONE);
        }

		holder.txtDescripcion.setText(conceptos.get(position).getDescripcion());
		// The unit price is appended to a dollar sign in its string form; for example, a value
		// that prints as 150.0 shows as $150.0.
		holder.txtValor_unitario.setText("$" + conceptos.get(position).getValor_unitario());

        //Captura los cambios en el estado del checkBox para actualizar los conceptos.
        holder.cboxConcepto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes the shared concept object in place before saving, so the list and the
                // database hold the same flag.
                PacNConceptosVO concepto = conceptos.get(position);
                concepto.setSeleccionado(isChecked);
                PacNConceptosDao.Actualizar(context, concepto);
                notifyDataSetChanged();
            }
        });

		//Elimina el concepto segun su posicion
		holder.ImgBorrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                NotificationDialog.showDialogListener(context.getString(R.string.sat_advertencia),
                        context.getString(R.string.sat_eliminar_registro),
                        context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by concept id; a result of 1 gives the success toast and
                        // anything else the error toast, and in both cases the concept is then
                        // removed from the list.
                        if (PacNConceptosDao.Eliminar(context, conceptos.get(position).getConceptoID()) == 1) {
                            Toast toast = Toast.makeText(context, context.getString(R.string.sat_pac_concepto_eliminado), Toast.LENGTH_SHORT);
                            if (toast.getView() != null) toast.getView().setBackgroundColor(Color.rgb(12, 82, 161));
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(context, context.getString(R.string.sat_pac_error_eliminar), Toast.LENGTH_SHORT);
                            if (toast.getView() != null) toast.getView().setBackgroundColor(Color.rgb(12, 82, 161));
                            toast.show();
                        }
                        conceptos.remove(position);
                        notifyDataSetChanged();
                    } // End onClick
                }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling leaves the concept in both the list and the database.
							dialog.cancel();
						}
					}, context.getString(R.string.sat_si), context.getString(R.string.sat_no));
			}
		});

        // Runs after the new listener is attached, so if a reused row's checkbox differs from the
        // stored flag, onCheckedChanged fires for this position and writes the same flag back
        // through Actualizar.
        holder.cboxConcepto.setChecked(conceptos.get(position).isSeleccionado()); //Marca el cbox si asi lo requiere la base de datos.

		return view;
	}
}
