/*
 * Lets the user pick a fiscal year and a query type for the RFC passed as "MiRFC", fetches the
 * matching list and hands it to DevolucionesListActivity. onCreate looks up RazonSocial through
 * PacNEmisorDao and the token through SessionManager, fills the year spinner and builds the type
 * list. A tap on row 0 or row 1 starts the manual or automatic ConfiguracionesWS list query for
 * the selected year and records TipoServicio. onPostExecute uses TipoServicio to choose the
 * response key. A successful non-empty "Resultado" array is forwarded with RFC, RazonSocial,
 * token, year and TipoServicio.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.dravotra.R;
import com.dravotra.adapters.DevolucionesAdapter;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.async.ConfiguracionesAsync;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.DevolucionesVO;
import com.dravotra.vo.EmisorVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevolucionesTipoActivity extends BaseActivity implements ConfiguracionesAsync.onPostExecuteListener {

	private String RFC;
	private String RazonSocial;
	private String token;
	private Spinner ejercicioFiscalSp;
	private ListView tipoDeclaracioLv;
	private int TipoServicio;
	/**
	 * Decides whether getTipoDevoluciones adds the second row, so list position 1 (automatic)
	 * exists only when this is true.
	 */
	private Boolean Automaticas;
	/**
	 * Set only by the spinner's selection listener and sent as the year of both list queries.
	 */
	private String anioSeleccionado;
	private ProgressBar pb;
	private JSONObject json;
	private JSONObject oJson;
	/**
	 * "Resultado" array of the last successful reply, serialized into the "json" extra.
	 */
	private JSONArray aJson;
	
	@SuppressWarnings({ "static-access" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.devoluciones_tipo_activity);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_devoluciones_devoluciones));
        }
		
		ejercicioFiscalSp = (Spinner) findViewById(R.id.ejercicioFiscalSp);
		tipoDeclaracioLv = (ListView) findViewById(R.id.tipoDeclaracioLv);
		pb =  (ProgressBar) findViewById(R.id.devoluciones_splash);
		
		Bundle b = getIntent().getExtras();
		// Reads the key "MiRFC" here, while the next screen receives the same value under "RFC".
		RFC = b.getString("MiRFC");
		// Automatic refunds are only offered for RFCs of 13 or more characters
		if (RFC.length() < 13) {
			Automaticas = false;
		}else {
			Automaticas = true;
		}
		EmisorVO mEmisor=new EmisorVO();
		try {
			// The lookup and the token read share one try block, so an exception in
			// ConsultarEmisor also leaves token unread and null.
			mEmisor = PacNEmisorDao.ConsultarEmisor(DevolucionesTipoActivity.this, RFC);
			// When no emisor is found, RazonSocial stays null and is forwarded that way.
			if(mEmisor != null)
				RazonSocial = mEmisor.getNombre();
			token = SessionManager.getToken(RFC, DevolucionesTipoActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LLenarAnios();
		
		// getTipoDevoluciones reads Automaticas, so it must run after the length check above.
		ArrayList<DevolucionesVO> devoluciones = getTipoDevoluciones();
		DevolucionesAdapter adapter = new DevolucionesAdapter(DevolucionesTipoActivity.this, devoluciones);
		tipoDeclaracioLv.setAdapter(adapter);
		tipoDeclaracioLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While a list query is pending, another tap would change TipoServicio before its reply.
				if (pb.getVisibility() == View.VISIBLE) return;
				// Positions follow getTipoDevoluciones order: 0 is always manual, and 1 appears
				// only for 13+ character RFCs.
				switch (position) {
				case 0:
					consultaDevolucionManual();
					break;
				case 1:
					consultaDevolucionAutomatica();
					break;
				}
			}
		});
		ejercicioFiscalSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				anioSeleccionado = parent.getItemAtPosition(position).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	protected void consultaDevolucionManual() {
		if (InternetUtils.hayInternet(getBaseContext())) {
			pb.setVisibility(View.VISIBLE);
			ConfiguracionesWS.consultaDevolucionesManuales(getBaseContext(),token,anioSeleccionado, DevolucionesTipoActivity.this);
			// onPostExecute reads this value to pick "ObtenerDevolucionesManualesResult".
			TipoServicio = 1;
		}else{
			Utilidades.checarInternet(DevolucionesTipoActivity.this);
		}
	}
	
	protected void consultaDevolucionAutomatica() {
		if (InternetUtils.hayInternet(getBaseContext())) {
			pb.setVisibility(View.VISIBLE);
			ConfiguracionesWS.consultaDevolucionesAutomaticas(getBaseContext(),token,anioSeleccionado, DevolucionesTipoActivity.this);
			// Value 2 makes onPostExecute read "ObtenerDevolucionesAutomaticasResult" and is
			// forwarded so the list screen queries the automatic detail.
			TipoServicio = 2;
		}else{
			Utilidades.checarInternet(DevolucionesTipoActivity.this);
		}
	}
	
	/**
	 * Lists years newest first, from the current year down to 2009. For a current year Y the loop
	 * adds Y−2008 entries, so the spinner's first item is the current year.
	 */
	private void LLenarAnios(){
		ArrayAdapter<String> spin_adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_adapter_dos);
		int anio = Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);
		while (anio > 2008) {
			spin_adapter.add(String.valueOf(anio));
			anio--;
		}
		spin_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ejercicioFiscalSp.setAdapter(spin_adapter);
	}
	
	
	/**
	 * Builds name-only DevolucionesVO rows: one when Automaticas is false, two when it is true.
	 */
	public ArrayList<DevolucionesVO> getTipoDevoluciones() {
		ArrayList<DevolucionesVO> retencion = new ArrayList<DevolucionesVO>();
		
		DevolucionesVO temp = new DevolucionesVO();
		temp.setName(getString(R.string.sat_devoluciones_devoluciones_manuales));
		retencion.add(temp);
		
		if (Automaticas) {
			DevolucionesVO temp1 = new DevolucionesVO();
			temp1.setName(getString(R.string.sat_devoluciones_devoluciones_automaticas));
			retencion.add(temp1);
		}
		
		return retencion;
	}

	@Override
	public void onPostExecute(String result, Boolean isSync) {
		pb.setVisibility(View.GONE);
		Utilidades.Debug.out(result);
		// A null or empty reply gives the service-unavailable alert.
		if (result == null || result.length() == 0) {
			String seError = getString(R.string.sat_servicio_no_disponible_intentar_tarde);
			AlertaTextViewOnClick(getString(R.string.sat_advertencia),seError , DevolucionesTipoActivity.this, null);
		}else {
			
			try {
				oJson = new JSONObject(result);
				
				if (TipoServicio == 1) {
					json = oJson.getJSONObject("ObtenerDevolucionesManualesResult");
				}else if (TipoServicio == 2) {
					json = oJson.getJSONObject("ObtenerDevolucionesAutomaticasResult");
				}
				boolean Exito = json.getBoolean("Exito");
				if (Exito) {
					// getJSONArray throws if "Resultado" is missing or not an array, and that ends
					// in the unavailable alert below.
					aJson = json.getJSONArray("Resultado");
					// An empty array shows the no-devolución warning instead of opening the list
					// screen.
					if (aJson.length() > 0) {
						listadoDevoluciones();
					}else{
						AlertaTextViewOnClick(getString(R.string.sat_advertencia),getString(R.string.sat_devoluciones_rfc_sin_devolucion) , DevolucionesTipoActivity.this, null);
					}
				}else{
					String Msg = json.getString("Msg");
					AlertaTextViewOnClick(getString(R.string.sat_advertencia),Msg , DevolucionesTipoActivity.this, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), DevolucionesTipoActivity.this, null);
			}
		}
	}

	private void listadoDevoluciones() {
		// The bundle built here is exactly what DevolucionesListActivity.onCreate reads back.
		Intent intent = new Intent(getBaseContext(), DevolucionesListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("json", aJson.toString());
		bundle.putString("RFC", RFC);
		bundle.putString("RazonSocial", RazonSocial);
		bundle.putString("token", token);
		bundle.putString("Anio", anioSeleccionado);
		bundle.putInt("TipoServicio", TipoServicio);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
