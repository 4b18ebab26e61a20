/*
 * Lists the services offered for a module and sends the user on to a calendar screen or a profile
 * screen. onStart reads the saved module id, module name and last chosen position from the "datos"
 * preferences. When online and no reply has been drawn yet, it asks CitasServiciosWS for the
 * services, with this activity as the callback. onPostExecute parses the JSON reply into
 * CitasServicioVO objects and calls pintarLista once; its tap handler saves the chosen service
 * back into "datos". The next button reads those values, plus the saved name, RFC and email, to
 * pick the destination screen.
 */
package com.dravotra.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.adapters.CitasServiciosListAdapter;
import com.dravotra.async.CitasGetAsync;
import com.dravotra.async.CitasServiciosWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.CitasServicioVO;

import java.util.ArrayList;
import java.util.Arrays;

public class CitasServiciosActivity extends BaseActivity implements CitasGetAsync.onPostExecuteListener {

	private ListView serviciosLv;

	/**
	 * Row texts for the list. onStart resets it to empty and pintarLista fills it, so at the
	 * request check it is always empty and WebServicesConsultado alone stops a repeat request.
	 */
	private ArrayList<String> adapter;
	/**
	 * Parsed services in the same order as the list rows, so a row position indexes straight into
	 * it.
	 */
	private ArrayList<CitasServicioVO> serviciosCitas;

	/**
	 * Index of the chosen service, loaded from the "Posicion" preference; -1 means nothing has
	 * been chosen yet.
	 */
	private int posicionSeleccionado;
	private boolean WebServicesConsultado = false;
	/**
	 * Set true for large and unrecognised screen sizes, where rotation is allowed; the next button
	 * then opens the tablet calendar instead of the phone one.
	 */
	private Boolean bOrientacion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The screen size bucket decides orientation. Large and unrecognised sizes may rotate and
		// set bOrientacion, while normal and small sizes are locked to portrait; each branch
		// inflates the same layout and toolbar.
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// on a large screen device ...
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			bOrientacion = true;
			setContentView(R.layout.citas_servicios_activity);
			Toolbar toolbarservicios = (Toolbar) findViewById(R.id.toolbar);
			if (toolbarservicios != null) {
				setSupportActionBar(toolbarservicios);
				getSupportActionBar().setHomeButtonEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setTitle(getString(R.string.sat_citas_servicios));
			}
		}else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			// on a normal screen device ...
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.citas_servicios_activity);
			Toolbar toolbarservicios = (Toolbar) findViewById(R.id.toolbar);
			if (toolbarservicios != null) {
			setSupportActionBar(toolbarservicios);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_citas_servicios));
			}
		}else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			// on a small screen device ...
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.citas_servicios_activity);
			Toolbar toolbarservicios = (Toolbar) findViewById(R.id.toolbar);
			if (toolbarservicios != null) {
			setSupportActionBar(toolbarservicios);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_citas_servicios));
			}
		}else {
			// on any other screen size ...
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			bOrientacion = true;
			setContentView(R.layout.citas_servicios_activity);
			Toolbar toolbarservicios = (Toolbar) findViewById(R.id.toolbar);
			if (toolbarservicios != null) {
				setSupportActionBar(toolbarservicios);
				getSupportActionBar().setHomeButtonEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setTitle(getString(R.string.sat_citas_servicios));
			}
		}

	}

	@Override
	public void onStart(){
		// Runs on every start, so view lookups and listeners are rebuilt each time the activity
		// becomes visible.
		super.onStart();

		serviciosLv = (ListView) findViewById(R.id.serviciosLv);

		adapter = new ArrayList<String>();


		// Without a connection the user is warned and no service request is made below.
		boolean hayInternet = InternetUtils.hayInternet(getBaseContext());
		if (!hayInternet) {
			Utilidades.checarInternet(CitasServiciosActivity.this);
		}
		SharedPreferences settings = getSharedPreferences("datos", Context.MODE_PRIVATE);
		String moduloId = settings.getString("moduloId", null);
		String nombreModulo = settings.getString("nombreModulo", null);
		// Stays -1 when no service was ever picked, which disables both buttons further down.
		posicionSeleccionado = settings.getInt("Posicion" ,-1);
		Utilidades.Debug.out("Pos: " +posicionSeleccionado);
		TextView txtModulo = (TextView) findViewById(R.id.modulo);
		txtModulo.setText("Módulo: " + nombreModulo);

		if (hayInternet) {
			if (adapter.isEmpty() && WebServicesConsultado == false) {
				// The reply arrives later through onPostExecute on this activity.
				CitasServiciosWS.listaServiciosPorModulo(getApplicationContext(), moduloId, this);
			}

		}
		ImageView btnPerfil=(ImageView)findViewById(R.id.btnPerfil);
		ImageView btnSiguiente=(ImageView)findViewById(R.id.btnSiguiente);
		// With a saved position the buttons stay enabled; otherwise a tap on a row enables them.
		if(posicionSeleccionado < 0) {
			btnSiguiente.setEnabled(false);
			btnPerfil.setEnabled(false);
		}
		btnPerfil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				SharedPreferences settings = getSharedPreferences("datos", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// Records "history" and "btnPerfil" before opening the profile screen; commit
				// writes synchronously, so the values are stored before the next activity starts.
				editor.putInt("history",1);
				editor.putInt("btnPerfil", 1);
				editor.commit();
				Intent citasPerfilActivity = new Intent (getApplicationContext(), CitasPerfilActivity.class);
				startActivity(citasPerfilActivity);
				// finish removes this screen, unlike the next button's profile route, which waits
				// for a result.
				finish();

			}
		});
		btnSiguiente.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences settings = getSharedPreferences("datos", Context.MODE_PRIVATE);
				String nombreCompleto = settings.getString("nombrecompleto", null);
				String rfc = settings.getString("rfc", null);
				String correo = settings.getString("correo", null);

				// Profile data counts as complete only when the name is non-empty and the RFC and
				// email are present; otherwise the else branch opens the profile screen for a
				// result.
				if (nombreCompleto != null && !nombreCompleto.equals("") && rfc != null && rfc != null && correo != null){
					String descripcionServicio = settings.getString("descripcionServicio", null);
					// matches() needs the whole string to equal this description, so registration
					// goes to the calendar even without an RFC. descripcionServicio is null if no
					// service was ever saved, which falls through to the RFC check below.
					if (descripcionServicio != null && descripcionServicio.toString().matches("Inscripción al RFC")){
						if(bOrientacion == false) {
							Intent citasCalendarioActivity = new Intent(getApplicationContext(), CitasCalendarioActivity.class);
							startActivity(citasCalendarioActivity);
						}else{
							Intent citasCalendarioActivity = new Intent(getApplicationContext(), CitasCalendarioTabletActivity.class);
							startActivity(citasCalendarioActivity);
						}
					}else {
						// An RFC longer than one character is enough for the calendar; a
						// one-character RFC such as "X" sends the user to the profile screen
						// instead.
						if (rfc.length() > 1) {
							if(bOrientacion == false) {
								Intent citasCalendarioActivity = new Intent(getApplicationContext(), CitasCalendarioActivity.class);
								startActivity(citasCalendarioActivity);
							}else{
								Intent citasCalendarioActivity = new Intent(getApplicationContext(), CitasCalendarioTabletActivity.class);
								startActivity(citasCalendarioActivity);
							}
						}else{
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt("history", 1);
							editor.putInt("btnSiguiente", 1);
							editor.commit();
							Intent citasPerfilActivityResult = new Intent(getApplicationContext(), CitasPerfilActivity.class);
							// Request code 0 comes back through onActivityResult, which reapplies
							// the row highlight.
							startActivityForResult(citasPerfilActivityResult, 0);
						}
					}
				}else{
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("history", 1);
					editor.putInt("btnSiguiente", 1);
					editor.commit();
					Intent citasPerfilActivityResult = new Intent(getApplicationContext(), CitasPerfilActivity.class);
					startActivityForResult(citasPerfilActivityResult, 0);

				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utilidades.Debug.out("OnactivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		// Relies on pintarLista having set the adapter; if the service list never loaded, the
		// adapter is null and nothing is restored.
		CitasServiciosListAdapter servicioslistadapter = (CitasServiciosListAdapter) serviciosLv.getAdapter();
		if (servicioslistadapter != null) {
			servicioslistadapter.setLastSelectedPosition(posicionSeleccionado);
			servicioslistadapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPostExecute(String s, Boolean errorConexion) {
		if(s != null && s.length() != 0)
		{
			Utilidades.Debug.out("servicios "+s);
			try{
				Gson gson = new Gson();
				serviciosCitas = new ArrayList<CitasServicioVO>();
				// The reply must be a JSON array of CitasServicioVO objects; a parse failure lands
				// in the catch and shows the same alert as an empty reply.
				serviciosCitas.addAll(Arrays.asList(gson.fromJson(s.toString(), CitasServicioVO[].class)));
				// pintarLista runs only for the first successful reply, while any later reply
				// still replaces serviciosCitas.
				if (adapter.isEmpty() && WebServicesConsultado == false) {
					pintarLista(serviciosCitas);
					WebServicesConsultado = true;
				}

			}catch(Exception e)
			{
				Log.i("Error", "Error: "+e.getMessage());
				AlertaTextViewOnClick(getString(R.string.sat_citas_citas), getString(R.string.sat_servicio_no_disponible_intentar_tarde), this, null);
			}
			// With a saved position, that service's detail HTML is shown at once; an index past
			// the end of the new list throws, and the exception is only printed.
			if(posicionSeleccionado > -1) {
				TextView descripcionServicio = (TextView)findViewById(R.id.descripcion);
				TextView descripcionservicio = (TextView)findViewById(R.id.descserv);
				try {
					descripcionServicio.setText(Html.fromHtml(serviciosCitas.get(posicionSeleccionado).getDetalle()));
					descripcionservicio.setText(getString(R.string.sat_citas_servicios_descripcion));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			AlertaTextViewOnClick(getString(R.string.sat_citas_citas), getString(R.string.sat_servicio_no_disponible_intentar_tarde), this, null);		}
	}


	/**
	 * Builds the row texts from each service's description, hides the progress bar, shows the list
	 * and reapplies the saved position before installing the tap handler.
	 */
	public void pintarLista(ArrayList<CitasServicioVO> servicios) {
		ProgressBar bar = (ProgressBar) findViewById(R.id.activity_splash_progress_bar);
		serviciosLv = (ListView) findViewById(R.id.serviciosLv);
		int color = Color.parseColor("#DDEBFC");
		serviciosLv.setBackgroundColor(color);
		adapter = new ArrayList<String>();
		for (CitasServicioVO servicioVO : servicios) {
			adapter.add(servicioVO.getDescripcionServicio());
			Log.e("SERVICIO", servicioVO.getDescripcionServicio());
		}
		CitasServiciosListAdapter dataAdapter = new CitasServiciosListAdapter(getApplicationContext(), R.layout.citas_servicios_list_adapter, adapter);
		bar.setVisibility(View.GONE);
		serviciosLv.setVisibility(View.VISIBLE);
		serviciosLv.setAdapter(dataAdapter);
		serviciosLv.setSelected(true);
		// The saved position goes both to the list and to its adapter before the redraw, so a
		// returning user sees the earlier choice.
		serviciosLv.setSelection(posicionSeleccionado);

		CitasServiciosListAdapter servicioslistadaptertmp = (CitasServiciosListAdapter) serviciosLv.getAdapter();
		servicioslistadaptertmp.setLastSelectedPosition(posicionSeleccionado);
		servicioslistadaptertmp.notifyDataSetChanged();


		serviciosLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView subscriptionButton=(ImageView)findViewById(R.id.btnSiguiente);
				ImageView btnPerfil=(ImageView)findViewById(R.id.btnPerfil);
				TextView descripcionServicio = (TextView)findViewById(R.id.descripcion);
				TextView descripcionservicio = (TextView)findViewById(R.id.descserv);
				CitasServiciosListAdapter servicioslistadapter = (CitasServiciosListAdapter) parent.getAdapter();

				// A tap enables both buttons, even when onStart left them disabled.
				subscriptionButton.setEnabled(true);
				btnPerfil.setEnabled(true);

				try {
					// The row position indexes serviciosCitas directly, which relies on the list
					// having been built from it in the same order.
					CitasServicioVO vo = serviciosCitas.get(position);
					descripcionServicio.setText(Html.fromHtml(vo.getDetalle()));
					descripcionservicio.setText("Descripción del Servicio:");
						SharedPreferences settings = getSharedPreferences("datos", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("servicioId", vo.getServicioId());
						Log.e("DETALLE", vo.getServicioId());
						// servicioId must parse as an integer. A non-numeric id throws
						// NumberFormatException, which is caught below, so nothing from this tap
						// is committed and posicionSeleccionado keeps its old value.
						int servicioID = Integer.parseInt(vo.getServicioId());
						// Some service ids show an extra notice dialog; any other id shows none,
						// and the choice is saved either way.
						switch (servicioID) {
							case 6:
								AlertaTextViewOnClick(getString(R.string.sat_citas_aviso_importante), getString(R.string.sat_citas_actualizaciones_y_servicios_al_rfc), CitasServiciosActivity.this, null);
								break;
							case 29:
								AlertaTextViewOnClick(getString(R.string.sat_citas_aviso_importante), getString(R.string.sat_citas_firma_electronica), CitasServiciosActivity.this, null);
								break;
							case 34:
								AlertaTextViewOnClick(getString(R.string.sat_citas_aviso_importante), getString(R.string.sat_citas_inscripcion_al_rfc), CitasServiciosActivity.this, null);
								break;
							case 9:
								AlertaTextViewOnClick(getString(R.string.sat_citas_aviso_importante), getString(R.string.sat_citas_cobranza), CitasServiciosActivity.this, null);
								break;
							case 36:
								AlertaTextViewOnClick(getString(R.string.sat_citas_aviso_importante), getString(R.string.sat_citas_orientacion_fiscal), CitasServiciosActivity.this, null);
								break;
							case 20:
								AlertaTextViewOnClick(getString(R.string.sat_citas_aviso_importante), getString(R.string.sat_citas_declaraciones), CitasServiciosActivity.this, null);
								break;
							case 22:
								AlertaTextViewOnClick(getString(R.string.sat_citas_aviso_importante), getString(R.string.sat_citas_devoluciones_y_compensaciones), CitasServiciosActivity.this, null);
								break;
							default:
								break;
						}
					// The description saved here is what the next button compares against
					// "Inscripción al RFC".
					editor.putString("descripcionServicio", vo.getDescripcionServicio());
					editor.putInt("Posicion",position);
					posicionSeleccionado = position;
					Utilidades.Debug.out(vo.getRfcAdicionales());

					// When rfcAdicionales equals 1, the service's extra-RFC count is copied. Any
					// other number stores "0" in both keys, so values left from a previous choice
					// are overwritten.
					if(Integer.parseInt(vo.getRfcAdicionales()) == 1){
						String rfcAdicionales = vo.getRfcAdicionales();
						String cantidadRFCsAdicionales = vo.getRfcAdicionalesCantidad();
						editor.putString("rfcAdicionales", rfcAdicionales);
						editor.putString("rfcAdicionalesCantidad", cantidadRFCsAdicionales);
					}else{
						editor.putString("rfcAdicionales", "0");
						editor.putString("rfcAdicionalesCantidad", "0");
					}
					// One commit writes the id, description, position and RFC values together.
					editor.commit();

					servicioslistadapter.setSelected(posicionSeleccionado);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
