/*
 * Runs a complaint form and sends it to a web service. onActivityCreated finds the views through
 * the host activity and wires their listeners. It fills the state spinner from a string-array
 * resource and starts AdministracioAsync, which loads the administration catalog, fills that
 * spinner and then asks for location consent. Image attachments come back through
 * onActivityResult, or through LongOperation when the picked Uri has no file path, and are kept as
 * base64 in imagenB64 with Nombreimg as the label. On a confirmed send, EnviarDenunciaAsync calls
 * getDenuncia on a worker thread to read the fields, coordinates and spinner keys into JSON, posts
 * it and shows the service's answer. Several static fields (mCalendar, txtFecha, progressDialog,
 * enviarPosicion) are shared with the static date picker and both tasks.
 */
package com.dravotra.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.async.PacNFacturaMovilAsync;
import com.dravotra.async.QuejasDenunciasWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.utils.Utility;
import com.dravotra.vo.QyDenunciasAdminsitracionVO;
import com.dravotra.vo.QyDenunciasDenunciaVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QuejasyDenunciasFragment extends BaseFragment implements LocationListener {
	
	/**
	 * Filled from the host activity's intent extra "MiRFC" in onActivityCreated; used only to look
	 * up the session token in getDenuncia.
	 */
	private String MiRFC = "";
	
	/**
	 * Endpoint that EnviarDenunciaAsync posts the serialized complaint to.
	 */
	private String url = ConfiguracionesWS.URLQuejasYDenuncias();
	
	private EditText txtDenuncianteNombre;
	private EditText txtDescripcionHechos;
	private EditText etxtTel;
	private EditText etxtCorreoE;
	private EditText txtNombreFuncionario;
	private Spinner spEstados;
	private Spinner spAdministracion;
	private DialogFragment dateFragment;
	
	/**
	 * Raw response text, written by EnviarDenunciaAsync.doInBackground on the worker thread and
	 * parsed in its onPostExecute on the UI thread.
	 */
	static String resultado;
	/**
	 * One dialog shared by both async tasks: each onPreExecute replaces it and the matching
	 * onPostExecute dismisses it.
	 */
	private static ProgressDialog progressDialog ;
	private static String respuesta="";
	/**
	 * Base64 content of the attached image; null means no attachment, and getDenuncia then sends
	 * empty strings for both image fields.
	 */
	private String imagenB64;	
	private String imageFilePath;
	/**
	 * Display name of the attachment; because the fragment instance can outlive its view,
	 * onActivityCreated shows it again when it is still set.
	 */
	private String Nombreimg;
	
	/**
	 * Administration id chosen in the spinner set up by LlenarSpinner; "0" for the blank entry.
	 */
	private String claveAdministracion;
	/**
	 * State key chosen in the spinner set up by llenarEstados.
	 */
	private String claveEstado;
	/**
	 * Checked against the trimmed phone text with matches(): a three-digit area code in parentheses
	 * and seven digits, e.g. "(551)2345678", or exactly ten digits, e.g. "5512345678".
	 */
	private String matchTelcel = "(^\\([0-9][0-9][0-9]\\)[0-9][0-9][0-9][0-9][0-9][0-9][0-9]$)|(^[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]$)";
	/**
	 * Parsed catalog response; the administration spinner's position p (p >= 1) maps to
	 * getLista().get(p - 1), because position 0 is a blank entry.
	 */
	private QyDenunciasAdminsitracionVO administracion;
	private ArrayAdapter<String> adapter1;
		
	private QuejasDenunciasWS QDws;		
	private ImageView img_borrar;
	/**
	 * Request code for the gallery picker; the camera uses the literal 2 in LlamarCamara and
	 * onActivityResult.
	 */
	private static final int SELECT_PICTURE=1;
	
	private Intent intentCamera;	
	
	private RelativeLayout llImagen;		
	private Button tomarfoto;
	private Button Registrar;			
	/**
	 * Static so the static DatePickerFragment can write the picked date into it; a new instance is
	 * created on every onActivityCreated.
	 */
	public static Calendar mCalendar;
	/**
	 * Location consent from askForLocation; read when the user confirms a send and again in
	 * getDenuncia.
	 */
	private static boolean enviarPosicion;
	/**
	 * Starts as the network provider; onProviderEnabled replaces it with whichever provider was
	 * just enabled.
	 */
	private String provider = LocationManager.NETWORK_PROVIDER;

	/**
	 * Set before the consent dialog is shown, so askForLocation shows it at most once per fragment
	 * instance.
	 */
	private boolean AskedLocation;
	private TextView infoQD;
	public String filemanagerstring;
	/**
	 * Static, and written from LongOperation's worker thread as well as from onActivityResult.
	 */
	static String selectedImagePath;
	private TextView nombreImagen;
	static String fechaConsultada = "";
	/**
	 * Today's date as "dd-MM-yyyy", fixed when the form is set up; validarFecha uses it as the
	 * upper bound and derives the lower bound from it.
	 */
	private String Today;
	/**
	 * Static so the static updateFecha can write to it; onDestroyView clears it.
	 */
	private static TextView txtFecha;
	private Location location;
	/**
	 * Null until a location fix is read; getDenuncia writes 0.0 into both fields when they are
	 * still null.
	 */
	private Double longitude;
	private Double latitude;
	private LocationManager locationManager;

	private WebView wvInfoQD;

	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Views are not looked up here but in onActivityCreated through
		// getActivity().findViewById, which finds them only after this inflated view is attached
		// to the activity's hierarchy.
		super.onCreate(savedInstanceState);		
		View view = null;
		view = inflater.inflate(R.layout.quejas_y_denuncias_activity, container, false);
		
		return view;				
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		QDws = new QuejasDenunciasWS();		
		mCalendar = Calendar.getInstance();
		etxtTel = (EditText) getActivity().findViewById(R.id.etxtTel);
		spEstados =	(Spinner) getActivity().findViewById(R.id.SpinnerEstados);						
		nombreImagen = (TextView) getActivity().findViewById(R.id.txtNombreImagen);
		tomarfoto = (Button) getActivity().findViewById(R.id.btnAdjuntarImagen);				
		txtFecha = (TextView) getActivity().findViewById(R.id.txtFecha);				
		spAdministracion = (Spinner) getActivity().findViewById(R.id.SpinnerQueja);		
		txtDenuncianteNombre = (EditText) getActivity().findViewById(R.id.quejas_txtDenuncianteNombre);
		txtNombreFuncionario = (EditText) getActivity().findViewById(R.id.txtNombreFuncionario);
		txtDescripcionHechos = (EditText) getActivity().findViewById(R.id.txtDescripcionHechos);		
		llImagen = (RelativeLayout) getActivity().findViewById(R.id.llImagen);
	    Registrar = (Button) getActivity().findViewById(R.id.btnRegistrar);
	    img_borrar = (ImageView)  getActivity().findViewById(R.id.img_borrar);	    
	    
		MiRFC = getActivity().getIntent().getStringExtra("MiRFC");
	       
	 	// A non-null name means an attachment survived from an earlier view of this same instance,
	 	// so the label is restored and the attach button stays disabled, which allows one image at
	 	// a time.
	 	if (Nombreimg != null) {
	 		CharSequence contentText = "<b>"+getString(R.string.sat_quejas_denuncias_archivo_adjunto)+"</b>" + Nombreimg;
			nombreImagen.setText(Html.fromHtml(contentText.toString()));				
			tomarfoto.setEnabled(false);
			tomarfoto.setBackgroundColor(Color.rgb(88, 185, 86));
		}	   
	    
	    
		txtDescripcionHechos.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void afterTextChanged(Editable s) {
			      
			}		
						
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {			
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Undoes the red colours that validar sets on an empty description, as soon as the
				// user types.
				txtDescripcionHechos.setTextColor(Color.BLACK);
				txtDescripcionHechos.setHintTextColor(Color.GRAY);				
			}
		});
		
		etxtCorreoE = (EditText) getActivity().findViewById(R.id.etxtCorreoE);
		
		// onTextChanged runs before afterTextChanged, so the black reset is immediately followed
		// by validaCorreo, and the colour left on screen is the one validaCorreo picks.
		etxtCorreoE.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				validaCorreo();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
					etxtCorreoE.setTextColor(Color.BLACK);
					etxtCorreoE.setHintTextColor(Color.GRAY);
			}
		});		

			
		
		CharSequence contentText2 = "<small>"+ getString(R.string.sat_quejas_denuncias_nombre_funcionario_hint) + "</small>";
		txtNombreFuncionario.setHint(Html.fromHtml(contentText2.toString()));
		
		// Same pattern as the email field; validaTelefonoCel also moves focus back to the phone
		// field when the text is invalid.
		etxtTel.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				validaTelefonoCel();	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				etxtTel.setTextColor(Color.BLACK);
				etxtTel.setHintTextColor(Color.GRAY); 
			}
		});	
		
		img_borrar.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {

				AlertaTextViewOnClickPositiveNegative(null, getString(R.string.sat_quejas_denuncias_eliminar_archivo), getActivity(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Clearing all three fields matters: getDenuncia checks imagenB64 for
						// null, and onActivityCreated shows Nombreimg if it is still set.
						imagenB64 = null;
						Nombreimg = null;	
						selectedImagePath = null;
						llImagen.setVisibility(ImageView.GONE);
						nombreImagen.setText("");	
						tomarfoto.setEnabled(true);
						tomarfoto.setBackgroundColor(Color.rgb(0, 114, 41));		
						
					}
				}, null, getString(R.string.sat_general_aceptar), getString(R.string.sat_general_cancelar));

			}
		});
			
		
		
		txtFecha.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				  showDatePickerDialog(arg0);					
			}
		}); 
		
		// The initial text is set before the watcher below is added, so this first value does not
		// trigger validarFecha.
		Calendar c = Calendar.getInstance();		
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		Today = sdf.format(c.getTime());
		txtFecha.setText(Today);
		
		
		txtFecha.addTextChangedListener(new TextWatcher() {			 
			  @Override
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    }
			 
			    @Override
			    public void beforeTextChanged(CharSequence s, int s1, int s2, int s3) {
			    }
			 			 
			    @Override
			    public void afterTextChanged(Editable s) {
			      
			    	// Any later change, such as updateFecha writing the picked date, is checked at
			    	// once; an out-of-range date turns red and shows a Toast.
			    	validarFecha();
			    }
			  });
		
		
				
		tomarfoto.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				// An information dialog comes first; only its accept button opens the
				// camera-or-gallery choice in adjuntarFoto.
				AlertaTextViewOnClickPositiveNegative( getString(R.string.sat_quejas_denuncias_informacion),  getString(R.string.sat_quejas_denuncias_informacion_detalle), getActivity(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						adjuntarFoto();
						
					}
				}, null, getString(R.string.sat_general_aceptar), getString(R.string.sat_general_cancelar));
			}
		});	
				
		Registrar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				// validar runs every check so that all invalid fields are marked; the confirmation
				// dialog appears only if all checks pass.
				if (validar()) {
					
					AlertaTextViewOnClickPositiveNegative(null, getString(R.string.sat_quejas_denuncias_enviar_queja), getActivity(), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {							
							// With consent, the last known location is read again just before
							// sending; if no fix exists, the coordinates keep their previous
							// values and the send still goes ahead.
							if (enviarPosicion) {
								getLocation();
							}
							EnviarDenuncia();	
						}
					}, null, getString(R.string.sat_general_aceptar), getString(R.string.sat_general_cancelar));		
											
				}
				else {
					AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_quejas_denuncias_capturar_campos), getActivity(), null);
				}					
			}
		});	
		
		 // Must be set before CargarInformacion, because the catalog task's onPostExecute calls
		 // askForLocation, which may reach getLocation and tryGetLocation on this manager.
		 locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);		 
		llenarEstados();
		CargarInformacion();
		
		String htmlimg = getString(R.string.telefonos_quejasydenuncias);
		Html.fromHtml(htmlimg);
		
		wvInfoQD = (WebView) getActivity().findViewById(R.id.infoQDWV);
		// The raw HTML from the string resource is rendered in the WebView with no base URL.
		wvInfoQD.loadDataWithBaseURL(null, htmlimg, "text/html", "utf-8", null);
      		
	}

	/**
	 * Called only at the end of the catalog task. Accepting reads a last known location, starts
	 * updates and records consent; declining records no consent.
	 */
	private void askForLocation() {
		if (AskedLocation) {
			return;
		}
		
		AskedLocation = true;
		AlertaTextViewOnClickPositiveNegative(
			getString(R.string.sat_advertencia), 
			getString(R.string.sat_quejas_denuncias_utilizar_ubicacion), 
			getActivity(),
		new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getLocation();
				tryGetLocation();
				enviarPosicion = true;						
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				enviarPosicion = false;
				
			}
		}, getString(R.string.sat_general_aceptar), getString(R.string.sat_quejas_denuncias_no_permitir));
	}
	
	private void tryGetLocation() {
		// Registers this fragment for updates at most every 20 ms and only after moving 1000 m;
		// onDestroy removes the registration.
		locationManager.requestLocationUpdates(provider, 20, 1000, this);
	}
	
	/**
	 * Shows a three-button dialog. The camera option starts request 2 and the gallery option
	 * starts request SELECT_PICTURE; both results come back through onActivityResult, and cancel
	 * does nothing.
	 */
	private void adjuntarFoto() {
		
		final Dialog dialog = new Dialog(getActivity());
		
		dialog.setContentView(R.layout.quejas_y_denuncias_alerta);
		dialog.setTitle(getString(R.string.sat_quejas_denuncias_seleccionar_opcion));
				
		Button dialogButton = (Button) dialog.findViewById(R.id.tomarfotoDialog);
		// if button is clicked, open the camera and close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				LlamarCamara();							
				dialog.dismiss();
			}
		});			
				
		Button dialogButton2 = (Button) dialog.findViewById(R.id.seleccionarfotoDialog);
		// if button is clicked, close the custom dialog
		dialogButton2.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				SeleccionArchivo();				
				dialog.dismiss();
			}
		});	
		
		Button dialogButton3 = (Button) dialog.findViewById(R.id.cancelarDialog);
		// if button is clicked, close the custom dialog
		dialogButton3.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {					
				dialog.cancel();
			}
		});	
				
		dialog.show();
		
	}
	/**
	 * Static nested so the framework can recreate it on its own. The dialog always opens on the
	 * current date, not on the date in the field, and a confirmed pick is stored in the outer
	 * static mCalendar.
	 */
	public static class DatePickerFragment extends DialogFragment 
	  implements DatePickerDialog.OnDateSetListener {
	 
	  @Override
	  public Dialog onCreateDialog(Bundle savedInstanceState) {
	       
	   Calendar c = Calendar.getInstance();
	   int year = c.get(Calendar.YEAR);
	   int month = c.get(Calendar.MONTH);
	   int day = c.get(Calendar.DAY_OF_MONTH);	 
	    
	   DatePickerDialog dpdialog =
	     new DatePickerDialog(getActivity(), this, year, month, day);
	       
	    return dpdialog;
	  }
	 
	 
	 @Override
	 public void onDateSet(DatePicker view, int year, int month, int day) {
	 
	  mCalendar.set(Calendar.YEAR,year);
	  // DatePicker months are zero-based, the same as Calendar.MONTH, so the value is stored
	  // without adjustment.
	  mCalendar.set(Calendar.MONTH,month);
	  mCalendar.set(Calendar.DAY_OF_MONTH,day);
	  
	  // Writing the text through updateFecha triggers the date field's watcher, which runs
	  // validarFecha.
	  updateFecha();
	  
	 }   
	
	}
	
	public void showDatePickerDialog(View v) {
		  dateFragment = new DatePickerFragment();
		  dateFragment.show(getFragmentManager(), "datePicker");
	
	}
	/**
	 * For example, day 5 with month index 2 gives "05-03-" followed by the four-digit year, the
	 * same format that validarFecha parses.
	 */
	private static void updateFecha() {
				
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		String fecha = sdf.format(mCalendar.getTime());
		txtFecha.setText(fecha);	

	}

public void getLocation() {
		
		// network provider first, GPS as fallback
		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
		else {

				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				
				if (location != null) {
					longitude = location.getLongitude();
					latitude = location.getLatitude();
				}
				else {
					// With no last known fix from either provider, the coordinates stay as they
					// were and the user is asked to turn on location.
					Utilidades.activarGPS(getString(R.string.sat_quejas_denuncias_active_geolocalizacion), getActivity());
				}
			}
}

	/**
	 * The phone is optional: empty text returns true and leaves the colours alone. A non-empty
	 * value must fully match matchTelcel; otherwise the text turns red and the field takes focus.
	 */
	public boolean validaTelefonoCel(){
		boolean esTelcel = true;	
		String etxtTel1 = etxtTel.getText().toString().trim();
		
		if ( etxtTel1.length() > 0 ){
			
			Pattern pattern2 = Pattern.compile(matchTelcel);				
			Matcher matcher2 = pattern2.matcher(etxtTel1);
			
			if (!matcher2.matches()) {
				
				etxtTel.setTextColor(Color.RED);		
				esTelcel = false;	
				etxtTel.requestFocus();
			}
			else {
				esTelcel = true;
				etxtTel.setTextColor(Color.BLACK);
				etxtTel.setHintTextColor(Color.GRAY);				

			}
		}		
		return esTelcel;
}

	/**
	 * Runs inside EnviarDenunciaAsync.doInBackground, so it reads the form's views from the worker
	 * thread. It returns the Gson JSON of the complaint, or null if building or serializing the
	 * value object throws.
	 */
	public String getDenuncia () throws JSONException, ParseException{
		
		String denuncianteNombre =  txtDenuncianteNombre.getText().toString().trim();;
		// The device serial from getSerialNumber is appended to the description; when that lookup
		// fails, the text "null" is appended.
		String descripcionHechos =  txtDescripcionHechos.getText().toString().trim() + " - Mac:"+ getSerialNumber();
		String email = etxtCorreoE.getText().toString().trim();
		String telefono1 = etxtTel.getText().toString().trim();		
		String idEstadoEntidadFederativa = claveEstado;
		// The chosen date is turned into milliseconds by Utility.FechaAddingHoraToMilisegundos and
		// sent below as "/Date(<ms>-0000)/"; for example, 123 becomes "/Date(123-0000)/".
		long timestamp = Utility.FechaAddingHoraToMilisegundos(txtFecha.getText().toString());	
		String hechosLugarDonde = "";
		String asunto = "";
		String imagenB64 = this.imagenB64;
		String imagenNombre = this.Nombreimg;
		
		// A missing image sends empty strings for both the content and the name.
		if (imagenB64==null){
			imagenB64 = "";	
			imagenNombre = "";
		}
		
		Calendar cal = Calendar.getInstance();			
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String fechaActual = sdf.format(cal.getTime());			
		long timestampFechaActual = Utility.FechaAddingHoraToMilisegundos(fechaActual);
		
		String denunciadoRfc = "";				
		String denunciadoNombre = txtNombreFuncionario.getText().toString().trim();					
		long idAplicacion = 13; // ID PARA SAT MOVIL
		String nombreAplicacionMovil = "SATMóvil";
		String idiomaDispositivoMovil = ""; 
		String nombreAdministracion="";
		// ID de tipo de trámite
		String idTipoTramite = "0";
			
		// ID del tipo de administración seleccionado
		String idAdministracion = claveAdministracion;
		
		// No administration picked yet sends "0", the same id the blank spinner entry gives.
		if (idAdministracion==null){
			idAdministracion = "0";
		}
		// The 0.0 defaults are written back into the fields, so a later onLocationChanged or
		// getLocation call replaces them.
		if (latitude == null) {
			latitude = (double) 0;
		}
		
		if (longitude == null) {
			longitude = (double) 0;
		}
		
		// Position 0 of the administration spinner is the blank entry added by LlenarSpinner, so
		// its name is sent as "".
		if (spAdministracion.getSelectedItem() != null) {
			nombreAdministracion =  spAdministracion.getSelectedItem().toString();
		}
		else {
			nombreAdministracion = "";
		}
		
		// Coordinates go into the description text only when the user allowed it. The latitude and
		// longitude fields are always sent; without that consent they hold 0.0.
		if (enviarPosicion == true) {
			descripcionHechos += " - Coordenadas: " +latitude + "," + longitude;
		}
		String token = SessionManager.getToken(MiRFC, getActivity());
				
		try {
	
						
			QyDenunciasDenunciaVO dtoDenunciaVO = new QyDenunciasDenunciaVO();
			
			dtoDenunciaVO.setDenuncianteNombre(denuncianteNombre);
			dtoDenunciaVO.setTelefono1(telefono1);
			dtoDenunciaVO.setDescripcionHechos(descripcionHechos);
			dtoDenunciaVO.setEmail(email);			
			dtoDenunciaVO.setIdEstadoEntidadFederativa(idEstadoEntidadFederativa);					
			dtoDenunciaVO.setHechosFechaHoraCuando("/Date(" + Long.toString(timestamp) + "-0000)/");
			dtoDenunciaVO.setHechosLugarDonde(hechosLugarDonde);
			dtoDenunciaVO.setImagenBase64(imagenB64);
			dtoDenunciaVO.setImagenNombre(imagenNombre);
			dtoDenunciaVO.setLatitud(latitude);
			dtoDenunciaVO.setLongitud(longitude);
			dtoDenunciaVO.setAsunto(asunto);
			dtoDenunciaVO.setDenunciadoRfc(denunciadoRfc);
 			dtoDenunciaVO.setDenunciadoNombre(denunciadoNombre);			
			dtoDenunciaVO.setIdAplicacion(Long.valueOf(idAplicacion).intValue());
			dtoDenunciaVO.setNombreAplicacionMovil(nombreAplicacionMovil);
			dtoDenunciaVO.setIdiomaDispositivoMovil(idiomaDispositivoMovil);
			dtoDenunciaVO.setFechaHoraRecepcionQuejaDenuncia("/Date(" + Long.toString(timestampFechaActual) + "-0000)/");
			// The request type is sent with an empty id, the procedure type with idTipoTramite,
			// and the administration with the spinner's id and its display name.
			dtoDenunciaVO.setTipoPeticion(new QyDenunciasDenunciaVO.Tipo("","",0));
			dtoDenunciaVO.setTipoTramite(new QyDenunciasDenunciaVO.Tipo(idTipoTramite, "", 0));
			dtoDenunciaVO.setAdministracion(new QyDenunciasDenunciaVO.Tipo(idAdministracion, nombreAdministracion, 0));			
			dtoDenunciaVO.setToken(token);
			
			
	        
			// This local value is returned; the static field of the same name is assigned by the
			// caller.
			String resultado = new Gson().toJson(dtoDenunciaVO, QyDenunciasDenunciaVO.class);
						 
			return resultado;					
			
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		return null;
	}
public void SeleccionArchivo() {
		
		// The chosen image's Uri comes back in onActivityResult under SELECT_PICTURE.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);	        
        startActivityForResult(intent,SELECT_PICTURE);
		
	}
	/**
	 * Calls the hidden android.os.SystemProperties.get through reflection to read "ro.serialno";
	 * get is static, so the receiver passed to invoke is not used. Any exception gives null.
	 */
	public String getSerialNumber() {
        String serialNumber;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            serialNumber = (String) get.invoke(c, "ro.serialno");

        } catch (Exception e) {
        	e.printStackTrace();
        	serialNumber = null;
        }

        return serialNumber;
    }
	
	  
	
	@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	
			Log.d("debug", "started");
	    	// Only successful results are handled; a cancelled picker or camera changes nothing.
	    	if (resultCode == Activity.RESULT_OK) {
	            	                                            		            
	    		if (requestCode == SELECT_PICTURE) {  
	    		
	    			Uri imagePath = data.getData();
	    			filemanagerstring = imagePath.getPath();

	    			selectedImagePath = null;
	                // Utility.getPath tries to resolve the Uri to a file path; null sends the flow
	                // to LongOperation below.
	                selectedImagePath = Utility.getPath(imagePath, getActivity());  	                
	              
	                // The name is the last "/" segment of the file path, or of the Uri text when
	                // there is no path; for example, ".../DCIM/foto.jpg" gives "foto.jpg".
	                String[] splitImagePath = (selectedImagePath != null ? selectedImagePath : imagePath.toString()).split("/");
	                Nombreimg = splitImagePath[splitImagePath.length - 1]; 
	    			                		            			                			                                
	                if (selectedImagePath==null) {
	                	System.out.println("selectedImagePath is null");
	                	// With no file path, LongOperation copies the content to a local file in
	                	// the background and finishes the attachment UI itself, so this method
	                	// returns here.
	                	new LongOperation().execute(imagePath.toString());
	                	return;
	                } else {	                	
	                	System.out.println(selectedImagePath);
	                }	                
	                
	                if (filemanagerstring!=null) {
	                	System.out.println(filemanagerstring);	
	                } 
	                else {
	                	System.out.println("filemanagerstring is null");
	                }
	                	                	                		                
	                								
	  	      		llImagen.setVisibility(ImageView.VISIBLE);
	    			tomarfoto.setEnabled(false);	    			
	    			tomarfoto.setBackgroundColor(Color.rgb(88, 185, 86));
	    			
	    			try {
	    				
	    				if (selectedImagePath!=null) {
	    					// Conversion failure shows an error dialog and returns before the
	    					// attachment label is set.
	    					imagenB64 = Utility.CovertirImagenb64(selectedImagePath, getActivity());
	    					if (imagenB64==null) {	    						
	    						AlertaTextViewOnClick(getString(R.string.sat_quejas_denuncias_error_imagen), getString(R.string.sat_quejas_denuncias_adjunte_otra), getActivity(), null);
	    						return;
	    					}
	    					else {
	    						CharSequence imagenSeleccionada = "<b>"+getString(R.string.sat_quejas_denuncias_archivo_adjunto)+"</b>"  + Nombreimg;
	        					nombreImagen.setText(Html.fromHtml(imagenSeleccionada.toString()));	    			
		    				}
	    				}
	    				else {
	    					imagenB64 = Utility.CovertirImagenb64(filemanagerstring, getActivity());
	    					if (imagenB64==null) {	    						
	    						AlertaTextViewOnClick(getString(R.string.sat_quejas_denuncias_error_imagen), getString(R.string.sat_quejas_denuncias_adjunte_otra), getActivity(), null);
	    						return;
	    					}
	    					else {
	    						CharSequence imagenSeleccionada = "<b>"+getString(R.string.sat_quejas_denuncias_archivo_adjunto)+"</b>"  + Nombreimg;
	        					nombreImagen.setText(Html.fromHtml(imagenSeleccionada.toString()));	    			
		    				}
	    				}
	    				
	    			}
	    			catch (Exception e) {
	    				AlertaTextViewOnClick(getString(R.string.sat_quejas_denuncias_error_imagen), getString(R.string.sat_quejas_denuncias_adjunte_otra), getActivity(), null);
	    				
					}
	    					    			    			    			
	    		}
	    		if (requestCode == 2) {
	    			// The camera's "data" extra holds a small Bitmap preview, which is what gets
	    			// saved and attached.
	    			Bitmap photo = (Bitmap) data.getExtras().get("data"); 
	                
	                try {
						Random r = new Random();
		                int n = r.nextInt(100);	    		         
		    	     	Calendar c = Calendar.getInstance();   			
		    			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		    			String fecha = sdf.format(c.getTime());
		    			
		                // The file name combines today's "dd-MM-yyyy" date and a random number
		                // from 0 to 99; the bitmap is written as JPEG at quality 90 under that
		                // .png name.
		                imageFilePath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/imagen_"+fecha+"_"+Integer.toString(n)+".png";
		                
		                FileOutputStream fout = new FileOutputStream(imageFilePath);
		                photo.compress(Bitmap.CompressFormat.JPEG, 90, fout);            
		                fout.close();
		                
		                
		                // The saved file is read back from disk to produce the base64 payload; any
		                // exception in this block shows the image error dialog.
		                imagenB64 = Utility.CovertirImagenb64(imageFilePath, getActivity());                
		              			                	               
			 	        llImagen.setVisibility(ImageView.VISIBLE);
		    			tomarfoto.setEnabled(false);    			
		    			tomarfoto.setBackgroundColor(Color.rgb(88, 185, 86));  			
						
						Nombreimg= "imagen_"+fecha+"_"+Integer.toString(n)+".png"; 
						CharSequence imagenTomada = "<b>"+getString(R.string.sat_quejas_denuncias_archivo_adjunto)+"</b>" + Nombreimg;
	    				nombreImagen.setText(Html.fromHtml(imagenTomada.toString()));	
	                    						
					} catch (Exception e) {								
						e.printStackTrace();
						AlertaTextViewOnClick(getString(R.string.sat_quejas_denuncias_error_imagen), getString(R.string.sat_quejas_denuncias_adjunte_otra), getActivity(), null);
					}
	                			                	                	              
		            
		        }

	         }
	     }	    

	public void LlamarCamara(){
	
		 intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	     // Request code 2 is the camera branch in onActivityResult.
	     startActivityForResult(intentCamera, 2);
			
	    }


	/**
	 * No check short-circuits, so every invalid field is marked in one pass. Email and phone are
	 * checked only when filled, the date is always checked, and the description is required.
	 */
	public boolean validar() {

		boolean retorno = true;
		
		String correo = etxtCorreoE.getText().toString().trim();
		String descripcionHechos = txtDescripcionHechos.getText().toString().trim();
		String etxtTel1 = etxtTel.getText().toString().trim();

		if ( correo.length() > 0 ){
			if ( !validaCorreo() ) {
				
				retorno = false;
			}
			else {
				
				etxtCorreoE.setTextColor(Color.BLACK);			
			}
		}
		
		if ( etxtTel1.length() > 0 ){
			
			if (!validaTelefonoCel()) {
				
				retorno = false;
			}
			else {
				
				etxtTel.setTextColor(Color.BLACK);			
					
			}
		}
		
		if (!validarFecha()) {
			retorno = false;		
		}
		
		if (descripcionHechos.length() == 0) {
			txtDescripcionHechos.setHintTextColor(Color.RED);
			retorno = false;
		}
		return retorno;
	}
	
	
	/**
	 * Accepts dates from exactly two years before Today up to Today, inclusive. Date.compareTo
	 * returns -1, 0 or 1, so 1 means later than Today and -1 means earlier than the lower bound.
	 * For example, the day just before that bound gives before == -1 and shows the age warning.
	 */
	private boolean validarFecha() {

		  SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

			Date txtFec = null;
			Date fechaAct = null;
			Date fechaAnioRestado = null;
			try {
				// Both strings use the same "dd-MM-yyyy" pattern written by updateFecha and
				// onActivityCreated.
				txtFec = sdf.parse(txtFecha.getText().toString());				
				fechaAct = sdf.parse(Today);				
				Calendar cal = Calendar.getInstance();
				cal.setTime(fechaAct);
				cal.add(Calendar.YEAR, -2);
				fechaAnioRestado = cal.getTime();
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			int afterToday = txtFec.compareTo(fechaAct); 
			int before = txtFec.compareTo(fechaAnioRestado);
			
			
			if (afterToday==1) {
				
				txtFecha.setTextColor(Color.RED);	    											
				Toast.makeText(getActivity(), getString(R.string.sat_fecha_seleccionada_no_mayor_actual), Toast.LENGTH_SHORT).show();
				return false;
			}
			else if (before==-1) {
				txtFecha.setTextColor(Color.RED);	    											
				Toast.makeText(getActivity(), getString(R.string.sat_fecha_seleccionada_antiguedad), Toast.LENGTH_SHORT).show();
				return false;
			}
			else {
				txtFecha.setTextColor(Color.BLACK);			
			}		
				
		return true;
	}
	/**
	 * Without connectivity the catalog is not loaded, and askForLocation, which runs only when
	 * that task finishes, is not reached either.
	 */
	public void CargarInformacion()  {

		boolean hayInternet = InternetUtils.hayInternet(getActivity());
		
		if (hayInternet==true) { 				
			new AdministracioAsync (getActivity()).execute();
		}
		else {							
			Utilidades.checarInternet(getActivity());		
		}
		
	}
	/**
	 * The same connectivity gate as CargarInformacion; offline, nothing is built or sent.
	 */
	public void EnviarDenuncia()  {

		boolean hayInternet = InternetUtils.hayInternet(getActivity());
		
		if (hayInternet==true) { 				
			new EnviarDenunciaAsync (getActivity()).execute();
		}
		else {							
			Utilidades.checarInternet(getActivity());		
		}
		
	}
																														
	@Override
	public void onDestroyView() {
		// Clears the static date field only when it still refers to this fragment's own view, so a
		// reference set by a newer instance is left in place.
		if (getView() != null && getView().findViewById(R.id.txtFecha) == txtFecha) {
			txtFecha = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the updates registered by tryGetLocation and onProviderEnabled, which use this
		// fragment as the listener.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}		
	

	/**
	 * The adapter starts with a blank entry and skips catalog index 0, so spinner position p (p >=
	 * 1) shows catalog entry p and sets claveEstado to p as text; for example, position 3 gives
	 * "3".
	 */
	public void llenarEstados() {
		
		try	{

			ArrayAdapter<String> sp =  new ArrayAdapter<String>(getActivity(),R.layout.spinner_adapter_dos);			
			sp.add("");
			int indice = 0;
			
			// the first catalog entry is skipped
			for (String estados : getCatalogoEstados()) {	

				if (indice != 0) {
					sp.add(estados);
				}				
				indice++;
			}

			sp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spEstados.setAdapter(sp);
			spEstados.setSelection(0);	

			spEstados.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					if (arg2 != 0) {
						claveEstado = (arg2) + "";
					} else {
						// The blank first entry maps to the fixed key "33".
						claveEstado = "33";
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String[] getCatalogoEstados(){
		String[] catalogo = getResources().getStringArray(R.array.sat_estados);
		return catalogo;
	}		    
	public void LlenarSpinner() {
			
	    	try	{
	    		// Must run after administracion has been parsed; the onPostExecute success branch
	    		// is the only caller.
	    		adapter1 =  new ArrayAdapter<String>(getActivity(),R.layout.spinner_adapter_dos);	    	
	    		adapter1.add("");
				for (QyDenunciasAdminsitracionVO.Result r : administracion.getLista()) {
					adapter1.add(r.getNombre());					
				}		
	    		    	
	    		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	    	
	    		spAdministracion.setAdapter(adapter1);
	    		spAdministracion.setSelection(0);
	    			    		
	    		spAdministracion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,	View arg1, int arg2, long arg3) {

						if (arg2!=0) {
							// For example, position 1 takes the id of getLista().get(0), the first
							// catalog entry.
							claveAdministracion = "" + administracion.getLista().get( (arg2)-1 ).getId();
						
						} else {
							claveAdministracion = "0";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
	    		});
	    		    		    		
			} catch (Exception e) {			
				e.printStackTrace();
			} 
	    }
	
/**
 * Loads the administration catalog. A blocking, non-cancelable progress dialog shows while QDws
 * fetches the JSON in the background, and the JSON is parsed on the UI thread.
 */
class AdministracioAsync extends AsyncTask<Object, Object, Object> {
        
		String consulta;
		
		public AdministracioAsync(Context context) {
           	
        }
        
		
        @Override
        protected void onPreExecute() {
            super.onPreExecute();            
            
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.sat_cargando), true);
            progressDialog.setCancelable(false);
        	
        }


		@Override
        protected Object doInBackground(Object... params) {

	        consulta= QDws.ObtenerCatalogoTipoPeticiones(getActivity());
			return null;
                      
        }   
        

		@Override
        protected void onPostExecute(Object result) {
        	                                           
        	try {            		
            					
            	Gson gson = new Gson();
            	administracion = null;
        		administracion = gson.fromJson(consulta, QyDenunciasAdminsitracionVO.class);	        		
        		
        		boolean exito;
				String msg;
				
						
				// A null or unparseable response throws here or in fromJson, and the catch below
				// shows the service-unavailable message.
				exito = administracion.isExito();
				msg = administracion.getMsg();

        		if (exito == true) {        					
        			
        			LlenarSpinner();
        			progressDialog.dismiss();
	    			        			        			        			        			        			
				}else {
					progressDialog.dismiss();											
					// Failure messages from the service are shown only when numeroError is 1;
					// other failures just close the progress dialog.
					if (administracion.getNumeroError() == 1) {
						AlertaTextViewOnClick(getString(R.string.sat_advertencia), msg, getActivity(), null);						
					}					
				}								
                
        	}catch (Exception e) {
        		progressDialog.dismiss();
       
        		AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), getActivity(), null);				

        	}
        	
        	progressDialog.dismiss();  
			// Runs whatever the outcome of the catalog request, so the location question follows
			// every finished load.
			askForLocation();
        }
    }

/**
 * Sends the complaint. getDenuncia builds the JSON on the worker thread, PacNFacturaMovilAsync
 * posts it, and the raw response goes into the static resultado for onPostExecute.
 */
class EnviarDenunciaAsync extends AsyncTask<Object, Object, Object> {
    
	public EnviarDenunciaAsync(Context context) {       	
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();            
        
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.sat_enviando), true);
        progressDialog.setCancelable(false);
    	
    }


	@Override
    protected Object doInBackground(Object... params) {

        try {		
						
        	PacNFacturaMovilAsync postWS = new PacNFacturaMovilAsync();
        	resultado = postWS.postData (url, getDenuncia());        				                  					
            		            		            						
		} catch (JSONException e) {			
			e.printStackTrace();
		} catch (ParseException e1) {			
			e1.printStackTrace();
		}
		
		return null;
                  
    }   
    

	@Override
    protected void onPostExecute(Object result) {
    	                                           
    	try {
    		
    			// The response must be a JSON object with EsRespuestaExitosa and
    			// MensajeDelServicio. A missing key or non-JSON text throws, and the catch shows
    			// the service-unavailable message.
    			JSONObject resultJSON = new JSONObject( resultado );

    	
        		
        		boolean EsRespuestaExitosa;
				String MensajeDelServicio;

				EsRespuestaExitosa = resultJSON.getBoolean("EsRespuestaExitosa");
				MensajeDelServicio = resultJSON.getString("MensajeDelServicio"); 
        		if (EsRespuestaExitosa == true) {        					
        			respuesta = "";
        			// A service message that contains "null" is replaced by the localized
        			// confirmation text.
        			if (MensajeDelServicio.contains("null")) {
        				
        				respuesta =  QuejasyDenunciasFragment.this.getString(R.string.sat_quejas_denuncias_comentarios_enviados);
        			}
        			else {
        				respuesta = MensajeDelServicio;
        			}
        			AlertaTextViewOnClick(getString(R.string.sat_utils_aviso), respuesta,
	    					getActivity(), new DialogInterface.OnClickListener() {								
	    						@Override
	    						public void onClick(DialogInterface dialog, int which) {
	    							dialog.cancel();
	    							// Accepting the success notice clears the selected menu option
	    							// stored by SessionManager.
	    							SessionManager.setOpcionMenuSeleccionada("", getActivity());
	    						}
	    				});      						    			        			        			        			        			       			       			
        		}
				else {
					progressDialog.dismiss();		

					AlertaTextViewOnClick(getString(R.string.sat_advertencia), MensajeDelServicio, getActivity(), null);
				}								                
    	}catch (Exception e) {
    		progressDialog.dismiss();   		
    		AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), getActivity(), null);				
    	}
    	
    	progressDialog.dismiss();                                    	  	
    }
}

	/**
	 * Email is optional: empty text returns true with neutral colours. Otherwise the whole value
	 * must match: dot-separated groups of letters, digits, "_" or "-", then "@", domain labels,
	 * and a final label of two or more letters.
	 */
	public boolean validaCorreo() {
		boolean esCorreo = true;
		Pattern pattern = Pattern.compile("^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,})$");		
		String etCorreo = etxtCorreoE.getText().toString().trim();						
		
		if ( etCorreo.length() > 0 ){
			
			Matcher mat = pattern.matcher(etCorreo);
			
			if (!mat.matches()) {
				etxtCorreoE.setHintTextColor(Color.RED);
				etxtCorreoE.setTextColor(Color.RED);			
				esCorreo = false;
			}
			else {
				esCorreo = true;
				etxtCorreoE.setTextColor(Color.BLACK);
				etxtCorreoE.setHintTextColor(Color.GRAY);
			}		
		}
		else {
			etxtCorreoE.setTextColor(Color.BLACK);
			etxtCorreoE.setHintTextColor(Color.GRAY);
		}

		return esCorreo;
	}
	
	/**
	 * Copies the Uri's content into a single fixed file, "imagen.jpg", in a hidden folder on
	 * external storage, or in the app cache when storage is not mounted. Any earlier copy is
	 * deleted first, so each call replaces the last one. Returns the file's absolute path, or null
	 * on any exception.
	 */
	private String downloadImage(Uri myFileURI) {

		Boolean mediaMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		File mediaDir;
		if (mediaMounted) {
			mediaDir = new File(Environment.getExternalStorageDirectory(), ".OCFL311");
		} else {
			mediaDir = getActivity().getCacheDir();
		}
		if (!mediaDir.exists()) {
			mediaDir.mkdirs();
		}
		File lastFileDir = new File(mediaDir, "imagen.jpg");
		if (lastFileDir.exists()) {
			lastFileDir.delete();
		}	
		File file = new File(mediaDir, "imagen.jpg");
		try {

			InputStream inputStream = null;
			// Content URIs are opened through the ContentResolver; any other URI is opened
			// as a URL stream.
			if ("content".equals(myFileURI.getScheme())) {
				ContentResolver cR = getActivity().getContentResolver();
				inputStream = cR.openInputStream(myFileURI);
			} else {
				URL myFileUrl = new URL(myFileURI.toString());
				inputStream = myFileUrl.openStream();
			}

			FileOutputStream outputStream = new FileOutputStream(file);
			// The finally block closes both streams even when the copy throws; the exception then
			// reaches the outer catch, which returns null.
			try {
				copyStream(inputStream, outputStream);
			} finally {
				outputStream.close();
				inputStream.close();
			}

			return file.getAbsolutePath();
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	
	/**
	 * Reads in 1024-byte chunks until read returns -1 and writes exactly the bytes read each time;
	 * closing the streams is left to the caller.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while (true) {
			bytesRead = input.read(buffer);
			if (bytesRead == -1) {
				break;
			}
			output.write(buffer, 0, bytesRead);
		}
	}
		
	/**
	 * Completes a gallery pick whose Uri had no file path. doInBackground copies the content
	 * locally and sets selectedImagePath, and onPostExecute attaches it on the UI thread.
	 */
	private class LongOperation  extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {						
				String imagePath = params[0];
		    	selectedImagePath = null;
		    	selectedImagePath = downloadImage(Uri.parse(imagePath));	    						
			return null;			
		}
		@Override
		protected void onPostExecute(String result) {			
	    	// A failed copy shows an error dialog and leaves the attachment state unchanged.
	    	if (selectedImagePath==null) {
				AlertaTextViewOnClick(getString(R.string.sat_quejas_denuncias_adjuntar_imagen), getString(R.string.sat_quejas_denuncias_error_adjuntar_imagen), getActivity(), null);
				return;
			}
			if (filemanagerstring!=null) {
            	System.out.println(filemanagerstring);
            } 
            else {
            	System.out.println("filemanagerstring is null");
            }
            			
  	      		llImagen.setVisibility(ImageView.VISIBLE);
    			tomarfoto.setEnabled(false);    			
    			tomarfoto.setBackgroundColor(Color.rgb(88, 185, 86));
    			
    			if (selectedImagePath!=null) {
    				imagenB64 = Utility.CovertirImagenb64(selectedImagePath, getActivity());
        			// Here the label shows the full local path of the copied file, while Nombreimg
        			// keeps the name taken from the Uri in onActivityResult.
        			CharSequence imagenSeleccionada = "<b>"+getString(R.string.sat_quejas_denuncias_archivo_adjunto)+"</b>"  + selectedImagePath;
    				nombreImagen.setText(Html.fromHtml(imagenSeleccionada.toString()));	    			
    			}
    			else {
    				Nombreimg = filemanagerstring;
    				imagenB64 = Utility.CovertirImagenb64(filemanagerstring, getActivity());
    				CharSequence imagenSelec = "<b>"+getString(R.string.sat_quejas_denuncias_archivo_adjunto)+"</b>"  + filemanagerstring;
    				nombreImagen.setText(Html.fromHtml(imagenSelec.toString()));   
    			}
		       		
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			
		}
	}
    
	@Override
	public void onLocationChanged(Location location) {
		
		// Updates can still arrive after the fragment is detached; those are ignored so
		// getLocation-era values are not touched without a host.
		if (!isAdded()) {
			Log.i("Info", "The last Fragment isn't added to activity");
			return;
		}
		// Overwrites the coordinates that getDenuncia sends when consent is given.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		// Re-registers for updates on the current provider.
		tryGetLocation();
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Later calls to tryGetLocation use this newly enabled provider.
		this.provider = provider;
		locationManager.requestLocationUpdates(provider, 20, 1000, this);

	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	
}
