/*
 * Collects search filters for the RFC passed in the launching intent, runs one of four lookup
 * calls on AcusesWS, and opens AcusesListaResultadosActivity with the rows found. onCreate reads
 * the RFC and Tipo, loads the issuer from the local database, builds the year list locally and
 * starts three catalog requests. Their answers come back through onPostExecute(String, Boolean)
 * and fill the declaration, tipo and periodicity spinners. Spinner listeners turn each choice into
 * a clave field and fetch the dependent complementaria and period catalogs synchronously; the
 * periodicity choice also locks or unlocks the operation-number, capture-line and date inputs. The
 * search button copies the inputs into fields and starts BusquedaAsync, which leaves its answer in
 * fields that its onPostExecute reads on the UI thread.
 */
package com.dravotra.views;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.async.AcusesWS;
import com.dravotra.async.ConfiguracionesDatosRFCAsync;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.AcusesyDCatalogoVO;
import com.dravotra.vo.EmisorVO;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class AcusesRecibosActivity extends BaseActivity implements ConfiguracionesDatosRFCAsync.onPostExecuteListener{

	/**
	 * Snapshot of the inputs taken when the search button is pressed; BusquedaAsync reads these
	 * copies rather than the views. date and date2 get the same field text.
	 */
	private String NumOperacion, LinCap, date, date2;
	/**
	 * True only while a non-blank periodicity is selected; it decides whether the
	 * operation-number, capture-line and date inputs react or show a toast.
	 */
	private boolean periocidadSelecccionada;
	/**
	 * Set by BusquedaAsync when the periodicity key is "N", and passed to the result screen as
	 * "sinPeriodo".
	 */
	private boolean sinPeriodo = false;
	/**
	 * Each clave holds the catalog key of the current spinner choice, or "" when the blank entry
	 * (position 0) is chosen. BusquedaAsync sends them to the service as they stand.
	 */
	private String claveTipoDeclaracion = "";
	private String clavePeriodicidad = "";
	private String claveEjercicio = "";
	private String clavePeriodo = "";
	private String claveTipoComplementaria = "";
	
	private TextView txtvRazonSocial, txtvRFC, txtFecha, txtTitulo, txtDocumento;
	private EditText txtNumOperacion, txtLineaCaptura;
	private ImageView dyp_borrar_fecha;
	private Spinner sDeclaracion, sEjercicio, sTipoDeclaracion, sTipoComplementaria, sTipoPeriodicidad, sPeriodo;
	
	private Button btnBuscar;
	private EmisorVO emisor;
	/**
	 * Two AcusesWS instances are used: wsAcuses serves the synchronous catalog lookups in the
	 * spinner listeners, and aws serves the search in BusquedaAsync.
	 */
	private AcusesWS wsAcuses;
	private AcusesWS aws = new AcusesWS();
	/**
	 * Kept as a field because the periodicity listener replaces it on every selection before
	 * handing it to the period spinner.
	 */
	private ArrayAdapter<String> adapter6;
	/**
	 * Catalog lists that back the spinners. For spinners whose adapter starts with a blank entry,
	 * spinner position p maps to list index p - 1.
	 */
	private ArrayList<AcusesyDCatalogoVO> ArrayTipoDeclaracion, ArrayTipoComplementaria, ArrayPeriodicidad, 
	ArrayPeriodo, ArrayEjercicios;
	
	private int Tipo;
	/**
	 * Static, so BusquedaAsync and the result intent see the RFC that the most recent onCreate
	 * read.
	 */
	private static String MiRFC;
	private String Ventana = "";
	
	/**
	 * Static state written by BusquedaAsync on its worker thread and read in its onPostExecute.
	 * jsonDeclaraciones null means the call failed, and arrayDeclaraciones holds the rows when
	 * Exito was true.
	 */
	private static String jsonDeclaraciones;
	private static JSONArray arrayDeclaraciones;
	private static String NombreRS;
	
	private static String Token = "";
	/**
	 * NumeroError from the last search answer; VerificarError uses it when no rows came back.
	 */
	private int numError;
	private static String Msg = "";
	/**
	 * One dialog is shared by the catalog load in onCreate and by each search. Whoever finishes
	 * dismisses whatever dialog is stored here.
	 */
	private static ProgressDialog progressDialog;
    
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.acuses_recibos_activity);
    	
    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	if (toolbar != null) {
    		setSupportActionBar(toolbar);
    		getSupportActionBar().setHomeButtonEnabled(true);
    		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    		getSupportActionBar().setTitle(getString(R.string.sat_acuses_acuses_recibo));
    	}
    	
    	txtvRazonSocial = (TextView)findViewById(R.id.txtvRazonSocial);
    	txtvRFC = (TextView)findViewById(R.id.txtvRFC);
    	txtNumOperacion = (EditText)findViewById(R.id.etxtNumeroOperacion);
    	txtLineaCaptura = (EditText)findViewById(R.id.etxtLineaCaptura);
    	txtFecha = (TextView)findViewById(R.id.etxtFechaPresentacion);
    	txtTitulo = (TextView)findViewById(R.id.txtvTitulo);
    	txtDocumento = (TextView)findViewById(R.id.etxtDocumento);
    	dyp_borrar_fecha = (ImageView)findViewById(R.id.dyp_borrar_fecha);
        btnBuscar = (Button)findViewById(R.id.btnBuscar);
        sDeclaracion = (Spinner)findViewById(R.id.sDeclaracion);
        sEjercicio = (Spinner) findViewById(R.id.sEjercicio);
        sTipoDeclaracion = (Spinner)findViewById(R.id.sTipoDeclaracion);
        sTipoComplementaria = (Spinner)findViewById(R.id.sTipoComplementaria);
        sTipoPeriodicidad = (Spinner)findViewById(R.id.sTipoPeriodicidad);
        sPeriodo = (Spinner)findViewById(R.id.sPeriodo);
        
        // The launching intent must carry extras. Tipo 1 selects the paid-declarations wording and
        // Tipo 2 the receipt wording; any other value leaves the layout texts and an empty
        // Ventana.
        Bundle b = getIntent().getExtras();
    	MiRFC = b.getString("MiRFC");
    	Tipo = b.getInt("Tipo");
    	
    	// Must be set before ejerciciosFiscales2013 runs, because that method preselects the entry
    	// whose text equals this year.
    	anioactual = Calendar.getInstance().get(Calendar.YEAR);
    	
    	if (Tipo == 2) {
    		txtTitulo.setText(getString(R.string.sat_acuses_acuses_recibo));
    		txtDocumento.setText(getString(R.string.sat_acuses_acuses_reimpresion));
    		Ventana = "Acuses";
    	
    	} else if (Tipo == 1){
    		txtTitulo.setText(getString(R.string.sat_acuses_declaraciones_pagadas));
    		txtDocumento.setText(getString(R.string.sat_acuses_declaraciones_pagadas_hint));
    		Ventana = "Declaraciones";
    	}
    	
		// If the lookup throws, the error is only printed; the labels keep their layout text, and
		// NombreRS keeps whatever value it already had.
		try {
			emisor = PacNEmisorDao.ConsultarEmisor(AcusesRecibosActivity.this, MiRFC);
			if (emisor != null) {
				NombreRS = emisor.getNombre();
				txtvRFC.setText(emisor.getRFC().toUpperCase(Locale.US));
				txtvRazonSocial.setText(emisor.getNombre().toUpperCase(Locale.US));
			} else {
				NombreRS = "";
				txtvRFC.setText("");
				txtvRazonSocial.setText("");
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        dyp_borrar_fecha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtFecha.setText("");
			}
		});
		
        // Assigned before the listeners below can fire, because the tipo and periodicity listeners
        // call it.
        wsAcuses = new AcusesWS();
        // The year adapter has no blank entry, so position arg2 indexes ArrayEjercicios directly.
        sEjercicio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				claveEjercicio = ArrayEjercicios.get(arg2).getClave();
				Utilidades.Debug.out("Clave Ejercicio: " + claveEjercicio);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
        
        
        sTipoDeclaracion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				try{
					// A new, empty adapter is built on every selection, so the complementaria
					// spinner never keeps entries, nor the key chosen from them, from a previous
					// tipo. With position 0 it is simply emptied.
					ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_adapter_dos);
					claveTipoComplementaria = "";
					
					// The tipo adapter starts with a blank entry. Position 0 clears the key, and
					// position 3, for example, maps to ArrayTipoDeclaracion.get(2).
					int Position = arg2;
					if(Position==0){
						claveTipoDeclaracion = "";
						Utilidades.Debug.out("Dde: " + claveTipoDeclaracion);
						sTipoComplementaria.setAdapter(adapter5);
					} else{
						claveTipoDeclaracion = ArrayTipoDeclaracion.get(arg2-1)
								.getClave();
						String jsonR = wsAcuses.consultaTipoComplementaria(
								getBaseContext(),claveTipoDeclaracion);
				    	JSONObject jResultado = new JSONObject(jsonR);
				    	ArrayTipoComplementaria = new ArrayList<AcusesyDCatalogoVO>();
						Gson gson5 = new Gson();
						// The list is replaced before it is filled, so the complementaria listener
						// always offsets into the catalog for the current tipo. The blank entry is
						// added only when the catalog has items, so an empty catalog leaves the
						// spinner empty.
						ArrayTipoComplementaria.addAll(Arrays.asList(gson5.fromJson(jResultado.getJSONObject(
								"ObtenerTiposComplementariasResult").getJSONArray(
										"Resultado").toString(), AcusesyDCatalogoVO[].class)));
						if (ArrayTipoComplementaria.size()>0) {
							adapter5.add("");
							for (int i = 0; i < ArrayTipoComplementaria.size(); i++) {
								adapter5.add(ArrayTipoComplementaria.get(i).getDescripcion());
							}
						}
						adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sTipoComplementaria.setAdapter(adapter5);
									}
					} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				claveTipoDeclaracion = ""; 
			}
        });
        
        
        // Same offset rule as the tipo spinner: position 0 is the blank entry added in the tipo
        // listener, and position n reads ArrayTipoComplementaria.get(n - 1).
        sTipoComplementaria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int Position = arg2;
				if(Position==0){
					claveTipoComplementaria = "";
					Utilidades.Debug.out("Clave Tipo Complementaria: " + claveTipoComplementaria);
				} else{
					claveTipoComplementaria = ArrayTipoComplementaria.get(arg2-1)
							.getClave();
					Utilidades.Debug.out("Clave Tipo Complementaria: " + claveTipoComplementaria);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				claveTipoComplementaria = "";
			}
        	
        });
        
        
        sTipoPeriodicidad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@SuppressWarnings("static-access")
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					adapter6 = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_adapter_dos);
				
					int Position = arg2;
					// Choosing the blank periodicity resets everything that depends on it. The
					// period list and key are cleared, the keyboard is hidden, and the
					// operation-number, capture-line and date inputs are emptied and made
					// unfocusable, so only their click toasts respond.
					if(Position==0){
						clavePeriodicidad = "";
						sPeriodo.setAdapter(adapter6);
						clavePeriodo  = "";
						periocidadSelecccionada = false;
						InputMethodManager imm = (InputMethodManager)getSystemService(getApplicationContext().INPUT_METHOD_SERVICE); 
						imm.hideSoftInputFromWindow(txtNumOperacion.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(txtLineaCaptura.getWindowToken(), 0);
						txtNumOperacion.setText("");
						txtNumOperacion.setFocusable(false);
						txtNumOperacion.setFocusableInTouchMode(false);
						txtLineaCaptura.setText("");
						txtLineaCaptura.setFocusable(false);
						txtLineaCaptura.setFocusableInTouchMode(false);
						txtFecha.setText("");
					}else{
						// A real periodicity unlocks the text inputs. It also clears them, along
						// with the date, so values typed under the previous periodicity are never
						// sent.
						periocidadSelecccionada = true;
						txtNumOperacion.setText("");
						txtNumOperacion.setFocusable(true);
						txtNumOperacion.setFocusableInTouchMode(true);
						txtLineaCaptura.setText("");
						txtLineaCaptura.setFocusable(true);
						txtLineaCaptura.setFocusableInTouchMode(true);
						txtFecha.setText("");
						// Offset by one for the blank first entry of the periodicity adapter.
						clavePeriodicidad = ArrayPeriodicidad.get(arg2-1)
								.getClave();
						// The period catalog is fetched synchronously for the chosen periodicity.
						// Any failure, a missing answer included, is only printed.
						String jsonR = wsAcuses.consultaPeriodo(getBaseContext(),clavePeriodicidad);
				    	JSONObject jResultado = new JSONObject(jsonR);
				    	ArrayPeriodo = new ArrayList<AcusesyDCatalogoVO>();
						Gson gson6 = new Gson();
						ArrayPeriodo.addAll(Arrays.asList(gson6.fromJson(jResultado.getJSONObject(
								"ObtenerPeriodosResult").getJSONArray(
										"Resultado").toString(), AcusesyDCatalogoVO[].class)));
						if (ArrayPeriodo.size()>0) {
							adapter6.add("");
							for (int j = 0; j < ArrayPeriodo.size(); j++) {
								adapter6.add(ArrayPeriodo.get(j).getDescripcion());
							}
						}
						adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sPeriodo.setAdapter(adapter6);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
        
        sPeriodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					int Position = arg2;
					// Position 0 is the blank entry that the periodicity listener adds ahead of
					// the period descriptions; position n reads ArrayPeriodo.get(n - 1).
					if(Position==0){
						clavePeriodo = "";
						Utilidades.Debug.out("Clave Periodo: " + clavePeriodo);
						
					}else{
						Utilidades.Debug.out(ArrayPeriodo);
						clavePeriodo = ArrayPeriodo.get(arg2-1)
								.getClave();						
						Utilidades.Debug.out("Clave Periodo: " + clavePeriodo);
						}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
        
        
        // The inputs were made unfocusable while no periodicity is chosen, so a tap only reaches
        // this click handler, which explains why nothing can be typed.
        txtNumOperacion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (periocidadSelecccionada == false){
					Toast.makeText(getBaseContext(),getString(R.string.sat_acuses_seleccionar_periocidad),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        txtLineaCaptura.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (periocidadSelecccionada == false){
					Toast.makeText(getBaseContext(),getString(R.string.sat_acuses_seleccionar_periocidad),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        // The date picker opens only after a periodicity is chosen; otherwise the same toast as
        // for the text inputs is shown.
        txtFecha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (periocidadSelecccionada == true){
					showDialog(DATE_DIALOG_ID);
				}else{
					Toast.makeText(getBaseContext(),getString(R.string.sat_acuses_seleccionar_periocidad),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        // The current texts are copied into fields at click time. date and date2 both take the
        // date field, including the trailing space that updateFecha appends.
        btnBuscar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utilidades.Debug.out("De: " + claveTipoDeclaracion);
				NumOperacion = txtNumOperacion.getText().toString();
				LinCap = txtLineaCaptura.getText().toString();
				date = txtFecha.getText().toString();
				date2 = txtFecha.getText().toString();
				CargarInformacion();
			}
    	});
        
         txtNumOperacion.addTextChangedListener(new TextWatcher() 
         {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			//DO nothing	
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			//DO nothing	
			}
			public void afterTextChanged(Editable s) {
			//DO Nothing	
			}
	     });
        
        // Catalog loading needs a connection. The non-cancelable dialog stays up until the
        // periodicity answer or an error reaches onPostExecute(String, Boolean). The year list is
        // built locally between the async requests.
        if (InternetUtils.hayInternet(getBaseContext())) {
        	progressDialog = ProgressDialog.show(AcusesRecibosActivity.this, null,
					getString(R.string.sat_cargando), true);
    		progressDialog.setCancelable(false);
    		ConfiguracionesWS.DeclaracionesAcusesConsultaDeclaraciones(getBaseContext(),this);
    		ejerciciosFiscales2013();
    		ConfiguracionesWS.DeclaracionesAcusesConsultaTipoDeclaracion(getBaseContext(), this);
    		ConfiguracionesWS.DeclaracionesAcusesConsultaPeriocidad(getBaseContext(), this);  		
    	} else {
        AlertaTextViewOnClick(getString(R.string.sat_advertencia),
				getString(R.string.sat_sin_internet_revisa), this, null);
    	}
        
        // The notice for the screen mode is shown in both cases, even after the no-connection
        // alert.
        if (Tipo == 2){
        		AlertaTextViewOnClick(getString(R.string.sat_acuses_aviso),
        		getString(R.string.sat_acuses_declaraciones_provisionales),
        				this,null);
        	}else if (Tipo ==1){
        		AlertaTextViewOnClick(getString(R.string.sat_acuses_aviso),
        		getString(R.string.sat_acuses_declaraciones_provisionales_con_pago),
    			this,null);
        	}
        
        // Starting date for the picker. ejerciciosFiscales2013 uses its own local mYear, so it
        // does not touch this field.
        final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
    
	}
	
	/**
	 * Alert selector for a search that returned no rows. Codes other than 1 to 4 show nothing, and
	 * the code is returned unchanged.
	 */
	public int VerificarError(int NumError){
		// 2 indica token expirado; 1, 3 y 4 muestran el mensaje del servicio
		if(NumError==1){
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), Msg , this, null);
		}else if (NumError==2){
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_token_expirado) , this, null);
		}else if (NumError==3){
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), Msg, this, null);
		}else if (NumError==4){
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), Msg , this, null);
		}
		
		return NumError;
	}

    /**
     * Accepts only text whose trimmed length equals the pattern length (10 for yyyy-MM-dd) and
     * that strict parsing accepts. A short form such as "1-1-1" fails the length check, and a
     * month of 13 fails the non-lenient parse; null returns false.
     */
    public boolean validarFecha(String pFecha)
    {
        if (pFecha == null) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        
        if (pFecha.trim().length() != sdf.toPattern().length()) 
        {
            return false;
        }
        
        sdf.setLenient(false);
        
        try 
        {
            sdf.parse(pFecha.trim());
        }
        catch (ParseException pe) 
        {
        	pe.printStackTrace();
        	return false;
        }catch (android.net.ParseException e) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Id shared by the date field's showDialog call and onCreateDialog.
     */
    private static final int DATE_DIALOG_ID = 0;
    /* date picker */
	private int mYear, mMonth, mDay, anioactual;
	private String sMonth, sDay, sYear;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
		
			
			// The picker gives months 0 to 11, so one is added before formatting. Index 2 with day
			// 5 gives sMonth "03" and sDay "05", and the field then shows "05-03-" followed by the
			// year and a space.
			if (monthOfYear < 10) {
				DecimalFormat df = new DecimalFormat("00");
				sMonth = df.format(monthOfYear + 1);
			} else {
				sMonth = Integer.toString(monthOfYear + 1);
			}
			if (dayOfMonth < 10) {
				DecimalFormat df = new DecimalFormat("00");
				sDay = df.format(dayOfMonth);
			} else {
				sDay = Integer.toString(dayOfMonth);
			}
			sYear = Integer.toString(year);
			updateFecha();
		}
	};

	/**
	 * Builds day-month-year with dashes and a trailing space. The text is cleared only when all
	 * three parts are still null, which makes StringBuilder write "null-null-null ".
	 */
	private void updateFecha() {
		txtFecha.setText(new StringBuilder().append(sDay).append("-")
				.append(sMonth).append("-").append(sYear).append(" "));
		if (txtFecha.getText().toString().equals("null-null-null ")) {
			txtFecha.setText("");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}
	
	/**
	 * Checks the connection before each search, so offline taps get an alert instead of a task.
	 */
	public void CargarInformacion() {
		if (InternetUtils.hayInternet(getBaseContext())) {	
			new BusquedaAsync().execute();
		} else {
			AlertaTextViewOnClick(getString(R.string.sat_advertencia),
					getString(R.string.sat_sin_internet_revisa), this, null);
		}
	}

	/**
	 * Runs the search off the UI thread. onPreExecute shows the shared dialog, doInBackground
	 * fills the static result fields, and onPostExecute dismisses the dialog and routes to an
	 * alert or to the result screen.
	 */
	class BusquedaAsync extends AsyncTask<Object, Object, Object> {
	
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(AcusesRecibosActivity.this, null,
					getString(R.string.sat_procesando), true);
			progressDialog.setCancelable(false);
		}

		protected Object doInBackground(Object... arg0) {
			try {
				// The token is looked up for the stored RFC on every search and passed to
				// whichever service call runs.
				Token = SessionManager.getToken(MiRFC,AcusesRecibosActivity.this);
				
				// Reset to an empty array before each call. If Exito is false it stays empty, and
				// onPostExecute then takes the VerificarError path.
				arrayDeclaraciones = new JSONArray();
				
				Utilidades.Debug.out("claveEjercicio: "+ claveEjercicio);
				Utilidades.Debug.out("claveTipoDeclaracion: "+ claveTipoDeclaracion);
				Utilidades.Debug.out("claveTipoComplementaria: "+claveTipoComplementaria);
				Utilidades.Debug.out("clavePeriodicidad: "+clavePeriodicidad);
				Utilidades.Debug.out("clavePeriodo: "+clavePeriodo);
				Utilidades.Debug.out("date: "+date.replace(" ", ""));
				Utilidades.Debug.out("date2: "+date2.replace(" ", ""));
				Utilidades.Debug.out("NumOpe: "+ NumOperacion);
				Utilidades.Debug.out("LinCap: "+LinCap);	
				
				
				// Cleared first, so a Tipo other than 1 or 2, where no branch runs, reaches
				// onPostExecute as a failed call.
				jsonDeclaraciones = null;
				sinPeriodo = clavePeriodicidad.equals("N");
				// Four branches, chosen by Tipo and by whether the periodicity key is "N". The "N"
				// variants also receive date2, and only the Tipo 1 calls send the complementaria
				// key. An unchosen periodicity ("") goes to the periodic variant.
				if(Tipo == 1 && !clavePeriodicidad.equals("N")){
            		
            		jsonDeclaraciones = aws.ObtenerConsultaDeclaracionesPagadas(getApplicationContext(),
            				Token, claveEjercicio, claveTipoDeclaracion, 
            				claveTipoComplementaria, clavePeriodicidad, clavePeriodo, 
            				date, NumOperacion,LinCap);
            		
            		
            		// A missing key or a missing answer (a failed call) throws and is caught below,
            		// which clears jsonDeclaraciones, so onPostExecute reports the service unavailable.
            		JSONObject jsonResultado = new JSONObject(jsonDeclaraciones);
        			boolean exito = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionesPagadasResult")
        					.getBoolean("Exito");
        			numError = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionesPagadasResult")
        					.getInt("NumeroError");
        			Msg = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionesPagadasResult")
        					.getString("Msg");
        			if(exito){
        				arrayDeclaraciones = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionesPagadasResult")
        					.getJSONArray("Resultado");
        			}
            		}
            		else if(Tipo == 1 && clavePeriodicidad.equals("N")){
            	
            		// Parsed like the branch above, but every field is read from the SinPeriodo
            		// result object.
            		jsonDeclaraciones = aws.ObtenerConsultaDeclaracionesPagadasSinPeriodo
                			(getApplicationContext(), 
                			Token, claveEjercicio, claveTipoDeclaracion, claveTipoComplementaria,
                			clavePeriodicidad, clavePeriodo, 
                			date, date2, NumOperacion,LinCap);
            		
            		JSONObject jsonResultado = new JSONObject(jsonDeclaraciones);
        			boolean exito = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionesPagadasSinPeriodoResult")
        					.getBoolean("Exito");
        			numError = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionesPagadasSinPeriodoResult")
        					.getInt("NumeroError");
        			Msg = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionesPagadasSinPeriodoResult")
        					.getString("Msg");
        			if(exito){
        				arrayDeclaraciones = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionesPagadasSinPeriodoResult")
        					.getJSONArray("Resultado");
        			}
            		} else if(Tipo == 2 && !clavePeriodicidad.equals("N")){
            		
            		// Tipo 2 answers wrap Exito, NumeroError, Msg and Resultado in
            		// ObtenerConsultaDeclaracionResult; Resultado is read only when Exito is true.
            		jsonDeclaraciones = aws.ObtenerConsultaDeclaracion
            				(getApplicationContext(), 
            						Token, claveEjercicio, claveTipoDeclaracion, clavePeriodicidad, 
            						clavePeriodo, date, NumOperacion, LinCap);
            		
            		JSONObject jsonResultado = new JSONObject(jsonDeclaraciones);
        			boolean exito = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionResult").getBoolean("Exito");
        			numError = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionResult").getInt("NumeroError");
        			Msg = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionResult").getString("Msg");
        			if(exito){
        				arrayDeclaraciones = jsonResultado.getJSONObject(
    					"ObtenerConsultaDeclaracionResult").getJSONArray("Resultado");
        			}
            		} else if(Tipo == 2 && clavePeriodicidad.equals("N")){
            		
            		jsonDeclaraciones = aws.ObtenerConsultaDeclaracionSinPeriodo
                			(getApplicationContext(),
                					Token, claveEjercicio, 
                					claveTipoDeclaracion, clavePeriodicidad, 
                					clavePeriodo, date, date2, NumOperacion,LinCap);
            		
            		JSONObject jsonResultado = new JSONObject(jsonDeclaraciones);
        			boolean exito = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionSinPeriodoResult").getBoolean("Exito");
        			numError = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionSinPeriodoResult").getInt("NumeroError");
        			Msg = jsonResultado.getJSONObject(
        					"ObtenerConsultaDeclaracionSinPeriodoResult").getString("Msg");
        			if(exito){
        				arrayDeclaraciones = jsonResultado.getJSONObject(
    					"ObtenerConsultaDeclaracionSinPeriodoResult").getJSONArray("Resultado");
        			}
            		}
			} catch (Exception e) {
				e.printStackTrace();
				jsonDeclaraciones = null;
			}
			return null;
		}

		/**
		 * Three outcomes. With no answer, it shows the unavailable alert. With an answer but no
		 * rows, VerificarError turns numError into a message, using Msg from the service.
		 * Otherwise it opens the result list.
		 */
		protected void onPostExecute(Object result) {
			super.onPostExecute(result); 
			progressDialog.dismiss();
				if(jsonDeclaraciones == null || jsonDeclaraciones.length() == 0){
					AlertaTextViewOnClick(getString(R.string.sat_advertencia),
							getString(R.string.sat_servicio_no_disponible_intentar_tarde), AcusesRecibosActivity.this, null);
					
				} else{					
					if(arrayDeclaraciones != null && arrayDeclaraciones.length() <= 0){
						VerificarError(numError);
					}else{
						// The result screen receives the filter keys, the typed values and the
						// rows as JSON text, plus Tipo, Ventana and sinPeriodo so it can match
						// this screen's mode.
						Intent myIntent = new Intent(getBaseContext(),
								AcusesListaResultadosActivity.class);
						myIntent.putExtra("Ejercicio", claveEjercicio);
						myIntent.putExtra("TipoDeclaracion",""); 
						myIntent.putExtra("TipoComplementaria",claveTipoComplementaria);
						myIntent.putExtra("Periodicidad", clavePeriodicidad);
						myIntent.putExtra("Periodo",clavePeriodo);
						myIntent.putExtra("NumOperacion",NumOperacion); 
						myIntent.putExtra("NumCaptura", LinCap);
						myIntent.putExtra("Fecha", date); 
						myIntent.putExtra("RFC", MiRFC);		
						myIntent.putExtra("json", arrayDeclaraciones.toString());
						myIntent.putExtra("Nombre", NombreRS);
						myIntent.putExtra("Tipo", Tipo);
						myIntent.putExtra("Ventana", Ventana);
						myIntent.putExtra("sinPeriodo", sinPeriodo);
						startActivity(myIntent);
					}
				}
			
		}
		
	}
	
	
	//---Ejercicios
		private void ejerciciosFiscales2013() {
			
			// Lists years from the current one down to 2013, newest first. If the current year
			// were Y, the spinner would read Y, Y-1 and so on down to 2013.
			int mYear = Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);
			ArrayEjercicios = new ArrayList<AcusesyDCatalogoVO>();
			while (mYear > 2012) {
				AcusesyDCatalogoVO A = new AcusesyDCatalogoVO();
				A.setClave("" + mYear);
				A.setDescripcion("" + mYear);
				ArrayEjercicios.add(A);
				mYear--;
			}

			ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(
					getBaseContext(), R.layout.spinner_adapter_dos);
			
			for (int j = 0; j < ArrayEjercicios.size(); j++) {
				adapter5.add(ArrayEjercicios.get(j).getDescripcion());
			}
		
			adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sEjercicio.setAdapter(adapter5);
			
			// Selects the entry whose text equals anioactual; since the list starts at the current
			// year, this is normally position 0.
			for (int i = 0; i < ArrayEjercicios.size(); i++) {
				if (sEjercicio.getItemAtPosition(i).equals(Integer.toString(anioactual))) {
					sEjercicio.setSelection(i);
				}
			}
		}
		
		/**
		 * Callback for each catalog request started in onCreate. It tells the answers apart by the
		 * result key found in the text, fills the matching spinner, and reports an empty answer or
		 * an error flag with the unavailable alert.
		 */
		@Override
		public void onPostExecute(String result, Boolean error) {
			boolean hayError = result == null || result.length() == 0;
			if (hayError) {
				AlertaTextViewOnClick(getString(R.string.sat_advertencia),
						getString(R.string.sat_servicio_no_disponible_intentar_tarde), AcusesRecibosActivity.this, null);
			}
			if (!error) {
				try {
					// The match is a substring test on the raw text, so the order of these checks
					// decides which branch takes an answer.
					if(result.contains("ObtenerClaseDeclaracionResult")){
						ArrayList<AcusesyDCatalogoVO> ArrayAcusesyDCatalogoVO  = new ArrayList<AcusesyDCatalogoVO>();
						JSONObject jsonResponse = new JSONObject(result);
						Gson gson = new Gson();
						ArrayAcusesyDCatalogoVO
								.addAll(Arrays.asList(gson.fromJson(
										(jsonResponse.getJSONObject("ObtenerClaseDeclaracionResult")
												.getJSONArray("Resultado")
												.toString()),
										AcusesyDCatalogoVO[].class)));

						// Unlike the tipo and periodicity spinners, this adapter has no blank
						// first entry.
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								getBaseContext(), R.layout.spinner_adapter_dos);
						for (AcusesyDCatalogoVO aDCatalogoVO : ArrayAcusesyDCatalogoVO) {
							adapter.add(aDCatalogoVO.getDescripcion());
						}
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sDeclaracion.setAdapter(adapter);
						
					} else if (result.contains("ObtenerTipoDeclaracionResult")){
						
						ArrayTipoDeclaracion = new ArrayList<AcusesyDCatalogoVO>();

						JSONObject jResultado = new JSONObject(result);
						Gson gson = new Gson();

						ArrayTipoDeclaracion.addAll(Arrays.asList(gson.fromJson(
								jResultado.getJSONObject(
										"ObtenerTipoDeclaracionResult").getJSONArray(
										"Resultado").toString(),AcusesyDCatalogoVO[].class)));
						
						
						ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
								getBaseContext(), R.layout.spinner_adapter_dos);
						// This blank first entry is why the tipo listener treats position 0 as "no
						// tipo" and subtracts one from the other positions.
						adapter2.add("");
						for (AcusesyDCatalogoVO a : ArrayTipoDeclaracion) {
							adapter2.add(a.getDescripcion());
						}
						adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sTipoDeclaracion.setAdapter(adapter2);
						
					} else if (result.contains("ObtenerPeriodicidadResult")){
						
						ArrayPeriodicidad = new ArrayList<AcusesyDCatalogoVO>();
						
						JSONObject jResultado = new JSONObject(result);
						Gson gson3 = new Gson();
						ArrayPeriodicidad.addAll(Arrays.asList(gson3.fromJson(
								jResultado.getJSONObject(
										"ObtenerPeriodicidadResult").getJSONArray(
										"Resultado").toString(),AcusesyDCatalogoVO[].class)));
						ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(
								getBaseContext(), R.layout.spinner_adapter_dos);
						// The blank first entry here is what the periodicity listener treats as
						// "none selected", the state that locks the inputs.
						adapter4.add("");
						for (AcusesyDCatalogoVO b : ArrayPeriodicidad) {
							adapter4.add(b.getDescripcion());
						}
						adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sTipoPeriodicidad.setAdapter(adapter4);
						// Only the periodicity answer dismisses the loading dialog on success; the
						// other two catalog answers leave it up.
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					// A parse failure in any catalog branch shows the unavailable alert and closes
					// the loading dialog, leaving that spinner unfilled.
					AlertaTextViewOnClick(getString(R.string.sat_advertencia),
							getString(R.string.sat_servicio_no_disponible_intentar_tarde), AcusesRecibosActivity.this, null);
					
					progressDialog.dismiss();
				}

			} else {
				// When the request reports an error, the dialog is closed before the alert is
				// shown; for an empty result, the unavailable alert above has already been shown
				// too.
				progressDialog.dismiss();
				AlertaTextViewOnClick(getString(R.string.sat_advertencia),
						getString(R.string.sat_servicio_no_disponible_intentar_tarde), AcusesRecibosActivity.this, null);

			}
		}
}
