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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.CitasDireccionModuloVO;

/**
 * 
 * Clase que despliega la ventana de detalle de un modulo de Citas.
 *
 */
public class CitasDetalleActivity extends BaseActivity {

	/**
	 * Origin (mapLatitude/mapLongitude) starts from the module's LatMe/LonMe values; destination
	 * is kept as the strings received with the module.
	 */
	private LocationManager locationManager;
	private Location location;
	private double mapLatitude;
	private double mapLongitude;
	private String endLatitude;
	private String endLongitude;
	private CitasDireccionModuloVO modulo;
	/**
	 * Starts empty so the comparison with the stored module id has a value even when reading the
	 * module fails.
	 */
	private String idModulo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dravotra.R.layout.citas_detalle_activity);
		//establecemos la toolbar
		Toolbar toolbar = (Toolbar) findViewById(com.dravotra.R.id.toolbar);
		// The toolbar is optional in the layout; without it the action bar is left unconfigured.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_citas_detalle_modulo));
		}
		//se establece el servicio de locacion
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		//Obtenemos el modulo que selecciono el usuario y se extrae la informacion
		Bundle bundle = getIntent().getExtras();
		try {
			//leemos el json recibido de la pantalla anterior y lo convertimos en un objeto
			Gson gson = new Gson();
			// Any failure here (missing extras, missing "json" key, bad JSON) is caught below,
			// leaving modulo null and idModulo "", and the screen still opens with empty fields.
			modulo=gson.fromJson(bundle.getString("json").toString(),CitasDireccionModuloVO.class);

			//obtenemos los valores de la ubicacion en latitud y longitud
			mapLatitude=modulo.getLatMe();
			mapLongitude=modulo.getLonMe();
			endLatitude=modulo.getLatitud();
			endLongitude=modulo.getLongitud();

			//desplegamos los datos del modulo seleccionado por el usuario
			TextView direccion = (TextView) findViewById(com.dravotra.R.id.textDireccion);
			TextView estado = (TextView) findViewById(com.dravotra.R.id.textEstado);
            TextView ciudad = (TextView) findViewById(com.dravotra.R.id.textCiudad);
            ciudad.setText(modulo.getCiudad());
			estado.setText(modulo.getEstado());
			direccion.setText(""+modulo.getDireccionModulo());

			//almacenamos el id del modulo seleccionado para ser comparado con caso de estar algun dato de citas previos
			idModulo=""+modulo.getIdModulo();

		} catch (Exception e) {
			e.printStackTrace();
		}

		//preguntamos si estan cargados datos de una cita previa de almacenamiento interno
		SharedPreferences sp = getSharedPreferences("datos", MODE_PRIVATE);
		String moduloId = sp.getString("moduloId", null);

		//Si aun estan tenemos un id de un modulo seleccionado previamente
		if (moduloId != null){
			Utilidades.Debug.out("MODULOID: " + moduloId);
			Utilidades.Debug.out("IDMODULO: " + idModulo);
			//lo comparamos con el id de modulo actual, y si son diferentes borramos el servicio previamente seleccionado
			if (!moduloId.matches(idModulo)){
				Utilidades.Debug.out("Boorramos servicio seleccionad");
				SharedPreferences.Editor editor = sp.edit();
				// Clearing the service choice when the module changes keeps a service picked for
				// another module from carrying over into the next appointment screen.
				editor.putString("servicioId",null);
				editor.putString("descripcionServicio",null);
				// Posicion -1 marks that no list position is selected.
				editor.putInt("Posicion",-1);
				editor.commit();
			}
		}

		//Se prepara la acccion de la imagen de crear cita
		ImageView imageHacerCita = (ImageView) findViewById(R.id.btnHacerCita);
		imageHacerCita.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent vista;
				//guardamos los datos del mÃ³dulo seleccionado
				SharedPreferences settings = getSharedPreferences("datos", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				try {
					//nos seguimos asegurando de almacenar solo los datos del modulo seleccionado
					editor.putString("moduloId", "" + modulo.getIdModulo());
                    editor.putString("nombreModulo", modulo.getNombreModulo());
                    editor.putString("ciudad", modulo.getCiudad());
                    editor.putString("estado", modulo.getEstado());
					editor.putString("direccionModulo", modulo.getDireccionModulo());
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//se permite que el layout de CitasCitasServiciosActivity maneje el intento
				vista = new Intent(getApplicationContext(), CitasServiciosActivity.class);
				startActivity(vista);
			}//fin onClick
		});//fin setOnClickListener

		//preparamos los componente de iconos de mapa:
		//imagen de caminar del mapa usador para abrir Google Maps
		ImageView image = (ImageView) findViewById(com.dravotra.R.id.caminar);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Either provider being enabled is enough to open the map; only when both are off
				// is the user asked to enable location.
				if (!locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)
						&& !locationManager
								.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {//preguntamos si el GPS esta activo

					Utilidades.activarGPS(getString(R.string.sat_habilite_ubicacion),CitasDetalleActivity.this);

				} else {//Si el GPS esta activo

					// Walking mode uses only the origin received with the module, never the device
					// location; dirflg=w requests walking directions.
					String maps_URL = String.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=w",
                            mapLatitude, mapLongitude, endLatitude, endLongitude);
					Intent maps_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(maps_URL));
					//se permite que el intent de Google Maps maneje el intento
					startActivity(maps_intent);

				}//fin del else si el gps esta activo

			}//fin del metodo onClick
		});//fin SetOnClickListener

		//preparamos los componente de iconos de mapa:
		//imagen de carro del mapa usador para abrir Google Maps
		ImageView imagecar = (ImageView) findViewById(com.dravotra.R.id.conducir);
		imagecar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (!locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)
						&& !locationManager
								.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {//preguntamos si el GPS esta activo

					Utilidades.activarGPS(getString(R.string.sat_habilite_ubicacion),CitasDetalleActivity.this);

				} else {//Si el GPS esta activo

					// Driving mode refreshes the origin from the last known location, network
					// first, then GPS; if both are null the coordinates received with the module
					// are kept.
					locationManager = (LocationManager) getBaseContext()
							.getSystemService(LOCATION_SERVICE);
					location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null) {
						mapLatitude = location.getLatitude();
						mapLongitude = location.getLongitude();
					} else {
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							mapLatitude = location.getLatitude();
							mapLongitude = location.getLongitude();											
						}
					}

					// %s on the double fields prints Double.toString, which always uses a dot as
					// decimal separator whatever the locale; dirflg=d requests driving directions.
					String maps_URL = String.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=d",
                            mapLatitude, mapLongitude, endLatitude, endLongitude);
					Intent maps_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(maps_URL));
					startActivity(maps_intent);
					
				}//fin del else si el gps esta activo
			}//fin del metodo onClick
		});//final del SetOnClickListener
	}//fin OnCreate

}//fin clase CitasDetalleActivity
