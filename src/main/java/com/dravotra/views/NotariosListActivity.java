/*
 * Shows a paged list of notaries whose first page arrives as JSON in the starting intent, then
 * fetches later pages as the user scrolls. onCreate copies the search criteria from the extras,
 * feeds the first page to LeerNotarios and wires up the list. The scroll listener asks
 * NotariosWS.listaNotarios for the next page with this activity as listener, and onPostExecute
 * passes the answer back through LeerNotarios. LeerNotarios appends the parsed rows to the
 * notarios list behind the adapter and sets adapter.dataOver once a page is short, which stops
 * further requests. Every error or empty-result dialog closes the screen when acknowledged.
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
import com.dravotra.adapters.NotarioListAdapter;
import com.dravotra.async.GenericAsync;
import com.dravotra.async.NotariosWS;
import com.dravotra.vo.NotarioTwoVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotariosListActivity extends BaseActivity implements GenericAsync.onPostExecuteListener {
	private String domicilio = "";
	private String nombre = "";
	private String numRegistro = "";
	private String numRegistros = "";
	private String estadoId = "";
	/**
	 * Number of the last page requested. It starts at 1 because the intent already holds page 1,
	 * so the first scroll request asks for page 2.
	 */
	private int pagina;
	/**
	 * True while a page request is in flight. It is set before calling NotariosWS and cleared in
	 * onPostExecute, so repeated idle events at the list end do not request the same page twice.
	 */
	private boolean cargando;

	private ArrayList<NotarioTwoVO> notarios;
	private NotarioListAdapter adapter;
	private ProgressBar progressBar;
	private ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pagina = 1;
		notarios = new ArrayList<NotarioTwoVO>();

		setContentView(R.layout.notarios_list_activity);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_notarios_notarios_autorizados));
		}
		
		// The adapter keeps this list, so rows that LeerNotarios appends show up after each
		// notifyDataSetChanged call.
		adapter = new NotarioListAdapter(this, R.layout.notarios_list_adapter, notarios);

		lv = (ListView) findViewById(R.id.notariosLv);
		lv.setAdapter(adapter);

		Bundle bundle = getIntent().getExtras();
		estadoId = bundle.getString("estadoId");
		domicilio = bundle.getString("domicilio");
		nombre = bundle.getString("nombre");
		numRegistro = bundle.getString("numRegistro");
		numRegistros = bundle.getString("numRegistros");
		// The first page comes in the "json" extra, so this screen shows results without making
		// its own first request. The extra must be present, because the String copy needs a
		// non-null value.
		String jsonCont = new String(bundle.getString("json"));
		LeerNotarios(jsonCont);
		// LeerNotarios only appends to the list, so the adapter has to be told afterwards.
		adapter.notifyDataSetChanged();
		lv.setTextFilterEnabled(true);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				int currentScrollState = 0;
				boolean hasReachedEnd = false;
	
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The end is reached when the last visible row is the last row, e.g. first 5,
					// visible 5, total 10 gives 10 >= 10.
					if ((firstVisibleItem + visibleItemCount) >= (totalItemCount)) {
						hasReachedEnd = true;
					} else {
						hasReachedEnd = false;
					}
				}
	
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					currentScrollState = scrollState;
					isScrollCompleted(view);
				}
	
				private void isScrollCompleted(AbsListView view) {
					// A next page is requested only when scrolling has stopped at the end, the
					// last page was not short and no request is pending.
					if (hasReachedEnd && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !adapter.dataOver && !cargando) {
						cargando = true;
						pagina++;
						// The answer comes back in onPostExecute, which clears cargando and hides
						// the progress bar.
						NotariosWS.listaNotarios(getBaseContext(), estadoId, pagina, numRegistros, numRegistro, nombre, domicilio, NotariosListActivity.this);
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {
				if (position < parent.getCount()) {
					Intent intent = new Intent(getBaseContext(), NotariosDetalleActivity.class);
					Bundle b = new Bundle();
					try {
						// The detail screen receives the notary's id, name and CPR number under
						// the keys idContador, nombrecontador and cprcontador.
						NotarioTwoVO ct = (NotarioTwoVO) parent.getItemAtPosition(position);
						b.putInt("idContador", ct.getNotarioId());
						b.putString("nombrecontador", ct.getName());
						b.putString("cprcontador", ct.getCprNum());
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtras(b);
					startActivity(intent);

				}
			}
		});
	}

	@Override
	public void onPostExecute(String json, Boolean exito) {
		// The exito flag is not read; LeerNotarios decides success from the text itself.
		cargando = false;
		LeerNotarios(json);
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Sorts a raw answer by its text before parsing: null and "Not Found" give the server-error
	 * dialog, any text containing "refuse" gives the no-connection dialog, and only the rest is
	 * parsed as JSON. Each dialog cannot be cancelled and finishes the activity on OK.
	 */
	public void LeerNotarios(String jsonCont) {
		JSONObject jsonObj;
		if(jsonCont== null){			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.sat_error_servidor))
					.setTitle(getString(R.string.sat_advertencia))
					.setCancelable(false)
					.setNegativeButton(getString(R.string.sat_general_aceptar),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();	
		}else if (jsonCont.equals("Not Found")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.sat_error_servidor))
					.setTitle(getString(R.string.sat_advertencia))
					.setCancelable(false)
					.setNegativeButton(getString(R.string.sat_general_aceptar),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}else if (jsonCont.contains("refuse")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.sat_error_sin_establer_conexion))
					.setTitle(getString(R.string.sat_advertencia))
					.setCancelable(false)
					.setNegativeButton(getString(R.string.sat_general_aceptar),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			
		} else {

			JSONArray jsonCntArray = null;
			try {
				jsonObj = new JSONObject(jsonCont);
				// Exito false means no records match the criteria, so the method returns before
				// touching the list. A missing Exito key throws JSONException and ends in the
				// error dialog below.
				if (!jsonObj.getBoolean("Exito")) {
					AlertDialog.Builder builderEstado = new AlertDialog.Builder(
							this);
					builderEstado
					.setMessage(
							getString(R.string.sat_sin_registros_criterios))
					.setCancelable(false)
					.setNegativeButton(
							getString(R.string.sat_general_aceptar),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									finish();
								}
							});
					AlertDialog alertEstado = builderEstado.create();
					alertEstado.show();
					return;
				}
				jsonCntArray = new JSONArray();
				jsonCntArray = jsonObj.getJSONArray("Lista");
				// A page of fewer than 10 rows is taken as the last one, e.g. 7 rows set dataOver
				// and the scroll listener stops asking. The no-records dialog appears only when
				// the list was empty and this page is empty too.
				if (jsonCntArray.length() < 10) {
					adapter.dataOver = true;
					if (notarios.size() == 0 && jsonCntArray.length() == 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setMessage(
								getString(R.string.sat_sin_registros_criterios))
								.setCancelable(false)
								.setNegativeButton(
										getString(R.string.sat_general_aceptar),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												finish();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			} catch (JSONException e) {
				// On a parse error nothing is appended; the no-answer dialog says so and closes this screen.
				e.printStackTrace();
				LeerNotarios(null);
				return;
			}
			Gson gson = new Gson();
			try {
				// Gson maps each element of Lista onto a NotarioTwoVO. The whole array is built
				// before any add, so if mapping fails the exception is printed and no row from
				// this page is appended.
				NotarioTwoVO[] arr = gson.fromJson(jsonCntArray.toString(), NotarioTwoVO[].class);
				for (NotarioTwoVO cv : arr) {
					notarios.add(cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
