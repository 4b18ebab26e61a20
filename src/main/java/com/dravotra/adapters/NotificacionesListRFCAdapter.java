/*
 * Shows notification subscriptions as rows with a description and a checkbox, and turns a checkbox
 * change into a call that registers or unregisters the device for the row's RFC. getView inflates
 * or reuses a row, sets the checked state from the item's status, and attaches a listener.
 * That listener reads the row's item, gets the session token for its RFC and calls
 * ConfiguracionesWS. It then passes the description and RFC to the DAO's ActualizarEstadoxRFC. Each
 * adapter instance reads its own backing list.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.db.dao.NotificacionesDao;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.NotificacionVO;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class NotificacionesListRFCAdapter extends ArrayAdapter<NotificacionVO> {

	/**
	 * The list given to this adapter instance.
	 */
	private ArrayList<NotificacionVO> notificaciones;
	private LayoutInflater l_Inflater;
	/**
	 * Written both in getView and in the listener, so it holds the status of whichever item
	 * touched it last, not the status of a fixed row.
	 */
	private int estado;
	private ConfiguracionesWS ws = new ConfiguracionesWS();
	private Context contexto;
	private NotificacionesDao notif;

	public NotificacionesListRFCAdapter(Context context, int textViewResourceId,
			ArrayList<NotificacionVO> objects) {
		super(context, textViewResourceId, objects);
		this.contexto = context;
		notificaciones = objects;
		l_Inflater = LayoutInflater.from(context);
		notif = new NotificacionesDao();
	}

	@Override
	public int getCount() {
		return notificaciones.size();
	}

	@Override
	public NotificacionVO getItem(int position) {
		return notificaciones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView txt_itemName;
		TextView txt_itemDescription;
		ImageView buttonImageRoute;
		ImageView buttonImagePhone;
		CheckBox cboxNoti;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;
		if (view == null) {
			view = l_Inflater.inflate(R.layout.notificaciones_list_rfc_adapter,
					parent, false);
			holder = new ViewHolder();
			holder.txt_itemName = (TextView) view
					.findViewById(R.id.NameNotification);
			holder.cboxNoti = (CheckBox) view.findViewById(R.id.CboxNotification);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		/*
		 * 0 = Desactivado 1 = Activado
		 */
		this.estado = notificaciones.get(position).getStatus();
		// The checked state is applied on every bind; the earlier listener is removed first so a
		// reused row does not report this change for its previous item.
		holder.cboxNoti.setOnCheckedChangeListener(null);
		if (estado == 1) {
			holder.cboxNoti.setChecked(true);
			Utilidades.Debug.out("int" + estado);
		} else {
			holder.cboxNoti.setChecked(false);
		}

		// Attached after setChecked, so setChecked during binding does not fire it; it is
		// replaced on every bind so it refers to the current position.
		holder.cboxNoti
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						String name = notificaciones.get(position).getDescripcion();
						String rfc = notificaciones.get(position).getRfc();
						String notficacion_id = notificaciones.get(position).getnotificacionId();
						estado = notificaciones.get(position).getStatus();
						
						try {
							// Reads the ro.serialno system property through reflection on
							// android.os.SystemProperties and sends it as the device id.
							Class<?> c = Class.forName("android.os.SystemProperties");
						    Method get = c.getMethod("get", String.class);
						    String deviceId = (String) get.invoke(c, "ro.serialno");
							
						    // The token is looked up per RFC through SessionManager when the box
						    // changes, not when the row is bound.
						    String TokenRFC = SessionManager.getToken(rfc, contexto);
						    
						    // Checking registers the device, unchecking unregisters it.
						    if(isChecked){
								Utilidades.Debug.out(ws.AltaDispositivoRFC(contexto, deviceId, TokenRFC, notficacion_id));
						    }else{
								Utilidades.Debug.out(ws.BajaDispositivoRFC(contexto, deviceId, TokenRFC, notficacion_id));
						    }
						    
						    // Runs only if every earlier step in the try succeeded; any exception
						    // is printed and the checkbox is returned to its previous state.
						    notif.ActualizarEstadoxRFC(contexto, name, rfc);
						    notificaciones.get(position).setStatus(isChecked ? 1 : 0);
						    
						} catch (Exception ie) {
							ie.printStackTrace();
							buttonView.setOnCheckedChangeListener(null);
							buttonView.setChecked(!isChecked);
							buttonView.setOnCheckedChangeListener(this);
						}
					}
				});
		
		holder.txt_itemName.setText((notificaciones.get(position)
				.getDescripcion()));

		return view;
	}
}
