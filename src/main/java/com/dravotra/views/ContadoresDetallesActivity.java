/*
 * Shows the details of one record whose id, name and number arrive as intent extras, and offers
 * walking and driving directions to it. onCreate finds a start point from the last known network
 * or GPS fix and sends the detail request. The reply comes back through onPostExecute, where
 * wsllamada tells the two replies apart: the detail reply fills the text views and sets the
 * destination coordinates. When those coordinates come back blank, a second request turns the
 * address into coordinates. The two buttons then open a maps URL from the start point to the
 * destination, or fall back to an address search.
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
import com.dravotra.async.ContadoresWS;
import com.dravotra.async.GenericAsync;
import com.dravotra.utils.GoogleUtil;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.ContadorVO;
import com.dravotra.vo.LocationVO;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContadoresDetallesActivity extends BaseActivity implements GenericAsync.onPostExecuteListener, LocationListener {
    private String nombreContador;
    private String numeroContador;
    private ProgressBar pb;
    private HashMap<String, String> params;
    private JSONObject oJson;
    /**
     * Tells onPostExecute which reply it is handling: 1 for the detail request and 2 for the
     * address-to-coordinates request. It starts at 0 before any request.
     */
    private int wsllamada;
    private ContadoresWS ws2;
    private ContadorVO contador;
    public TextView CPRTv;
    public TextView nombreTv;
    public TextView domicilioTv;
    public TextView telefonoTv;
    public TextView correoTv;
    public TextView administracionTV;
    private ImageView conducirBtn;
    private ImageView caminarBtn;
    private LocationManager locationManager;
    private String provider;
    private Location location;
    /**
     * Start point for directions. It stays 0 when neither provider had a last known fix, which
     * makes the origin 0,0. It is refreshed by onLocationChanged.
     */
    private double mapLatitude = 0;
    private double mapLongitude = 0;
    /**
     * Destination coordinates, kept as strings. They come from the detail reply or from the
     * coordinates reply. While either is null or empty, both buttons take the address-based
     * fallback.
     */
    private String endLatitude;
    private String endLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contadores_detalles_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout may lack a toolbar, so the action bar is set up only when one is found.
        if(myToolbar!=null) {
            setSupportActionBar(myToolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_contadores_detalle_contador));
        }


        wsllamada=0;

        CPRTv= (TextView) findViewById(R.id.txtCPR);
        nombreTv=(TextView) findViewById(R.id.txtNombre);
        domicilioTv=(TextView) findViewById(R.id.txtDomicilio);
        telefonoTv=(TextView) findViewById(R.id.txtTelefono);
        correoTv=(TextView) findViewById(R.id.txtCorreo);
        administracionTV=(TextView) findViewById(R.id.txtAdministracion);
        pb=(ProgressBar) findViewById(R.id.contadetalle_pb);

        //Objeto para obtener el proveedor de ubicación
        locationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        /***********
        Location: Llama al método getSystemService y pide, usando una cadena especial,
        para obtener un objeto LocationManger enseguida se llama al método
         getLastKnownLocation() mediante el objeto LocationManager.
         Este método solicita la última ubicación conocida para el proveedor
         de ubicación/localización pasado como argumento.
         Devuelve la ubicación en un objeto Location.
         ***********/
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // The network provider is tried first and GPS second. provider records which one answered,
        // so later updates come from that same source.
        if (location != null) {
            provider = LocationManager.NETWORK_PROVIDER;
            mapLatitude = location.getLatitude();
            mapLongitude = location.getLongitude();
        } else {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                provider = LocationManager.GPS_PROVIDER;
                mapLatitude = location.getLatitude();
                mapLongitude = location.getLongitude();
            }
        }
        // Updates are registered only when a last fix existed, because provider is still null
        // otherwise. A minimum time and distance of 0 report every fix.
        if(location!=null)
            locationManager.requestLocationUpdates(provider, 0, 0, this);


        // The extras idContador, nombrecontador and cprcontador are read here, and cprcontador is
        // later parsed as an int. With no extras at all, bundle is null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        int idContador = bundle.getInt("idContador");
        nombreContador= bundle.getString("nombrecontador");
        numeroContador= bundle.getString("cprcontador");
        contador=new ContadorVO();
        // The spinner stays visible until onPostExecute handles the reply, successful or not.
        pb.setVisibility(View.VISIBLE);
        ContadoresWS.getContadorDetalle(getBaseContext(),idContador,this);
        wsllamada=1;


        caminarBtn= (ImageView) findViewById(R.id.caminarBtn);
        caminarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * Validaciones
                 * **/
                if (!locationManager.isProviderEnabled(locationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(locationManager.NETWORK_PROVIDER)) {
                    // With both GPS and network providers disabled there is no start point, so the
                    // user is asked to turn location on instead.
                    Utilidades.activarGPS(getString(R.string.sat_habilite_ubicacion), ContadoresDetallesActivity.this);
                } else {
                    // With known coordinates, a maps directions URL is built, and dirflg=w asks
                    // for walking. For example, a start of 19.43,-99.13 and a destination of
                    // "19.40","-99.16" give saddr=19.43,-99.13&daddr=19.40,-99.16.
                    if(endLatitude!=null && endLatitude.length()!=0 && endLongitude!=null && endLongitude.length()!=0) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(String.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=w", mapLatitude, mapLongitude, endLatitude, endLongitude)));
                        startActivity(intent);
                    } else {
                        // Without coordinates, the literal "No disponible" in the address field
                        // means there is nothing to search for, so a warning is shown. Any other
                        // address text is handed to GoogleUtil.showLocation.
                        if(domicilioTv.getText().toString().equals("No disponible")){
                            AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_contadores_sin_ubicacion), ContadoresDetallesActivity.this, null);
                        }else {
                            // This call differs from the one in the driving handler only in its
                            // last argument, false here and true there.
                            GoogleUtil.showLocation(ContadoresDetallesActivity.this, domicilioTv.getText().toString(), "Contador", false);
                        }

                    }
                }


            }
        });

        conducirBtn= (ImageView) findViewById(R.id.conducirBtn);
        conducirBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * Validaciones
                 * **/
                if (!locationManager.isProviderEnabled(locationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(locationManager.NETWORK_PROVIDER)) {
                    Utilidades.activarGPS(getString(R.string.sat_habilite_ubicacion), ContadoresDetallesActivity.this);
                } else {
                    // Same flow as the walking button, but dirflg=d asks for driving directions.
                    if(endLatitude!=null && endLatitude.length()!=0 && endLongitude!=null && endLongitude.length()!=0) {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(String.format("https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=d", mapLatitude, mapLongitude, endLatitude, endLongitude)));
                        startActivity(intent);
                    } else {
                        if(domicilioTv.getText().toString().equals("No disponible")) {
                            AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_contadores_sin_ubicacion), ContadoresDetallesActivity.this, null);
                        }else {

                            GoogleUtil.showLocation(ContadoresDetallesActivity.this, domicilioTv.getText().toString(), "Contador", true);
                        }

                    }
                }

            }
        });


    }

    @Override
    public void onPostExecute(String result, Boolean hasError) {
        Utilidades.Debug.out("cont: " + result);


        // A null or empty reply goes to the error toast, whichever request it answers.
        if (result != null && result.length() > 0) {

            if (wsllamada == 1) {
                pb.setVisibility(View.GONE);
                Utilidades.Debug.out("con1: " + result);
                oJson = null;
                JSONArray jsonObjects = null;
                try {
                    // When the reply is not JSON or has no "Lista" array, the catch below swaps in
                    // an empty array.
                    oJson = new JSONObject(result);

                    jsonObjects = new JSONArray();
                    jsonObjects = oJson.getJSONArray("Lista");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        jsonObjects = new JSONArray();
                    }


                try {

                    // If parsing "Lista" failed above, jsonObjects is an empty list here. An empty
                    // list throws a JSONException and falls through to the blanking below.
                    JSONObject jsonObject = jsonObjects.getJSONObject(0);
                    Utilidades.Debug.out(nombreContador);
                    // Gson fills the object from the first list entry. Then the name is overridden
                    // from the extras, the phone is trimmed, the address is read straight from the
                    // JSON, and the number comes from the cprcontador extra, which must be
                    // numeric.
                    contador = new Gson().fromJson(jsonObject.toString(), ContadorVO.class);
                    contador.setName(nombreContador);
                    contador.setTelefono(contador.getTelefono().trim());
                    contador.setDomicilio(jsonObject.getString("domicilio"));
                    contador.setCpr(Integer.parseInt(numeroContador));

                    // These feed the buttons. An empty string here triggers the address lookup
                    // further down.
                    this.endLatitude=contador.getLatitude();
                    this.endLongitude=contador.getLongitude();

                } catch (JSONException e) {
                    // A failed parse blanks the displayed fields. endLatitude and endLongitude
                    // keep their earlier values, which are null on the first reply.
                    contador.setName("");
                    contador.setCorreo("");
                    contador.setTelefono("");
                    contador.setEstado("");
                    contador.setDomicilio("");
                    contador.setLatitude("");
                    contador.setLongitude("");
                }

                // The views are filled after both the success path and the failure path, so a
                // failed parse shows empty fields.
                CPRTv.setText(contador.getCprNum());
                nombreTv.setText(contador.getName());
                domicilioTv.setText(contador.getDomicilio());
                telefonoTv.setText(contador.getTelefono());
                correoTv.setText(contador.getCorreo());
                administracionTV.setText(contador.getEstado());






                // The address lookup runs only when both destination strings exist and are empty,
                // which means the detail reply carried blank coordinates. Null values, left after
                // a parse failure, skip it. wsllamada is switched to 2 so the next reply is read
                // as coordinates.
                if (endLatitude != null && endLongitude != null && endLatitude.equals("") && endLongitude.equals("")) {
                    params = new HashMap<String, String>();
                    params.put("domicilio", contador.getDomicilio());

                    ws2 = new ContadoresWS(params);
                    ws2.getLocation(getBaseContext(), this);
                    wsllamada = 2;

                }
            } else if (wsllamada == 2) {
                pb.setVisibility(View.GONE);
                Utilidades.Debug.out("contento: "+result);

                try {
                    // The reply is read as results[0].geometry.location, and Gson maps that object
                    // into a LocationVO.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonResult;
                    jsonResult = jsonObject.getJSONArray("results");

                    JSONObject jsonGeometry = jsonResult.getJSONObject(0);
                    jsonGeometry = jsonGeometry.getJSONObject("geometry");
                    jsonGeometry = jsonGeometry.getJSONObject("location");

                    LocationVO locationVO = new Gson().fromJson(jsonGeometry.toString(), LocationVO.class);
                    double lat, lon;

                    lat = locationVO.getLatitud();
                    lon = locationVO.getLongitud();
                    // The doubles become strings for the URL, for example 19.4326 becomes
                    // "19.4326".
                    this.endLatitude=Double.toString(lat);
                    this.endLongitude=Double.toString(lon);
                    Utilidades.Debug.out("latitude "+this.endLatitude);



                } catch (JSONException e) {
                    e.printStackTrace();
                    // The coordinates are cleared so the buttons fall back to searching by the
                    // address text.
                    this.endLatitude=null;
                    this.endLongitude=null;
                }
            }

        }else{
            pb.setVisibility(View.GONE);
            Toast.makeText(getBaseContext(),getString(R.string.sat_notarios_consultar_error), Toast.LENGTH_SHORT).show();

        }
    }
    @Override
    protected void onDestroy() {
        // Stops location callbacks so the listener does not outlive the activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The guard checks the field, not the parameter. Updates are only registered when that
        // field was non-null, so every fix that arrives is applied.
        if (this.location != null) {
            mapLatitude = location.getLatitude();
            mapLongitude = location.getLongitude();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {}

    @Override
    public void onProviderEnabled(String s) {}

    @Override
    public void onProviderDisabled(String s) {}
}
