/*
 * Lets the user check a taxpayer's notifications from two tappable sections that send the same
 * request with the RFC's token. Each tap sets the static superBan to record which section it came
 * from, and sets consultando so further taps are ignored. ConsultaNotificaciones receives this
 * activity as the listener, and the response text reaches its onPostExecute. onPostExecute clears
 * the guard, stores the text in Resultado and calls MostrarLista with superBan, which either
 * reports whether notifications are pending or opens BuzonTributarioNotificadas with the notified
 * list.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.async.ConfiguracionesAsync;
import com.dravotra.utils.Utilidades;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuzonTributarioNotificacionesActivity extends BaseActivity implements ConfiguracionesAsync.onPostExecuteListener {

	private static String Resultado = "";
	static boolean notificada = false, porNotificar = false;
	/**
	 * True when the pending-notifications section was tapped and false for the notified one;
	 * static, and the value set on click is the one onPostExecute reads.
	 */
	static boolean superBan = false;
	/**
	 * Set on a tap and cleared only in onPostExecute, so both sections do nothing while a request
	 * is outstanding.
	 */
	private boolean consultando = false;
	private ProgressBar pb;
	private static String Token = "";
	private ConfiguracionesWS ws;
	private RelativeLayout llPorNotificar, llNotificadas;
	private static String MiRFC = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buzon_tributario_notificaciones_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
		MiRFC = getIntent().getStringExtra("MiRFC");
		try {
			Token = SessionManager.getToken(MiRFC, BuzonTributarioNotificacionesActivity.this);
		} catch (Exception e) {
			// A failed lookup is only logged, leaving Token at its previous static value.
			e.printStackTrace();
		}
		pb = (ProgressBar) findViewById(R.id.pb);
		llPorNotificar = (RelativeLayout) findViewById(R.id.llPorNotificar);
		llNotificadas = (RelativeLayout) findViewById(R.id.llNotificadas);

		ws = new ConfiguracionesWS();

		llPorNotificar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (consultando) {
					return;
				}
				consultando = true;
				superBan = true;

				pb.setVisibility(View.VISIBLE);
				ws.ConsultaNotificaciones(getBaseContext(), Token, BuzonTributarioNotificacionesActivity.this);

			}
		});

		llNotificadas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (consultando) {
					return;
				}
				consultando = true;
				superBan = false;
				pb.setVisibility(View.VISIBLE);
				ws.ConsultaNotificaciones(getBaseContext(), Token, BuzonTributarioNotificacionesActivity.this);

			}
		});
	}

	/**
	 * The parameter shadows the static field; true reads the TieneNotificacionesPorNotificar flag
	 * from Resultado, and false reads the Notificadas array.
	 */
	public void MostrarLista(boolean superBan) {
			
		try {
			JSONObject json = new JSONObject(Resultado);
			boolean exito = json.getJSONObject("ConsultaNotificacionesResult").getBoolean("Exito");
			String msg = json.getJSONObject("ConsultaNotificacionesResult").getString("Msg");
			int numeroError = json.getJSONObject("ConsultaNotificacionesResult").getInt("NumeroError");

			if (exito) {
				if (superBan) {
					boolean hayNotificaciones = json.getJSONObject("ConsultaNotificacionesResult").getJSONObject("Resultado").getBoolean("TieneNotificacionesPorNotificar");

					if (hayNotificaciones) {
						AlertaTextViewOnClick(null, getString(R.string.sat_buzon_notificaciones_consultar_notificaciones), this, null);
					} else {
						AlertaTextViewOnClick(null, getString(R.string.sat_buzon_notificaciones_sin_notificaciones_notificar), this, null);
					}

				} else {
					
					JSONArray jsonNotificadas = json.getJSONObject("ConsultaNotificacionesResult").getJSONObject("Resultado").getJSONArray("Notificadas");

					if (jsonNotificadas.length() > 0) {
						
						Intent i = new Intent(getBaseContext(), BuzonTributarioNotificadas.class);
						// JSONArray is neither Parcelable nor Serializable, so the array is passed
						// as its JSON text.
						i.putExtra("respuesta", jsonNotificadas.toString());
						i.putExtra("MiRFC", MiRFC);
						startActivity(i);

					} else {
						
						AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_buzon_notificaciones_sin_notificaciones_revisar), this, null);
						
					}

				}

			} else {
				// Error numbers 1 to 4 show Msg with no title; any other number shows nothing.
				if (numeroError == 1) {
					AlertaTextViewOnClick(null, msg, this, null);
				} else if (numeroError == 2) {
					AlertaTextViewOnClick(null, msg, this, null);
				} else if (numeroError == 3) {
					AlertaTextViewOnClick(null, msg, this, null);
				} else if (numeroError == 4) {
					AlertaTextViewOnClick(null, msg, this, null);
				}
			}
		} catch (JSONException e) {
			// Also reached when Resultado is not JSON or a key is missing, which gives the
			// service-unavailable alert.
			e.printStackTrace();
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), this, null);
		}
	}

	@Override
	public void onPostExecute(String html, Boolean continueTask) {

		// Cleared first so the sections accept taps again whatever the outcome.
		consultando = false;
		pb.setVisibility(View.GONE);
		Utilidades.Debug.out(html);

		// A null or empty response is reported as no notifications of the tapped kind, not as a
		// service failure.
		if (html == null || html.length() == 0) {
			
			if (superBan) {

				AlertaTextViewOnClick(null, getString(R.string.sat_buzon_notificaciones_sin_notificaciones_notificar), this, null);

			} else {

				AlertaTextViewOnClick(null, getString(R.string.sat_buzon_notificaciones_sin_notificaciones_revisar), this, null);

			}
		} else {

			Resultado = html;

			MostrarLista(superBan);

		}
	}
}
