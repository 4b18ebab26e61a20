/*
 * Reacts to choices in the RFC list by opening either the detail screen or the sign-in screen. It
 * registers itself as the listener in onCreate. Picking an RFC that has a stored token opens
 * DetalleRFCActivity directly; otherwise sign-in starts with request code 2. onActivityResult then
 * opens the detail screen for the RFC returned by a successful login.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;

import com.dravotra.app.SessionManager;
import com.dravotra.views.interfaces.ContribuyenteRFCsListener;

import org.json.JSONException;

public class ConfiguracionDelegadoFragment extends ContribuyenteRFCsBaseFragment implements ContribuyenteRFCsListener
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode==2 && resultCode == RESULT_LOGIN_OK)
		{
			// regreso de inicio de sesion exitoso
			Intent intent =  new Intent(getActivity(), DetalleRFCActivity.class);
			intent.putExtra("MiRFC",data.getStringExtra("MiRFC").toString());
			startActivity(intent);
		}
	}
	
	@Override
	public void onAgregarRFC()
	{
		Intent intent = new Intent(getActivity(), InicioDeSesionActivity.class);
		startActivityForResult(intent, 2);
	}
	
	@Override
	public void onRFCSeleccionado(String rfc)
	{
		try 
		{
			// hasToken may throw JSONException; it is only printed, and the user stays on this
			// screen.
			if(SessionManager.hasToken(rfc))
			{
				Intent intent = new Intent(getActivity(), DetalleRFCActivity.class);
				intent.putExtra("MiRFC", rfc);
				startActivity(intent);
			}
			else
			{
				Intent intent =  new Intent(getActivity(), InicioDeSesionActivity.class);
				intent.putExtra("RFC", rfc);
				startActivityForResult(intent, 2);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	
}
