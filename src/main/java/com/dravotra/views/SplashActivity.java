/*
 * Runs the startup sequence before MainActivity opens. It sets the screen orientation by screen
 * size, checks the GCM token, initialises the session and wipes the stored profile, credentials
 * and complaint flags. It then chains three web calls one after another. The field Notificacion
 * tells onPostExecute which call has just answered: general notifications are stored, then RFC
 * notifications are stored, then the device is registered. MainActivity is started and the splash
 * finished only after the third answer, or when reading the serial fails.
 */
package com.dravotra.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.async.ConfiguracionesAsync;
import com.dravotra.db.dao.NotificacionesDao;
import com.dravotra.notification.AppNotification;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.CredencialesVO;
import com.dravotra.vo.NotificacionVO;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class SplashActivity extends Activity implements ConfiguracionesAsync.onPostExecuteListener {

	private List<NotificacionVO>mis_datos;
	private ProgressBar pb;  
	// Step of the startup sequence: 1 general notifications, 2 RFC notifications, 3 device registration
	private int Notificacion;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		
        // Large screens and any size outside small, normal and large may rotate freely; normal and
        // small screens are locked to portrait.
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        		== Configuration.SCREENLAYOUT_SIZE_LARGE) {  
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        		== Configuration.SCREENLAYOUT_SIZE_NORMAL) {  
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        		== Configuration.SCREENLAYOUT_SIZE_SMALL) {  
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
				
		AppNotification appNotif = new AppNotification(getApplicationContext());
		appNotif.CheckGCMTokenID();
		
		SessionManager sessionManager = new SessionManager();
		sessionManager.initialize(getApplication());
		
		pb=(ProgressBar)findViewById(R.id.activity_splash_progress_bar);
			
		// Earlier-session data is cleared before the first web call is made.
		destruirPerfil();
		
		borrarCredenciales();
		
		borrarBanderaQueja();
		
		// Set before the call so that its answer is handled as step 1.
		Notificacion=1;
		ConfiguracionesWS.consultarNotificaciones(getApplication(),this);
	}
	
	/**
	 * Resets the complaint-screen state: location not yet asked, position not sent, no cached
	 * admin JSON; commit writes synchronously before the web calls start.
	 */
	private void borrarBanderaQueja(){
	    SharedPreferences preferences;
	    Editor editor; 
	    Utilidades.Debug.out("Borrando banderas Queja");
	    preferences = getSharedPreferences("QuejasYDenuncias", Context.MODE_PRIVATE);
    	editor = preferences.edit();
    	editor.putBoolean("localizacionPreguntada", false);
    	editor.putBoolean("enviarPosicion", false);
    	editor.putString("jsonAdmin", null);
    	editor.commit();	      
	}

	private void borrarCredenciales() {
		CredencialesVO.borrarCredenciales(); 
	}
	
	private void completeSplash() {

		startApp();
		
		finish();
	}

	private void startApp() {
		startActivity(new Intent(SplashActivity.this, MainActivity.class));
	}
	 
	 /**
	  * Empties the whole "datos" preference file; commit blocks until the write is done.
	  */
	 public final void destruirPerfil(){
		 SharedPreferences preferences;
	     Editor editor; 
	     Utilidades.Debug.out("Destruyendo");
		 preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);		
		 editor = preferences.edit();
		 editor.clear();
		 editor.commit();
	 }

	@Override
	public void onPostExecute(String resultado, Boolean error) {
		switch(Notificacion)
		{
		case 1:
		Utilidades.Debug.out("Notificaciones generales: "+resultado);
		// An empty answer skips parsing, and a malformed one is only logged; both still move on to
		// step 2.
		if(!resultado.equals(""))
		{
			try
			{
				JSONObject jObj=new JSONObject(resultado);
				
				JSONObject dataresult=new JSONObject();
				JSONArray datamensajes=new JSONArray();
				JSONObject resultgeneral=jObj.getJSONObject("ObtenerNotificacionesGeneralesResult");
				datamensajes=resultgeneral.getJSONArray("Resultado");
				Utilidades.Debug.out(datamensajes);
		    	if(datamensajes.length()>0)
		    	{
		    		// Gson maps each element of Resultado to a NotificacionVO; the false flag here
		    		// and the true in step 2 are the only difference between how the two kinds are
		    		// stored.
		    		NotificacionVO[] ntf=new Gson().fromJson(datamensajes.toString(), NotificacionVO[].class);
		    		mis_datos=Arrays.asList(ntf);
		    		
		    		NotificacionesDao.GuardarNotificaciones(getBaseContext(), mis_datos, false, null);
		    		Utilidades.Debug.out("Agregadas notificaciones generales");
		    	}
		    	else
		    	{
		    		Utilidades.Debug.out("No hay notificaciones que agregar");
		    	}
			}
			catch (Exception ex) {
	            Log.i("Error", "Error: " + ex.getMessage() );
	        }
			
	        
		}
		// Step 2 starts whether step 1 stored anything or not.
		Notificacion=2;
		ConfiguracionesWS.consultaNotificacionesxRFC(getApplicationContext(), this);
		break;
		case 2:
			Utilidades.Debug.out("NotifixRFC: "+resultado);
			if(!resultado.equals(""))
			{
				Utilidades.Debug.out("No es nulo");
				try {
					JSONObject dataJson = new JSONObject(resultado);
					JSONArray jsonrfc = new JSONArray();
					JSONObject dataNotiRFC = dataJson.getJSONObject("ObtenerNotificacionesRFCResult");
					jsonrfc = dataNotiRFC.getJSONArray("Resultado");
					if(jsonrfc.length() > 0){
						NotificacionVO[] ntf = new Gson().fromJson(jsonrfc.toString(), NotificacionVO[].class);
						mis_datos = Arrays.asList(ntf);
						NotificacionesDao.GuardarNotificaciones(getApplication(), Arrays.asList(ntf), true, null);
						Utilidades.Debug.out("Agregadas notificaciones rfc");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			// Set before the registration call so its answer lands in case 3.
			Notificacion = 3;
			String serialnumber = null;
			// Spaces are stripped from the model, and the firmware is "Android" plus the release,
			// so release "9" gives "Android9".
			String modelo = android.os.Build.MODEL.replaceAll(" ", "");
			String firmware = "Android" + android.os.Build.VERSION.RELEASE;
			try {
				// The device serial is read through the hidden SystemProperties API
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				serialnumber = (String) get.invoke(c, "ro.serialno");
				// Step 3 runs only if this call is reached; if reading the serial throws, the
				// splash completes without registering the device.
				ConfiguracionesWS.IniciarDispositivo(getBaseContext(), serialnumber, modelo, firmware, this);
			} catch (Exception e) {
				e.printStackTrace();
				completeSplash();
			}
			// Shown while the registration answer is awaited; this line is also reached after the
			// catch has already called completeSplash.
			pb.setVisibility(View.VISIBLE);
			break;
		case 3:
			Utilidades.Debug.out("IniciadoDispositivo: "+resultado);
    		// The registration answer is only logged; MainActivity starts whatever it contains.
    		completeSplash();
    		break;
		}
	}
}
