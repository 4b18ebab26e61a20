package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.db.dao.NotificacionesDao;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.NotificacionVO;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * General notification subscriptions (those of no RFC): the description and a checkbox checked
 * when the status is 1. Checking a box registers the device for that notification and
 * unchecking it unregisters it; the call runs off the UI thread, and the status is then stored.
 * When the call fails, the box goes back to its earlier state.
 */
public class NotificacionesListAdapter extends ArrayAdapter<NotificacionVO> {

	private LayoutInflater l_Inflater;
	private int layoutFila;
	private Context contexto;
	private ConfiguracionesWS ws = new ConfiguracionesWS();
	private NotificacionesDao notif = new NotificacionesDao();

	public NotificacionesListAdapter(Context context, int layoutFila, ArrayList<NotificacionVO> notificaciones) {
		super(context, layoutFila, notificaciones);
		this.contexto = context;
		this.layoutFila = layoutFila;
		l_Inflater = LayoutInflater.from(context);
	}

	static class ViewHolder {
		TextView txt_itemName;
		CheckBox cboxNoti;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			view = l_Inflater.inflate(layoutFila, parent, false);
			holder = new ViewHolder();
			holder.txt_itemName = (TextView) view.findViewById(R.id.NameNotification);
			holder.cboxNoti = (CheckBox) view.findViewById(R.id.CboxNotification);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final NotificacionVO notificacion = getItem(position);
		holder.txt_itemName.setText(notificacion.getDescripcion());

		// The old listener is removed first, so setting the state of a recycled row sends nothing.
		holder.cboxNoti.setOnCheckedChangeListener(null);
		/*
		 * 0 = Desactivado 1 = Activado
		 */
		holder.cboxNoti.setChecked(notificacion.getStatus() == 1);
		holder.cboxNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				notificacion.setStatus(isChecked ? 1 : 0);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The device id is the ro.serialno system property, as at registration.
							Class<?> c = Class.forName("android.os.SystemProperties");
							Method get = c.getMethod("get", String.class);
							String deviceId = (String) get.invoke(c, "ro.serialno");

							String respuesta;
							if (isChecked) {
								respuesta = ws.AltaDispositivo(contexto, deviceId, notificacion.getnotificacionId());
							} else {
								respuesta = ws.BajaDispositivo(contexto, deviceId, notificacion.getnotificacionId());
							}
							Utilidades.Debug.out(respuesta);

							// Toggles the stored status of this description once the service has answered.
							if (respuesta != null) {
								notif.ActualizarEstado(contexto, notificacion.getDescripcion());
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The call failed: the row goes back to the state the service still has.
						notificacion.setStatus(isChecked ? 0 : 1);
						buttonView.post(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChanged();
							}
						});
					}
				}).start();
			}
		});

		return view;
	}
}
