/*
 * Reacts to RFC list events from its base fragment by opening the accounts portal or the login
 * screen. A selected RFC with stored credentials goes straight to MisCuentasActivity. Otherwise
 * login runs with request code 1, and on success the portal opens with the static CredencialesVO
 * values. Adding an RFC uses request code 2 and opens DetalleRFCActivity for the RFC the login
 * returns.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;

import com.dravotra.views.interfaces.ContribuyenteRFCsListener;
import com.dravotra.vo.CredencialesVO;

public class MisCuentasFragment extends ContribuyenteRFCsBaseFragment implements ContribuyenteRFCsListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Registers this fragment with the base class, so list taps and the add action reach the
		// two listener methods below.
		setListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 1)
		{
			if(resultCode == RESULT_LOGIN_OK)
			{
				Intent i = new Intent(getActivity(), MisCuentasActivity.class);
				i.putExtra("RFC", CredencialesVO.RFC);
				i.putExtra("Pass", CredencialesVO.Pass);
				startActivity(i);
			}
		}		
		else if(requestCode == 2)
		{
			if(resultCode == RESULT_LOGIN_OK)
			{
				Intent i = new Intent(getActivity(), DetalleRFCActivity.class);
				// Relies on the login result intent carrying a "MiRFC" extra.
				i.putExtra("MiRFC", data.getStringExtra("MiRFC").toString());
				startActivity(i);
			}		
		}
		else if(requestCode == 3)
		{
			if(resultCode == RESULT_LOGIN_OK)
			{
			}		
		}
	}

	@Override
	public void onAgregarRFC() {
		Intent i = new Intent(getActivity(), InicioDeSesionActivity.class);
		startActivityForResult(i, 2);
	}

	@Override
	public void onRFCSeleccionado(String RFC)
	{
		if(CredencialesVO.hayCredeciales(RFC))
		{
			Intent i = new Intent(getActivity().getBaseContext(), MisCuentasActivity.class);
			i.putExtra("RFC", CredencialesVO.RFC);
			i.putExtra("Pass", CredencialesVO.Pass);
			startActivity(i);
		}
		else
		{
			Intent i = new Intent(getActivity(), InicioDeSesionActivity.class);
			i.putExtra("RFC", RFC);
			startActivityForResult(i, 1);
		}				
	}
}
