/*
 * Shows the list of DevolucionesVO items that the previous screen passed as a JSON string, under a
 * header with RFC and RazonSocial. Tapping a row sends that row's NumeroControl, the token and
 * Anio to one of two ConfiguracionesWS queries, with this activity as the callback. TipoServicio
 * picks the query: 1 is manual and 2 is automatic. onPostExecute hides the progress bar and
 * unwraps the reply under a key chosen by the same TipoServicio. If the reply succeeds with a
 * non-empty "Resultado" object, it opens DevolucionesDetalleActivity; in every other case it shows
 * a warning alert. TipoServicio is read once from the extras, so the click handler and the
 * callback always agree on request and response keys.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.adapters.DevolucionesListAdapter;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.async.ConfiguracionesAsync;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.DevolucionesVO;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DevolucionesListActivity extends BaseActivity implements ConfiguracionesAsync.onPostExecuteListener {

	/**
	 * 1 selects the manual query and response key, and 2 the automatic one. Any other value leaves
	 * the default title, and a tap then starts no request.
	 */
	private int TipoServicio;
	private String RFC;
	private String RazonSocial;
	private String Anio;
	private DevolucionesVO[] devolucionesResult;
	private ListView devolucionesLv;
	private TextView txtRFC, txtRazonsocial, txtTitulo;
	private ProgressBar pb;
	/**
	 * Unwrapped "...Result" object of the latest reply. It is reassigned on every callback.
	 */
	private JSONObject json;
	private JSONObject oJson;
	/**
	 * "Resultado" object of the latest successful reply. listadoDevoluciones serializes it, so it
	 * must be set before that call.
	 */
	private JSONObject rJson;
	private String token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.devoluciones_list_activity);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // This title is replaced at the TipoServicio check below when the type is 1 or 2.
            getSupportActionBar().setTitle(getString(R.string.sat_devoluciones_devoluciones_manuales));
        }
		
		devolucionesLv = (ListView) findViewById(R.id.devolucionesLv);
		txtRFC = (TextView) findViewById(R.id.txtRFC);
		txtRazonsocial = (TextView) findViewById(R.id.txtRazonsocial);
		txtTitulo = (TextView) findViewById(R.id.txtTitulo);
		pb =  (ProgressBar) findViewById(R.id.dev_pb);
		
		// The extras read here are RFC, RazonSocial, TipoServicio, token, Anio and json, matching
		// what DevolucionesTipoActivity.listadoDevoluciones puts in its bundle.
		Bundle b = getIntent().getExtras();
		RFC = b.getString("RFC");
		RazonSocial = b.getString("RazonSocial");
		TipoServicio = b.getInt("TipoServicio");
		token = b.getString("token");
		Anio = b.getString("Anio");
		
		try {
			Gson gson = new Gson();
			String json = b.getString("json");
			// Gson parses the JSON array string into DevolucionesVO[]. Any exception is caught and
			// logged, and devolucionesResult then stays null.
			DevolucionesVO[] tempResult = gson.fromJson(json.toString(),DevolucionesVO[].class);
			devolucionesResult = tempResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (TipoServicio == 1) {
			txtTitulo.setText(getString(R.string.sat_devoluciones_devoluciones_manuales));
			getSupportActionBar().setTitle(getString(R.string.sat_devoluciones_devoluciones_manuales));
		}else if (TipoServicio == 2) {
			txtTitulo.setText(getString(R.string.sat_devoluciones_devoluciones_automaticas));
			getSupportActionBar().setTitle(getString(R.string.sat_devoluciones_devoluciones_automaticas));
		}
		txtRFC.setText(RFC);
		txtRazonsocial.setText(RazonSocial);
		
		devolucionesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					if(InternetUtils.hayInternet(getBaseContext())){
						// The position indexes devolucionesResult directly, because the adapter is
						// built from Arrays.asList over this same array in the same order.
						String devolucion = devolucionesResult[position].getNumeroControl();
						if (TipoServicio == 1) {
							// The bar stays visible until onPostExecute hides it.
							pb.setVisibility(View.VISIBLE);
							ConfiguracionesWS.consultaDevolucionManual(getBaseContext(),token,devolucion, Anio, DevolucionesListActivity.this);
						}else if (TipoServicio == 2) {
							pb.setVisibility(View.VISIBLE);
							ConfiguracionesWS.consultaDevolucionAutomatica(getBaseContext(),token,devolucion, Anio, DevolucionesListActivity.this);
						}
					}else{
						// When offline, only the Utilidades prompt is shown and no request is
						// sent.
						Utilidades.checarInternet(DevolucionesListActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		pintarDevoluciones();
	}

	private void pintarDevoluciones() {
		// Arrays.asList gives a fixed-size list backed by devolucionesResult, not a copy.
		DevolucionesListAdapter adapter = new DevolucionesListAdapter(DevolucionesListActivity.this, Arrays.asList(devolucionesResult));
		devolucionesLv.setAdapter(adapter);
	}

	private void listadoDevoluciones() {
		// Forwards RFC, RazonSocial and TipoServicio but not token or Anio, so the detail screen
		// gets the serialized Resultado object and no credentials.
		Intent intent = new Intent(getBaseContext(), DevolucionesDetalleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("json", rJson.toString());
		bundle.putString("RFC", RFC);
		bundle.putString("RazonSocial", RazonSocial);
		bundle.putInt("TipoServicio", TipoServicio);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onPostExecute(String result, Boolean isSync) {
		pb.setVisibility(View.GONE);
		Utilidades.Debug.out(result);
		
		// A null or empty reply is treated the same as an unavailable service.
		if (result == null || result.length() == 0) {
			String seError = getString(R.string.sat_servicio_no_disponible_intentar_tarde);
			AlertaTextViewOnClick(getString(R.string.sat_advertencia),seError , DevolucionesListActivity.this, null);
		}else {

			try {
				oJson = new JSONObject(result);
				
				// The key must match the query that was sent. For example, TipoServicio 2 reads
				// "ObtenerDevolucionAutomaticaResult" (singular, unlike the list screen's plural
				// keys).
				if (TipoServicio == 1) {
					json = oJson.getJSONObject("ObtenerDevolucionManualResult");
				}else if (TipoServicio == 2) {
					json = oJson.getJSONObject("ObtenerDevolucionAutomaticaResult");
				}
				
				// A missing "Exito", or a missing wrapper object, throws JSONException and falls
				// into the same unavailable message as unparsable text.
				boolean Exito = json.getBoolean("Exito");
				if (Exito) {
					rJson = json.getJSONObject("Resultado");
					// length() counts keys, so an empty "Resultado" object gives the no-devolución
					// warning instead of opening the detail screen.
					if (rJson.length() > 0) {
						listadoDevoluciones();
					}else{
						AlertaTextViewOnClick(getString(R.string.sat_advertencia),getString(R.string.sat_devoluciones_rfc_sin_devolucion) , DevolucionesListActivity.this, null);
					}
				}else{
					// On failure, the server's "Msg" text is shown as is in the alert.
					String Msg = json.getString("Msg");
					AlertaTextViewOnClick(getString(R.string.sat_advertencia),Msg , DevolucionesListActivity.this, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), DevolucionesListActivity.this, null);
			}
		}
	}

}
