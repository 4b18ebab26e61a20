/*
 * Tablet screen that searches counter records by state, number, name and address and shows the
 * results in a paged list. onStart binds the form, fills the state spinner from
 * ContadoresWS.getEstados, restores the last criteria from static fields and calls
 * performSearch(true) to rebuild the request parameters without downloading. The search button
 * clears the list, resets the service page and calls performSearch(false), which starts a Download
 * task. Download runs the request in the background, keeps the reply in the static resultado, then
 * parses it on the main thread and appends to the static contadores list shown by the adapter.
 * Stopping at the end of the list starts another Download.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.adapters.ContadoresListAdapter;
import com.dravotra.async.ContadoresWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.vo.ContadorVO;
import com.dravotra.vo.EstadosVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContadoresTabletFragment extends BaseFragment {

	/**
	 * These are static, so the criteria, selected state and results outlive this fragment instance
	 * and are put back by onStart.
	 */
	private static String stxtCpr = "";
	private static String stxtNombre = "";
	private static String stxtDomicilio = "";
	private static int seleccionado = 0;
	/**
	 * The search button clears this, and Download shows its progress dialog only while it is
	 * false, then sets it.
	 */
	private static boolean cargando = false;
	private EstadosVO estados;
	public static ArrayList<ContadorVO> contadores = new ArrayList<ContadorVO>();
	private ContadoresWS ws;
	private static String resultado = "";
	/**
	 * This is reset in onCreateView, so initList runs once for each newly inflated view, on the
	 * next onStart.
	 */
	private static boolean ban;
	private static ProgressDialog progressDialog;
	private static ProgressBar progressBar;
	private ContadoresListAdapter adapter;
	private Button buscarBt, seleccionEstadosFlechaBt;
	private Spinner seleccionEstadosSp;
	private TextView cprEt, nombreEt, domicilioEt;
	private HashMap<String, String> params;
	private String estadoId, noContador = "", nombreContador = "", domicilioContador = "", noRegistros = "";

	public ContadoresTabletFragment(){

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ban = false;
		View v = inflater.inflate(R.layout.contadores_tablet_fragment, container, false); 
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		this.buscarBt = (Button) this.getView().findViewById(R.id.buscarBt);
		this.seleccionEstadosSp = (Spinner) this.getView().findViewById(R.id.seleccionEstadosSp);
		this.seleccionEstadosFlechaBt = (Button) this.getView().findViewById(R.id.seleccionEstadosFlechaBt);
		this.cprEt = (TextView) this.getView().findViewById(R.id.cprEt);
		this.nombreEt = (TextView) this.getView().findViewById(R.id.nombreEt);
		this.domicilioEt = (TextView) this.getView().findViewById(R.id.domicilioEt);

		this.seleccionEstadosSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is both saved to the datos preferences under contadorpos and kept
				// in seleccionado, which onStart uses to restore the spinner.
				SharedPreferences.Editor editor = getActivity().getSharedPreferences("datos",
						Context.MODE_PRIVATE).edit();
				editor.putInt("contadorpos", position);
				editor.commit();
				seleccionado = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});

		this.seleccionEstadosFlechaBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seleccionEstadosSp.performClick();	
			}});

		ContadoresWS s = new ContadoresWS();
		estados = s.getEstados(getActivity());
		final ArrayAdapter<String> adapterEstados = new ArrayAdapter<String>(getActivity(), R.layout.spinner_adapter);
		/** Generar la lista para el combobox*/
		
		
		if (!ban){
			// This must run before performSearch below, because it creates the params map and the
			// adapter that performSearch fills and notifies.
			this.initList();
			ban = true;
		}

		try{
			// If getEstados gave nothing usable, the exception is printed and the spinner stays
			// empty.
			for(EstadosVO.Estado e : estados.getEstados()){
				adapterEstados.add(e.getName());
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		adapterEstados.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.seleccionEstadosSp.setAdapter(adapterEstados);
		
		// perder el foco de los editText al regresar al fragment
		cprEt.clearFocus();
		nombreEt.clearFocus();
		
		//recuperar los valores de los campos si ya se realizo una busqueda anteriormente
		domicilioEt.setText(stxtDomicilio);
		cprEt.setText(stxtCpr);
		nombreEt.setText(stxtNombre);
		seleccionEstadosSp.setSelection(seleccionado);
		
		//si ya se ha hecho una busqueda, recuperar los datos de la ultima.
		this.performSearch(true);

		/** Mediante la escucha de un clic sobre el boton buscar, se obtiene
		 * el estado y los criterios de busqueda capturados por el usuario*/
		buscarBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( validarDatos() ) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(cprEt.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(nombreEt.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(domicilioEt.getWindowToken(), 0);
					cleanData();
					// Before a new search the list is cleared and the service page set to 0;
					// clearing cargando lets Download show its progress dialog again.
					ContadoresWS.setPage(0);
					cargando = false;
					performSearch(false);
				}
			}
		});

	}

	protected void cleanData() {
		contadores.clear();
	}

	protected void performSearch(boolean inicio){
		this.estadoId = "";
		// The field texts are saved to the static fields first, so they are kept even if building
		// the request fails below.
		stxtCpr = cprEt.getText().toString();
		stxtNombre = nombreEt.getText().toString();
		stxtDomicilio = domicilioEt.getText().toString();
		
		try{
			// The spinner was filled from this same list in the same order, so its position
			// indexes the list directly; the id becomes a string by concatenation.
			this.estadoId = this.estados.getEstados().get(this.seleccionEstadosSp.getSelectedItemPosition()).getId()+"";
			this.noContador = this.cprEt.getText().toString();
			this.nombreContador = this.nombreEt.getText().toString();
			this.domicilioContador = this.domicilioEt.getText().toString();

			// With no text criteria each request asks for 10 records; any typed criterion asks for
			// 1000000, so a name alone gives 1000000.
			if (noContador.equals("") && nombreContador.equals("") && domicilioContador.equals("")) {
				noRegistros = "10";
			}else{
				noRegistros = "1000000";
			}

			params.put("estado", estadoId);
			params.put("numero", noContador);
			params.put("nombre", nombreContador);
			params.put("domicilio", domicilioContador);
			params.put("registros", noRegistros);

			// A new service object is built on every call, including the restore call with inicio
			// true, so a later scroll download uses the restored criteria.
			this.ws = new ContadoresWS(params);
			if(!inicio){
				this.CargarInformacion();
			}
			
			this.adapter.notifyDataSetChanged();
		} catch(NumberFormatException nfe){
			estadoId = "";
		} catch(Exception e){
			estadoId = "";
			if(!inicio){
				AlertDialog(getString(R.string.sat_servicio_no_disponible_intentar_tarde));
			}
		}
	}

	public boolean validarDatos(){
		boolean correct = false;
		// Position 0 counts as no state chosen.
		if(this.seleccionEstadosSp.getSelectedItemPosition() == 0)  {
			correct = false;
			Toast t = Toast.makeText(this.getActivity(), this.getString(R.string.sat_seleccionar_estado), Toast.LENGTH_SHORT);
			View v = t.getView();
			// The toast may have no view, so the background colour is set only when one exists.
			if (v != null) v.setBackgroundColor(Color.rgb(12, 82, 161));
			t.show();
		} else {
			correct = true;
		}
		return correct;
	}

	public void initList() {
		params = new HashMap<String, String>();
		adapter = new ContadoresListAdapter(this.getActivity(), R.layout.contadores_list_adapter, contadores);
		ListView lv = (ListView)this.getView().findViewById(R.id.listViewTablet);		
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			int currentScrollState = 0;
			boolean hasReachedEnd = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.currentScrollState = scrollState;
				this.isScrollCompleted(view);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					hasReachedEnd = true;
				} else {
					hasReachedEnd = false;
				}
			}

			private void isScrollCompleted(AbsListView view) {
				// Each idle stop at the end calls CargarInformacion, which starts a Download when
				// a connection is available.
				if(hasReachedEnd && this.currentScrollState == SCROLL_STATE_IDLE){
					CargarInformacion();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> lv, View v, int position, long id) {
				if (position < lv.getCount()) {
					Intent intent = new Intent(getActivity().getBaseContext(), ContadoresDetallesActivity.class);
					Bundle bundle = new Bundle();
					// If the cast or a getter throws, the exception is printed and the details
					// screen still opens with whatever keys were already put.
					try{
						ContadorVO cont;
						cont = (ContadorVO)lv.getItemAtPosition(position);

						bundle.putInt("idContador", cont.getContadorId());
						bundle.putString("nombrecontador", cont.getName());
						bundle.putString("cprcontador", cont.getCprNum());
					}catch(Exception e){
						e.printStackTrace();
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Shows a non-cancelable warning with a bold title above the message in small text; its button
	 * only closes the dialog and leaves the fragment open.
	 */
	public void AlertDialog (String mensaje){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		TextView textOnClick = new TextView(getActivity());
		textOnClick.setText(Html.fromHtml("<b>" + this.getString(R.string.sat_advertencia) + "</b>" + "<br/><br/>"  + "<small>"+ mensaje+"</small>" ));
		textOnClick.setPadding(10, 20, 10, 20);
		textOnClick.setGravity(Gravity.CENTER);
		textOnClick.setTextSize(18);
		builder.setView(textOnClick);
		builder.setCancelable(false);
		builder.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.setInverseBackgroundForced(true);
		alert.show();	
	}

	public void CargarInformacion(){
		// Without a connection no task starts, and the user sees the no-internet warning instead.
		if (InternetUtils.hayInternet(this.getActivity())) {
			Download descarga = new Download();
			descarga.execute();
		} else {
			this.AlertDialog(this.getString(R.string.sat_sin_internet_revisa));
		}
	}

	class Download extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!cargando){
				// Since cargando stays true after this, later downloads started by scrolling open
				// no new dialog until the search button clears it.
				progressDialog = ProgressDialog.show(getActivity(), null, "Cargando...", true);
				progressDialog.setCancelable(false);
				cargando = true;
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {	
				// The result goes into a static field, not the task's return value. On an
				// exception it is cleared, so the service-unavailable message is shown.
				resultado = ws.getContadores(getActivity());
			} catch (Exception e) {
				resultado = "";
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(resultado != null && resultado.length() > 0){
				if(resultado != null){
					try{
						/** Conversion a un JSONObject de resultado*/
						JSONObject o = new JSONObject(resultado);
						// When Exito is true the Lista records are appended and the list
						// refreshed; the dialog is dismissed in finally even if Gson fails.
						if(o.getBoolean("Exito")){
							/** Obtencion del JSONArray de contadores*/
							JSONArray Lista = o.getJSONArray("Lista");
							Gson gson = new Gson();
							try{
								/** Conversion de Json a un ContadorVO */
								ContadorVO[] Contadores;
								Contadores = gson.fromJson(Lista.toString(), ContadorVO[].class);
								for(ContadorVO cont: Contadores){
									contadores.add(cont);
								}
								adapter.notifyDataSetChanged();
							}catch(Exception e){
								e.printStackTrace();
							}finally{
								progressDialog.dismiss();
							}
						}else{
							/*Muestra el mensaje de servicio no disponible cuando no se obtuvo exito en la peticion*/
							progressDialog.dismiss();
							// When Exito is false and Lista reads as the text null, the search
							// found nothing; any other Lista is reported as the service being
							// unavailable.
							if((o.getString("Lista")).equals("null")){
								AlertDialog(getString(R.string.sat_busqueda_no_resultado));
							}else{
								AlertDialog(getString(R.string.sat_servicio_no_disponible_intentar_tarde));
							}
						}
					}catch(Exception e){
						// Malformed JSON or a missing key lands here and is reported as the
						// service being unavailable.
						progressDialog.dismiss();
						AlertDialog(getString(R.string.sat_servicio_no_disponible_intentar_tarde));
					}
				}else{
					AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), getActivity(), null);
				}
			}else{
				/*Muestra el mensaje de servicio no disponible cuando el resultado del metodo del WS esta vacio */
				progressDialog.dismiss();
				AlertDialog(getString(R.string.sat_servicio_no_disponible_intentar_tarde));
			}	
		}
	}

	/**
	 * Acts on the static progressBar: it is made visible and brought to the front only when not
	 * already shown, and hidden only when shown.
	 */
	public static void progressBarVisibility(boolean isVisible){
		if(isVisible == true){ 
			if(!progressBar.isShown()){
				progressBar.setVisibility(View.VISIBLE);
				progressBar.bringToFront();
			}
		}else{
			if(progressBar.isShown()){
				progressBar.setVisibility(View.GONE);
			}

		}
	}

}
