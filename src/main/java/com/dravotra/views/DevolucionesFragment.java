/*
 * Lets the user pick one of their RFCs to see refunds. An RFC with a stored session token opens
 * the refund-type screen directly, and one without goes through login first (request 1). Adding an
 * RFC runs login (request 2) and then the RFC detail screen (request 3).
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;

import com.dravotra.app.SessionManager;
import com.dravotra.views.interfaces.ContribuyenteRFCsListener;

import org.json.JSONException;

/**
 * Despliega información de devoluciones.
 */
public class DevolucionesFragment extends ContribuyenteRFCsBaseFragment implements ContribuyenteRFCsListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as its own listener, which routes RFC selection and addition to
        // onRFCSeleccionado and onAgregarRFC.
        setListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_LOGIN_OK continues; after login the RFC comes back in the result extra
        // MiRFC. Request 3 is accepted with no further action.
        if (requestCode == 1) {
            if (resultCode == RESULT_LOGIN_OK) {
                Intent intent = new Intent(getActivity(), DevolucionesTipoActivity.class);
                intent.putExtra("MiRFC", data.getStringExtra("MiRFC"));
                startActivity(intent);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_LOGIN_OK) {
                Intent intent = new Intent(getActivity(), DetalleRFCActivity.class);
                intent.putExtra("MiRFC", data.getStringExtra("MiRFC").toString());
                startActivityForResult(intent, 3);
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_LOGIN_OK) {
            }
        }
    }

    @Override
    public void onAgregarRFC() {
        Intent intent = new Intent(getActivity(),InicioDeSesionActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onRFCSeleccionado(String miRfc) {

        try {
            // If the token lookup throws a JSONException, it is printed and neither screen opens.
            if (SessionManager.hasToken(miRfc)) {
                Intent intent = new Intent(getActivity(), DevolucionesTipoActivity.class);
                intent.putExtra("MiRFC", miRfc);
                startActivity(intent);
            }else {
                Intent intent = new Intent(getActivity(),InicioDeSesionActivity.class);
                intent.putExtra("RFC", miRfc);
                startActivityForResult(intent, 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
