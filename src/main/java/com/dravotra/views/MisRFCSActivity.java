/*
 * Hosts the RFC list fragment from its layout and becomes that fragment's listener. Picking an RFC
 * that already has a session token opens its detail screen; otherwise, or if the token check
 * throws, the login screen starts for that RFC. Adding an RFC and these logins share request code
 * 2, so one result branch opens the detail screen for the RFC the login reports.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dravotra.R;
import com.dravotra.app.SessionManager;
import com.dravotra.views.interfaces.ContribuyenteRFCsListener;

public class MisRFCSActivity extends BaseActivity implements ContribuyenteRFCsListener 
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.misrfcs_fragment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }		

		// The fragment is declared in the layout, so it exists once setContentView has run; when
		// the lookup returns null, only the listener wiring is skipped.
		ContribuyenteRFCsBaseFragment contribuyenteRFCsFragment = (ContribuyenteRFCsBaseFragment)getSupportFragmentManager().findFragmentById(R.id.contribuyente_rfcs_fragment);
		if(contribuyenteRFCsFragment != null)
		{
			contribuyenteRFCsFragment.setListener(this);
		}		
	}
	
	@Override
	public void onAgregarRFC()
	{
		Intent i = new Intent(this, com.dravotra.views.InicioDeSesionActivity.class);
		startActivityForResult(i, 2);
	}
	
	@Override
	public void onRFCSeleccionado(String RFC)
	{
		try 
		{
			if(SessionManager.hasToken(RFC))
			{
				Intent i = new Intent(this, DetalleRFCActivity.class);
				i.putExtra("MiRFC", RFC);
				startActivity(i);
			}
			else
			{
				Intent i = new Intent(this, InicioDeSesionActivity.class);
				i.putExtra("RFC", RFC);
				startActivityForResult(i, 2);
			}			
		} 
		catch (Exception e) 
		{		
			e.printStackTrace();
			Intent i = new Intent(this, InicioDeSesionActivity.class);
			i.putExtra("RFC", RFC);
			startActivityForResult(i, 2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
		if(requestCode == 2)
		{
			if(resultCode == ContribuyenteRFCsBaseFragment.RESULT_LOGIN_OK)
			{
				Intent i = new Intent(this, DetalleRFCActivity.class);
				// Uses the RFC returned by the login rather than the selected one, which
				// onAgregarRFC needs because it starts login without any RFC.
				i.putExtra("MiRFC", data.getStringExtra("MiRFC").toString());
				startActivity(i);
			}		
		}	 	        
	}  	 
}
