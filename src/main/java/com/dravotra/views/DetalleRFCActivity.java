/*
 * Shows the details of the taxpayer whose RFC arrives in the "MiRFC" intent extra: emisor fields
 * from PacNEmisorDao, a list of stored notifications from NotificacionesDao, and editable serie
 * and folio values plus a delegate ("Punto de Venta") password. The save button has three roles.
 * With a stored delegate it removes it. With the checkbox ticked it requests a delegate token
 * through CrearDelegadoSOAPWS. Otherwise it writes folio and serie to the local database, with
 * both network cases running in ConsultarRFCAsync. Whether delegadoVO is null decides the checkbox
 * behaviour, the save button's role and where leaving the screen goes, while the static
 * folioText/serieText baselines decide whether edits enable saving.
 */
package com.dravotra.views;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.adapters.NotificacionesListRFCAdapter;
import com.dravotra.app.SessionManager;
import com.dravotra.async.CrearDelegadoSOAPWS;
import com.dravotra.db.dao.DelegadoDao;
import com.dravotra.db.dao.NotificacionesDao;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.utils.InternetUtils;
import com.dravotra.vo.DelegadoVO;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.NotificacionVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalleRFCActivity extends BaseActivity {

	private EmisorVO emisor;
	private EditText etxtSerieTexto;
	private TextView txtvNotificaciones;
	private EditText etxPass;
	private EditText etxtSerieNumerica;
	private EditText etxtFolio;
	private LinearLayout llFacturable;
	private LinearLayout llNoFacturable;
	/**
	 * Copied from the loaded emisor; when false the billing sections are hidden.
	 */
	private boolean puedeFacturar;
	private TextView txtvDatosFacturacion;
	private CheckBox cbFact;
	private Button btnGuardar;

	private TextView strRFC;

	private TextView strRazon;
	private TextView strRegimen;
	private TextView strCorreo;
	private TextView strTelefono;
	private TextView strCelular;

	private TextView strCalle;
	private TextView strDelegacion;
	private TextView strNumeroExterior;
	private TextView strNumeroInterior;
	private TextView strColonia;
	private TextView strCodigoPostal;
	private TextView strEstado;
	private TextView strLocalidad;
	private TextView strTipoContribuyente;

	private ListView lv;
	private NotificacionVO notifiacionesAdap;
	private ArrayList<NotificacionVO> data;
	private List<NotificacionVO> ArrayNotificaciones;

	/**
	 * Static so the listeners and ConsultarRFCAsync all read the RFC set from the intent in
	 * onCreate.
	 */
	private static String MiRFC;
	/**
	 * Pixel height given to each notification row; the list height is the row count times this
	 * value, and 38 stays when no screen-size bucket matches.
	 */
	private int miNumero = 38;

	private ProgressDialog progressDialog;

	/**
	 * Null means this RFC has no stored delegate; any non-null value marks point-of-sale mode as
	 * active.
	 */
	private DelegadoVO delegadoVO;

	/**
	 * Error code read from the delegate response; 1 and 2 get specific messages.
	 */
	private int NumError;

	/**
	 * Last saved folio and text part of the serie, used as the baseline that decides whether the
	 * save button is enabled; refreshed only after a successful database update.
	 */
	private static String serieText = "";
	private static String folioText = "";
	/**
	 * Last four characters of the stored serie, shown in the numeric serie field and appended back
	 * to the text part when saving.
	 */
	private String SD4;
	private String tokenDelegado ="";

	/**
	 * Builds the screen in a fixed order: widgets, listeners, notifications, delegate state, then
	 * emisor data, adding the text watchers last so filling the fields does not trigger change
	 * detection.
	 */
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.detalle_rfc_activity);

		//OBTENER MEDIDAS DE PANTALLA

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int alto = metrics.heightPixels;
		int ancho = metrics.widthPixels;
		// Buckets the row height by raw pixel size; for example 720x1280 has alto 1280 and ancho
		// 720, matching the third branch, so miNumero becomes 70.
		if ((alto <= 800) && (alto > 650) && (ancho <= 400) ) {
			miNumero = 124;
		} else if ((alto <= 800) && (alto > 650) && (ancho <= 480)) {
			miNumero = 62;
		} else if (((alto <= 1280) && (alto > 1150) && (ancho <= 720)) || ((alto <= 1600) && (alto > 1500) && (ancho <= 2560)) || ((alto <= 2560) && (alto > 2400) && (ancho <= 1600) )) {
			miNumero = 70;
		} else if ((alto <= 1920) && (alto > 1700) && (ancho <= 1080)) {
			miNumero = 111;
		}

		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
        	setSupportActionBar(toolbar);
        	getSupportActionBar().setHomeButtonEnabled(true);
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	getSupportActionBar().setTitle(getString(R.string.sat_rfc_detalle_rfc));
        }

		// Requires the launching intent to carry extras containing MiRFC; the value is shared with
		// later code through the static field.
		MiRFC = getIntent().getExtras().getString("MiRFC");
		etxtSerieTexto = (EditText) findViewById(R.id.etxtSerieTexto);
		txtvNotificaciones = (TextView) findViewById(R.id.txtvNotificaciones);
		etxtSerieNumerica = (EditText) findViewById(R.id.etxtSerieNumerica);
		etxtFolio = (EditText) findViewById(R.id.etxtFolio);
		etxPass = (EditText) findViewById(R.id.etxtPass);
		// The password stays disabled until the user accepts the point-of-sale dialog.
		etxPass.setEnabled(false);
		llFacturable = (LinearLayout) findViewById(R.id.llFacturable);
		llNoFacturable = (LinearLayout) findViewById(R.id.llNoFacturable);
		txtvDatosFacturacion = (TextView) findViewById(R.id.txtvDatosFacturacion);
		cbFact = (CheckBox) findViewById(R.id.cboxFactNegocio);
		btnGuardar = (Button) findViewById(R.id.btnPass);
		strRFC = (TextView) findViewById(R.id.txtvRFCInfo);
		strRazon = (TextView) findViewById(R.id.txtRazonSocial);
		strTipoContribuyente = (TextView) findViewById(R.id.txtTipoContribuyente);
		strRegimen = (TextView) findViewById(R.id.txtRegimen);
		strCorreo = (TextView) findViewById(R.id.txtCorreo);
		strTelefono = (TextView) findViewById(R.id.txtTelefono);
		strCelular = (TextView) findViewById(R.id.txtCelular);
		strCalle = (TextView) findViewById(R.id.txtCalle);
		strLocalidad = (TextView) findViewById(R.id.txtLocalidad);
		strNumeroExterior = (TextView) findViewById(R.id.txtNumExterior);
		strNumeroInterior = (TextView) findViewById(R.id.txtNumInterior);
		strColonia = (TextView) findViewById(R.id.txtColonia);
		strCodigoPostal = (TextView) findViewById(R.id.txtPostal);
		strEstado = (TextView) findViewById(R.id.txtEstado);
		strDelegacion = (TextView) findViewById(R.id.txtDelegacion);

		lv = (ListView) findViewById(R.id.list_not);

		cbFact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Checked with no delegate asks for confirmation; checked with a delegate happens
				// on load and keeps the button off; unchecked with a delegate enables the button
				// so saving deactivates the delegate.
				if(buttonView.isChecked()){
					if(delegadoVO ==null){
						AlertaTextViewOnClickPositiveNegative(null, getString(R.string.sat_rfc_activa_opcion_punto_venta),
								DetalleRFCActivity.this, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {

										// Accepting enables both the button and the password field
										// so a new delegate can be requested.
										btnGuardar.setBackgroundColor(Color.rgb(0,114,41));
										btnGuardar.setEnabled(true);
										etxPass.setEnabled(true);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										btnGuardar.setEnabled(false);
										// Unticking re-enters this listener through the unchecked
										// branch, where validarSerieOFolioModificado may enable
										// the button again if serie or folio were edited.
										cbFact.setChecked(false);
										dialog.cancel();
									}
								}, getString(R.string.sat_general_aceptar),
								getString(R.string.sat_general_cancelar) );
					}else{
						btnGuardar.setBackgroundColor(Color.rgb(88,185,86));
						btnGuardar.setEnabled(false);
					}

				}else {
					if(delegadoVO !=null){
						btnGuardar.setBackgroundColor(Color.rgb(0,114,41));
						btnGuardar.setEnabled(true);
					}else {
						validarSerieOFolioModificado();
					}
				}
			}
		});

		btnGuardar.setEnabled(false);
		btnGuardar.setBackgroundColor(Color.rgb(88,185,86));
		btnGuardar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With an active delegate the button deactivates it by deleting the stored
				// delegate, clearing the session token and unlocking serie, folio and the
				// checkbox.
				if(delegadoVO !=null){
					cbFact.setEnabled(true);
					etxtSerieTexto.setEnabled(true);
					etxtFolio.setEnabled(true);
					etxPass.setText("");
					etxPass.setEnabled(false);
					DelegadoDao.EliminarDelegado(getBaseContext());
					SessionManager.SetToken(MiRFC, "",DetalleRFCActivity.this);
					delegadoVO = null;
					Toast toast = Toast.makeText(DetalleRFCActivity.this, "Punto de Venta desactivado", Toast.LENGTH_SHORT);
					View view = toast.getView();
					if (view != null) view.setBackgroundColor(Color.rgb(12,82,161));
					toast.show();
				}else {

					// A new delegate needs a non-empty password of at least 8 characters, so a
					// 7-character entry like "abc1234" is rejected before any request.
					if (cbFact.isChecked()) {

						if (etxPass.getText().toString().equals("") ) {
							AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_rfc_activa_opcion_punto_venta_delegado), DetalleRFCActivity.this, null);
						}else if (etxPass.getText().toString().length() < 8 ) {
							AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_rfc_contrasenia_invalida_numero_caracteres), DetalleRFCActivity.this, null);
						}else {
							ConsultarSOAP();
						}
					} else {
						// Without the checkbox, the same task saves only folio and serie.
						ConsultarSOAP();
					}
				}
			}
		});

		// Keeps a parent scroll container from taking touches while a finger is down on the list,
		// and always consumes the event after passing it to the list itself.
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Disallow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;

					case MotionEvent.ACTION_UP:
						// Allow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});

		//VARIABLES GLOBALES PARA EL DATOS ADAPTER
		notifiacionesAdap = new NotificacionVO();
		ArrayNotificaciones = new ArrayList<NotificacionVO>();
		data = new ArrayList<NotificacionVO>();


		//OBTENER NOTIFICAIONES
		try {
			// If the query throws, the catch below skips the list setup, so the list gets no
			// adapter and no fixed height.
			ArrayNotificaciones = NotificacionesDao.ConsultarNotificacionesRFC(this, MiRFC);
			if(ArrayNotificaciones.size() == 0){
				txtvNotificaciones.setVisibility(View.GONE);
			}

			for(int i = 0; i < ArrayNotificaciones.size(); i++){
				notifiacionesAdap = new NotificacionVO();
				notifiacionesAdap.setDescripcion(ArrayNotificaciones.get(i).getDescripcion());
				notifiacionesAdap.setnotificacionId(ArrayNotificaciones.get(i).getnotificacionId());
				notifiacionesAdap.setRfc(ArrayNotificaciones.get(i).getRfc());
				notifiacionesAdap.setStatus(ArrayNotificaciones.get(i).getStatus());
				data.add(notifiacionesAdap);
			}

			// Reuses alto for the list height; for example 3 notifications with miNumero 70 give
			// 210 pixels, and 0 notifications give 0.
			alto = ArrayNotificaciones.size() * miNumero;

			// Both dimensions start as MATCH_PARENT, and the height is then replaced by the
			// computed pixel value.
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			params.height = alto;
			lv.setLayoutParams(params);

			NotificacionesListRFCAdapter adapter = new NotificacionesListRFCAdapter(this, R.layout.notificaciones_list_rfc_adapter, data);
			lv.setAdapter(adapter);

		} catch (Exception nfe) {
			nfe.printStackTrace();
		}

		try {
			delegadoVO = new DelegadoVO();
			delegadoVO = DelegadoDao.ConsultarDelegado(getApplicationContext());
			// A stored delegate belonging to a different RFC is treated as no delegate on this
			// screen.
			if (delegadoVO != null && !delegadoVO.getRfc().equals(MiRFC)) delegadoVO = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (delegadoVO != null) {
			// Ticking the box here fires the checked listener with a delegate present, which
			// leaves the save button disabled.
			cbFact.setChecked(true);
			cbFact.setEnabled(true);
			// Serie and folio are locked while a delegate is active and unlocked again on
			// deactivation.
			etxtSerieTexto.setEnabled(false);
			etxtFolio.setEnabled(false);
			etxPass.setText(delegadoVO.getPass());
		}

		//OBTENER EMISOR
		try {
			emisor = new EmisorVO();

			emisor = PacNEmisorDao.ConsultarEmisor(this, MiRFC);


			// Values pass through setTextIn so null emisor fields are shown via
			// ensureNotNullString.
			setTextIn(strRFC, emisor.getRFC());

			setTextIn(strRazon, emisor.getNombre());

			setTextIn(strTipoContribuyente, emisor.getTipoContribuyente());

			setTextIn(strRegimen, emisor.getRegimen());

			setTextIn(strCorreo, emisor.getCorreo());

			setTextIn(strTelefono, emisor.getTelefono());

			setTextIn(strCelular, emisor.getCelular());

			setTextIn(strCalle, emisor.getCalle());

			setTextIn(strLocalidad, emisor.getLocalidad());

			setTextIn(strNumeroExterior, emisor.getNumExterior());

			setTextIn(strNumeroInterior, emisor.getNumInterior());

			setTextIn(strColonia, emisor.getColonia());

			setTextIn(strCodigoPostal, emisor.getCpostal());

			setTextIn(strEstado, emisor.getEstado());

			setTextIn(strDelegacion, emisor.getDelegacion());

			puedeFacturar = emisor.isPuedeFacturar();

			if (!puedeFacturar) {

				llNoFacturable.setVisibility(View.GONE);
				llFacturable.setVisibility(View.GONE);
				txtvDatosFacturacion.setVisibility(View.GONE);

			}

			// The loaded folio becomes the baseline for change detection.
			folioText = emisor.getFolio();
			etxtFolio.setText(folioText);

			String sd = emisor.getSerie();
			try {
				// Example: serie "ABCD1234" gives "1234"; a serie shorter than 4 characters or
				// null throws, and SD4 becomes "".
				SD4 = sd.substring(sd.length() - 4, sd.length());
			} catch (Exception e) {
				SD4 = "";
			}

			String strSerie = emisor.getSerie();

			// Strips the last four characters, so "ABCD1234" leaves "ABCD"; a shorter serie is
			// kept whole, and a null serie throws into the outer catch, skipping the remaining
			// field setup.
			if (strSerie.length() >= 4){
				strSerie = strSerie.substring(0, strSerie.length()-4);
			}

			serieText = strSerie;
			etxtSerieTexto.setText(serieText);

			etxtSerieNumerica.setText(SD4);


		} catch (Exception nfe) {
			nfe.printStackTrace();
		}

		// Each edit to the folio or the text serie rechecks the baseline to toggle the save
		// button.
		etxtFolio.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				validarSerieOFolioModificado();

			}
		});

		etxtSerieTexto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				validarSerieOFolioModificado();
			}
		});

	}

	/**
	 * Enables saving only when folio or text serie differ from the saved baseline. For example,
	 * with folioText "100", typing "101" enables the dark green button, and typing back "100"
	 * disables it. The numeric serie field is not compared.
	 */
	private void validarSerieOFolioModificado() {

		if(etxtFolio.getText().toString().equals(folioText) && etxtSerieTexto.getText().toString().equals(serieText)){
			btnGuardar.setBackgroundColor(Color.rgb(88,185,86));
			btnGuardar.setEnabled(false);
		}else{
			btnGuardar.setBackgroundColor(Color.rgb(0,114,41));
			btnGuardar.setEnabled(true);
		}

	}

	@Override
	public void onBackPressed() {
		// Sets the result or goes home before the default back handling runs.
		finishDetalleRFC();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == android.R.id.home) {
			finishDetalleRFC();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * With a delegate active this calls goHome; otherwise it returns RESULT_LOGIN_OK to the caller
	 * with the RFC attached before finishing.
	 */
	private void finishDetalleRFC() {
		if(delegadoVO != null){
			goHome();
			this.finish();
		}else{
			Intent i = new Intent();
			this.setResult(ContribuyenteRFCsBaseFragment.RESULT_LOGIN_OK, i);
			i.putExtra("MiRFC", MiRFC);
			this.finish();
		}
	}

	/**
	 * Connectivity is checked for both save modes, including the one that only updates the local
	 * database.
	 */
	public void ConsultarSOAP() {
		if (InternetUtils.hayInternet(getBaseContext())) {
			new ConsultarRFCAsync().execute();
		} else {
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_sin_internet_revisa),
					DetalleRFCActivity.this, null);
		}
	}


	private void setTextIn(TextView tv, String strString){
		tv.setText(ensureNotNullString(strString));
	}

	/**
	 * Runs either the delegate request or the local folio/serie update behind a non-cancelable
	 * progress dialog, then reports the outcome on the UI thread.
	 */
	class ConsultarRFCAsync extends AsyncTask<Object, Object, Object> {

		CrearDelegadoSOAPWS getToken;
		boolean guardado;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressDialog = ProgressDialog.show(DetalleRFCActivity.this, null, getString(R.string.sat_procesando), true);
			progressDialog.setCancelable(false);
			// Created for every run, so onPostExecute can query its events even when only the
			// local update was performed.
			getToken = new CrearDelegadoSOAPWS(DetalleRFCActivity.this);
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {

				// The checkbox state at execution time picks the mode: delegate token request or
				// local database update.
				if (cbFact.isChecked()) {
					getToken.getListToken(MiRFC, etxPass.getText().toString());
				}else{
					emisor = new EmisorVO();
					emisor.setFolio(etxtFolio.getText().toString());
					emisor.setSerie(etxtSerieTexto.getText().toString()+etxtSerieNumerica.getText().toString());
					emisor.setRFC(MiRFC);
					// Only a return value of 1 counts as success; the baselines move to the new
					// values only then, so a failed save keeps the button enabled on the next
					// check.
					boolean res = PacNEmisorDao.ModificarFolioSerieRFC(getApplicationContext(), emisor)==1;
					guardado = res;
					if (res) {
						folioText = etxtFolio.getText().toString();
						serieText = etxtSerieTexto.getText().toString();
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Response events present means a delegate reply to parse; otherwise the outcome comes
			// from the checkbox mode and the guardado flag.
			if(getToken.getEvents() != null) {
				JSONObject jsonObjectDatos = getToken.getEvents();
				JSONObject jsonObjectSobre = new JSONObject();

				try {

					// Success flag and error number are read from the nested s:Envelope / s:Body /
					// CrearDelegadoResponse / CrearDelegadoResult objects; any missing key lands
					// in the JSONException handler.
					boolean exito = jsonObjectDatos.getJSONObject("s:Envelope").getJSONObject("s:Body").getJSONObject("CrearDelegadoResponse").getJSONObject("CrearDelegadoResult").getBoolean("a:Exito");
					NumError = jsonObjectDatos.getJSONObject("s:Envelope").getJSONObject("s:Body").getJSONObject("CrearDelegadoResponse").getJSONObject("CrearDelegadoResult").getInt("a:NumeroError");

					if (exito) {

						jsonObjectSobre = jsonObjectDatos.getJSONObject("s:Envelope").getJSONObject("s:Body")
								.getJSONObject("CrearDelegadoResponse").getJSONObject("CrearDelegadoResult");

						// The token is taken from a:Resultado and is then stored both in the
						// delegate record and in the session.
						tokenDelegado = jsonObjectSobre.getString("a:Resultado");

						// A successful delegate request also saves the current folio and serie,
						// repeating the local-update path.
						emisor = new EmisorVO();
						emisor.setFolio(etxtFolio.getText().toString());
						emisor.setSerie(etxtSerieTexto.getText().toString()+etxtSerieNumerica.getText().toString());
						emisor.setRFC(MiRFC);
						boolean res = PacNEmisorDao.ModificarFolioSerieRFC(getApplicationContext(), emisor)==1;
						if (res) {
							folioText = etxtFolio.getText().toString();
							serieText = etxtSerieTexto.getText().toString();
						}

						DelegadoVO delegadoNuevo = new DelegadoVO();
						delegadoNuevo.setRfc(MiRFC);
						delegadoNuevo.setPass(etxPass.getText().toString());
						delegadoNuevo.setToken(tokenDelegado);
						// A new delegate is stored with status 1 together with the password typed
						// by the user.
						delegadoNuevo.setStatus(1);
						DelegadoDao.InsertarDelegado(getApplicationContext(), delegadoNuevo);

						SessionManager.SetToken(MiRFC, tokenDelegado,DetalleRFCActivity.this);

						// Marks point-of-sale mode active and locks the inputs, matching the state
						// onCreate sets up when a delegate is found.
						delegadoVO = delegadoNuevo;
						etxtSerieTexto.setEnabled(false);
						etxtFolio.setEnabled(false);
						etxPass.setEnabled(false);
						btnGuardar.setBackgroundColor(Color.rgb(88,185,86));
						btnGuardar.setEnabled(false);

						// Every branch dismisses the progress dialog before showing its alert.
						progressDialog.dismiss();
						AlertaTextViewOnClick(null, getString(R.string.sat_cambios_exito), DetalleRFCActivity.this, null);

					} else{

						progressDialog.dismiss();
						// Error 1 also clears the stored session token; error 2 reports invalid
						// data, and any other code reports the service as unavailable.
						if(NumError ==1){
							SessionManager.SetToken(MiRFC, "",DetalleRFCActivity.this);
							AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_sesion_expirado),
									DetalleRFCActivity.this, null);
						}else if(NumError == 2){
							AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_datos_no_validos),
									DetalleRFCActivity.this, null);
						}else{
							AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde),
									DetalleRFCActivity.this, null);
						}

					}
				} catch (JSONException jex) {
					jex.printStackTrace();
					progressDialog.dismiss();
					AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde),
							DetalleRFCActivity.this, null);
				}

			}else{
				// In delegate mode, missing response events are reported as the service being
				// unavailable.
				if (cbFact.isChecked()) {

					progressDialog.dismiss();
					AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde),
							DetalleRFCActivity.this, null);

				}else{
					progressDialog.dismiss();
					// In local mode the result comes only from the database update recorded in
					// doInBackground.
					if (guardado) {
						AlertaTextViewOnClick(null, getString(R.string.sat_cambios_exito),
								DetalleRFCActivity.this, null);
					} else {
						AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde),
								DetalleRFCActivity.this, null);
					}
				}
			}
		}
	}

}
