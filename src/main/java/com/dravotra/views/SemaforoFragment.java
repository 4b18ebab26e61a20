/*
 * Routes the RFCs picked in the inherited RFC list. An RFC that already has a stored token opens
 * SemaforoActivity directly. Otherwise the login screen is started for a result, and the RFC it
 * returns is passed on. Request code 1 marks a login for a known RFC, 2 a login to add a new RFC,
 * and 3 the detail screen opened after adding one.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;

import com.dravotra.app.SessionManager;
import com.dravotra.views.interfaces.ContribuyenteRFCsListener;

import org.json.JSONException;


public class SemaforoFragment extends ContribuyenteRFCsBaseFragment implements ContribuyenteRFCsListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Makes this fragment the receiver of the list's add and select events, handled by
        // onAgregarRFC and onRFCSeleccionado below.
        setListener(this);
		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// In every case, a result code other than RESULT_LOGIN_OK is ignored, and each login
		// result reads the RFC back from the "MiRFC" extra.
		switch(requestCode) {
        case 1:
            if (resultCode == this.RESULT_LOGIN_OK) {
            	Intent startSemaforoActivityIntent = new Intent(getActivity(), 
                		SemaforoActivity.class);
            	startSemaforoActivityIntent.putExtra("MiRFC", 
            			data.getStringExtra("MiRFC"));
            	startActivity(startSemaforoActivityIntent);
            }
            break;
        case 2:
            if (resultCode == this.RESULT_LOGIN_OK) {
            	Intent startDetalleRFCActivity = new Intent(getActivity(), 
            			DetalleRFCActivity.class);
            	startDetalleRFCActivity.putExtra("MiRFC", 
            			data.getStringExtra("MiRFC").toString());
            	// Request 3 comes back to case 3, which does nothing even on success.
            	startActivityForResult(startDetalleRFCActivity, 3);
            }
            break;
        case 3:
            if (resultCode == this.RESULT_LOGIN_OK) {
            	
            }
            break;
		}
	}

	@Override
	public void onAgregarRFC() {
		Intent startLoginActivityIntent = new Intent(getActivity(), 
				InicioDeSesionActivity.class);
		startActivityForResult(startLoginActivityIntent, 2);
	}

	@Override
	public void onRFCSeleccionado(String RFCSeleccionado) {
		try {
    		// hasToken can throw JSONException; it is only printed below, so in that case no
    		// screen opens.
    		if(SessionManager.hasToken(RFCSeleccionado)) {
    			Intent startSemaforoActivityIntent = new Intent(getActivity(), 
        				SemaforoActivity.class);
    			startSemaforoActivityIntent.putExtra("MiRFC", 
    					RFCSeleccionado);
    			startActivity(startSemaforoActivityIntent);
    		} else {        			
    			Intent startLoginActivityIntent = new Intent(getActivity(), 
    					InicioDeSesionActivity.class);
    			startLoginActivityIntent.putExtra("RFC", RFCSeleccionado);
    			startActivityForResult(startLoginActivityIntent, 1);
    		}
    	} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
