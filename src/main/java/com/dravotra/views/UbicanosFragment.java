/*
 * Map screen that downloads the office list, draws a marker for each office and keeps a list view
 * of the offices inside the visible map area or matching the search text. onStart requests the map
 * asynchronously; onMapReady sets a fallback camera, then calls mapLocationEnable. That method
 * centres on a known position, installs the camera listener, starts the download and subscribes to
 * location updates. The download's onPostExecute fills oficinasList, or restores the cached copy
 * from preferences, paints markers and filters by the current viewport. Tapping a marker's info
 * window sends that office as JSON to UbicanosDetalleActivity, together with the static
 * miLat/miLon user position.
 */
package com.dravotra.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravotra.R;
import com.dravotra.adapters.PopupMarkerAdapter;
import com.dravotra.adapters.UbicanosMapAdapter;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.async.UbicanosAsync;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.OficinaVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

public class UbicanosFragment extends BaseFragment implements GoogleMap.OnInfoWindowClickListener, LocationListener, OnMapReadyCallback{
	
	private GoogleMap map = null;
	private LocationManager locationManager;
	private Location location;
	private UbicanosAsync ubicanosAsync;
	private ArrayList<OficinaVO> oficinasList;
	/**
	 * Offices now shown in the list; each filter replaces this list rather than clearing it, and
	 * with empty search text it becomes the very same object as oficinasList.
	 */
	private ArrayList<OficinaVO> oficinasFiltradasList;
	private ListView ubicanosLv;
	private double mapLatitude;
	private double mapLongitude;
	private double defaultLatitud = 24.2154842;
	private double defaultLongitud = -103.0852333;

	/**
	 * Static, so the latest user position stays readable through getMiLat/getMiLon; written only
	 * in onLocationChanged.
	 */
	public static double miLat;
	public static double miLon;
	private ProgressBar pb;
	/**
	 * Provider used for updates: whichever provider gave the last known fix, network if neither
	 * did.
	 */
	private String provider = LocationManager.NETWORK_PROVIDER;
	/**
	 * Lowercased current search text; while it is non-empty, camera moves don't refilter the list.
	 */
	private String textoBusqueda = "";
	/**
	 * Static flag, so the enable-location prompt is shown at most once per process, across
	 * fragment instances.
	 */
	private static int solicitarGPS = 0;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed so onCreateOptionsMenu is called and the search view is added.
		setHasOptionsMenu(true);				
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.ubicanos_fragment, container, false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Views are looked up here because getView is only set after onCreateView; the map itself
		// arrives later in onMapReady.
		pb = (ProgressBar) getView().findViewById(R.id.progress_bar);
    	SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapa);
    	mapFragment.getMapAsync(this);
    	ubicanosLv = (ListView)getView().findViewById(R.id.ubicanosLv);
	}

	/*
	 * 1.- Obtenemos la ultima ubicacion
	 * 2.- inicializamos la escucha de actualizacion de posicion
	 */
	public void mapLocationEnable() {
		/*
		 * Obtenemos la ultima localizacion conocida para posicionarlo antes de que 
		 * se presente la brujula
		 */
        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE); 
    	// The network's last fix is preferred over GPS, and whichever succeeds also becomes the
    	// provider for updates.
    	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    	if(location != null)
    	{
    		provider = LocationManager.NETWORK_PROVIDER; 
    		mapLatitude = location.getLatitude();
    		mapLongitude = location.getLongitude();
    		this.onLocationChanged(location);
    		
    	}else {
    		    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	    	
    	    	if(location != null)
    	    	{
    	    		provider = LocationManager.GPS_PROVIDER;
    	    		mapLatitude = location.getLatitude();
    	    		mapLongitude = location.getLongitude(); 
    	    		this.onLocationChanged(location);
    	    	}
    	    	else if ( solicitarGPS == 0)
    	    	{
    	    		// Neither provider has a fix, so the user is asked once to enable location.
    	    		String mensaje = getString(R.string.sat_habilite_ubicacion_servicio);
    	    		Utilidades.activarGPS(mensaje,getActivity());
    	    		solicitarGPS = 1;
    	    	}
    	}
    	
		// If no fix was found above, a position saved in "citasMap" by an earlier
		// onLocationChanged still centres the map; otherwise this re-applies the fix just saved,
		// rounded to float.
		SharedPreferences preferences_app = getActivity().getSharedPreferences("citasMap", Context.MODE_PRIVATE);
		
		Location l  = new Location("Map");		
		Float Latitude =  preferences_app.getFloat("latitud", 0);
		Float Longitud =  preferences_app.getFloat("longitud", 0);
		
		// A coordinate of 0 in either field counts as nothing saved, matching the guard in
		// onLocationChanged.
		if(Latitude != 0 && Longitud != 0){
			
			Utilidades.Debug.out("Posicion guardada");
			l.setLatitude(Double.valueOf(preferences_app.getFloat("latitud", 0)));
			l.setLongitude(Double.valueOf(preferences_app.getFloat("longitud", 0)));		
	    	this.onLocationChanged(l);
		}
		
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
    		@Override
    		public void onCameraChange(CameraPosition cameraPosition) {
    			Utilidades.Debug.out(cameraPosition);
    			// While no search text is active, every camera move recomputes which offices are visible.
    			if (textoBusqueda.length() == 0) {
    				FiltrarPorPosicionMapa(cameraPosition);
    			}
    		}
    	});		
        
	    // The download starts only once the map exists, because onPostExecute paints markers and
	    // reads the camera.
	    consultarUbicanos();
	    
	    // minTime is 20 ms and minDistance 1000 m; updates go to onLocationChanged until onStop
	    // removes them.
	    locationManager.requestLocationUpdates(provider, 20, 1000, this);
	}
	
	private void setDefaultLocation(){
	    
		Utilidades.Debug.out("seteando posicion por default mexico");
	    map.setMyLocationEnabled(true);
	    LatLng latLng = new LatLng(defaultLatitud,defaultLongitud);	    

    	map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    	// Zoom 1 shows a very wide area until a real position arrives.
    	map.animateCamera(CameraUpdateFactory.zoomTo(1f));	
		
	}

	
	/**
	 * Rebuilds oficinasFiltradasList from the offices strictly inside the map's visible rectangle,
	 * taken from the current projection, then pushes it to the list view. It returns quietly when
	 * no offices are loaded.
	 */
	public void FiltrarPorPosicionMapa(CameraPosition c)
	{		
		if(oficinasList == null)
			return;
		
		if(oficinasList.size() < 1){
			return ;
		}

		if(oficinasFiltradasList == null){
			oficinasFiltradasList = new ArrayList<OficinaVO>();
		}		

		Double northLat,southLan,eastLon,westLon;
		
		final LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;
		
		// Corners are ordered so that south < north and west < east. Example: northeast (20, -99)
		// and southwest (19, -100) give south 19, north 20, west -100 and east -99.
		if(latLngBounds.northeast.latitude > latLngBounds.southwest.latitude)
			{ 
				northLat =  latLngBounds.northeast.latitude;
				southLan =  latLngBounds.southwest.latitude;
			}
			else
			{				
				southLan =	latLngBounds.northeast.latitude;
				northLat =   latLngBounds.southwest.latitude;				
			}
		
		if(latLngBounds.northeast.longitude > latLngBounds.southwest.longitude)
			{
				eastLon =  latLngBounds.northeast.longitude;
				westLon =  latLngBounds.southwest.longitude;				
			}
			else
			{		
				westLon = latLngBounds.northeast.longitude;
				eastLon = latLngBounds.southwest.longitude;					
			}
		

		vaciarFiltrado();
		OficinaVO oficinaVO;
		
		Utilidades.Debug.out(oficinasList.size());
		
		for(int i=0;i<oficinasList.size();i++)
		{
			oficinaVO =  oficinasList.get(i); 
			String latitud =  oficinaVO.getLatitud();
			String longitud =  oficinaVO.getLongitud();
			
			// Comparisons are strict, so an office exactly on an edge is left out; a coordinate
			// string that isn't a number throws NumberFormatException out of this method.
			if(Double.parseDouble(latitud) > southLan && Double.parseDouble(latitud) < northLat)
			{
				if(Double.parseDouble(longitud) > westLon && Double.parseDouble(longitud) < eastLon)
				{		
					agregarOficina(oficinasList.get(i));
				}
			}
		}
		
		notificarFiltrado();
	}
	
	/**
	 * Creates the adapter on first use, then points it at the filtered list and reattaches it to
	 * the list view.
	 */
	public void notificarFiltrado()
	{
		UbicanosMapAdapter adapter  = (UbicanosMapAdapter)ubicanosLv.getAdapter();
		
		ArrayList<OficinaVO> miLista = new ArrayList<OficinaVO>();	
		
		if (adapter == null)
			adapter = new UbicanosMapAdapter(getActivity(), miLista);
        
	
		// The adapter holds this list by reference, so any later replacement of
		// oficinasFiltradasList needs a fresh assignment like this one.
		adapter.itemDetailsrrayList = oficinasFiltradasList;		
		ubicanosLv.setAdapter(adapter);		
		adapter.notifyDataSetChanged();		
	}
	
	public void vaciarFiltrado()
	{
		oficinasFiltradasList = new ArrayList<OficinaVO>();
	}
	
	public void agregarOficina(OficinaVO oficina)
	{		
		oficinasFiltradasList.add(oficina);
	}

	
	/**
	 * Called by the location manager and directly from mapLocationEnable with last known or saved
	 * fixes. It returns early when the fragment is detached, since getActivity would then give no
	 * activity.
	 */
	@Override
	public void onLocationChanged(Location location) {
        
    	if(!isAdded()){
    		return;
    	}
    	
    	
		SharedPreferences preferences_app = getActivity().getSharedPreferences("citasMap", Context.MODE_PRIVATE);

        double lat = location.getLatitude();
        double lon = location.getLongitude();
        
        mapLatitude = lat;
        mapLongitude = lon;
        
        miLat = lat;
        miLon = lon; 
        
        Utilidades.Debug.out("Rlat"+lat);
        Utilidades.Debug.out("Rlon"+lon);   

        LatLng latLng = new LatLng(lat,lon);      

        
        // Stored as floats because SharedPreferences has no double type; 0 in either coordinate
        // skips the save.
        float Rlat = (float)lat;
        float Rlon = (float)lon;
        
        if(Rlat != 0 && Rlon != 0){
        	
        	SharedPreferences.Editor editor = preferences_app.edit();
        	editor.putFloat("latitud", Rlat);
        	editor.putFloat("longitud", Rlon);
			editor.commit();
        }
        
    	map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    	// Zoom 10 brings the camera to city level around the new position.
    	map.animateCamera(CameraUpdateFactory.zoomTo(10f));		        
    }
	
	public void consultarUbicanos()
	{
		// A new UbicanosAsync for each query; DownloadUbicaciones fills it and then reads its
		// events.
		ubicanosAsync = new UbicanosAsync(getActivity());
		new DownloadUbicaciones().execute();
	}		
	
	public void PintarUbicaciones()
	{
		// All markers are cleared first so repeated calls don't stack duplicates. Each marker gets
		// the city as title and the address as snippet, and onInfoWindowClick uses both to find
		// the office again.
		map.clear();
		for(int i=0 ; i<oficinasList.size();i++){
			
			OficinaVO vo = oficinasList.get(i);
			String latitud = vo.getLatitud();
			String longitud = vo.getLongitud();
			String direccion = vo.getDireccion();
			String ciudad = vo.getCiudad();
			
			map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitud), Double.parseDouble(longitud))).title(ciudad).snippet(direccion).
					icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));
			// The popup adapter draws the info windows for these markers, and taps on them reach
			// onInfoWindowClick.
			map.setInfoWindowAdapter(new PopupMarkerAdapter(getActivity().getLayoutInflater()));
			map.setOnInfoWindowClickListener(this);
		}		
	}
	
	public void QueryTextChange(String newText) {
		
		// Nothing is filtered until the map is ready.
		if (map != null) {
			FiltrarPorTexto(newText);
		}
	}	
	
	/*  Buscar por Ciudad y Estado*/
	public void FiltrarPorTexto(String newText)
	{		
		// Both the text and the office names are lowercased with Locale.ENGLISH, so matching
		// ignores case and doesn't depend on the device locale. The text is stored before the null
		// check so the camera listener stops refiltering even before any data has loaded.
		newText = newText.toLowerCase(Locale.ENGLISH);
		textoBusqueda = newText;
		oficinasFiltradasList = new ArrayList<OficinaVO>();	
		if(oficinasList == null)
		   return;
		
		// Each match also animates the camera to that office at zoom 10, so with several matches
		// the camera ends on the last one.
		if (newText.length() > 0) {
			for (int i = 0; i < oficinasList.size(); i++) {
				String city = oficinasList.get(i).getCiudad();
				String state = oficinasList.get(i).getEstado();				
				Double lat = Double.parseDouble(oficinasList.get(i).getLatitud());
				Double lon = Double.parseDouble(oficinasList.get(i).getLongitud());									
				
				city = city.toLowerCase(Locale.ENGLISH);
				state = state.toLowerCase(Locale.ENGLISH);
				
				// personalizable por tipo de busqueda
				if (city.contains(newText) || state.contains(newText)) {
					oficinasFiltradasList.add(oficinasList.get(i));
					
					 CameraPosition pos = new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom(10f).build();
					 map.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
				}
				
			}
		} else {
			// Empty text shows the full list, and camera moves filter by viewport again.
			oficinasFiltradasList = oficinasList;
		}
		
		if (oficinasFiltradasList == null) {
			return;
		}

		// Requires notificarFiltrado to have set an adapter first.
		UbicanosMapAdapter adapter = (UbicanosMapAdapter) ubicanosLv.getAdapter();

		adapter.itemDetailsrrayList = oficinasFiltradasList;

		adapter.notifyDataSetChanged();

	}	
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		
		// Opening the detail needs an enabled provider; otherwise the user is prompted instead.
		if ( !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))				
		{
			String mensaje = getString(R.string.sat_habilite_ubicacion);
    		Utilidades.activarGPS(mensaje,getActivity());
    		
    	}else{		
           
            String  ciudad = String.valueOf(marker.getTitle());
            		
    		for(int i = 0; i < oficinasList.size(); i ++){
    			boolean res = false;     						    			         
    			String m = oficinasList.get(i).getCiudad();
    			String lat = oficinasList.get(i).getLatitud();
    			String lon = oficinasList.get(i).getLongitud();
    			
    			// The marker title is the city and its snippet the address: only that office opens.
    			res = m.equals(ciudad) && String.valueOf(marker.getSnippet()).equals(oficinasList.get(i).getDireccion());
    			
    			if(res){			

    				OficinaVO modulo = oficinasList.get(i);
    				// The user's latest position goes along so the detail screen can use it as the
    				// start point for directions.
    				modulo.setMiLat(miLat);
    				modulo.setMiLon(miLon);
    				// The whole office, with the user's position, goes to the detail activity as
    				// JSON under "json".
    				String json = new Gson().toJson(modulo);

                    Intent intent = new Intent(getActivity(), UbicanosDetalleActivity.class);
                    Bundle b = new Bundle();
                    b.putString("json", json.toString());                    
                    intent.putExtras(b);
                    startActivity(intent);            
                    break;
    			}
    		}
    	}
	}
	
	/**
	 * Static accessors for the last position received by any instance.
	 */
	public static double getMiLon()
	{
		return miLon;
	}
	
	public static double getMiLat()
	{
		return miLat;
	}
	
	/**
	 * getListaUbicanos runs off the UI thread; its result is read from ubicanosAsync in
	 * onPostExecute, which runs on the UI thread.
	 */
	private class DownloadUbicaciones extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			ubicanosAsync.getListaUbicanos(ConfiguracionesWS
					.URLUbicanos());
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				super.onPostExecute(result);
				// The fragment may have been detached while the download ran; touching views or
				// getActivity then would fail.
				if(!isAdded()){
					return;
				}
				oficinasList = ubicanosAsync.getEvents();				
				
				if (oficinasList != null && oficinasList.size() > 0) {
					pb.setVisibility(View.GONE);
					ubicanosLv.setVisibility(View.VISIBLE);
					// A successful download is cached as JSON under "objetoUbicanos" in the
					// default preferences, and the else branch reads it when a download returns
					// nothing.
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
					SharedPreferences.Editor editor = sharedPref.edit();
					Gson gson = new Gson();
					String json = gson.toJson(oficinasList);
					editor.putString("objetoUbicanos", json);
					editor.commit();
					
					try {
						PintarUbicaciones();
					} catch (Exception e) {
						Log.i(getString(R.string.sat_error), "Error: " + e.getMessage());
					}
					
					// Fills the list for the current viewport right away instead of waiting for a
					// camera move.
					FiltrarPorPosicionMapa(map.getCameraPosition());
					
				} else {
																	
					//presentar lo que tiene almacenado ahora
					pb.setVisibility(View.GONE);
					ubicanosLv.setVisibility(View.VISIBLE);
										
					SharedPreferences preferencias = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					
			       	Gson gson = new Gson();
	                String json = preferencias.getString("objetoUbicanos", "");
	                Type listOfTestObject = new TypeToken<ArrayList<OficinaVO>>(){}.getType();
	                
	                oficinasList = gson.fromJson(json, listOfTestObject);
	                
	                // Without a cached, readable list the progress bar is hidden and an alert
	                // tells the user the service is unavailable.
	                if(oficinasList != null && oficinasList.size() > 0){
	                	
	                	PintarUbicaciones();
	                	FiltrarPorPosicionMapa(map.getCameraPosition());				
	                	
	                }else{        
						pb.setVisibility(View.INVISIBLE);
						AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), getActivity(),null);	                	
					}
				}

			} catch (Exception e) {
				// Any failure while painting or restoring is only logged, so the screen stays as
				// it was.
				Log.i(getString(R.string.sat_error), "Error: " + e.getMessage());
			}

		}
	}


	@Override
	public void onStop() {
		super.onStop();
		if (locationManager != null) {
			// Stops the updates registered in mapLocationEnable, so no fixes arrive while the
			// fragment is stopped.
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    try {
	        // Removes the map fragment when the view is destroyed; an IllegalStateException from
	        // the lookup or the commit is only printed.
	        SupportMapFragment fragment = ((SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.mapa));
	        if ( null != fragment ) {
	            getFragmentManager().beginTransaction().remove(fragment).commit();
	        }
	    } catch (IllegalStateException e) {
	        e.printStackTrace();
	    }
	}	
	/*  Buscador*/
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.busqueda_menu, menu);
		
		MenuItem searchItem = menu.findItem(R.id.search);

		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		
		// Every keystroke goes straight to FiltrarPorTexto, without the map check in
		// QueryTextChange; submit returns false so the view's default handling goes on.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				FiltrarPorTexto(newText);
				return false;
			}
		});		
		super.onCreateOptionsMenu(menu, menuInflater);
	}	

	@Override
	public void onMapReady(GoogleMap googleMap) {

		// setDefaultLocation runs before mapLocationEnable, so the camera has a fallback before
		// any real position is known.
		map = googleMap;
		map.getUiSettings().setZoomControlsEnabled(true);
			
		 if (map == null) {
			 Toast.makeText(getActivity(), getString(R.string.sat_no_google_play_services), Toast.LENGTH_SHORT).show();
			 pb.setVisibility(View.INVISIBLE);
		 }
		 else{
			 // Check if we were successful in obtaining the map.	
			 setDefaultLocation();
			 mapLocationEnable(); 
		}
	}

	/**
	 * These three callbacks are required by LocationListener and do nothing here.
	 */
	@Override
	public void onProviderDisabled(String provider) {										
	}

	@Override
	public void onProviderEnabled(String provider) {		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {		
	}
	
}
