/*
 * Shows offices on a Google map and in a list, and opens a detail screen for the office the user
 * taps. Each start asks for the map asynchronously. Once the map is ready, location permission is
 * checked or requested, the camera moves to a default and then to the saved or last known
 * position, and the office list is requested with this fragment as the listener. The JSON answer
 * in onPostExecute becomes modulos, is cached in preferences, and is drawn as markers and rows,
 * then narrowed to the offices inside the visible region. Camera moves re-run that filter unless
 * search text is set; in that case the list holds name matches, and modulosFiltrados is kept in
 * step with the rows shown.
 */
package com.dravotra.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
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
import com.dravotra.adapters.CitasMapAdapter;
import com.dravotra.adapters.CitasMapSmallAdapter;
import com.dravotra.adapters.PopupMarkerAdapter;
import com.dravotra.async.CitasGetAsync;
import com.dravotra.async.CitasServiciosWS;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.CitasDireccionModuloVO;
import com.dravotra.vo.MapaVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.security.auth.callback.Callback;

public class CitasFragment extends BaseFragment implements
		OnInfoWindowClickListener, LocationListener,
		CitasGetAsync.onPostExecuteListener, OnMapReadyCallback,
		Callback {

	/**
	 * Null until onMapReady stores the map; most map-drawing methods below assume it is set.
	 */
	private GoogleMap map = null;
	/**
	 * Set once markers have been drawn; until then executeFiltrado does nothing, because modulos
	 * may still be null.
	 */
	private boolean viewDidLoadComplete = false;

	private LocationManager locationManager;
	/**
	 * Last known position read from a provider; the saved-preferences position uses a local
	 * Location instead and never lands here.
	 */
	private Location location;
	/**
	 * Static, so the enable-location prompt is shown at most once per process, across all
	 * instances of this fragment.
	 */
	private static int solicitarGPS;
	/**
	 * Full office list from the service or from the cache; replaced as a whole on each answer.
	 */
	private ArrayList<CitasDireccionModuloVO> modulos;
	/**
	 * Offices behind the rows now shown, in row order; rebuilt by vaciarFiltrado plus
	 * agregarOficina.
	 */
	private ArrayList<CitasDireccionModuloVO> modulosFiltrados;

	/**
	 * Fixed fallback camera target used before any real position is known; LatCamera and LngCamera
	 * record the last filtered camera target.
	 */
	private double defaultLatitud = 24.2154842, LatCamera;
	private double defaultLongitud = -103.0852333, LngCamera;
	private ProgressBar pb;
	private ListView citasLv;

	/**
	 * User position used as the start point of directions URLs and copied into the detail screen's
	 * office.
	 */
	private double mapLatitude;
	private double mapLongitude;
	/**
	 * Provider for location updates; it changes to the provider whose last known location was
	 * found.
	 */
	private String provider = "network";
	private Location currentLocation;
	/**
	 * Current search text; empty means the list follows the camera.
	 */
	private String textoBusqueda = "";
	
	String[] PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_NETWORK_STATE
	};

	public static final int REQUEST_LOCATION = 99;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Without this call, onCreateOptionsMenu is never invoked and the search box never
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.citas_fragment, container, false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Lets the screen rotate freely whenever this fragment becomes the visible page.
		if (isVisibleToUser) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// The views are looked up through the activity, so they must exist in the activity's view
		// tree by onStart.
		this.pb = (ProgressBar) getActivity().findViewById(R.id.pb);

		citasLv = (ListView) getActivity().findViewById(R.id.citasLv);
		citasLv.setClickable(true);

		SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.mapa);

		// The map answers through onMapReady, which starts the permission and location flow on
		// every start.
		mapFragment.getMapAsync(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Location updates are requested again through onMapReady when onStart runs.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	/**
	 * Called after permission checks; shows the whole-world fallback at zoom 1 until a real
	 * position moves the camera to zoom 10.
	 */
	private void setDefaultLocation() {

		Utilidades.Debug.out("seteando posicion por default mexico");
		// The my-location layer needs both location permissions.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION )==PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION )==PackageManager.PERMISSION_GRANTED) {
			map.setMyLocationEnabled(true);
		}
		LatLng l = new LatLng(defaultLatitud, defaultLongitud);
		map.moveCamera(CameraUpdateFactory.newLatLng(l));
		map.animateCamera(CameraUpdateFactory.zoomTo(1));

	}

	/**
	 * Looks for a position in a fixed order: first the one saved in the "citasMap" preferences,
	 * then the last known network fix, then the last known GPS fix, and only if all are missing
	 * asks once for location to be enabled. It then hooks camera moves to the filter, shows the
	 * progress bar, requests the offices and registers for updates.
	 */
	public void mapLocationEnable() {

		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("citasMap", Context.MODE_PRIVATE);
		Location location = new Location("Map");

		Float latitude = sharedPreferences
				.getFloat("latitud", 0);

		Float longitude = sharedPreferences
				.getFloat("longitud", 0);

		// 0 is the default returned when nothing is saved, so a stored position on either zero
		// line is treated as missing.
		if (latitude != 0 && longitude != 0) {
			Utilidades.Debug.out("Posicion guardada: " + latitude + " "
					+ longitude);
			location.setLatitude(sharedPreferences
					.getFloat("latitud", 0));

			location.setLongitude(sharedPreferences
					.getFloat("longitud", 0));

			// Moves the camera to the saved point right away; a fresher provider fix found below
			// moves it again.
			onLocationChanged(location);

		}

		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION )==PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION )==PackageManager.PERMISSION_GRANTED) {
			this.location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// Network is tried before GPS; whichever answers also becomes the provider for later
		// updates.
		if (this.location != null) {
			provider = LocationManager.NETWORK_PROVIDER;
			mapLatitude = this.location.getLatitude();
			mapLongitude = this.location.getLongitude();
			onLocationChanged(this.location);
		} else {
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION )==PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION )==PackageManager.PERMISSION_GRANTED) {
				this.location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (this.location != null) {
				provider = LocationManager.GPS_PROVIDER;
				mapLatitude = this.location.getLatitude();
				mapLongitude = this.location.getLongitude();
				onLocationChanged(this.location);
			} else {

				// After the first prompt the flag stays 1, so a later start with no fix simply
				// waits for updates.
				if (solicitarGPS == 0) {
					Utilidades.activarGPS(
							getString(R.string.sat_habilite_ubicacion_servicio),
							getActivity());

					solicitarGPS = 1;

				}
			}
		}
		// Each camera move re-filters the list to the visible region.
		map.setOnCameraChangeListener(new OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// While search text is active, the list keeps the search result.
				if (textoBusqueda.length() == 0) {
					executeFiltrado(cameraPosition);
				}
			}
		});
		this.pb.setVisibility(View.VISIBLE);

		// The answer comes back to onPostExecute, which hides the progress bar in every branch
		// that draws or alerts.
		CitasServiciosWS.consultarModulos(getActivity(), this);

		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION )==PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION )==PackageManager.PERMISSION_GRANTED) {
			// Updates arrive at most every 20 ms and only after 1000 m of movement, each passing
			// through onLocationChanged.
			locationManager.requestLocationUpdates(this.provider, 20, 1000,
					this);
		}

	}

	/**
	 * Keeps only the offices strictly inside the visible bounds and shows them as rows. For
	 * example, with northeast (25, -102) and southwest (23, -104), an office at (24.0, -103.0) is
	 * kept, while one at exactly 25.0 latitude is dropped.
	 */
	public void executeFiltrado(CameraPosition cameraPosition) {
		if (viewDidLoadComplete) {

			LatCamera = cameraPosition.target.latitude;
			LngCamera = cameraPosition.target.longitude;
			// Clears the shown set first so that offices from the earlier region do not stay in
			// the list.
			vaciarFiltrado();
			LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

			Double latNorte, latSur, lngEste, lngOeste;

			// The corners are sorted so that the comparisons below work whichever corner holds the
			// larger value.
			if (bounds.northeast.latitude > bounds.southwest.latitude) {
				latNorte = bounds.northeast.latitude;
				latSur = bounds.southwest.latitude;
			} else {
				latSur = bounds.northeast.latitude;
				latNorte = bounds.southwest.latitude;
			}

			if (bounds.northeast.longitude > bounds.southwest.longitude) {
				lngEste = bounds.northeast.longitude;
				lngOeste = bounds.southwest.longitude;
			} else {
				lngOeste = bounds.northeast.longitude;
				lngEste = bounds.southwest.longitude;
			}

			Utilidades.Debug.out("LowLat: " + latNorte + " lowLng :"
					+ lngEste);
			Utilidades.Debug.out("HighLat: " + latSur + " highLng :"
					+ lngOeste);
			Utilidades.Debug.out("Latitud: " + LatCamera + " Longitud: "
					+ LngCamera);
			for (CitasDireccionModuloVO modulos : modulos) {

				try {
					// Spaces are stripped because the service's coordinate strings may contain
					// them, and parseDouble would fail on them.
					String lat = modulos.getLatitud().replace(" ", "");
					String lng = modulos.getLongitud().replace(" ", "");
					if (lat != "" && lat != null && lng != "" && lng != null) {
						if (Double.parseDouble(lat) > latSur
								&& Double.parseDouble(lat) < latNorte) {
							if (Double.parseDouble(lng) > lngOeste
									&& Double.parseDouble(lng) < lngEste) {
								agregarOficina(modulos);

							}
						}
					}

				} catch (Exception ex) {
					// A bad office is skipped, and the remaining offices are still filtered.
					ex.printStackTrace();
				}
			}

			notificarFiltrado();

		}
	}

	/**
	 * Turns modulosFiltrados into rows, one row per office, reusing the list's current adapter
	 * when one is set.
	 */
	public void notificarFiltrado() {

		CitasMapAdapter mapAdapter = ((CitasMapAdapter) citasLv.getAdapter());
		ArrayList<MapaVO> array = new ArrayList<MapaVO>();
		mapAdapter = (mapAdapter == null) ? new CitasMapAdapter(getActivity(),
				array) : mapAdapter;

		for (CitasDireccionModuloVO modulos : modulosFiltrados) {
			MapaVO vo = new MapaVO();
			// If the coordinates fail to parse, the row is still added with a name, address and
			// phone but no URL, so row positions stay aligned with modulosFiltrados.
			try {

				vo.setName(modulos.getNombreModulo());
				vo.setDescription(modulos.getDireccionModulo());
				vo.setTelefono(modulos.getTelefono());

				String lat = modulos.getLatitud();
				String lng = modulos.getLongitud();
				Double latModulo = Double.parseDouble(lat);
				Double lngModulo = Double.parseDouble(lng);

				// Builds a driving-directions link from the user position (saddr) to the office
				// (daddr).
				String url = String
						.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=d",
								mapLatitude, mapLongitude, latModulo,
								lngModulo);
				vo.setUrl(url);

			} catch (Exception e) {
				e.printStackTrace();
			}
			array.add(vo);

		}
		citasLv.setAdapter(mapAdapter);
		mapAdapter.setArray(array);
		mapAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the list rather than clearing it, so any list handed out earlier keeps its
	 * contents.
	 */
	public void vaciarFiltrado() {
		modulosFiltrados = new ArrayList<CitasDireccionModuloVO>();
	}

	public void agregarOficina(CitasDireccionModuloVO modulos) {
		modulosFiltrados.add(modulos);
	}

	/**
	 * Filters by name and redraws the list; unlike the search listener it neither records
	 * textoBusqueda nor checks for a null modulos.
	 */
	public void QueryTextChange(String text) {
		Utilidades.Debug.out(text);
		ArrayList<CitasDireccionModuloVO> temp = FiltrarModulos(text);
		try {
			pintarLista(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the offices whose name contains the text, ignoring case under the default locale;
	 * each match also animates the camera to that office at zoom 10. Empty text returns modulos
	 * itself, which may be null, and pintarLista then does nothing.
	 */
	public ArrayList<CitasDireccionModuloVO> FiltrarModulos(String text) {

		ArrayList<CitasDireccionModuloVO> temp = new ArrayList<CitasDireccionModuloVO>();

		if (text.length() > 0) {

			// Before the offices load there is nothing to search, so an empty result is returned.
			if (modulos == null) {
				return temp;
			}
			for (CitasDireccionModuloVO modulos : modulos) {
				try {
					String nombre = modulos.getNombreModulo().toLowerCase(
							Locale.getDefault());
					String lat = modulos.getLatitud();
					String lng = modulos.getLongitud();
					text = text.toLowerCase(Locale.getDefault());

					if (nombre.contains(text)) {
						temp.add(modulos);

						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(new LatLng(Double.parseDouble(lat),
										Double.parseDouble(lng))).zoom(10)
								.build();
						map.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			temp = modulos;
		}

		return temp;

	}

	@Override
	public void onPostExecute(String result, Boolean isCompress) {
		// The answer can arrive after the fragment has left its activity, when getActivity and
		// getString are not usable.
		if (isAdded() == false) {
			Log.i("Info", "The last Fragment isn't added to activity");
		} else {
			if (result != "" && result != null) {

				try {

					Gson gson = new Gson();

					// The list is replaced, not appended to, and cached once it is shown. If parsing
					// or showing fails, the cached list is used instead, as for an empty body.
					modulos = new ArrayList<CitasDireccionModuloVO>();

					CitasDireccionModuloVO[] arr = gson.fromJson(
							result.toString(), CitasDireccionModuloVO[].class);
					modulos.addAll(Arrays.asList(arr));
					
					// pintarLista fills the rows at once; onModuloRecibido then adds markers and
					// narrows the rows to the camera region.
					pintarLista(modulos);
					onModuloRecibido(modulos);

SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
String json = new Gson().toJson(modulos);
editor.putString("objetoCitas", json);
// commit writes synchronously; the stored JSON is what the empty-answer branch reads back.
editor.commit();

				} catch (Exception ex) {

					Log.i("Error", "Error: " + ex.getMessage());
					ex.printStackTrace();
					modulos = null;
					// Re-enters with null to fall back to the cached list, after clearing modulos
					// so that no half-built list is left behind.
					onPostExecute(null, isCompress);
					
				}
			} else {

				// Hides the spinner, because this branch may show only an alert and no list.
				this.pb.setVisibility(View.INVISIBLE);
				
				String json = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("objetoCitas","");

Type listType = new TypeToken<ArrayList<CitasDireccionModuloVO>>(){}.getType();
// Reads back the list saved by the success branch; if nothing usable is cached, modulos stays null
// and an error alert is shown.
ArrayList<CitasDireccionModuloVO> respuesta =  new Gson().fromJson(json, listType);
modulos= respuesta;
if (modulos != null) {
	pintarLista(modulos);
	onModuloRecibido(modulos);
}else{
	String msgEncVal = getString(R.string.sat_error);

	String msgSubVal = getString(R.string.sat_servicio_no_disponible_intentar_tarde);

	AlertaTextViewOnClick(msgEncVal, msgSubVal, getActivity(), null);}
				                                                                                 
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		if (isAdded() == false) {
			Log.i("Info", "The last Fragment isn't added to activity");
		} else {

		double tempLatitude = location.getLatitude();
		double tempLongitude = location.getLongitude();

		// Preferences hold only floats, which keep about seven significant digits, so the saved
		// position is slightly coarser than the live one.
		float latitude = (float) tempLatitude;
		float longitude = (float) tempLongitude;

		LatLng latLng = new LatLng(tempLatitude, tempLongitude);
		mapLatitude = tempLatitude;
		mapLongitude = tempLongitude;
		
		// A zero coordinate is never saved, matching the zero-means-missing check in
		// mapLocationEnable.
		if (latitude != 0 && longitude != 0) {
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("citasMap", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putFloat("latitud", latitude);
			editor.putFloat("longitud", longitude);
			editor.commit();
		}

		map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		map.animateCamera(CameraUpdateFactory.zoomTo(10));

		}
	}

	/**
	 * Replaces every marker with one cyan marker per office that passes the same field check as
	 * pintarLista. It then fills the list, marks loading as complete and filters the list to the
	 * current camera.
	 */
	public void onModuloRecibido(ArrayList<CitasDireccionModuloVO> values) {

		// Clears old markers so that a second answer does not duplicate pins.
		map.clear();

		for (CitasDireccionModuloVO modulo : values) {

			int idModulo = modulo.getIdModulo();
			String nombreModulo = modulo.getNombreModulo();
			String direccionModulo = modulo.getDireccionModulo();
			String ciudad = modulo.getCiudad();
			String estado = modulo.getEstado();
			String latitud = modulo.getLatitud();
			String longitud = modulo.getLongitud();
			String telefono = modulo.getTelefono();
			String tipoOficina = modulo.getTipoOficina();
			if (idModulo != 0 && nombreModulo != "" && direccionModulo != ""
					&& ciudad != "" && estado != "" && !latitud.trim().isEmpty()
					&& !longitud.trim().isEmpty() && telefono != "" && tipoOficina != "") {

				String nombre = modulo.getNombreModulo();
				String direccion = modulo.getDireccionModulo();
				String lat = modulo.getLatitud();
				String lng = modulo.getLongitud();

				double latParseada = Double.parseDouble(lat.replace(" ", ""));
				double lngParseada = Double.parseDouble(lng.replace(" ", ""));

				LatLng latlng = new LatLng(latParseada, lngParseada);
				map.addMarker(new MarkerOptions()
						.position(latlng)
						.title(nombre)
						.snippet(direccion)
						.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));
				// The popup adapter and click listener are set only when at least one marker is
				// added.
				map.setInfoWindowAdapter(new PopupMarkerAdapter(getActivity()
						.getLayoutInflater()));
				map.setOnInfoWindowClickListener(this);

			}
		}

		pintarLista(values);

		// Must be set before executeFiltrado, which returns early while this flag is false.
		viewDidLoadComplete = true;
		executeFiltrado(map.getCameraPosition());
	}

	/**
	 * Rebuilds the list from the given offices, skipping any with missing fields, and rebuilds
	 * modulosFiltrados alongside so that row n is modulosFiltrados[n]. A null list returns before
	 * anything changes.
	 */
	public void pintarLista(List<CitasDireccionModuloVO> values) {

		ArrayList<MapaVO> array = new ArrayList<MapaVO>();

		MapaVO mapa = new MapaVO();

		if (values == null) {
			return;
		}
		vaciarFiltrado();
		for (CitasDireccionModuloVO direccionModulo : values) {

			int idModulo = direccionModulo.getIdModulo();
			String nombreModulo = direccionModulo.getNombreModulo();
			String direccionModulos = direccionModulo.getDireccionModulo();
			String ciudad = direccionModulo.getCiudad();
			String estado = direccionModulo.getEstado();
			String latitud = direccionModulo.getLatitud();
			String longitud = direccionModulo.getLongitud();
			String telefono = direccionModulo.getTelefono();
			String tipoOficina = direccionModulo.getTipoOficina();

			if (idModulo != 0 && nombreModulo != "" && direccionModulos != ""
					&& ciudad != "" && estado != "" && !latitud.trim().isEmpty()
					&& !longitud.trim().isEmpty() && telefono != "" && tipoOficina != "") {

				MapaVO vo = new MapaVO();

				vo.setName(direccionModulo.getNombreModulo());
				vo.setDescription(direccionModulo.getDireccionModulo());
				vo.setTelefono(direccionModulo.getTelefono());

				String lat = direccionModulo.getLatitud();
				String lng = direccionModulo.getLongitud();
				Double latModulo = Double.parseDouble(lat.replace(" ", ""));
				Double lngModulo = Double.parseDouble(lng.replace(" ", ""));

				String url = String
						.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=d",
								mapLatitude, mapLongitude, latModulo,
								lngModulo);
				vo.setUrl(url);

				array.add(vo);
				agregarOficina(direccionModulo);

			}
		}

		// The list is shown and the spinner removed as soon as any rows are ready.
		this.pb.setVisibility(View.GONE);
		this.citasLv.setVisibility(View.VISIBLE);
		
		citasLv.setAdapter(new CitasMapAdapter(getActivity(), array));
		
		int screenLayout = getResources().getConfiguration().screenLayout;
	    // Masking keeps only the size bits; for example, a large screen leaves
	    // SCREENLAYOUT_SIZE_LARGE, whatever the long or layout-direction bits say.
	    screenLayout = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	    
	    switch (screenLayout) {  
        case Configuration.SCREENLAYOUT_SIZE_LARGE:  
        	citasLv.setAdapter(new CitasMapAdapter(getActivity(), array));
            break;  
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:  
        	citasLv.setAdapter(new CitasMapAdapter(getActivity(), array));
            break; 
        case Configuration.SCREENLAYOUT_SIZE_SMALL:  
        	// Small screens get the compact row adapter; every other size uses CitasMapAdapter.
        	citasLv.setAdapter(new CitasMapSmallAdapter(getActivity(), array));
            break; 
            
        default:  
        	citasLv.setAdapter(new CitasMapAdapter(getActivity(), array));
        	break;
	    }  
	    
		citasLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {

					Gson gson = new Gson();

					// The tapped row is looked up by its position in modulosFiltrados, the offices
					// the list shows (from the camera filter or the search). The tapped office is
					// sent with the user's position to the detail screen as JSON.
					CitasDireccionModuloVO moduloSeleccionado = modulosFiltrados
							.get(position);

					// This sets the position on the list's own object, so it stays on that office
					// for later taps too.
					moduloSeleccionado.setLatMe(mapLatitude);
					moduloSeleccionado.setLonMe(mapLongitude);

					String json = gson.toJson(moduloSeleccionado);

					Intent intent = new Intent(getActivity(),
							CitasDetalleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("json", json.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The marker is matched to an office by its title, which is the module name, compared
		// exactly with equals(). If no name matches, position stays 0.
		String nombre = String.valueOf(marker.getTitle());
		int position = 0;

		int cont = 0;
		try {

			// Walks the full modulos list, not the filtered one, because markers are drawn from
			// the whole set.
			for (CitasDireccionModuloVO modulo : modulos) {

				if (modulo.getNombreModulo().equals(nombre)) {
					position = cont;
					continue;
				}

				cont++;

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			Gson gson = new Gson();

			// The detail screen receives the office as JSON under "json", with the user position
			// added, the same way as a list tap.
			CitasDireccionModuloVO moduloSeleccionado = modulos.get(position);

			moduloSeleccionado.setLatMe(mapLatitude);
			moduloSeleccionado.setLonMe(mapLongitude);

			String json = gson.toJson(moduloSeleccionado);

			Intent intent = new Intent(getActivity(), CitasDetalleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("json", json.toString());
			intent.putExtras(bundle);
			startActivity(intent);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		try {
			// Looks the fragment up in the activity's manager, and removes it through this
			// fragment's manager if it is found.
			SupportMapFragment f = ((SupportMapFragment) getActivity()
					.getSupportFragmentManager().findFragmentById(R.id.map));

			if (f != null)
				getFragmentManager().beginTransaction().remove(f).commit();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
         
        inflater.inflate(R.menu.busqueda_menu, menu);
       
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Recorded even when no offices are loaded, so camera filtering stays off while
				// text is present.
				textoBusqueda = newText;
				if (modulos == null) {
					return true;
				}
				ArrayList<CitasDireccionModuloVO> temp = FiltrarModulos(newText);
				try {
					pintarLista(temp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false lets the SearchView also run its default handling.
				return false;
			}
		});
        
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// Zoom buttons are shown, while the built-in my-location button is hidden.
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(false);

		if (map == null) {
			Toast.makeText(getActivity(),
					getString(R.string.sat_no_google_play_services),
					Toast.LENGTH_SHORT).show();
			this.pb.setVisibility(View.GONE);
		}else{
			solicitaPermisoParaUbicacion();
		}

	}

	/**
	 * On API 23 and up, location permissions are granted at runtime, so they are checked and
	 * requested if needed. Below 23 they are granted at install, so the location flow starts right
	 * away.
	 */
	private void solicitaPermisoParaUbicacion(){
		if (Build.VERSION.SDK_INT >= 23) {
			int accessCoarsePermiso = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
			int accessFinePermiso = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

			if (accessCoarsePermiso == PackageManager.PERMISSION_GRANTED &&
					accessFinePermiso == PackageManager.PERMISSION_GRANTED) {
				setDefaultLocation();
				mapLocationEnable();
			} else {
				// The answer arrives in onRequestPermissionsResult under REQUEST_LOCATION, with
				// the results in the order requested: coarse, then fine.
				requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
			}

			
		}else {

			setDefaultLocation();
			mapLocationEnable();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == CitasFragment.REQUEST_LOCATION) {
			// Both results must be granted; on a refusal nothing else happens, so the office list
			// is never requested.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				setDefaultLocation();
				mapLocationEnable();
			}
		}
	}



	/**
	 * Provider status and enable or disable events are ignored; only position updates in
	 * onLocationChanged are used.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}
}
