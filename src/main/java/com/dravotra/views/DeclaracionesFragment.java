/*
 * Opens receipts for a chosen RFC, sending the user through login first when SessionManager has no
 * token for it. It is its own listener, set in onCreate so the base fragment attaches the click
 * handlers. Request code 1 returns from login for a chosen RFC and opens AcusesRecibosActivity
 * with Tipo 1; code 2 returns from adding an RFC and opens DetalleRFCActivity, whose result under
 * code 3 is ignored.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;

import com.dravotra.app.SessionManager;
import com.dravotra.views.interfaces.ContribuyenteRFCsListener;

import org.json.JSONException;

public class DeclaracionesFragment extends ContribuyenteRFCsBaseFragment implements ContribuyenteRFCsListener{

	public DeclaracionesFragment(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == 1 ) {
			if( resultCode == RESULT_LOGIN_OK ) {
				Intent i = new Intent(getActivity(),AcusesRecibosActivity.class);
				String rfc=data.getStringExtra("MiRFC");
				i.putExtra("MiRFC", rfc);
				i.putExtra("Tipo", 1);
				startActivity(i);
			}
		} else if( requestCode == 2 ) {
			if( resultCode == RESULT_LOGIN_OK ) {
				Intent i2=new Intent(getActivity(),DetalleRFCActivity.class);
				String rfc=data.getStringExtra("MiRFC").toString();
				i2.putExtra("MiRFC", rfc);
				startActivityForResult(i2,3);

			}
		} else if( requestCode == 3 ) {
			if( resultCode == RESULT_LOGIN_OK ) {	}
		}
	}

	@Override
	public void onAgregarRFC() {
		Intent i=new Intent(getActivity(),InicioDeSesionActivity.class);
		startActivityForResult(i,2);
	}

	@Override
	public void onRFCSeleccionado(String rfc) {
		try {
			if (SessionManager.hasToken(rfc)){
				Intent i = new Intent(getActivity(), AcusesRecibosActivity.class);
				i.putExtra("MiRFC", rfc);
				i.putExtra("Tipo",1);
				startActivity(i);
			} else {
				Intent i=new Intent(getActivity(),InicioDeSesionActivity.class);
				i.putExtra("RFC", rfc);
				startActivityForResult(i, 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
