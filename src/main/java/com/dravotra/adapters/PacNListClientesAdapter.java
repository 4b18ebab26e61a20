/*
 * Lists stored customers by business name and RFC, each row with a delete icon. A confirmed delete
 * first calls PacNClientesDao.Eliminar with the customer's id. It shows a success or error toast
 * depending on whether that call returned 1, and removes the customer from the in-memory list only
 * when it did. Each instance keeps the list given to its own constructor.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.db.dao.PacNClientesDao;
import com.dravotra.utils.NotificationDialog;
import com.dravotra.vo.PacNClientesVO;

import java.util.List;

public class PacNListClientesAdapter extends BaseAdapter {

	private LayoutInflater l_Inflater;
	/**
	 * Assigned in the constructor; each adapter keeps its own list.
	 */
	private List<PacNClientesVO> clientes;
	public Context context;

	public PacNListClientesAdapter(Context context, List<PacNClientesVO> clientes) {
		this.context = context;
		this.clientes = clientes;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return clientes.size();
	}

	@Override
	public Object getItem(int position) {
		// Declared to return Object, so callers must cast to PacNClientesVO.
		return clientes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView txtCorreo;
		TextView txtRazonsocial;
		TextView txtRFC;
		TextView txtUuid;
		ImageView borrar;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = l_Inflater.inflate(R.layout.pac_clienteslist_adapter,
					parent, false);
			holder = new ViewHolder();
			// Only the name, RFC and delete views are looked up; the other holder fields stay
			// null.
			holder.txtRazonsocial = (TextView) view
					.findViewById(R.id.pac_clienteslist_nombre);
			holder.txtRFC = (TextView) view.findViewById(R.id.pac_clienteslist_rfc);
			holder.borrar = (ImageView) view.findViewById(R.id.img_borrar);

			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();
		}

		// Both texts are rewritten on each bind so a reused row shows the current customer.
		holder.txtRazonsocial.setText(clientes.get(position).getRazonsocial());
		holder.txtRFC.setText(clientes.get(position).getRfc());

		holder.borrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NotificationDialog.showDialogListener(context
												.getString(R.string.sat_advertencia),
										context.getString(R.string.sat_eliminar_registro),
										context,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// A return value of 1 counts as success; any other
												// value shows the error toast.
												if (PacNClientesDao.Eliminar(
														context,
														clientes.get(position)
																.getClienteID()) == 1) {
													Toast toast = Toast
															.makeText(
																	context,
																	context.getString(R.string.sat_pac_cliente_eliminado),
																	Toast.LENGTH_SHORT);
													if (toast.getView() != null) toast.getView()
															.setBackgroundColor(
																	Color.rgb(12,
																			82,
																			161));
													toast.show();

													// The row leaves the list only after a
													// successful database delete.
													clientes.remove(position);
													notifyDataSetChanged();
												} else {
													Toast toast = Toast
															.makeText(
																	context,
																	context.getString(R.string.sat_pac_error_eliminar),
																	Toast.LENGTH_SHORT);
													if (toast.getView() != null) toast.getView()
															.setBackgroundColor(
																	Color.rgb(12,
																			82,
																			161));
													toast.show();
												}
											}
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The negative button only closes the dialog;
												// nothing is removed.
												dialog.cancel();
											}
										}, context.getString(R.string.sat_si), context.getString(R.string.sat_no));

			}
		});
		return view;
	}
}
