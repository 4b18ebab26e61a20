/*
 * Lists the invoices that match the search criteria passed as extras, and lets the user open one
 * or cancel it through a web service. consultarFacturas reads the list synchronously from
 * PacNFacturaDao and binds a new adapter. It runs at start, when the detail screen returns and
 * after a successful cancellation. Tapping a row opens a dialog. Its cancel path asks for
 * confirmation, picks a token (delegate or session), stores the UUID, id and token in fields, and
 * starts CancelarFacturaAsync. That task reads those fields in the background and handles the
 * service reply afterwards. The item dialog, the progress dialog and the returnBackground flag are
 * shared by handlers across the activity's lifecycle.
 */
package com.dravotra.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.adapters.PacNListFacturasAdapter;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.async.PacNFacturaMovilAsync;
import com.dravotra.db.dao.DelegadoDao;
import com.dravotra.db.dao.PacNFacturaDao;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utility;
import com.dravotra.vo.PacNFacturaVO;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PacNConsultarFacturasActivity extends BaseActivity {
	private ListView lvResultados;
	/**
	 * Replaced on each successful consultarFacturas call. It stays null if the first DAO call
	 * throws.
	 */
	private List<PacNFacturaVO> listaFacturas;
	private String MiRFC;
	/**
	 * Token, FacturaFolioUUID and facturaID are set by the click handlers just before
	 * CancelarFactura and read by CancelarFacturaAsync, so they describe the last invoice acted
	 * on. The detail button also sets facturaID.
	 */
	private String Token, FacturaFolioUUID, facturaID;
	private String nombre, folio, fechaInicial, fechaFinal;
	/**
	 * Read once in onCreate. It decides where the cancellation token comes from.
	 */
	private boolean isDelegado;
	/**
	 * This belongs to one activity instance. A new task replaces the dialog that any earlier task
	 * stored.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Rebuilt by each consultarFacturas call. The item dialog's buttons look up their row in it by
	 * the tapped position.
	 */
	private PacNListFacturasAdapter ListFacturasBaseAdapter;
	/**
	 * Holds the current item dialog so onPostExecute can close it after a successful cancellation.
	 */
	private Dialog dialog = null;
	private boolean returnBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pacn_consultar_facturas_activity);
		returnBackground = false;

		// Insertar toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_pac_factura_consultar_facturas));
		}
		// Capturar RFC logeado y almacenado
		this.MiRFC = getIntent().getStringExtra("MiRFC");
		// BUSQUEDAS DE LA ACTIVITY PacNConsultarFacturaActivity
		this.nombre = getIntent().getStringExtra("Nombre");
		this.folio = getIntent().getStringExtra("Folio");
		this.fechaInicial = getIntent().getStringExtra("FechaInicial");
		this.fechaFinal = getIntent().getStringExtra("FechaFinal");

		this.lvResultados = (ListView) findViewById(R.id.lvResultados);

		// Queried once here, so a change in delegate status while this screen is open is not
		// picked up.
		isDelegado = DelegadoDao.isDelegado(getApplicationContext());

		// Consultar y mostrar facturas
		consultarFacturas();

		// An empty result, or a query that threw, shows an alert whose button closes it and leaves
		// this screen.
		if (listaFacturas == null || listaFacturas.size() == 0) {
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_sin_registros_criterios),
					PacNConsultarFacturasActivity.this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							onBackPressed();
						}
					});
		}

		lvResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
				// A new dialog is built on each tap and replaces the one held in the field.
				dialog = new Dialog(PacNConsultarFacturasActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.pac_alerta_facturas);

				Button btnDetalle = (Button) dialog.findViewById(R.id.btnDetalle);
				btnDetalle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), PacNResumenFacturaActivity.class);
						// The row is read at click time. Request code 1 is passed, but
						// onActivityResult reloads the list for any code.
						PacNConsultarFacturasActivity.this.facturaID = ListFacturasBaseAdapter.getItem(position).getFacturaID();
						intent.putExtra("facturaID", PacNConsultarFacturasActivity.this.facturaID);
						startActivityForResult(intent, 1);
						dialog.cancel();
					}
				});

				Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
				// Esconder boton cancelar
				if (ListFacturasBaseAdapter.getItem(position).getEstatus().toString().equals("Cancelada")) {
					btnCancelar.setVisibility(View.GONE);
				}
				btnCancelar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertaTextViewOnClickPositiveNegative(getString(R.string.sat_advertencia), getString(R.string.sat_pac_factura_cancelar_factura), PacNConsultarFacturasActivity.this,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// These values go into fields because CancelarFacturaAsync
										// reads them from the activity rather than receiving them
										// as parameters.
										PacNConsultarFacturasActivity.this.FacturaFolioUUID = ListFacturasBaseAdapter.getItem(position).getFolioFiscaluuid();
										PacNConsultarFacturasActivity.this.facturaID = ListFacturasBaseAdapter.getItem(position).getFacturaID();
										try {
											// Delegates use the token that DelegadoDao stores for
											// MiRFC, and others use the session token. An
											// exception in the delegate lookup is only printed,
											// and cancellation still proceeds.
											if (PacNConsultarFacturasActivity.this.isDelegado) {
												try {// Si es Delegado consulto su
													// token
													Token = DelegadoDao.ConsultarDelegadoToken(getBaseContext(),
															MiRFC);
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {// Si no es Delegado consulto
													// el Token de la sesion
												Token = SessionManager.getToken(PacNConsultarFacturasActivity.this.MiRFC, PacNConsultarFacturasActivity.this);
											}
											CancelarFactura();
										} catch (Exception e1) {
											e1.printStackTrace();
										}

									}
								}, null, getString(R.string.sat_general_aceptar), getString(R.string.sat_general_cancelar));
					}
				});

				Button btnCerrar = (Button) dialog.findViewById(R.id.btnCerrar);
				btnCerrar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Método que permite cancelar un CFDI en el servicio Web.
	 */
	public void CancelarFactura() {
		// Without connectivity only an alert appears; no task starts and no progress dialog is
		// shown.
		if (InternetUtils.hayInternet(getBaseContext())) {
			new CancelarFacturaAsync().execute();
		} else {
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_sin_internet_revisa),
					PacNConsultarFacturasActivity.this, null);
		}
	}

	/**
	 * Método Asíncrono que permite comunicarse con el servicio Web para
	 * cancelar un CFDI.
	 * 
	 */
	class CancelarFacturaAsync extends AsyncTask<Object, Object, Object> {
		/**
		 * Filled in onPostExecute from the static reply holder.
		 */
		String respuesta;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Made non-cancelable so the user cannot dismiss it while the request runs. It is
			// dismissed at the end of onPostExecute, or earlier on the token-expired branch.
			PacNConsultarFacturasActivity.this.progressDialog = ProgressDialog
					.show(PacNConsultarFacturasActivity.this, null, getString(R.string.sat_cancelando), true);
			PacNConsultarFacturasActivity.this.progressDialog.setCancelable(false);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Convertir datos a Json
			try {
				JSONObject object = new JSONObject();
				// The request body is a JSON object with the keys UUID and Token.
				object.put("UUID", PacNConsultarFacturasActivity.this.FacturaFolioUUID);
				object.put("Token", PacNConsultarFacturasActivity.this.Token);
				PacNFacturaMovilAsync mAsync = new PacNFacturaMovilAsync();
				// The reply is not returned here; onPostExecute reads it afterwards through the
				// static PacNFacturaMovilAsync.getDatos().
				mAsync.postData(ConfiguracionesWS.PacURLCancelarFactura(), object.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null or empty reply leads to the service-unavailable alert.
			this.respuesta = PacNFacturaMovilAsync.getDatos();

			// respuesta nula o vacia
			if (this.respuesta == null || this.respuesta.length() <= 0) {
				AlertaTextViewOnClick(getString(R.string.sat_advertencia),
						getString(R.string.sat_servicio_no_disponible_intentar_tarde), PacNConsultarFacturasActivity.this, null);
			} else {
				try {
					String respuestaJson = PacNFacturaMovilAsync.getDatos();
					// Creamos el objeto Json
					JSONObject jsonResult = new JSONObject(respuestaJson);
					// A reply missing Exito or Msg throws JSONException, and the catch below turns
					// it into the generic service-unavailable alert.
					boolean exito = jsonResult.getBoolean("Exito");
					String msg = jsonResult.getString("Msg");
					if (exito) {
						// The local status is updated by id before the reload, so the refreshed
						// list shows the new status and that row no longer offers cancellation.
						PacNFacturaDao.actualizarEstatusFactura(PacNConsultarFacturasActivity.this, PacNConsultarFacturasActivity.this.facturaID);
						Toast.makeText(getBaseContext(), getString(R.string.sat_pac_factura_cancelada),
								Toast.LENGTH_SHORT).show();

						consultarFacturas();
						// Closes the item dialog only if it is still open.
						if (PacNConsultarFacturasActivity.this.dialog != null && PacNConsultarFacturasActivity.this.dialog.isShowing())
							PacNConsultarFacturasActivity.this.dialog.cancel();
					} else {
						// Error number 1 means the token has expired.
						if (jsonResult.getInt("NumeroError") == 1) {
							// This dismiss is needed because the return below skips the one at the
							// end of the method. A missing NumeroError key falls to the catch
							// instead.
							PacNConsultarFacturasActivity.this.progressDialog.dismiss();
							onTokenExpired(PacNConsultarFacturasActivity.this, MiRFC);
							return;
						}
						AlertaTextViewOnClick(getString(R.string.sat_advertencia), msg,
								PacNConsultarFacturasActivity.this, null);
					}
				} catch (Exception e) {
					AlertaTextViewOnClick(getString(R.string.sat_advertencia),
							getString(R.string.sat_servicio_no_disponible_intentar_tarde), PacNConsultarFacturasActivity.this, null);
				}
			}
			// Runs on every path except token expiry.
			PacNConsultarFacturasActivity.this.progressDialog.dismiss();
		}
	}

	/**
	 * Filters by MiRFC, nombre, folio and the date strings as received. On an exception the trace
	 * is printed and the previous adapter stays bound.
	 */
	private void consultarFacturas() {
		// Buscar todas las facturas o de menos por nombre
		try {
			// An empty date string here means that bound was left blank on the search form.
			listaFacturas = PacNFacturaDao.Consultar(getApplicationContext(), MiRFC, nombre, folio, fechaInicial,
					fechaFinal);
			ListFacturasBaseAdapter = new PacNListFacturasAdapter(this, listaFacturas);
			lvResultados.setAdapter(ListFacturasBaseAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores requestCode, resultCode and data, and reloads every time a started activity
		// returns.
		consultarFacturas();
	}

	@Override
	protected void onPause() {
		super.onPause();
		returnBackground = true;
	}

	@Override
	protected void onDestroy() {
		// A progress dialog still showing when the activity is destroyed is dismissed so it is not
		// left attached to a dead window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// The redirect needs both the utility check and a prior pause, and the flag is cleared
		// first so it fires only once per pause.
		if (Utility.consultarNavegaSeccionFactura(this)){
			if (returnBackground){
				returnBackground = false;
				Intent returnHome = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(returnHome);
			}
		}			
	}
}
