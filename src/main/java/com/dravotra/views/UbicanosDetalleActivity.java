/*
 * Shows one office's details, received as JSON under the "json" extra, and opens walking or
 * driving directions to it through a maps URL. onCreate parses the extra into an OficinaVO, fills
 * the text views and keeps the start coordinates (the user position carried in the JSON) and the
 * office's end coordinates in fields. Both click listeners read those fields. The activity also
 * compares the stored "moduloId" preference with this office's id and clears the saved service
 * choice when they differ. Each button first requires an enabled GPS or network provider; the
 * driving one also refreshes the start point from the last known fix.
 */
package com.dravotra.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.OficinaVO;

public class UbicanosDetalleActivity extends BaseActivity {
		
	private OficinaVO modulo;
	private Location location;
	private LocationManager locationManager;
	/**
	 * Start point: the user position from the JSON at first, later overwritten by the driving
	 * button with the last known network or GPS fix.
	 */
	private double mapLatitude;
	private double mapLongitude;
	/**
	 * End coordinates stay as the strings the office carries and go into the URL unchanged.
	 */
	private String endLatitude;           
	private String endLongitude;
	/**
	 * Stays empty if parsing fails, and the preference comparison below then sees that empty
	 * value.
	 */
	private String idModulo = ""; 

	
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because a window feature can't be
        // requested once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.ubicanos_detalle);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Setting toolbar as the ActionBar with setSupportActionBar() call
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_citas_detalle_modulo));
		}	
	    
		
		locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE); 
				
		Bundle bundle = this.getIntent().getExtras();
		try
		{
			Gson gson = new Gson();
			// A missing extra or bad JSON throws here and is caught below, leaving the coordinates
			// at their defaults and the text views unfilled.
			modulo = gson.fromJson(bundle.getString("json").toString(), OficinaVO.class);
			
        	mapLatitude =  modulo.getMiLat();
        	mapLongitude =  modulo.getMiLon();
            endLatitude = modulo.getLatitud();
            endLongitude = modulo.getLongitud();
			
			((TextView) this.findViewById(R.id.textCiudad)).setText(""+modulo.getCiudad());
			((TextView) this.findViewById(R.id.textEstado)).setText(""+modulo.getEstado());
			((TextView) this.findViewById(R.id.textDireccion)).setText(""+ensureNotNullString(modulo.getDireccion()));
			((TextView) this.findViewById(R.id.textServicios)).setText(""+ensureNotNullString(modulo.getServicios()));
			((TextView) this.findViewById(R.id.textHorario)).setText(""+ensureNotNullString(modulo.getHorario()));
			((TextView) this.findViewById(R.id.textTelefono)).setText(""+ensureNotNullString(modulo.getTelefono()));
			
			// The numeric id is turned into a string so it can be compared with the "moduloId"
			// string preference.
			idModulo =  modulo.getId()+"";
		}catch(Exception e) {
			e.printStackTrace();
		}

		SharedPreferences preferences_app = getSharedPreferences("datos", Context.MODE_PRIVATE);		
		String moduloId =  preferences_app.getString("moduloId", null);
		
		//Si Modulo ID es diferente ,borrar servicio, Por cambio de modulo
		if(moduloId != null)
		{
			Utilidades.Debug.out("MODULOID: "+moduloId);
			Utilidades.Debug.out("IDMODULO: "+idModulo);

			
			// When a different office was stored earlier, the chosen service id, its description
			// and the "Posicion" value (set to -1) are cleared so an old choice isn't carried to
			// this office.
			if(!moduloId.matches(idModulo))
			{
				Utilidades.Debug.out("Boorramos servicio seleccionad");

		        SharedPreferences.Editor editor = preferences_app.edit();
		        editor.putString("servicioId",null);
		        editor.putString("descripcionServicio",null);
		        editor.putInt("Posicion", -1);
		        // commit writes synchronously, so later screens read the cleared values.
		        editor.commit();
			}	
		}				
		
		/* Boton Caminar */
		ImageView caminar = (ImageView) this.findViewById(R.id.caminar);	
		caminar.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				// Directions need at least one enabled provider; otherwise the user is prompted to
				// turn location on and no map opens.
				if ( !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))				
				{
					String mensaje = getString(R.string.sat_habilite_ubicacion);					
		    		Utilidades.activarGPS(mensaje,UbicanosDetalleActivity.this);
		    		
		    	}
				else
				{		
			        // saddr is the start and daddr the destination; dirflg=w asks for walking
			        // directions. Example: start 19.4, -99.1 and office "20.6", "-103.3" give
			        // saddr=19.4,-99.1&daddr=20.6,-103.3.
			        String uri = String.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=w", mapLatitude,mapLongitude,endLatitude,endLongitude);
			        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			        startActivity(intent);
				}
			}
		});		

		/* Boton Conducir */
		ImageView conducir = (ImageView) this.findViewById(R.id.conducir);	
		conducir.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {

				if ( !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))				
				{
					String mensaje = getString(R.string.sat_habilite_ubicacion);					
		    		Utilidades.activarGPS(mensaje,UbicanosDetalleActivity.this);
		    		
		    	}
				else
				{
	    	    	// The network fix is tried first, then GPS; if both are null the start point
	    	    	// from the JSON is kept.
	    	    	locationManager = (LocationManager)getBaseContext().getSystemService(Context.LOCATION_SERVICE);
	    	    	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);    	    	 
	    	    	
	    	    	if(location != null)
	    			{
	    				mapLatitude = location.getLatitude();
	    				mapLongitude = location.getLongitude();
	    	        	
	    	    	}else  {
	    	    		    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    	    		    if(location != null){
	    	    				mapLatitude = location.getLatitude();
	    	    				mapLongitude = location.getLongitude();
	    	    		    }
	    	    	}
	    	    	
			        // Same URL as walking, but dirflg=d asks for driving directions.
			        String uri = String.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=d", mapLatitude,mapLongitude,endLatitude,endLongitude);
			        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			        startActivity(intent);
				}	        			        		     	        
			}
		});			
				
    }  
	
    
}
