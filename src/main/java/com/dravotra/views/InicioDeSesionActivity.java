/*
 * Runs a login screen that checks two typed credentials against local patterns and then signs in
 * through one of two remote paths. A click either starts InicioSesionDelegadoAsync, when a stored
 * delegate matches the preset value, or asks ConfiguracionesWS for a token. The token reply
 * arrives in onPostExecuteToken, which starts a second request whose reply is handled in
 * onPostExecute. That last callback maps the returned emitter data into EmisorVO, updates or
 * inserts it through PacNEmisorDao, saves the token with SessionManager and finishes with
 * RESULT_LOGIN_OK. Button clickability and the progress bar's visibility act as shared busy state,
 * and back navigation is blocked while the bar is shown.
 */
package com.dravotra.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.async.ConfiguracionesDatosRFCAsync;
import com.dravotra.async.InicioSesionDelegadoSOAP;
import com.dravotra.async.InicionSesionTokenAsync;
import com.dravotra.db.dao.DelegadoDao;
import com.dravotra.db.dao.NotificacionesDao;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.utils.Utility;
import com.dravotra.vo.CredencialesVO;
import com.dravotra.vo.DelegadoVO;
import com.dravotra.vo.EmisorRegimenVO;
import com.dravotra.vo.EmisorResultVO;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.InicioSesionResultVO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Receives the replies of both chained requests: onPostExecuteToken for the first one, and
 * onPostExecute for the second, which is only started after a successful first reply.
 */
public class InicioDeSesionActivity extends BaseActivity implements
		InicionSesionTokenAsync.onPostExecuteListenerToken, ConfiguracionesDatosRFCAsync.onPostExecuteListener {

	private ProgressBar load;
	private EditText txtRFC, txtPASS;
	private Button btnIniciarSesion;
	/**
	 * Whole-string match: three or four characters from the first class, exactly six digits, then
	 * exactly three characters from the last class; a value ending right after the six digits
	 * fails because the tail is missing.
	 */
	private String strPatronRFC = "^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$";
	/**
	 * Exactly eight characters from the class, so seven or nine characters are rejected.
	 */
	private String strPatronContrasegna = "^([a-zA-Z\u00c3\u2018\u00c3\u00b10-9\\&]{8})$";
	/**
	 * Value passed in the "RFC" extra, null when the screen opens without it; it selects the
	 * update or insert branch in onPostExecute and gates the already-registered alert on click.
	 */
	private String MiRFC;
	private EmisorVO datosEmisor;
	private EmisorRegimenVO emisorRegimen;
	private DelegadoVO delegado;
	/**
	 * Set by either login path and later saved with SessionManager; stays empty until a successful
	 * reply.
	 */
	public String Token = "";
	int TipoOperacion = -1;
	private List<EmisorRegimenVO> arrayEmisor, arrayEmisor2;
	/**
	 * Read from the second reply; zero makes puedeFacturar false, any other value true.
	 */
	private int tipoFactura;
	/**
	 * Value returned by the service, used as the key for regimes, the stored emitter and the saved
	 * token.
	 */
	private String rfc1;
    /**
     * Set in onPause and consumed in onResume to detect a return from the background.
     */
    private boolean returnBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Reset on each creation so the first onResume is not taken as a return from the
        // background.
        returnBackground = false;
		setContentView(R.layout.iniciar_sesion_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(
					getString(R.string.sat_inicio_sesion_inicio_sesion));
		}

		load = (ProgressBar) findViewById(R.id.progress_session);
		txtRFC = (EditText) findViewById(R.id.etxtRFC);
		txtPASS = (EditText) findViewById(R.id.etxtContrasegna);
		btnIniciarSesion = (Button) findViewById(R.id.btnIniciarSesion);
		// Validation runs on every edit, so the field turns red while the pattern fails and back
		// to black once it matches.
		txtRFC.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String campo = editable.toString();
				validaRFC();
				// setText fires this watcher again; the second pass sees text that is already
				// uppercase, so the condition is false and the recursion stops. Typing "abc"
				// becomes "ABC" after one extra pass.
				if (!campo.equals(campo.toUpperCase(Locale.getDefault()))) {
					String upper = campo.toUpperCase(Locale.getDefault());
					txtRFC.setText(upper);
					// Replacing the text resets the cursor, so it is moved back to the end to let
					// typing continue.
					txtRFC.setSelection(txtRFC.getText().length());
				}
			}
		});

		btnIniciarSesion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without connectivity only the notice is shown and the button keeps its clickable
				// state.
				if (!InternetUtils.hayInternet(getApplicationContext())) {
					Utilidades.checarInternet(InicioDeSesionActivity.this);
				}
				else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtRFC.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(txtPASS.getWindowToken(), 0);
					// Disabled as a busy guard; each failure path below re-enables it, while
					// success paths finish the activity.
					btnIniciarSesion.setClickable(false);
					try {
						String campoInvalido = validarCampos();
						// validarCampos concatenates one message per failing field, so it is empty
						// only when both patterns match.
						if (campoInvalido.length() > 1) {
							btnIniciarSesion.setClickable(true);
							AlertaTextViewOnClick(
									getString(R.string.sat_advertencia),
									getString(R.string.sat_inicio_sesion_datos_invalidos),
									InicioDeSesionActivity.this, null);
						} else {

							// The result is combined with delegado and MiRFC to pick one of the
							// three outcomes below.
							boolean RFC = PacNEmisorDao.VerificarRFC(
									getApplicationContext(), txtRFC.getText()
											.toString());

							// delegado can only be non-null when the screen got a preset value
							// equal to the stored delegate's value, as set in onCreate.
							if (delegado != null && RFC) {
								// Llamada a la validacion de delegado
								IniciarSesionDelegado();

							} else {

								// With no preset value and a true lookup, the typed value is
								// refused with an alert instead of requesting a token.
								if (MiRFC == null && RFC) {
									btnIniciarSesion.setClickable(true);
									AlertaTextViewOnClick(
											getString(R.string.sat_advertencia),
											getString(R.string.sat_inicio_sesion_el_rfc)
													+ txtRFC.getText()
															.toString()
													+ " "
													+ getString(R.string.sat_inicio_sesion_ya_registrado),
											InicioDeSesionActivity.this, null);

								} else {
									// Order is service configuration, typed value, password; the
									// reply is delivered to onPostExecuteToken.
									String[] parametros = {
											ConfiguracionesWS
													.ConfiguracionAutenticacion(),
											txtRFC.getText().toString(),
											txtPASS.getText().toString() };
									// se obtiene toke del contribuyente
									// pasando por parametro
									// Context, el metodo a consumir y la clase
									// que implementa la interface
									ConfiguracionesWS.consultaTokensync(
											getBaseContext(), parametros,
											InicioDeSesionActivity.this);

									// Shown after the request starts; while visible it blocks the
									// back button until a callback hides it.
									load.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		Intent intentMiRFC = getIntent();
		MiRFC = intentMiRFC.getStringExtra("RFC");
		datosEmisor = new EmisorVO();

		// A preset value locks the field so the login targets that value.
		if (MiRFC != null) {
			txtRFC.setEnabled(false);
			txtRFC.setText(MiRFC);
			txtPASS.findFocus();
			try {
				delegado = DelegadoDao.ConsultarDelegado(getApplicationContext());
				// A stored delegate for any other value is dropped, so a click falls through to
				// the token path.
				if (delegado != null && !delegado.getRfc().equals(MiRFC)) delegado = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Hidden at start so onBackPressed lets the user leave.
		load.setVisibility(View.GONE);
	}

	/**
	 * Both validators always run, so both fields get their colour even when the first one fails;
	 * returns "" when both are valid.
	 */
	protected String validarCampos() {
		boolean rfcValido = validaRFC();
		boolean contrasegnaValido = validaContrasegna();
		String invalido = "";

		if (!rfcValido)
			invalido += getString(R.string.sat_inicio_sesion_rfc_invalido);
		if (!contrasegnaValido)
			invalido += getString(R.string.sat_inicio_sesion_contrasenia_invalido);
		return invalido;
	}

	public boolean validaRFC() {
		String rfc = txtRFC.getText().toString();
		Pattern pRFC = Pattern.compile(strPatronRFC);
		Matcher mRFC = pRFC.matcher(rfc);
		// On mismatch text and hint turn red and the field takes focus; on match the colours
		// revert to black and grey.
		if (!mRFC.matches()) {
			txtRFC.setHintTextColor(Color.RED);
			txtRFC.setTextColor(Color.RED);
			txtRFC.requestFocus();
			return false;
		} else {
			txtRFC.setTextColor(Color.BLACK);
			txtRFC.setHintTextColor(Color.GRAY);
			return true;
		}
	}

	/**
	 * Mirrors validaRFC for the password field; since validarCampos calls this second, a double
	 * failure leaves focus on the password field.
	 */
	public boolean validaContrasegna() {
		String contrasegna = txtPASS.getText().toString();
		Pattern pContrasegna = Pattern.compile(strPatronContrasegna);
		Matcher mContrasegna = pContrasegna.matcher(contrasegna);
		if (!mContrasegna.matches()) {
			txtPASS.setHintTextColor(Color.RED);
			txtPASS.setTextColor(Color.RED);
			txtPASS.requestFocus();
			return false;
		} else {
			txtPASS.setTextColor(Color.BLACK);
			txtPASS.setHintTextColor(Color.GRAY);
			return true;
		}
	}

	@Override
	public void onPostExecuteToken(String result, Boolean fault) {
		JSONObject jsonObj = new JSONObject();
		// A null or empty reply skips parsing and goes straight to the generic
		// sat_servicio_no_disponible_intentar_tarde alert.
		if (result != null && result.length() != 0) {
			try {
				jsonObj = new JSONObject(result);

				boolean jsonExito = Boolean.parseBoolean(jsonObj.getJSONObject("s:Envelope")
						.getJSONObject("s:Body")
						.getJSONObject("InicioSesionResponse")
						.getJSONObject("InicioSesionResult")
						.getString("a:Exito"));

				Utilidades.Debug.out("Exito token: " + jsonExito);

				String jsonMsg = jsonObj.getJSONObject("s:Envelope")
						.getJSONObject("s:Body")
						.getJSONObject("InicioSesionResponse")
						.getJSONObject("InicioSesionResult")
						.getString("a:Msg");

				if (jsonExito) {
					Gson gson = new Gson();
					// Gson maps the whole InicioSesionResult object to InicioSesionResultVO, and
					// its getResultado gives the token.
					Token = gson
							.fromJson(
									(jsonObj.getJSONObject("s:Envelope")
											.getJSONObject("s:Body")
											.getJSONObject("InicioSesionResponse")
											.getJSONObject("InicioSesionResult")
											.toString()),
									InicioSesionResultVO.class).getResultado();

					// Starts the second request, answered in onPostExecute; the typed credentials
					// are then copied into CredencialesVO's static fields.
					ConfiguracionesWS.consultaDatosRFCAsync(getBaseContext(), Token,
							this);
					CredencialesVO.RFC = txtRFC.getText().toString();
					CredencialesVO.Pass = txtPASS.getText().toString();

				} else {
					AlertaTextViewOnClick(getString(R.string.sat_advertencia),
							jsonMsg, this, null);
				}
			} catch (Exception e) {
				// Any missing key in the lookup chain throws JSONException and lands here with the
				// generic message.
				AlertaTextViewOnClick(getString(R.string.sat_advertencia),
						getString(R.string.sat_servicio_no_disponible_intentar_tarde), this,
						null);
			}
			// Also runs on success, so the bar is hidden and the button enabled while the second
			// request is still pending.
			btnIniciarSesion.setClickable(true);
			load.setVisibility(View.GONE);
		} else {
			btnIniciarSesion.setClickable(true);
			load.setVisibility(View.GONE);
			AlertaTextViewOnClick(getString(R.string.sat_advertencia),
					getString(R.string.sat_servicio_no_disponible_intentar_tarde), this,
					null);
		}
	}

	@Override
	public void onPostExecute(String result, Boolean fault) {

		// A true fault skips parsing and shows the generic alert.
		if (!fault) {
			JSONObject jsonObj;

			try {
				jsonObj = new JSONObject(result);
				Utilidades.Debug.out(jsonObj);
				Gson gson = new Gson();

				// Same string-to-boolean rule as the token reply.
				boolean jsonExito = Boolean.parseBoolean(jsonObj.getJSONObject("ConsultarEmisorResult").getString("Exito"));
				String jsonMsg = jsonObj.getJSONObject("ConsultarEmisorResult").getString("Msg");

				if (jsonExito) {
					EmisorResultVO jsonEmisor = gson.fromJson((jsonObj.getJSONObject("ConsultarEmisorResult").toString()),
							EmisorResultVO.class);

					tipoFactura = jsonEmisor.getResultado().getTipoFactura();
					boolean puedeFacturar = tipoFactura == 0 ? false : true;

					String tipoSociedad = jsonEmisor.getResultado().getTipoSociedad();
					String apellidoMaterno = jsonEmisor.getResultado().getApellidoMaterno();
					String apellidoPaterno = jsonEmisor.getResultado().getApellidoPaterno();
					String nombre = jsonEmisor.getResultado().getNombre();
					rfc1 = jsonEmisor.getResultado().getRFC();
					String razonSocial = jsonEmisor.getResultado().getRazonSocial();
					List<EmisorResultVO.ContactoResult> contacto = jsonEmisor.getResultado().getDatosContacto();
					
					String correo = "", telefono = "", celular = "";
					// Later entries of the same kind overwrite earlier ones; entries with a null
					// tipo or any other label are ignored, leaving "" for kinds not present.
					for (EmisorResultVO.ContactoResult contactoResult : contacto) {
						String tipo = contactoResult.getTipo();
						if (tipo == null) {
							continue;
						}
						else if (tipo.equals("email")) {
							correo = contactoResult.getDato();
						}
						else if(tipo.equals("Fijo")){
							telefono = contactoResult.getDato();
						}
						else if(tipo.equals("M\u00f3vil")){
							celular = contactoResult.getDato();
						}
					}


					arrayEmisor = new ArrayList<>();
					arrayEmisor2 = new ArrayList<>();
					// emisorRegimen ends up holding the last regime built, whose rfc is read
					// below; Integer.parseInt throws on a non-numeric id, which reaches the
					// generic-error catch.
					for (EmisorResultVO.RegimenFiscalesResult r : jsonEmisor.getResultado()
							.getRegimenFiscales()) {
						emisorRegimen = new EmisorRegimenVO();
						emisorRegimen.setRfc(rfc1);
						emisorRegimen.setRegimenid(Integer.parseInt(r
								.getRegimenId()));
						emisorRegimen.setRegimen(r.getRegimen());
						arrayEmisor.add(emisorRegimen);
					}

					
					// Stays null for any tipoPersona other than "M" or "F".
					String tipoContribuyente = null;
					if (jsonEmisor.getResultado().getTipoPersona()
							.contentEquals("M")) {
						tipoContribuyente = getString(R.string.sat_persona_moral);
					} else if (jsonEmisor.getResultado().getTipoPersona()
							.contentEquals("F")) {
						tipoContribuyente = getString(R.string.sat_persona_fisica);
					}
					
					// The stored delegate is removed before either branch saves data.
					DelegadoDao.EliminarDelegado(InicioDeSesionActivity.this);
					
					// With a preset value the emitter already stored is updated; otherwise the
					// EmisorVO created in onCreate is filled and inserted.
					if (MiRFC != null) {
						datosEmisor = PacNEmisorDao.ConsultarEmisor(this, rfc1);

						// Length 13 joins the personal name fields with spaces; any other length
						// uses the company name plus the sociedad type.
						if (rfc1.length() == 13) {
							datosEmisor
							.setNombre(nombre + " " + apellidoPaterno + " " + apellidoMaterno);
						} else {
							datosEmisor.setNombre(razonSocial + " " + tipoSociedad);
						}

                        String regimenesString = "";
						// The size check guarantees emisorRegimen was set by the loop above; the
						// regimes listed here are those already stored, not the ones in the reply.
						if (arrayEmisor.size() > 0) {// consulta los regimenes
														// ya guardados del emisor
							arrayEmisor2 = PacNEmisorDao.ConsultarRegimenes(getApplication(), emisorRegimen.getRfc());
							for (int i = 0; i < arrayEmisor2.size(); i++) {
								// Id 1117 is skipped. Stored regimes with ids 601, 1117 and 612
								// give "name601 name612 " with a trailing space, and regimenid
								// ends as 612, the last one kept.
								if (arrayEmisor2.get(i).getRegimenid() != 1117) {
									regimenesString += arrayEmisor2.get(i).getRegimen() + " ";
									datosEmisor
											.setRegimenid(arrayEmisor2.get(i).getRegimenid());
								}
							}
						}
						datosEmisor.setRFC(rfc1);
						datosEmisor.setTipoContribuyente(tipoContribuyente);

						datosEmisor
								.setRegimen(regimenesString);

						datosEmisor.setTelefono(telefono);
						datosEmisor.setCelular(celular);
						datosEmisor.setCalle(jsonEmisor.getResultado()
								.getDomicilio().getCalle());
						datosEmisor.setLocalidad(jsonEmisor.getResultado()
								.getDomicilio().getLocalidad());
						datosEmisor.setNumExterior(jsonEmisor.getResultado()
								.getDomicilio().getNumeroExterior());
						datosEmisor.setNumInterior(jsonEmisor.getResultado()
								.getDomicilio().getNumeroInterior());
						datosEmisor.setColonia(jsonEmisor.getResultado()
								.getDomicilio().getColonia());
						datosEmisor.setCpostal(jsonEmisor.getResultado()
								.getDomicilio().getCodigoPostal());
						datosEmisor.setEstado(jsonEmisor.getResultado()
								.getDomicilio().getEntidadFederativa());
						datosEmisor.setDelegacion(jsonEmisor.getResultado()
								.getDomicilio().getMunicipio());
						datosEmisor.setPuedeFacturar(puedeFacturar);
						datosEmisor.setTipoFactura(tipoFactura);

						// Any count other than one is only logged and the flow continues.
						if (PacNEmisorDao.Actualizar(getApplication(), datosEmisor) != 1) {
							Log.e("EMISOR LOGEO", "NO SE ACTUALIZO");
						}

						// Reading back by the typed text confirms the row exists before the token
						// is saved and the activity finishes.
						EmisorVO datosEmisor1 = new EmisorVO();
						datosEmisor1 = PacNEmisorDao.ConsultarEmisor(getApplication(),
								txtRFC.getText().toString());
						if (datosEmisor1 != null) {
							SessionManager.SetToken(rfc1, this.Token,
									InicioDeSesionActivity.this);

							final Intent arg0 = new Intent();
							arg0.putExtra("MiRFC", txtRFC.getText().toString());
							// The caller receives the typed value under the "MiRFC" extra.
							this.setResult(ContribuyenteRFCsBaseFragment.RESULT_LOGIN_OK, arg0);
							this.finish();
						} else {
							load.setVisibility(View.GONE);
							AlertaTextViewOnClick(
									getString(R.string.sat_advertencia),
									getString(R.string.sat_inicio_sesion_datos_invalidos),
									InicioDeSesionActivity.this, null);
						}
					} else {
						datosEmisor.setRFC(rfc1);
						datosEmisor.setPass(txtPASS.getText().toString());
                        String regimenesString = "";

                        if (rfc1.length() == 13) {
							datosEmisor
							.setNombre(nombre + " " + apellidoPaterno + " " + apellidoMaterno);
						} else {
							datosEmisor.setNombre(razonSocial + " " + tipoSociedad);
						}

						// Regimes from the reply are saved first and read back, so the
						// concatenation below covers stored rows with the same 1117 exclusion.
						if (arrayEmisor.size() > 0) {//guarda la información de los regimenes
							PacNEmisorDao.GuardarRegimenes(getApplication(),
									arrayEmisor);// guarda ahi los
							// datos de regimen
							arrayEmisor2 = PacNEmisorDao.ConsultarRegimenes(getBaseContext(),
									emisorRegimen.getRfc());
							for (int i = 0; i < arrayEmisor2.size(); i++) {
								if (arrayEmisor2.get(i).getRegimenid() != 1117) {
									regimenesString += (arrayEmisor2.get(i)
											.getRegimen()) + " ";
									datosEmisor
											.setRegimenid(arrayEmisor2.get(i).getRegimenid());
								}
							}
						}

						datosEmisor.setTipoContribuyente(ensureNotNullString(tipoContribuyente));

						datosEmisor
								.setRegimen(ensureNotNullString(regimenesString));

						datosEmisor.setCorreo(ensureNotNullString(correo));
						datosEmisor.setTelefono(ensureNotNullString(telefono));
						datosEmisor.setCelular(ensureNotNullString(celular));
						datosEmisor.setCalle(ensureNotNullString(jsonEmisor.getResultado()
								.getDomicilio().getCalle()));
						datosEmisor.setLocalidad(
								ensureNotNullString(jsonEmisor.getResultado()
								.getDomicilio().getLocalidad()));
						datosEmisor.setNumExterior(
								ensureNotNullString(jsonEmisor.getResultado()
								.getDomicilio().getNumeroExterior()));
						datosEmisor.setNumInterior(
								ensureNotNullString(jsonEmisor.getResultado()
								.getDomicilio().getNumeroInterior()));
						datosEmisor.setColonia(
								ensureNotNullString(jsonEmisor.getResultado()
								.getDomicilio().getColonia()));
						datosEmisor.setCpostal(
								ensureNotNullString(jsonEmisor.getResultado()
								.getDomicilio().getCodigoPostal()));
						datosEmisor.setEstado(
								ensureNotNullString(jsonEmisor.getResultado()
								.getDomicilio().getEntidadFederativa()));
						datosEmisor.setDelegacion(
								ensureNotNullString(jsonEmisor.getResultado()
								.getDomicilio().getMunicipio()));
						// A newly inserted emitter starts with folio "1".
						datosEmisor.setFolio("1");
						
						// la serie son los ultimos 4 caracteres del numero de serie del equipo
						String serie = null;
						try {
							// Reflection reads the ro.serialno system property through
							// android.os.SystemProperties.get; any failure leaves serie null.
							Class SystemProperties = Class.forName("android.os.SystemProperties");
							Method get = SystemProperties.getMethod("get",
									String.class);
							serie = (String) get.invoke(SystemProperties,
									"ro.serialno");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try{
							// Keeps the last four characters, e.g. "0123456789" gives "6789"; a
							// null value or one shorter than four throws and falls back to "ABCD".
							serie = serie.substring(serie.length() - 4,serie.length());
						} catch (Exception e) {
							serie = "ABCD";
						}
						datosEmisor.setSerie(ensureNotNullString(serie));
						datosEmisor.setPuedeFacturar(puedeFacturar);
						datosEmisor.setTipoFactura(tipoFactura);

						// Order is insert the emitter, save the token, store notifications for
						// rfc1, then read back to confirm before finishing.
						PacNEmisorDao.Insertar(getApplication(), datosEmisor);
						SessionManager.SetToken(rfc1, this.Token,
								InicioDeSesionActivity.this);
						//guarda notificaciones
						NotificacionesDao.GuardarNotificaciones(getBaseContext(), null, true, rfc1);
						EmisorVO datosEmisor1 = new EmisorVO();
						try {
							datosEmisor1 = PacNEmisorDao.ConsultarEmisor(
									getApplication(), rfc1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only when the inserted row reads back is the result sent; otherwise the
						// alert shows and the screen stays open.
						if (datosEmisor1 != null) {
							final Intent arg0 = new Intent();
							arg0.putExtra("MiRFC", txtRFC.getText().toString());
							this.setResult(ContribuyenteRFCsBaseFragment.RESULT_LOGIN_OK, arg0);
							this.finish();
						} else {
							load.setVisibility(View.GONE);
							AlertaTextViewOnClick(
									getString(R.string.sat_advertencia),
									getString(R.string.sat_inicio_sesion_datos_invalidos),
									InicioDeSesionActivity.this, null);
						}
					}
				} else {
					// A service-side failure shows the service's own message.
					btnIniciarSesion.setClickable(true);
					load.setVisibility(View.GONE);
					AlertaTextViewOnClick(getString(R.string.sat_advertencia),
							jsonMsg, this, null);
				}

			} catch (Exception e) {
				btnIniciarSesion.setClickable(true);
				load.setVisibility(View.GONE);
				AlertaTextViewOnClick(getString(R.string.sat_advertencia),
						getString(R.string.sat_servicio_no_disponible_intentar_tarde), this,
						null);
			}
		} else {
			btnIniciarSesion.setClickable(true);
			load.setVisibility(View.GONE);
			AlertaTextViewOnClick(getString(R.string.sat_advertencia),
					getString(R.string.sat_servicio_no_disponible_intentar_tarde), this, null);
		}
	}

	/**
	 * Runs the delegate login off the UI thread: onPreExecute shows the bar, doInBackground calls
	 * the SOAP helper with the typed credentials, and onPostExecute reads its JSON result.
	 */
	class InicioSesionDelegadoAsync extends AsyncTask<Object, Object, Object> {

		private InicioSesionDelegadoSOAP sesionDelegado;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			load.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {

			try {
				sesionDelegado = new InicioSesionDelegadoSOAP(
						InicioDeSesionActivity.this);
				sesionDelegado.getListToken(txtRFC.getText().toString(), txtPASS
						.getText().toString());

			} catch (Exception e) {
				// Views may only be touched on the UI thread, so the button and bar are restored
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnIniciarSesion.setClickable(true);
						load.setVisibility(View.GONE);
					}
				});
				e.printStackTrace();
			}

			// The return value is ignored; the outcome is read from sesionDelegado.getEvents in
			// onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (sesionDelegado.getEvents() != null) {

				JSONObject jsonObj = sesionDelegado.getEvents();

				try {

					// getBoolean accepts a boolean or the strings "true"/"false"; anything else
					// throws and goes to the generic alert.
					boolean jsonExito = jsonObj.getJSONObject("s:Envelope")
							.getJSONObject("s:Body")
							.getJSONObject("InicioSesionDelegadoResponse")
							.getJSONObject("InicioSesionDelegadoResult")
							.getBoolean("a:Exito");

					String jsonMsg = jsonObj.getJSONObject("s:Envelope")
							.getJSONObject("s:Body")
							.getJSONObject("InicioSesionDelegadoResponse")
							.getJSONObject("InicioSesionDelegadoResult")
							.getString("a:Msg");

					if (jsonExito) {

						// The token is the Resultado string and is saved under the typed value.
						Token = jsonObj.getJSONObject("s:Envelope")
								.getJSONObject("s:Body")
								.getJSONObject("InicioSesionDelegadoResponse")
								.getJSONObject("InicioSesionDelegadoResult")
								.getString("a:Resultado");

						SessionManager.SetToken(txtRFC.getText().toString(),
								Token, InicioDeSesionActivity.this);

						final Intent arg0 = new Intent();
						arg0.putExtra("MiRFC", txtRFC.getText().toString());
						InicioDeSesionActivity.this.setResult(
								ContribuyenteRFCsBaseFragment.RESULT_LOGIN_OK, arg0);
						InicioDeSesionActivity.this.finish();

					} else {
						btnIniciarSesion.setClickable(true);
						load.setVisibility(View.GONE);
						AlertaTextViewOnClick(
								getString(R.string.sat_advertencia),
								jsonMsg, InicioDeSesionActivity.this, null);
					}

				} catch (Exception e) {
					e.printStackTrace();
					btnIniciarSesion.setClickable(true);
					load.setVisibility(View.GONE);
					AlertaTextViewOnClick(getString(R.string.sat_advertencia),
							getString(R.string.sat_servicio_no_disponible_intentar_tarde),
							InicioDeSesionActivity.this, null);
				}

			} else {

				// Without events the bar is hidden, the button re-enabled and the generic alert
				// shown.
				load.setVisibility(View.GONE);
				btnIniciarSesion.setClickable(true);
				AlertaTextViewOnClick(getString(R.string.sat_advertencia),
						getString(R.string.sat_servicio_no_disponible_intentar_tarde),
						InicioDeSesionActivity.this, null);

			}

		}

	}

	public void IniciarSesionDelegado() {

		// Connectivity is checked again before starting the task; without it only the no-internet
		// alert appears.
		if (InternetUtils.hayInternet(getBaseContext())) {
			InicioSesionDelegadoAsync InicioSesionDelegado = new InicioSesionDelegadoAsync();
			InicioSesionDelegado.execute();
		} else {
			AlertaTextViewOnClick(getString(R.string.sat_advertencia),
					getString(R.string.sat_sin_internet_revisa),
					InicioDeSesionActivity.this, null);
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored while the bar is visible, so the user cannot leave mid-request.
		if (load.isShown()) {
			// no se permite regresar mientras se carga
		} else {
			super.onBackPressed();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Records that the screen left the foreground.
		returnBackground = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MainActivity starts only when Utility.consultarNavegaSeccionFactura is true and a pause
		// came first; when the check is false the flag stays set for a later resume.
		if(Utility.consultarNavegaSeccionFactura(this))
			if(returnBackground) {
				returnBackground = false;
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			}
	}
}
