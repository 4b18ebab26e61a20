/*
 * Books an appointment for a chosen module, service and day. onCreate shows the date, module and
 * service, fetches that day's free times into a spinner, and wires a save button and an optional
 * extra-RFC dialog. All steps share state through the private SharedPreferences file "datos": the
 * spinner writes "horario", dialogRFC writes "RFCAdicional<i>" and "RFCInvalido", and the save
 * flow reads these together with identity and contact keys stored there beforehand. Saving builds
 * a CitasServicioCitaVO, serializes it with Gson and posts it through GuardarCita. The response
 * either stores the confirmation numbers and opens CitasAcuseActivity, or shows a message.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.async.CalendarioWS;
import com.dravotra.async.CitasGetAsync;
import com.dravotra.async.CitasPostAsync;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.CitasServicioCitaRespuestaVO;
import com.dravotra.vo.CitasServicioCitaVO;
import com.dravotra.vo.CitasServicioHorarioVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class CitasControlActivity extends BaseActivity{
	private Spinner horarios;
	private EditText etxtFecha;
	private EditText etxtModulo;
	private EditText etxtServicio;
	private Button btnEditarRFCs;
	/**
	 * Count of non-blank extra-RFC fields from the last time the extra-RFC dialog was accepted; it
	 * is reset to zero on each accept and is otherwise only logged.
	 */
	private int RfcsCapturados;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so the title bar
		// is removed ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citas_control_activity);
		horarios = (Spinner) findViewById(R.id.sHorariosDiponibles);
		etxtFecha = (EditText)findViewById(R.id.etxtFecha);
		etxtServicio = (EditText) findViewById(R.id.etxtServicio);
		etxtModulo = (EditText) findViewById(R.id.etxtModulo);
		
		Intent intent = getIntent();
		
		// These intent extras are overwritten later in onCreate by the "nombreModulo" and
		// "descripcionServicio" preference values.
		etxtServicio.setText(intent.getStringExtra("iServicio"));
		etxtModulo.setText(intent.getStringExtra("iModulo"));
		
		// Guarda la cita
		ImageView guarda = (ImageView) findViewById(R.id.ivBotonCitas);
    	
		guarda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The selected time is read from preferences rather than from the spinner; the
				// spinner listener stores it there, and ConsultaHorario resets it to "" each time
				// times are loaded.
				final SharedPreferences preferences	= getSharedPreferences("datos", MODE_PRIVATE);
				
				String horario = preferences.getString("horario", "");
				
				Utilidades.Debug.out(horario);
				
				int RFCInvalido = preferences.getInt("RFCInvalido", 0);
				
				// Any invalid extra RFC blocks the booking: dialogRFC stores 1 here when at least
				// one filled field fails the pattern, and onCreate removes the key so a fresh
				// screen starts at 0.
				if(RFCInvalido>0){
					AlertDialog.Builder dialog = new AlertDialog.Builder(CitasControlActivity.this);
					dialog.setMessage(getString(R.string.sat_citas_rfc_adicionales));
					dialog.setMessage(getString(R.string.sat_citas_capturado_rfc_invalidos));
					
					dialog.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
						
					dialog.show();
				}else{
			    	// A time counts as chosen only when it is non-empty; the blank first spinner
			    	// entry from ConsultaHorario stores "", which leads to the select-a-time
			    	// dialog in the else branch.
			    	if (horario!="Seleccione horario:" && horario!="" && horario!=null && horario.length()>=1){
			    		AlertDialog.Builder dialog = new AlertDialog.Builder(CitasControlActivity.this);
			    		dialog.setTitle(R.string.sat_citas_confirmacion);
			    		dialog.setMessage(R.string.sat_citas_confirmar_cita);
			    		dialog.setCancelable(false);
			    		dialog.setPositiveButton(getString(R.string.sat_general_acepto),
			    				new DialogInterface.OnClickListener() {
			    					public void onClick(DialogInterface dialog, int id) {
			    						
			    						final SharedPreferences datos	= getSharedPreferences("datos", MODE_PRIVATE);
			    						
			    						// These values are read when the user accepts the
			    						// confirmation, not when the save button was first
			    						// pressed.
			    						final String cFecha = datos.getString("fecha", null);	
			    						final String cHorario = datos.getString("horario", null);
			    						final String cNombreCompleto = datos.getString("nombrecompleto", null);
			    						final String cRFC = datos.getString("rfc", null);
			    						final String cCorreo = datos.getString("correo", null);
			    						final String cTelefonoCasa = datos.getString("telcasa", null);
			    						final String cTelefonoCelular =datos.getString("telcel", null);
			    						final String cModuloId = datos.getString("moduloId", null);
			    						final String cServicioId = datos.getString("servicioId", null);
			    						final int cRegimenSocialId = datos.getInt("regimensocialId", 0);
			    						final int cTipoContribuyenteId = datos.getInt("tipocontribuyenteId", 0);
			    						// "rfcAdicionalesCantidad" is stored as a string and is
			    						// the number of extra-RFC slots, not the number filled.
			    						final int RFCAdicionalCantidad = Integer.parseInt(datos.getString("rfcAdicionalesCantidad",null));
			    						
			    						final ArrayList<String> RfcAdicional = new ArrayList<String>();
			    						
			    						// Slots whose key is missing because dialogRFC removed a
			    						// blank field are skipped, so the list can be shorter than
			    						// the slot count: with three slots and slot 1 cleared,
			    						// only RFCAdicional0 and RFCAdicional2 are sent.
			    						for (int v = 0; v < RFCAdicionalCantidad; v++) {
			    							String RFCAdic;
			    							if( (	RFCAdic = datos.getString("RFCAdicional"  + v, null) ) !=null  ){
			    								RfcAdicional.add(RFCAdic);
			    							}
			    						}
									
			    						// The stored date is split as year-month-day and the time
			    						// as hour:minute; the month is made zero-based for
			    						// GregorianCalendar, so month 3 becomes index 2.
			    						String[] separated = cFecha.split("-");
			    						
			    						int Ano = Integer.parseInt(separated[0]); 
			    						int Mes = Integer.parseInt(separated[1]);
			    						int Dia = Integer.parseInt(separated[2]);
			    						
			    						String[] hr = cHorario.split(":");
			    						int Hora = Integer.parseInt(hr[0]);
			    						int Minutos = Integer.parseInt(hr[1]);
			    						
			    						Utilidades.Debug.out("Ano: " + Ano + " mes: " + Mes +" Dia: " + Dia +" Hora: " + Hora +" Min: " + Minutos);
			    						
			    						GregorianCalendar calendario = new GregorianCalendar(Ano, (Mes-1), Dia, Hora, Minutos);
			    						// The calendar's zone is set to GMT+0 before the
			    						// milliseconds are read.
			    						calendario.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			    						// Dividing by 1000 and then appending "000" drops
			    						// sub-second milliseconds: 1700000000123 ms gives
			    						// 1700000000 and the text \/Date(1700000000000)\/. The
			    						// Java literal doubles each backslash, so the string
			    						// itself holds single backslashes.
			    						long mSegundos = calendario.getTimeInMillis()/1000;
			    						// formato \/Date(milisegundos)\/
			    						String FechaHoraCita = "\\/Date(" +mSegundos+"000)\\/";

			    						CitasServicioCitaVO guardaCita = new CitasServicioCitaVO();
			    						
			    						guardaCita.setTipoDeContribuyente(cTipoContribuyenteId);
			    						guardaCita.setRegimenFiscal(cRegimenSocialId);
			    						guardaCita.setNombreCompleto(cNombreCompleto);
			    						guardaCita.setRFC(cRFC);
			    						guardaCita.setCorreo(cCorreo);
			    						guardaCita.setTelefonoCasa(cTelefonoCasa);
			    						guardaCita.setTelefonoCelular(cTelefonoCelular);
			    						guardaCita.setModuloId(cModuloId);
			    						guardaCita.setServicioId(cServicioId);
			    						guardaCita.setFechaHoraCita(FechaHoraCita);
			    						guardaCita.setRfcAdicionales(RfcAdicional);
			    						
			    						GsonBuilder gsonb = new GsonBuilder();	
			    						Gson gson = gsonb.create();	
			    						
			    						String jsonString ;
			    						// Gson escapes the backslashes in FechaHoraCita, doubling
			    						// them; this replace restores the single-backslash
			    						// "\/Date(...)\/" form the service expects. Only the
			    						// escaped date value is replaced; other backslashes keep their escaping.
			    						jsonString = gson.toJson(guardaCita, CitasServicioCitaVO.class).replace(gson.toJson(FechaHoraCita), "\"" + FechaHoraCita + "\"");
									
			    						// The JSON is posted with the base context, while the
			    						// result dialogs in GuardarCita are built on the activity
			    						// itself.
			    						GuardarCita(getBaseContext(), jsonString);
			    					}
			    				});
			    		dialog.setNegativeButton(getString(R.string.sat_general_no_acepto), new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int id) {
			    				dialog.cancel();
			    			}
			    		});
			    		
						dialog.show();
			    	}else{
			    		AlertDialog.Builder dialog = new AlertDialog.Builder(CitasControlActivity.this);
			    		dialog.setTitle(getString(R.string.sat_citas_sin_horario_seleccionado));
			    		dialog.setMessage(getString(R.string.sat_citas_seleccionar_horario));
			    		dialog.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int id) {
			    				dialog.cancel();
			    			}
			    		});
						dialog.show();
					}
				}
			}
		});
		// Every selection, including the blank first entry, overwrites "horario", so the save
		// button always sees the spinner's current choice.
		horarios.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
				Object item = parent.getItemAtPosition(position);
				
				final SharedPreferences preferencias	= getSharedPreferences("datos", MODE_PRIVATE);
				Editor datos	= preferencias.edit();
				datos.putString("horario", (String) item);
				datos.commit();
				
			}
			public void onNothingSelected(AdapterView<?> parent) {
				// vacio
			}
		});
		
		// "iFecha" is split on hyphens with index 0 as the year, 1 as the month and 2 as the day.
		String iFecha = intent.getStringExtra("iFecha");
		iFecha = iFecha.toString();
		String[] separated = iFecha.split("-");
		String dia = separated[2];
		String mes = separated[1];
		String ano = separated[0];
		
		// Leading zeros are stripped, so "03" becomes "3" and "05" becomes "5"; these unpadded
		// values are both shown in the date text and sent to the availability service.
		dia = dia.replaceFirst("^0*","");
		mes = mes.replaceFirst("^0*","");
		
		String name = null;
		
		// Only months 1 to 12 set a name; it is the localized abbreviation used in the
		// day/month/year text set below.
		switch (Integer.parseInt(mes)) {
        case 1: name=getString(R.string.sat_citas_enero_abrev);
                break;
        case 2: name=getString(R.string.sat_citas_febrero_abrev);
                 break;
        case 3: name=getString(R.string.sat_citas_marzo_abrev);
                 break;
        case 4: name=getString(R.string.sat_citas_abril_abrev);
                break;
        case 5: name=getString(R.string.sat_citas_mayo_abrev);
                break;
        case 6: name=getString(R.string.sat_citas_junio_abrev);
                break;
        case 7: name=getString(R.string.sat_citas_julio_abrev);
                 break;
        case 8: name=getString(R.string.sat_citas_agosto_abrev);
                 break;
        case 9: name=getString(R.string.sat_citas_septiembre_abrev);
                  break;
        case 10: name=getString(R.string.sat_citas_octubre_abrev);
                 break;
        case 11: name=getString(R.string.sat_citas_noviembre_abrev);
                 break;
        case 12: name=getString(R.string.sat_citas_diciembre_abrev);
                 break;
		}
		
		final SharedPreferences selecserv	= getSharedPreferences("datos", MODE_PRIVATE);
		Editor borrarrfc	= selecserv.edit();
		
		// Clears the extra RFCs (RFCAdicional0..n) and the invalid-RFC flag of an earlier booking.
		for (String clave : selecserv.getAll().keySet()) if (clave.startsWith("RFCAdicional")) borrarrfc.remove(clave);
		borrarrfc.remove("RFCInvalido");
		borrarrfc.commit();
		
		String capturardos = selecserv.getString("rfcAdicionales", null);
		String RFCCANT = selecserv.getString("rfcAdicionalesCantidad", null);
		Utilidades.Debug.out("RFC CAN: " + RFCCANT);
		String iModulo = selecserv.getString("nombreModulo", null);
		String iServicio = selecserv.getString("descripcionServicio", null);
		etxtModulo = (EditText) findViewById(R.id.etxtModulo);
		etxtServicio = (EditText) findViewById(R.id.etxtServicio);
		etxtModulo.setText(iModulo);
		etxtServicio.setText(iServicio);
		btnEditarRFCs = (Button)findViewById(R.id.btnAgregarRFCs);
		
		
		// Both values are stored as strings and parsed; the RFC button and the dialog appear only
		// when each is above zero, and in that case the dialog opens at once on arrival.
		if(Integer.parseInt(capturardos)>0 && Integer.parseInt(RFCCANT)>0){
			Utilidades.Debug.out("rfc adic");
			btnEditarRFCs.setVisibility(View.VISIBLE);
			dialogRFC(CitasControlActivity.this);
		}else{
			btnEditarRFCs.setVisibility(View.GONE);
			btnEditarRFCs.setTextColor(Color.WHITE);
		}
			
		
		// Al dar click sobre el btnEditarRFC se abre un dialog que tiene mas rfcs para agregar informacion
		
		btnEditarRFCs.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {

				dialogRFC(CitasControlActivity.this);
				
		}});							

		etxtFecha.setText(dia+"/"+name+"/"+ano);
		
		// Times are loaded only with a connection; otherwise Utilidades.checarInternet is called
		// and the spinner stays empty.
		Boolean ConexionInternet = InternetUtils.hayInternet(getBaseContext());
		
		if(ConexionInternet == false){
			Utilidades.checarInternet(CitasControlActivity.this);
		}else if (ConexionInternet == true){
			ConsultaHorario(dia, mes, ano);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater 	= getMenuInflater();
		// The options menu is inflated from general_menu, and returning true lets it be shown.
		inflater.inflate(R.menu.general_menu, menu);
		return true;
	}
	
	
	/**
	 * Loads the free times for one day into the spinner; called from onCreate with the unpadded
	 * day, month and year strings.
	 */
	protected void ConsultaHorario (String dia, String mes, String ano ){

		final SharedPreferences preferencias	= getSharedPreferences("datos", MODE_PRIVATE);
		Editor datos	= preferencias.edit();
		// Clearing "horario" first means a time picked earlier cannot be saved before the new list
		// arrives and a new choice is made.
		datos.putString("horario", "");
		datos.commit();
		
		String moduloid  = preferencias.getString("moduloId",  null);
		String servicioid = preferencias.getString("servicioId", null);

		RequestParams params = new RequestParams();
	
		params.put("Anio", ano);
		params.put("ServicioId", servicioid);
		params.put("ModuloId", moduloid);
		params.put("Mes",mes) ;
		params.put("Dia",dia) ;
	
		// An empty adapter is attached before the request, so the spinner shows no old times while
		// waiting.
		final ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item);
		spAdapter.setDropDownViewResource(R.layout.dropdown_item);
		horarios.setAdapter(spAdapter);
		
		// The request sends the day as Anio, Mes and Dia plus the module and service ids from
		// preferences; the handler overrides only the JSON-array success callback.
		CalendarioWS.get("/ConsultaDeDisponibilidadPorDia/?", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray jsonResponse) {
				List<CitasServicioHorarioVO> genericArrayList = new ArrayList<CitasServicioHorarioVO>();
				try {
					
					// The blank first entry is added before parsing, so it is present even when
					// parsing fails; selecting it stores "" and keeps saving blocked.
					spAdapter.add("");
					
					GsonBuilder gsonb = new GsonBuilder();
					Gson gson = gsonb.create();
					// Gson maps the array to CitasServicioHorarioVO items; each
					// getHorarioDisponible string becomes one spinner entry in response order, and
					// the save flow later splits that string on ":" into hour and minute.
					genericArrayList.addAll(Arrays.asList(gson.fromJson(jsonResponse .toString(), CitasServicioHorarioVO[].class)));

				} catch (Exception e) {
					Log.i(getString(R.string.sat_error), e.getMessage());
				}

				for (CitasServicioHorarioVO horario : genericArrayList) {
					spAdapter.add(horario.getHorarioDisponible());
				}
				horarios.setAdapter(spAdapter);
			}
		});
	}

	/**
	 * metodo utilizado para guardar la cita
	 */
	public void GuardarCita(Context ctx,String jsonString){
		
		// The target URL comes from ConfiguracionesWS and is passed to execute, while the JSON
		// string is given to the task's constructor.
		String url = ConfiguracionesWS.URLGuardarCita();
		
		CitasPostAsync resParaDialog = new CitasPostAsync(ctx,jsonString.toString());
	
		// The listener is attached before execute starts the task; onPostExecute receives the raw
		// response text, and a null response is treated as service unavailable.
		resParaDialog.setPostExecuteListener(new CitasGetAsync.onPostExecuteListener() {

			@Override
			public void onPostExecute(String GuardarCitaResponse, Boolean isSumitCanceled) {
				Utilidades.Debug.out("GuardarcitaResponse: " + GuardarCitaResponse);
				final SharedPreferences preferencias	= getSharedPreferences("datos", MODE_PRIVATE);
				
				try {
					
					// A null response shows a non-cancelable dialog whose content is a bold,
					// centered TextView built from HTML markup.
					if (GuardarCitaResponse == null) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(CitasControlActivity.this);
						
						TextView mensaje = new TextView (CitasControlActivity.this);
						mensaje.setText(Html.fromHtml("<b>" + getString(R.string.sat_citas_citas) + "</b><br/><small>"
								+ getString(R.string.sat_servicio_no_disponible_intentar_tarde) + "<small>"));
						mensaje.setPadding(10, 20, 10, 20);
						mensaje.setGravity(Gravity.CENTER);
						mensaje.setTextSize(20);
						mensaje.setTypeface(null,Typeface.BOLD);
		    			
		    	    	dialog.setView(mensaje);
						dialog.setCancelable(false);
						dialog.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
			    			public void onClick(DialogInterface dialog, int id) {
			    				dialog.cancel();
			    			}
			    		});
						
						AlertDialog d = dialog.create();
						d.show();
						
						// The button is fetched after show(), since AlertDialog creates its
						// buttons only when shown and getButton returns null before that.
						Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
						b.setTextColor ( android.graphics.Color.rgb (28, 134, 255));
						b.setTextSize (21);
					} else {

						GsonBuilder gsonb = new GsonBuilder();
					    Gson gson = gsonb.create();
						
					    // Gson parses the response and isEstatus chooses between success and the
					    // server's own message; parse errors land in the catch block below, which
					    // shows the unavailable toast.
					    CitasServicioCitaRespuestaVO cita = gson.fromJson(GuardarCitaResponse, CitasServicioCitaRespuestaVO.class);
						
						if (cita.isEstatus()) {
							
							int numeroCita = cita.getCitaId();
							String numeroConf = cita.getNumeroConfirmacion();
							
							// The appointment id and confirmation number are stored as
							// "numerocita" and "numerocon" before either button can open
							// CitasAcuseActivity.
							Editor calendario	= preferencias.edit();
							calendario.putString("numerocita", String.valueOf(numeroCita));
							calendario.putString("numerocon", numeroConf);
							calendario.commit();
							
							AlertDialog.Builder dialog = new AlertDialog.Builder(CitasControlActivity.this);
							dialog.setTitle(getString(R.string.sat_citas_citas));
							dialog.setMessage(getString(R.string.sat_citas_guarda_exito_numero)+ numeroCita +getString(R.string.sat_citas_numero_confirmacion)+ numeroConf);
							// Both buttons open CitasAcuseActivity and finish this screen; the
							// "calendar" extra is "0" for the plain accept and "1" for the
							// save-to-calendar button.
							dialog.setNeutralButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									Intent intent = new Intent(getApplicationContext() , CitasAcuseActivity.class);
									intent.putExtra("calendar","0");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
									startActivity(intent);
									finish();
								}
							});
							dialog.setPositiveButton(getString(R.string.sat_citas_guardar_calendario), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									
									Intent intent = new Intent(getApplicationContext() , CitasAcuseActivity.class);
									intent.putExtra("calendar","1");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
									startActivity(intent);
									finish();
								}
							});
							dialog.show();
							
						} else if (!cita.isEstatus()) {
							// The failure branch shows the server's message text as it arrives.
							String mensaje = cita.getMensaje();
							
							AlertDialog.Builder dialog = new AlertDialog.Builder(CitasControlActivity.this);
							dialog.setTitle(getResources().getString(R.string.sat_citas_citas));
							dialog.setMessage(mensaje);
							dialog.setNeutralButton(getResources().getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							dialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CitasControlActivity.this, getString(R.string.sat_servicio_no_disponible_intentar_tarde), Toast.LENGTH_LONG).show();
				}
			}

		});
		resParaDialog.execute(url);
	}
	
	/**
	 * Builds the extra-RFC dialog: one text field per slot, prefilled from stored values; on
	 * accept the fields are written back and "RFCInvalido" is set.
	 */
	protected void dialogRFC(Context ctx){
		LinearLayout ll= new LinearLayout(ctx);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		final SharedPreferences preferencias	= getSharedPreferences("datos", MODE_PRIVATE);
		
		// The slot count comes from preferences; an array entry stays null when its key is absent.
		final int RFCAdicionalCantidad = Integer.parseInt(preferencias.getString("rfcAdicionalesCantidad",null));
		final String RFCAdicional[] = new String[RFCAdicionalCantidad];
		for (int v = 0; v < RFCAdicionalCantidad; v++) {
			String RFCAdic;
			if(( RFCAdic = preferencias.getString("RFCAdicional" + v, null) ) !=null){
				RFCAdicional[v] = RFCAdic;
				Utilidades.Debug.out( RFCAdic);
			}
		}
		
		final EditText editText[] = new EditText[RFCAdicionalCantidad];
		
		//inicializar editText[]
			EditText et = new EditText(ctx);
			for (int i = 0; i < RFCAdicionalCantidad; i++) {
				et = new EditText(ctx);
				// TYPE_TEXT_FLAG_CAP_CHARACTERS asks the keyboard for capitals; it does not
				// convert typed or stored text.
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				// Hints are numbered from 1, so slot 0 shows "RFC 1" and slot 1 shows "RFC 2".
				et.setHint("RFC " + (i+1));
				editText[i] = et;
				ll.addView(editText[i]);
			}
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
			
			// The pattern is anchored at both ends: three or four characters from the first class
			// (letters, space, ampersand and the escaped characters), exactly six digits, then
			// exactly three from the last class, which also allows digits; for example "ABCD"
			// followed by "123456" and "XY9" matches.
			Pattern patronRFC = Pattern.compile("^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$");
			
			for (int i = 0; i < RFCAdicionalCantidad; i++) {
			
				// Null and empty stored slots skip the coloring and keep the default text color; a
				// stored value that matches the pattern is colored black.
				if (RFCAdicional[i]!=null) {
					if (RFCAdicional[i]!=""){
						if(!patronRFC.matcher(RFCAdicional[i]).matches()){
							if(editText[i].getText()!=null){
								if(editText[i].getText().toString()!=""){
									editText[i].setTextColor(Color.RED);
								}
							}
						}else{
							editText[i].setTextColor(Color.BLACK);
						}
					}
				}
				// A null stored value leaves the field empty, since TextView treats a null text as
				// empty.
				editText[i].setText(RFCAdicional[i]);
			}

			dialog.setTitle(getString(R.string.sat_citas_ingrese_rfc_adicionales)); 
			dialog.setView(ll);
			dialog.setNeutralButton(getString(R.string.sat_general_aceptar),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					int RFCInvalido = 0;
					// Counters restart on every accept, so each press reflects only the current
					// field contents.
					RfcsCapturados  =0;
					Boolean CapturarAdicional = false;	
					final SharedPreferences preferencias	= getSharedPreferences("datos", MODE_PRIVATE);
					Editor datos	= preferencias.edit();
					Pattern patronRFC = Pattern.compile("^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$");
					
					// Blank fields are neither saved nor counted, and their earlier stored value
					// is removed, so clearing a field removes its stored RFC.
					for (int i = 0; i < RFCAdicionalCantidad; i++) {
					    
						// Fields are trimmed before checking and storing, so " ABC " is stored as
						// "ABC".
						String resultado  = editText[i].getText().toString().trim();
						if(!resultado.equalsIgnoreCase("")){
							RfcsCapturados++;
							
							datos.putString("RFCAdicional" + i, resultado);
							
							// After the blank check the trimmed value is always non-empty here, so
							// every filled field sets CapturarAdicional.
							if(resultado.length()>0)
							{
								CapturarAdicional = true;
								if(!patronRFC.matcher(resultado).matches()){
									RFCInvalido++;
									
								}
							}
						} else {
							datos.remove("RFCAdicional" + i);
						}
					}	
					
					String msn 				= null;
					// When every field is blank "RFCInvalido" is cleared, since no invalid
					// RFC remains.
					if(CapturarAdicional){
						
						// The stored flag is 1 for one or more invalid RFCs, not the count; the
						// count only goes into the toast, so two bad fields give "2" followed by
						// the plural message.
						if(RFCInvalido == 1){							
							msn = RFCInvalido + getString(R.string.sat_citas_rfc_invalido);
							datos.putInt("RFCInvalido", 1);
								}
						
						else if(RFCInvalido > 1){						
							msn = RFCInvalido + getString(R.string.sat_citas_rfc_invalidos);
							datos.putInt("RFCInvalido", 1);
								}
						
						else if (RFCInvalido == 0){						
							msn = getString(R.string.sat_citas_rfc_informacion_guardada);
							datos.putInt("RFCInvalido", 0);
								
								}
						
						Toast.makeText(getApplicationContext(), msn , Toast.LENGTH_SHORT).show();
						Utilidades.Debug.out(RfcsCapturados);
		    	 } else {
						datos.putInt("RFCInvalido", 0);
					}
					
					// All puts and removes from this accept are written together by this single
					// commit.
					datos.commit();
					
			}});	
			

			// The dialog has only the accept button; closing it another way writes nothing and
			// leaves the earlier stored values in place.
			dialog.show();

	}
}
