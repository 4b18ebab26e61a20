/*
 * Shows a paged list of counter records found by search criteria passed in the launching intent.
 * The first page arrives as a JSON string in the extras and is parsed by LeerContadores. Later
 * pages are requested from ContadoresWS when the list is scrolled to its end; they come back
 * through onPostExecute, which parses them the same way and appends them to the contadores list
 * behind the adapter. The cargando flag and the adapter's dataOver flag keep at most one page
 * request pending and stop paging after a short page. Tapping a row opens
 * ContadoresDetallesActivity for that record.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.adapters.ContadoresListAdapter;
import com.dravotra.async.CitasGetAsync;
import com.dravotra.async.ContadoresWS;
import com.dravotra.async.GenericAsync;
import com.dravotra.vo.ContadorVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContadoresListActivity extends BaseActivity implements GenericAsync.onPostExecuteListener, CitasGetAsync.onPostExecuteListener {
	private String estadoId;
	private String domicilio;
	private String nombre;
	private String numRegistro;
	private String numRegistros;
	private ArrayList<ContadorVO> contadores;
	private ListView lv;
	private ContadoresListAdapter adapter;
	private int pagina;
	private ProgressBar progressBar;
	private boolean cargando;

	/**
	 * These are empty defaults that onCreate replaces with the matching string extras, which are
	 * null when a key is absent.
	 */
	public ContadoresListActivity(){
		this.domicilio = "";
		this.nombre = "";
		this.numRegistro = "";
		this.numRegistros = "";
		this.estadoId = "";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras already hold page 1, so the first scroll request increments this to 2 before
		// asking for it.
		pagina = 1;
		contadores = new ArrayList<ContadorVO>();
		setContentView(R.layout.contadores_list_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_contadores_contadores_registrados));
		}
		// The adapter is built before LeerContadores runs, because that method sets
		// adapter.dataOver when the first page is short.
		adapter = new ContadoresListAdapter(this, R.layout.contadores_list_adapter, contadores);

		
    	Bundle extras = getIntent().getExtras();
    	
		this.estadoId = extras.getString("estadoId");
		this.domicilio = extras.getString("domicilio");		
		this.nombre = extras.getString("nombre");
		this.numRegistro = extras.getString("numRegistro");
		this.numRegistros = extras.getString("numRegistros");
		
		LeerContadores(new String(extras.getString("json")));	
		adapter.notifyDataSetChanged();


		lv = (ListView) findViewById(R.id.contadoresLv);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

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
				// For example, with rows 20 to 29 visible out of 30, 20 + 10 >= 30 counts as the
				// end; the flag only matters once scrolling stops.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					hasReachedEnd = true;
				} else {
					hasReachedEnd = false;
				}
			}

			private void isScrollCompleted(AbsListView view) {

				// A request is sent only when scrolling stops at the end, no request is pending
				// and the last page has not been received yet.
				if(hasReachedEnd && this.currentScrollState == SCROLL_STATE_IDLE && !cargando && !adapter.dataOver){
					// The flag is set before the request, so further idle-at-end events do nothing
					// until onPostExecute clears it; the page is incremented first so the request
					// asks for the next one.
					cargando = true;
					pagina++;
					progressBar.setVisibility(View.VISIBLE);
					ContadoresWS.listaContadores(getBaseContext(),
							estadoId, pagina, numRegistros,
							numRegistro, nombre, domicilio,
							ContadoresListActivity.this);	
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> lv, View v, int position, long id) {

				if (position < lv.getCount()) {


					Intent intent = new Intent(
							ContadoresListActivity.this
							.getBaseContext(),
							ContadoresDetallesActivity.class);

					Bundle bundle = new Bundle();
					// If the cast or a getter throws, the exception is printed and the details
					// screen still opens with whatever keys were already put.
					try {
						ContadorVO cont;
						cont = (ContadorVO) lv
								.getItemAtPosition(position);

						bundle.putInt("idContador", cont.getContadorId());
						bundle.putString("nombrecontador", cont.getName());
						bundle.putString("cprcontador", cont.getCprNum());
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onPostExecute(String result, Boolean result2) {
		// Clearing cargando first allows paging again; LeerContadores may instead show a dialog
		// that finishes the activity.
		cargando = false;
		LeerContadores(result);	
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.GONE);
	}

	
	
	
	/**
	 * Handles both the first page and later ones. Missing or empty content, the text Not Found, or
	 * any text containing refuse shows a warning whose button finishes the activity; otherwise the
	 * JSON object's Exito flag decides between appending its Lista array and showing the
	 * no-results message.
	 */
	public void LeerContadores(String contenido){

		/**Valida que el contenido no sea nulo para saber si hay conexion y encuentra el servidor*/
		if (contenido == null || contenido.length() == 0 ) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ContadoresListActivity.this);
			builder.setMessage(getString(R.string.sat_error_servidor))
			.setTitle(getString(R.string.sat_advertencia))
			.setCancelable(false)
			.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					closeActivity();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else {
			/**Validacion del estado http de la conexion*/
			if(contenido.equals("Not Found")){
				AlertDialog.Builder builder = new AlertDialog.Builder(ContadoresListActivity.this);
				builder.setMessage(getString(R.string.sat_error_servidor))
				.setTitle(getString(R.string.sat_advertencia))
				.setCancelable(false)
				.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						closeActivity();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else if(contenido.contains("refuse")){
				AlertDialog.Builder builder = new AlertDialog.Builder(ContadoresListActivity.this);
				builder.setMessage(getString(R.string.sat_error_sin_establer_conexion))
				.setTitle(getString(R.string.sat_advertencia))
				.setCancelable(false)
				.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						closeActivity();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else{
				
				try {
					JSONObject o = new JSONObject(contenido);
					boolean exito = o.getBoolean("Exito");
					
					if(exito){
						
						JSONArray a = new JSONArray();
						a = o.getJSONArray("Lista");
						// Pages hold up to 10 records, so fewer than 10 marks the last page: with
						// 7 records dataOver turns true and the scroll listener sends no more
						// requests.
						if(a.length() < 10){
							adapter.dataOver = true;
							/**Verifica que existan registros para desplegar la vista*/
							if(contadores.size() == 0 && a.length() == 0){
								AlertDialog.Builder builder = new AlertDialog.Builder(ContadoresListActivity.this);
								builder.setMessage(getString(R.string.sat_sin_registros_criterios))
								.setCancelable(false)
								.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										closeActivity();
									}
								});
								AlertDialog alert = builder.create();
								alert.show();
								return;
							}
						}
					
						/** Conversion de Json a un ContadorVO */
						ContadorVO[] Contadores;
						Gson gson = new Gson();
						// The array is turned back into text so Gson can map each element to a
						// ContadorVO.
						Contadores = gson.fromJson(a.toString(), ContadorVO[].class);

						for(ContadorVO cont : Contadores){
							this.contadores.add(cont);
						}						

					}else{
						/**En caso de no haber contadores, muestra este mensaje */
						AlertDialog.Builder builder = new AlertDialog.Builder(ContadoresListActivity.this);
						builder.setMessage(getString(R.string.sat_sin_registros_criterios))
						.setCancelable(false)
						.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								closeActivity();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable page is treated as no answer.
					LeerContadores(null);
				} 

				catch (Exception e) {	
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Every dialog button in this class calls this, so each error path leaves the screen.
	 */
	protected void closeActivity() {
		this.finish();
	}
}
