/*
 * Shows one notary's details and routes to the notary's office. onCreate reads id, name and number
 * from the Intent extras, starts the detail request and registers for location updates. The shared
 * onPostExecute callback fills the text views. When the returned coordinates are both empty, it
 * starts a second request that geocodes the address, and the wsllamada field tells it which of the
 * two responses it is handling. Device coordinates come from the last known network fix, else GPS,
 * and onLocationChanged then refreshes them; the two buttons use them as the route start.
 */
package com.dravotra.views;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.async.GenericAsync;
import com.dravotra.async.NotariosWS;
import com.dravotra.utils.GoogleUtil;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.LocationVO;
import com.dravotra.vo.NotarioTwoVO;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotariosDetalleActivity extends BaseActivity implements
        GenericAsync.onPostExecuteListener, LocationListener {

    // Globales
    private String nombreContador, numeroContador;
    private LocationManager locationManager;
    public TextView CPRTv, nombreTv, domicilioTv, telefonoTv, correoTv, administracionTV;
    private HashMap<String, String> params;
    private ProgressBar progressBar;
    private NotarioTwoVO notario;
    /**
     * Which request onPostExecute is answering: 0 before any, 1 for the notary detail, 2 for the
     * address geocoding. It is set right after each request is started.
     */
    private int wsllamada = 0;
    private ImageView caminarBtn, conducirBtn;
    /**
     * Destination latitude as text, taken from the detail response or from geocoding. A null or
     * empty value means unknown and makes the buttons fall back to an address search.
     */
    private String endLatitude;
    private String endLongitude;
    /**
     * Device position used as the route start; it stays 0 until a last known or updated fix is
     * read.
     */
    private double mapLatitude = 0, mapLongitude = 0;

    private Location location;
    /**
     * Provider whose updates are requested; onCreate switches it to GPS only when the network has
     * no last known fix.
     */
    private String provider = LocationManager.NETWORK_PROVIDER;

    private NotariosWS notariosWs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notarios_detalle_activity);
        /* Obtiene el toolbar. */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            /* Muestra el nombre del toolbar. */
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_notarios_notarios));
        }

        // Obtiene la barra de progreso
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //Obtiene los objetos del layout y los asigna a una variable
        CPRTv = (TextView) findViewById(R.id.CPRTv);
        nombreTv = (TextView) findViewById(R.id.nombreTv);
        domicilioTv = (TextView) findViewById(R.id.domicilioTv);
        telefonoTv = (TextView) findViewById(R.id.telefonoTv);
        correoTv = (TextView) findViewById(R.id.correoTv);
        administracionTV = (TextView) findViewById(R.id.administracionTv);

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        //Obtiene las ultimas coordenadas de Networks y GPS
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            provider = LocationManager.NETWORK_PROVIDER;
            mapLatitude = location.getLatitude();
            mapLongitude = location.getLongitude();
        } else {
            //No esta disponible Networks desde el ultimo arranque del dispositivo
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                provider = LocationManager.GPS_PROVIDER;
                mapLatitude = location.getLatitude();
                mapLongitude = location.getLongitude();
            }
        }
        if (location != null) {
            // A minimum time and distance of 0 ask for every update the chosen provider delivers;
            // onDestroy removes this registration.
            locationManager.requestLocationUpdates(provider,
                    0, 0, this);
        }

        //Obtiene los extras de la actividad anterior
        Bundle extras = this.getIntent().getExtras();
        // The extras must be present, since getExtras() is dereferenced directly. numeroContador
        // is later parsed as an int in onPostExecute.
        final int idContador = extras.getInt("idContador");
        nombreContador = extras.getString("nombrecontador");
        numeroContador = extras.getString("cprcontador");
        Utilidades.Debug.out("Nombre Con: " + nombreContador);

        // Consulta el detalle del notario
        notario = new NotarioTwoVO();
        progressBar.setVisibility(View.VISIBLE);
        // Starts the detail request with this activity as listener; the progress bar stays visible
        // until onPostExecute runs.
        NotariosWS.getNotarioDetalle(getBaseContext(), idContador, this);
        wsllamada = 1;

        //Disparo de eventos de los botones y validacion de datos del sensor
        caminarBtn = (ImageView) findViewById(R.id.caminarBtn);
        caminarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either provider being enabled is enough. Otherwise the user is asked to turn
                // location on and nothing else happens.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // Without destination coordinates the route falls back to the address text. If
                    // that text is the literal "No disponible", there is nothing to look up and a
                    // warning is shown instead.
                    if (endLatitude == null || endLatitude.length() == 0 || endLongitude == null || endLongitude.length() == 0) {
                        if (domicilioTv.getText().toString().equals("No disponible")) {
                            AlertaTextViewOnClick(getString(R.string.sat_advertencia),
                                    getString(R.string.sat_contadores_sin_ubicacion), NotariosDetalleActivity.this, null);
                        } else {
                            // false selects the walking variant; the driving button passes true to
                            // the same call.
                            GoogleUtil.showLocation(NotariosDetalleActivity.this,
                                    domicilioTv.getText().toString(), "Notario", false);
                        }
                    } else {
                        //Localizacion de Latitude y Longitude
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(String.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=w", mapLatitude, mapLongitude, endLatitude, endLongitude)));
                        startActivity(intent);
                    }
                } else {
                    Utilidades.activarGPS(getString(R.string.sat_habilite_ubicacion),
                            NotariosDetalleActivity.this);
                }
            }
        });

        //Disparo de eventos de los botones y validacion de datos del sensor
        conducirBtn = (ImageView) findViewById(R.id.conducirBtn);
        // Same logic as the walking button; only the travel-mode flag in the URL and the boolean
        // passed to showLocation differ.
        conducirBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    if (endLatitude == null || endLatitude.length() == 0 || endLongitude == null || endLongitude.length() == 0) {
                        if (domicilioTv.getText().toString().equals("No disponible")) {
                            AlertaTextViewOnClick(getString(R.string.sat_advertencia),
                                    getString(R.string.sat_contadores_sin_ubicacion), NotariosDetalleActivity.this, null);
                        } else {
                            GoogleUtil.showLocation(NotariosDetalleActivity.this,
                                    domicilioTv.getText().toString(), "Notario", true);
                        }
                    } else {
                        //Localizacion de Latitude y Longitude
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(String.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=d", mapLatitude, mapLongitude, endLatitude, endLongitude)));
                        startActivity(intent);
                    }
                } else {
                    Utilidades.activarGPS(getString(R.string.sat_habilite_ubicacion),
                            NotariosDetalleActivity.this);
                }
            }
        });

    }

    @Override
    public void onPostExecute(String cont, Boolean error) {

        Utilidades.Debug.out("cont: " + cont);
        // Only the emptiness of the content decides success here; the error flag is not read. An
        // empty or null body hides the progress bar and shows the error toast, whichever request
        // was pending.
        if (cont != null && cont.length() > 0) {
            if (wsllamada == 1) {
                // Asigna el resultado de la consulta de detalle
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonContRespuesta = new JSONObject(cont);
                    JSONArray listaArray = new JSONArray();
                    // Only the first element of the "Lista" array is used. The name and registry
                    // number shown come from the extras rather than the response, and the address
                    // is read from the raw JSON.
                    JSONObject notarioObj = jsonContRespuesta.getJSONArray("Lista").getJSONObject(0);
                    Utilidades.Debug.out(nombreContador);

                    notario = new Gson().fromJson(notarioObj.toString(), NotarioTwoVO.class);
                    notario.setName(nombreContador);
                    notario.setTelefono(notario.getTelefono().trim());
                    notario.setDomicilio(notarioObj.getString("domicilio"));
                    notario.setCpr(Integer.parseInt(numeroContador));
                    endLatitude = notario.getLatitude();
                    endLongitude = notario.getLongitude();

                    CPRTv.setText(notario.getCprNum()+"");
                    nombreTv.setText(notario.getName());
                    domicilioTv.setText(notario.getDomicilio());
                    telefonoTv.setText(notario.getTelefono());
                    correoTv.setText(notario.getCorreo());
                    administracionTV.setText(notario.getEstado());
                    // evaluamos las coordenadas
                    if (endLatitude.equals("") && endLongitude.equals("")) {
                        params = new HashMap<>();
                        params.put("domicilio", notario.getDomicilio());
                        notariosWs = new NotariosWS(params);
                        notariosWs.getLocation(getBaseContext(), this);
                        // Set after starting the geocoding request, so the next callback is parsed
                        // as a geocoding result.
                        wsllamada=2;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), getString(R.string.sat_notarios_consultar_error), Toast.LENGTH_SHORT).show();
                }
            } else if (wsllamada == 2) {

                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonContRespuesta = new JSONObject(cont);
                    // Takes results[0].geometry.location of the geocoding response. LocationVO
                    // supplies the latitude and longitude as doubles, which are stored as text to
                    // match the detail path.
                    JSONObject notarioObj = jsonContRespuesta.getJSONArray("results").getJSONObject(0).
                            getJSONObject("geometry").getJSONObject("location");
                    LocationVO location = new Gson().fromJson(notarioObj.toString(), LocationVO.class);
                    double lattt = location.getLatitud();
                    double longg = location.getLongitud();
                    endLatitude = Double.toString(lattt);
                    endLongitude = Double.toString(longg);
                    Utilidades.Debug.out("latitude " + endLatitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a malformed geocoding response the destination is cleared to null, so the
                    // buttons search by address instead.
                    endLatitude = null;
                    endLongitude = null;
                }
            }
        }
        else{
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getBaseContext(), getString(R.string.sat_notarios_consultar_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Checks the field captured in onCreate, not the parameter. Updates are only requested
        // when that field is non-null, so each delivered fix replaces the route start.
        if (this.location != null) {
            mapLatitude = location.getLatitude();
            mapLongitude = location.getLongitude();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener so no location callbacks reach the destroyed activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Provider status and enable/disable events are ignored; the buttons check isProviderEnabled
     * at click time instead.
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
