/*
 * Tablet search screen for notaries: the user picks a state, can type a number, name and address,
 * and the results load into a list in the same fragment. onStart builds the views, fills the
 * spinner, restores the last search from static fields and calls performSearch(true), which
 * prepares the request without sending it. The search button validates the input, clears the
 * results and calls performSearch(false), which starts a Download. Download calls
 * NotariosWS.getNotarios in the background and appends the parsed rows to the static notarios
 * list. Results, search text, selection and progress dialog are static, so they outlive one
 * fragment instance.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.adapters.NotarioListAdapter;
import com.dravotra.async.ContadoresWS;
import com.dravotra.async.NotariosWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.vo.EstadosVO;
import com.dravotra.vo.NotarioTwoVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotariosTabletFragment extends BaseFragment {

	/**
	 * Static, so results survive a new instance of the fragment. initList binds the adapter to
	 * this same list, and cleanData empties it before a new search.
	 */
	public static ArrayList<NotarioTwoVO> notarios = new ArrayList<NotarioTwoVO>();

	private NotarioListAdapter adapter;

	private EstadosVO estados;

	/**
	 * Static copies of the three search fields. performSearch writes them and onStart puts them
	 * back into the fields.
	 */
	private static String stxtCpr = "";
	private static String stxtNombre = "";
	private static String stxtDomicilio = "";
	/**
	 * Created in initList. performSearch fills it and hands it to a new NotariosWS, so it must
	 * exist before the first search.
	 */
	private HashMap<String, String> params;
	private NotariosWS ws;
	private String estadoId;
	private String noContador;
	private String nombreContador;
	private String domicilioContador;
	private String noRegistros;
	/**
	 * Reset to false only in onCreateView, so initList runs once per inflated view and later
	 * onStart calls reuse its adapter and listeners.
	 */
	private Boolean ban;

	/**
	 * Last spinner position, also stored under notariopos in the datos preferences; onStart
	 * selects it again.
	 */
	private static int seleccionado = 0; 
	private static ProgressDialog progressDialog = null;

	private Button seleccionEstadosFlechaBt, buscarBt;
	private Spinner seleccionEstadosSp;
	private TextView notariaEt, nombreEt, domicilioEt;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{

		ban = false;
		return inflater.inflate(R.layout.notarios_tablet_fragment, container,
				false);
	}

	@Override
	public void onStart() 
	{
		super.onStart();

		buscarBt = (Button) getView().findViewById(R.id.buscarBt);
		seleccionEstadosSp = (Spinner) getView().findViewById(
				R.id.seleccionEstadosSp);
		seleccionEstadosFlechaBt = (Button) getView().findViewById(
				R.id.seleccionEstadosFlechaBt);
		notariaEt = (TextView) getView().findViewById(R.id.notariaEt);
		nombreEt = (TextView) getView().findViewById(R.id.nombreEt);
		domicilioEt = (TextView) getView().findViewById(R.id.domicilioEt);



		seleccionEstadosSp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{

			public void onItemSelected(AdapterView<?> parent, View view,
					final int pos, long id) 
			{

				SharedPreferences pref_estado = getActivity().getSharedPreferences("datos", android.content.Context.MODE_PRIVATE);
				SharedPreferences.Editor datos_estado = pref_estado.edit();
				datos_estado.putInt("notariopos", pos);
				datos_estado.commit();
		
                seleccionado = pos;
			}

			public void onNothingSelected(AdapterView<?> parent) 
			{

			}

		});

		seleccionEstadosFlechaBt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The arrow button opens the spinner's dropdown as if the spinner itself were
				// tapped.
				seleccionEstadosSp.performClick();
			}
		});


		estados = new ContadoresWS().getEstados(getActivity());
		// This local adapter holds the state names for the spinner and hides the notary list
		// adapter field inside onStart.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
		R.layout.spinner_adapter);

		// initList has to run before performSearch below, since it creates the params map that
		// performSearch fills.
		if (!ban) 
		{
			initList();
			ban = true;
		}

		try 
		{
			// If loading the states failed, the exception is printed and the spinner is left
			// empty.
			for (EstadosVO.Estado estado : estados.getEstados()) 
			{
				adapter.add(estado.getName());
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		seleccionEstadosSp.setAdapter(adapter);

		notariaEt.clearFocus();
		// The saved text is put back before performSearch(true) reads it into params. The
		// setText("") calls at the end of onStart then clear the fields, so the text shows only for this pass.
		domicilioEt.setText(stxtDomicilio);
		notariaEt.setText(stxtCpr);
		nombreEt.setText(stxtNombre);
		seleccionEstadosSp.setSelection(seleccionado);
		
		
		// With init true, performSearch only records the text and rebuilds ws for later scroll
		// loads. Nothing is downloaded and errors raise no alert.
		performSearch(true);

		buscarBt.setOnClickListener(new View.OnClickListener() 
		{

			public void onClick(View v) 
			{

			    InputMethodManager imm =
			    (InputMethodManager)getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(notariaEt.getWindowToken(), 0);
			    imm.hideSoftInputFromWindow(nombreEt.getWindowToken(), 0);
			    imm.hideSoftInputFromWindow(domicilioEt.getWindowToken(), 0);
				boolean datosValidos = validarDatos();


				if (datosValidos) 
				{
					// The list is emptied and the NotariosWS page is reset to 0 before the new
					// request, so rows from an older search are not mixed in.
					cleanData();
					NotariosWS.setPage(0);
					performSearch(false);
				}				
			}

		});
		
		notariaEt.setText("");
		nombreEt.setText("");
		domicilioEt.setText("");
	}

	protected void cleanData() 
	{
		notarios.clear();
		
	}

	/**
	 * Builds the request from the current fields and spinner. With init false it also starts the
	 * download, or shows the no-internet alert.
	 */
	protected void performSearch(boolean init) 
	{
		estadoId = "";
		stxtCpr = notariaEt.getText().toString();
		stxtNombre = nombreEt.getText().toString();
		stxtDomicilio = domicilioEt.getText().toString();
		try 
		{
			// Spinner rows match estados.getEstados() by index, so the selected position picks the
			// state id, which the concatenation turns into a string.
			estadoId += "" + estados.getEstados().get(seleccionEstadosSp.getSelectedItemPosition()).getId();
			noContador = notariaEt.getText().toString();
			nombreContador = nombreEt.getText().toString();
			domicilioContador = domicilioEt.getText().toString();
			// With all three fields blank, results come 10 per request; any typed text asks for up
			// to 1000000 rows in one answer.
			if (noContador.equals("") && nombreContador.equals("") && domicilioContador.equals("")) {
				noRegistros = "10";
			} else {
				noRegistros = "1000000";
			}
			params.put("estado", estadoId);
			params.put("numero", noContador);
			params.put("nombre", nombreContador);
			params.put("domicilio", domicilioContador);
			params.put("registros", noRegistros);
			// A new NotariosWS is made for every search, and both Download and the scroll listener
			// use whichever ws was built last.
			ws = new NotariosWS(params);

			if(!init)
			{
				if (InternetUtils.hayInternet(getActivity())) {
					new Download().execute();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setMessage(getString(R.string.sat_sin_internet_revisa))
							.setTitle(getString(R.string.sat_advertencia))
							.setCancelable(false)
							.setNegativeButton(
									getString(R.string.sat_general_aceptar),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

				// This runs right after the task starts, so it shows the list as it is now, e.g.
				// empty after cleanData. Download's onPostExecute refreshes again when the rows
				// arrive.
				adapter.notifyDataSetChanged();
			}
		} catch (NumberFormatException nfe) {
			// Both failure paths blank estadoId, but only the general one alerts, and only for a
			// search the user started.
			estadoId = "";
		} catch (Exception ex) {
			estadoId = "";
			if (!init) {
				AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), getActivity(), null);
			}
		}
	}

	public boolean validarDatos() 
	{

		int pos = 0;
		boolean valido = true;
		pos = seleccionEstadosSp.getSelectedItemPosition();

		// Position 0 is refused, so the search button never sends the first spinner row.
		if (pos == 0) 
		{
			Toast t = Toast.makeText(getActivity(),getString(R.string.sat_seleccionar_estado), Toast.LENGTH_SHORT);
			// A toast may have no view, so the blue background is set only when one exists.
			if (t.getView() != null) t.getView().setBackgroundColor(Color.rgb(12, 82, 161));
			t.show();
			valido = false;
		} 

		return valido;
	}

	public void initList() 
	{
		params = new HashMap<String, String>();

		adapter = new NotarioListAdapter(getActivity(),
		R.layout.notarios_list_adapter, notarios);
		ListView lv = (ListView) getView().findViewById(R.id.listViewTablet);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);

		lv.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			int currentScrollState = 0;
			boolean hasReachedEnd = false;

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{

				// Worked case: firstVisibleItem 15, visibleItemCount 5, totalItemCount 20 gives 20
				// >= 20, so the end is reached.
				if ((firstVisibleItem + visibleItemCount) >= (totalItemCount)) 
				{
					hasReachedEnd = true;
				} 
				else 
				{
					hasReachedEnd = false;
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{

				currentScrollState = scrollState;

				isScrollCompleted(view);
			}

			private void isScrollCompleted(AbsListView view) 
			{
				// Each time scrolling settles at the list end, another Download runs with the ws
				// built by the last performSearch. The adapter is refreshed right away, as in
				// performSearch.
				if (hasReachedEnd && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
				{
					if (InternetUtils.hayInternet(getActivity())) 
					{
						new Download().execute();
					} 
					else 
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(getString(R.string.sat_sin_internet_revisa))
							.setTitle(getString(R.string.sat_advertencia))
							.setCancelable(false)
							.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog,int id) 
								{
									dialog.cancel();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
					}

					adapter.notifyDataSetChanged();
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(final AdapterView<?> parent, View v,int position, long id) 
			{
				if (position < parent.getCount()) 
				{

					Intent intent = new Intent(getActivity().getBaseContext(),NotariosDetalleActivity.class);
					Bundle b = new Bundle();
					try 
					{
						// The detail screen receives the notary's id, name and CPR number under
						// the same keys NotariosListActivity uses.
						NotarioTwoVO ct = (NotarioTwoVO) parent.getItemAtPosition(position);
						b.putInt("idContador",ct.getNotarioId());
						b.putString("nombrecontador",ct.getName());
						b.putString("cprcontador", ct.getCprNum());
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}

					intent.putExtras(b);

					startActivity(intent);
				}
			}
		});

	}

	/**
	 * One request cycle: a blocking progress dialog, the network call on a background thread, then
	 * error handling and row appending on the main thread.
	 */
	class Download extends AsyncTask<Object, Object, Object> 
	{

		String json;

		@Override
		protected void onPreExecute() 
		{

			super.onPreExecute();
			// The dialog is modal and cannot be cancelled, so no other search can start while this
			// one runs. It is kept in a static field so onPostExecute can dismiss it.
			progressDialog = ProgressDialog.show(getActivity(), null, "Cargando...", true);
			progressDialog.setCancelable(false);
		}

		@Override
		protected Object doInBackground(Object... params) 
		{


			try
			{
				// Any exception here leaves json null, which onPostExecute reports as the service
				// being unavailable.
				json = ws.getNotarios(getActivity().getBaseContext());

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// An answer that arrives after the fragment has left its activity is dropped; the
			// dialog went with that activity's window.
			if (!isAdded()) {
				return;
			}
			progressDialog.dismiss();
			// The alerts in this method only close themselves; the fragment stays open for another
			// search.
			if (json == null) {

				AlertaTextViewOnClick(
						getString(R.string.sat_advertencia),
						getString(R.string.sat_servicio_no_disponible_intentar_tarde),
						getActivity(), null);

			} else if (json.equals("Not Found")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(getString(R.string.sat_error_servidor))
				.setTitle(getString(R.string.sat_advertencia))
				.setCancelable(false)
				.setNegativeButton(
						getString(R.string.sat_general_aceptar),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else if (json.contains("refuse")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(getString(R.string.sat_error_sin_establer_conexion))
				.setTitle(getString(R.string.sat_advertencia))
				.setCancelable(false)
				.setNegativeButton(
						getString(R.string.sat_general_aceptar),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			} else {

				JSONArray jsonCntArray = null;

				try 
				{

					JSONObject jsonObj = new JSONObject(json);

					jsonCntArray = new JSONArray();
					jsonCntArray = jsonObj.getJSONArray("Lista");

					// A page of fewer than 10 rows sets the adapter's dataOver flag. The
					// no-results alert shows only when the list was empty before and this page is
					// empty too, e.g. a first page with no matches.
					if (jsonCntArray.length() < 10) 
					{
						adapter.dataOver = true;
						if (notarios.size() == 0 && jsonCntArray.length() == 0) 
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(getString(R.string.sat_busqueda_retorna_no_resultados))
									.setTitle(getString(R.string.sat_advertencia))
									.setCancelable(false)
									.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.cancel();
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AlertaTextViewOnClick(
							getString(R.string.sat_advertencia),
							getString(R.string.sat_servicio_no_disponible_intentar_tarde),
							getActivity(), null);
				}
				// If parsing failed, jsonCntArray is still null. The exception this raises is
				// caught below, so only the alert shows and no rows are added.
				Gson gson = new Gson();
				try 
				{
					NotarioTwoVO[] arr = gson.fromJson(jsonCntArray.toString(),
							NotarioTwoVO[].class);
					// Rows are appended, not replaced, so scroll loads extend the list. A new
					// search starts from an empty list because cleanData ran first.
					for (NotarioTwoVO cv : arr) 
					{
						notarios.add(cv);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
