/*
 * Opens AcusesRecibosActivity for a chosen RFC. When SessionManager has no token for that RFC, the
 * user goes through InicioDeSesionActivity first (request 1). Adding an RFC logs in first (request
 * 2) and then opens DetalleRFCActivity (request 3), whose result does nothing.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;

import com.dravotra.app.SessionManager;
import com.dravotra.views.interfaces.ContribuyenteRFCsListener;

import org.json.JSONException;

public class AcusesFragment extends ContribuyenteRFCsBaseFragment implements ContribuyenteRFCsListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here routes the base class's onAgregarRFC and onRFCSeleccionado calls to
		// this fragment.
		setListener(this);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1){
			if(resultCode == RESULT_LOGIN_OK){
				Intent intent = new Intent(getActivity(), AcusesRecibosActivity.class);
				intent.putExtra("MiRFC", data.getStringExtra("MiRFC"));
				intent.putExtra("Tipo", 2);
				startActivity(intent);
			}
		} else if(requestCode == 2){
			if(resultCode == RESULT_LOGIN_OK){
				Intent intent = new Intent(getActivity(), DetalleRFCActivity.class);
				intent.putExtra("MiRFC",data.getStringExtra("MiRFC").toString());
				startActivityForResult(intent,3);
			}
		} else if(requestCode == 3){
			if(resultCode == RESULT_LOGIN_OK){
				
			}
		}
	};

	@Override
	public void onAgregarRFC(){
		Intent intent = new Intent(getActivity(), InicioDeSesionActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onRFCSeleccionado(String rfc) {
		try{
			// A JSONException from hasToken is only printed, so neither screen opens.
			if (SessionManager.hasToken(rfc)) {
				Intent intent = new Intent(getActivity(), AcusesRecibosActivity.class);
				intent.putExtra("MiRFC", rfc);
				intent.putExtra("Tipo", 2);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), InicioDeSesionActivity.class);
				intent.putExtra("RFC", rfc);
				startActivityForResult(intent, 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}		
}
