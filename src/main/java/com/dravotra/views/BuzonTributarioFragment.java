/*
 * Drives the tax mailbox's RFC list: a chosen RFC with a stored token opens
 * BuzonTributarioActivity directly, and otherwise InicioDeSesionActivity runs first. Request code
 * 1 is a login for a selected RFC and leads to the mailbox. Code 2 is a login that adds an RFC and
 * leads to DetalleRFCActivity, started with code 3, whose result changes nothing.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;

import com.dravotra.app.SessionManager;
import com.dravotra.views.interfaces.ContribuyenteRFCsListener;

public class BuzonTributarioFragment extends ContribuyenteRFCsBaseFragment implements ContribuyenteRFCsListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setListener(this);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 1) {
			if (resultCode == RESULT_LOGIN_OK) {
				Intent i = new Intent(getActivity(), BuzonTributarioActivity.class);
				// The RFC comes back in the login result's MiRFC extra, not from the fragment's
				// own state.
				i.putExtra("MiRFC", data.getStringExtra("MiRFC"));
				startActivity(i);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_LOGIN_OK) {

				Intent i = new Intent(getActivity(), DetalleRFCActivity.class);
				i.putExtra("MiRFC", data.getStringExtra("MiRFC").toString());
				startActivityForResult(i, 3);
			}
		} else if (requestCode == 3) {
			if(resultCode == RESULT_LOGIN_OK);
		}
	}
	
	@Override
	public void onAgregarRFC() {

		startActivityForResult(new Intent(getActivity(), InicioDeSesionActivity.class), 2);

	}

	@Override
	public void onRFCSeleccionado(String rfc) {
		try {
			
			if (SessionManager.hasToken(rfc)) {

				Intent i = new Intent(getActivity(), BuzonTributarioActivity.class);
				i.putExtra("MiRFC", rfc);
				startActivity(i);

			} else {

				Intent i = new Intent(getActivity(), InicioDeSesionActivity.class);
				i.putExtra("RFC", rfc);
				startActivityForResult(i, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
			
}
