/*
 * Shows the communications in one RFC's tax mailbox and opens a chosen one as HTML. onCreate
 * starts ConsultaLista, which gets the RFC's token and the raw list response in the background. It
 * then hands that response to MostrarLista on the main thread, which fills the ListView and keeps
 * the parsed array in respuesta. A row tap takes the Clave at that position from respuesta, and
 * ConsultarComunicado starts ConsultaComunicados, which reuses the same Token to fetch that
 * communication and opens BuzonTributarioWebViewActivity with the returned HTML. The detail
 * request depends on the list request having finished first, since both Token and respuesta come
 * from it.
 */
package com.dravotra.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotra.R;
import com.dravotra.adapters.BuzonTributarioAdapter;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.utils.InternetUtils;
import com.dravotra.vo.ObjetoNCVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuzonTributarioComunicadosActivity extends BaseActivity {

	/**
	 * Static, like Token, Resultado and comunicados, so the value is shared by every instance of
	 * this activity and lasts until the next onCreate or task overwrites it.
	 */
	private static String MiRFC = "";
	private static String Token = "";
	private ListView lv;
	private ArrayList<ObjetoNCVO> listaComunicados;
	private ObjetoNCVO comunicado;
	private static String Resultado = "";
	/**
	 * Array from the last successful list answer; listaComunicados is filled from it in order, and
	 * the click handler indexes it by row position to find the Clave.
	 */
	private JSONArray respuesta;
	/**
	 * Clave of the tapped row, written on the main thread before ConsultaComunicados starts and
	 * read in its doInBackground.
	 */
	private String idComunicado;
	private ConfiguracionesWS ws;
	/**
	 * Shown in ConsultaComunicados.onPreExecute; every branch of its onPostExecute, the catch
	 * included, dismisses it.
	 */
	private static ProgressDialog progressDialog;
	private static String comunicados = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buzon_tributario_comunicados_activity);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
		
		// The RFC arrives in the "MiRFC" extra; the token for it is looked up in ConsultaLista.
		MiRFC = getIntent().getStringExtra("MiRFC");
		lv = (ListView) findViewById(R.id.listComunicadoss);
		ws = new ConfiguracionesWS();
		
		listaComunicados = new ArrayList<ObjetoNCVO>();
		
		// Rows exist only after MostrarLista has set an adapter, which happens after respuesta is
		// assigned, so respuesta is filled by the time a tap arrives.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int idx, long arg3) {
				
				try {
					
					idComunicado = respuesta.getJSONObject(idx).getString("Clave");
					ConsultarComunicado();
					
				} catch (JSONException e) {
					// A row without a Clave only logs here and sends no request.
					e.printStackTrace();
				}
				
			}
			
		});
		
		// The list is fetched off the main thread and is not wrapped in a connectivity check,
		// unlike the detail request.
		new ConsultaLista().execute();
		
	}
	
	/**
	 * Reads the "ConsultaComunicadosResult" object. When Exito is true it fills the list from
	 * "Resultado". Otherwise it shows "Msg", but only for error numbers 1 to 4. Any other number
	 * shows nothing. No answer, or one that is not JSON, shows the service-unavailable alert.
	 */
	public void MostrarLista() {
		
		try {
			// TextUtils.isEmpty covers both a null and an empty response.
			if (TextUtils.isEmpty(Resultado)) {
				AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), BuzonTributarioComunicadosActivity.this, null);
				return;
			}

			JSONObject json = new JSONObject(Resultado);
			boolean exito = json.getJSONObject("ConsultaComunicadosResult").getBoolean("Exito");
			String msg = json.getJSONObject("ConsultaComunicadosResult").getString("Msg");
			int numeroError = json.getJSONObject("ConsultaComunicadosResult").getInt("NumeroError");
			
			// Cleared before refilling so a second call does not append to rows from an earlier
			// answer.
			listaComunicados.clear();
			
			if (exito) {
				respuesta = json.getJSONObject("ConsultaComunicadosResult").getJSONArray("Resultado");
				// An empty array sets no adapter and shows the no-communications alert instead.
				if (respuesta.length() > 0) {
				for (int i = 0; i < respuesta.length(); i++) {

					comunicado = new ObjetoNCVO();
					comunicado.setClave(respuesta.getJSONObject(i).getString("Clave"));
					comunicado.setDescripcion(respuesta.getJSONObject(i).getString("Descripcion"));
					comunicado.setOrden(respuesta.getJSONObject(i).getInt("Orden"));
					listaComunicados.add(comunicado);
				}

				lv.setAdapter(new BuzonTributarioAdapter(getBaseContext(), listaComunicados, true));
				} else {

					AlertaTextViewOnClick(getString(R.string.sat_advertencia), 
							getString(R.string.sat_buzon_sin_comunicados), 
							BuzonTributarioComunicadosActivity.this,
							null
							);

				}
			} else {
				if (numeroError == 1) {
					AlertaTextViewOnClick(
							getString(R.string.sat_advertencia), 
							msg, 
							BuzonTributarioComunicadosActivity.this,
							null
						);
				} else if (numeroError == 2) {
					AlertaTextViewOnClick(
							getString(R.string.sat_advertencia), 
							msg,
							BuzonTributarioComunicadosActivity.this,
							null
						);
				} else if (numeroError == 3) {
					AlertaTextViewOnClick(
							getString(R.string.sat_advertencia), 
							msg, 
							BuzonTributarioComunicadosActivity.this,
							null
						);
				} else if (numeroError == 4) {
					AlertaTextViewOnClick(
							getString(R.string.sat_advertencia), 
							msg, 
							BuzonTributarioComunicadosActivity.this,
							null
						);
				}
			}
		} catch (JSONException e) {
			// Also reached when a key is missing or has the wrong type, including partway through
			// the loop, where listaComunicados is left partly filled and no adapter is set.
			e.printStackTrace();
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), this, null);
		}

	}
	
	/**
	 * Checks connectivity before starting the detail task; when offline, only the no-internet
	 * alert is shown and idComunicado stays set until the next tap overwrites it.
	 */
	public void ConsultarComunicado() {

		// Verificar conexión a Internet
		if (InternetUtils.hayInternet(getBaseContext())) {

			new ConsultaComunicados().execute();

		} else {
			String errMsg = getString(R.string.sat_sin_internet_revisa);

			AlertaTextViewOnClick(getString(R.string.sat_advertencia), 
					errMsg,
					BuzonTributarioComunicadosActivity.this,
					null
					);

		}
	}
	
	/**
	 * Fetches the list for MostrarLista, which shows it.
	 */
	private class ConsultaLista extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			// Runs on the worker thread; the token is kept in the static field so
			// ConsultaComunicados can send it later without looking it up again.
			Token = SessionManager.getToken(MiRFC, BuzonTributarioComunicadosActivity.this);
			// Stored in a field rather than returned; onPostExecute runs on the main thread after
			// this finishes, so MostrarLista reads the finished value.
			Resultado = ws.ConsultarComunicados(getBaseContext(), Token);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			MostrarLista();
		}
	}

	/**
	 * Fetches the single communication whose Clave is in idComunicado and opens its HTML, or shows
	 * an alert.
	 */
	private class ConsultaComunicados extends AsyncTask<Object, Object, Object> {
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// Indeterminate, and with setCancelable(false) the back button cannot dismiss it, so
			// it stays until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(BuzonTributarioComunicadosActivity.this, null, getString(R.string.sat_consultando), true);	
			progressDialog.setCancelable(false);
			
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			
			// Reads idComunicado and Token from the fields when it runs, not from execute
			// arguments.
			comunicados = ws.ConsultarComunicado(getBaseContext(), Token, idComunicado);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			
			// An empty or missing response is treated as the service being unavailable.
			if (TextUtils.isEmpty(comunicados)) {
				
				progressDialog.dismiss();
				
				AlertaTextViewOnClick(
						getString(R.string.sat_advertencia),
						getString(R.string.sat_servicio_no_disponible_intentar_tarde), 
						BuzonTributarioComunicadosActivity.this,
						null
						);	
				
			} else {
				
				try {
					JSONObject json = new JSONObject(comunicados);
					boolean exito = json.getJSONObject("ConsultaComunicadoResult").getBoolean("Exito");
					String msg = json.getJSONObject("ConsultaComunicadoResult").getString("Msg");
					int numeroError = json.getJSONObject("ConsultaComunicadoResult").getInt("NumeroError");
					
					
					if (exito) {
						
						// Dismissed before the content check so it is gone whether the WebView
						// opens or an alert appears.
						progressDialog.dismiss();

						String html = json.getJSONObject("ConsultaComunicadoResult").getString("Resultado");
						
						// A successful answer with an empty Resultado string is reported as no
						// communications rather than opening an empty page.
						if (html.length() > 0) {

							Intent i = new Intent(getBaseContext(), BuzonTributarioWebViewActivity.class);
							i.putExtra("html", html);
							startActivity(i);

						} else {

							AlertaTextViewOnClick(getString(R.string.sat_advertencia), 
									getString(R.string.sat_buzon_sin_comunicados), 
									BuzonTributarioComunicadosActivity.this,
									null
									);
						}
						
					} else {
						
						progressDialog.dismiss();

						// Error numbers other than 1 to 4 dismiss the dialog and show nothing.
						if (numeroError == 1) {
							AlertaTextViewOnClick(
									getString(R.string.sat_advertencia), 
									msg, 
									BuzonTributarioComunicadosActivity.this,
									null
								);
						} else if (numeroError == 2) {
							AlertaTextViewOnClick(
									getString(R.string.sat_advertencia), 
									msg,
									BuzonTributarioComunicadosActivity.this,
									null
								);
						} else if (numeroError == 3) {
							AlertaTextViewOnClick(
									getString(R.string.sat_advertencia), 
									msg, 
									BuzonTributarioComunicadosActivity.this,
									null
								);
						} else if (numeroError == 4) {
							AlertaTextViewOnClick(
									getString(R.string.sat_advertencia), 
									msg, 
									BuzonTributarioComunicadosActivity.this,
									null
								);
						}
					}
					
				} catch (Exception e) {
					
					// Any exception, from parsing or otherwise, only dismisses the dialog and
					// logs; unlike MostrarLista, no alert is shown.
					progressDialog.dismiss();
					e.printStackTrace();
					
				}
			}
		}
		
	}
}
