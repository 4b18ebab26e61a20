/*
 * Hosts the RFC list fragment and turns its callbacks into navigation. Choosing an RFC that has a
 * token opens invoicing at once. Adding an RFC, or choosing one without a token, opens the login
 * screen first. The login result comes back through onActivityResult under request code 1 for a
 * chosen RFC or 2 for a new one. startFacturacion loads the issuer record, sets simple or full PAC
 * mode from its invoice type, and opens either the issuer-data screen or the invoice query screen.
 * returnBackground sends the user to MainActivity after a return from the background when Utility
 * says to.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dravotra.R;
import com.dravotra.app.SessionManager;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.utils.Utility;
import com.dravotra.views.interfaces.ContribuyenteRFCsListener;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.PacNFactura_ManagerVO;

import org.json.JSONException;

public class PacRFCsActivity extends BaseActivity implements
		ContribuyenteRFCsListener {

	/**
	 * Set in onPause and checked in onResume, so the redirect fires only when the activity comes
	 * back after being paused, not on its first display.
	 */
	private boolean returnBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.misrfcs_fragment);
		returnBackground = false;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setVisibility(View.VISIBLE);

		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(
					getString(R.string.sat_configuracion_mis_rfcs));
		}

		ContribuyenteRFCsBaseFragment fragment = (ContribuyenteRFCsBaseFragment) getSupportFragmentManager()
				.findFragmentById(R.id.contribuyente_rfcs_fragment);
		// The listener is attached only if the fragment is in the layout. Without it, none of the
		// callbacks below are ever called.
		if (fragment != null) {
			fragment.setListener(this);
		}

	}

	@Override
	public void onAgregarRFC() {
		Intent intent = new Intent(this, InicioDeSesionActivity.class);
		// Request code 2 marks a new RFC. On a successful login, onActivityResult opens its detail
		// screen.
		startActivityForResult(intent, 2);
	}

	@Override
	public void onRFCSeleccionado(String rfc) {

		try {

			// hasToken can throw JSONException. In that case nothing is opened and the error is
			// only logged.
			if (SessionManager.hasToken(rfc))
				startFacturacion(rfc);
			else {
				Intent intent = new Intent(this, InicioDeSesionActivity.class);
				intent.putExtra("RFC", rfc);
				// Request code 1 carries the chosen RFC into login. On success, onActivityResult
				// goes straight to invoicing with the RFC that login returns.
				startActivityForResult(intent, 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// Both branches act only on RESULT_LOGIN_OK and read the RFC from the "MiRFC" extra of
			// the returned intent. Any other result does nothing.
			if (resultCode == ContribuyenteRFCsBaseFragment.RESULT_LOGIN_OK)
				startFacturacion(data.getStringExtra("MiRFC"));
		} else if (requestCode == 2) {
			if (resultCode == ContribuyenteRFCsBaseFragment.RESULT_LOGIN_OK) {
				Intent intent = new Intent(this, DetalleRFCActivity.class);
				intent.putExtra("MiRFC", data.getStringExtra("MiRFC")
						.toString());
				startActivity(intent);
			}
		}
	}

	private void startFacturacion(String rfc) {
		try {
			EmisorVO emisorVO =PacNEmisorDao.ConsultarEmisor(this, rfc);
			
			// Invoice type 0, or an issuer flagged as unable to invoice, is rejected before any
			// mode is set.
			if (!emisorVO.isPuedeFacturar()||emisorVO.getTipoFactura()==0){
				AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_rfc_no_facturable),this,null);
				return;
			}
			
			Intent intent = new Intent(getBaseContext(),
					PacNDatosEmisorActivity.class);
			intent.putExtra("MiRFC", rfc);
			
			// Type 1 sets simple PAC mode and type 2 sets full mode. Any other value, for example
			// 3, gets the same not-invoiceable alert and opens nothing.
			if (emisorVO.getTipoFactura()==1)
				PacNFactura_ManagerVO.setPacSimple(true, this);
			else if (emisorVO.getTipoFactura()==2)
				PacNFactura_ManagerVO.setPacSimple(false, this);
			else {
				AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_rfc_no_facturable),this,null);
				return;
			}

			// The stored create-invoice flag decides the target. When it is set, the issuer-data
			// screen opens; when it is not, the invoice query screen opens for the same RFC.
			if (PacNFactura_ManagerVO.isCrearFactura(this))
				startActivity(intent);
			else {
				intent = new Intent(this,
						PacNConsultarFacturaActivity.class);
				intent.putExtra("MiRFC", rfc);
				startActivity(intent);
			}

		} catch (Exception e) {
			// Any failure, including a failed issuer lookup, is only logged, and the user stays on
			// the list.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		returnBackground = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both conditions must hold. A first resume has returnBackground false, so it never
		// redirects; a resume after a pause redirects once and then clears the flag.
		if (Utility.consultarNavegaSeccionFactura(PacRFCsActivity.this)
				&& returnBackground) {
			returnBackground = false;
			startActivity(new Intent(getApplicationContext(),
					MainActivity.class));
		}
	}
}
