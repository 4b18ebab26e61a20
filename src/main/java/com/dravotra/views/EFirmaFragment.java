/*
 * Turns RFC list events from ContribuyenteRFCsBaseFragment into navigation. Selecting an RFC opens
 * EFirmaActivity directly when CredencialesVO holds credentials for it, and otherwise goes through
 * InicioDeSesionActivity first. Adding an RFC also goes through login, then opens
 * DetalleRFCActivity. Request codes 1 and 2 link each launch to its branch in onActivityResult.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;

import com.dravotra.views.interfaces.ContribuyenteRFCsListener;
import com.dravotra.vo.CredencialesVO;

public class EFirmaFragment extends ContribuyenteRFCsBaseFragment implements ContribuyenteRFCsListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this fragment as the receiver of the base fragment's add and select events.
		setListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1){
			// cuando se pide la clave
			if(resultCode == RESULT_LOGIN_OK){
				Intent intent = new Intent(getActivity(), EFirmaActivity.class);
				// Reads the static CredencialesVO fields that a successful login leaves set, not
				// the RFC originally tapped.
				intent.putExtra("RFC", CredencialesVO.RFC);
				intent.putExtra("Pass", CredencialesVO.Pass);
		        startActivity(intent);
			}
		}
		else if(requestCode == 2){
			// cuando agrego un nuevo rfc
			if(resultCode == RESULT_LOGIN_OK){
				Intent mIntent = new Intent(getActivity(), DetalleRFCActivity.class);
				// The login screen must return "MiRFC" in its result data, which is passed on
				// under the same key.
				mIntent.putExtra("MiRFC", data.getStringExtra("MiRFC").toString());
				startActivity(mIntent);
			}
		}
		else if(requestCode == 3){
			if(resultCode == RESULT_LOGIN_OK){
			}
		}

		
	}
	
	

	@Override
	public void onAgregarRFC() {
		Intent intent = new Intent(getActivity(), InicioDeSesionActivity.class);
        startActivityForResult(intent,2);
	}

	@Override
	public void onRFCSeleccionado(String RFC) {
		if(CredencialesVO.hayCredeciales(RFC)){
			
					Intent mIntent = new Intent(getActivity().getBaseContext(), EFirmaActivity.class);
					// Uses CredencialesVO.RFC, which hayCredeciales checked for the selected RFC
					// just before.
					mIntent.putExtra("RFC", CredencialesVO.RFC);
					startActivity(mIntent);
				
		}else{
			
					Intent vIntent = new Intent(getActivity(), InicioDeSesionActivity.class);
					vIntent.putExtra("RFC", RFC);

					startActivityForResult(vIntent, 1);
				
		}
	}
	

	
}
