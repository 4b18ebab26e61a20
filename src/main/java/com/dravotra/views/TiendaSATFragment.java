/*
 * Lists apps from a store web service and opens a tapped entry, preferring the Play Store app for
 * Play links. On the first start it shows a blocking dialog and calls the service. onPostExecute
 * keeps the raw JSON, and a plain thread parses it, downloads every icon, fills the static ListApp
 * and builds the adapter. It then messages handler, which shows the list or an alert. After the
 * first load, ConsultarWS is false, so later starts reuse ListApp without calling the service.
 */
package com.dravotra.views;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.adapters.TiendaSATAdapter;
import com.dravotra.async.GenericAsync;
import com.dravotra.async.TiendaSatWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.TiendaSATResultadoVO;
import com.dravotra.vo.TiendaSATVO;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;


public class TiendaSATFragment extends BaseFragment implements GenericAsync.onPostExecuteListener {
		
	/**
	 * Static, so the list outlives a fragment instance; the tap handler indexes it by list
	 * position, so its order must match the adapter's.
	 */
	private static ArrayList<TiendaSATVO> ListApp;
	private ListView appsTiendaLv;
	private ProgressBar tiendaPb;
	private TiendaSATAdapter listaaAdaptador;
	private static ProgressDialog dialog;
	/**
	 * True until the first load attempt has run, whether it succeeded or failed.
	 */
	private boolean ConsultarWS;
	/**
	 * Keeps startDialog to one dialog at a time; it is reset to false on each onStart.
	 */
	private Boolean Bar;	
	private TiendaSatWS tiendaws;
	private TiendaSATResultadoVO tiendaSATResultados;
	private Bitmap bm;
	
	private static ProgressBar progressBar;
	
	/**
	 * Raw service answer; while it is empty, CargarInformacion calls the service, and once it is
	 * set, later calls skip the call.
	 */
	private String TiendaSATRetornoWS = "";
	
	
	/**
	 * Each new instance queries the service on its first start.
	 */
	public TiendaSATFragment() {
		ConsultarWS = true;		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tienda_sat_fragment, container, false);
	}
		
	@Override
	public void onStart() {
		super.onStart();	
			
		tiendaws = new TiendaSatWS();
		
		appsTiendaLv = (ListView) getView().findViewById(R.id.appsTiendaLv);
		
		// Looked up in the activity's layout, not in the fragment view.
		tiendaPb = (ProgressBar) getActivity().findViewById(R.id.tiendaPb);
		
		Bar = false;
		
		// Offline, only a connectivity warning is shown and no adapter is set, though the click
		// listener is still attached.
		if(!InternetUtils.hayInternet(getActivity())) {
			Utilidades.checarInternet(getActivity());			
		} else {
			if(ConsultarWS) {
				// A fresh list is created so the loader appends to an empty one.
				ListApp = new ArrayList<TiendaSATVO>();
				CargarInformacion();
			} else {
				listaaAdaptador = new TiendaSATAdapter(getActivity().getBaseContext(), ListApp);
				appsTiendaLv.setAdapter(listaaAdaptador);	
			}
		}
								
		appsTiendaLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				String Tienda = ListApp.get(position).getUrlTienda().toString().replace("\\ ", "");
									
				String[] arreglo = Tienda.split("\\=");
				
				
				arreglo[0] = arreglo[0].trim();		
				String Nombre =  arreglo[0];
				
				// Play Store links are opened in the market app when available
				if(Nombre.equals("http://play.google.com/store/apps/details?id")
					|| Nombre.equals("https://play.google.com/store/apps/details?id")) {							
					arreglo[1] = arreglo[1].trim();
					String NombreCompleto =  arreglo[1];
					
					try{
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NombreCompleto)));
		            } catch(ActivityNotFoundException anfe){
		                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + NombreCompleto)));
		            }			
				} else {			
					
					// Any other link is validated before it is opened.
					IraPagina(Tienda);
				}
			}
		});
	}
	
	public void IraPagina(String url) {
		
		// Passing either check is enough; otherwise a short toast is shown instead of starting an
		// intent.
		if(URLUtil.isValidUrl(url) || Patterns.WEB_URL.matcher(url).matches()) {	        
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
		} else {
			Toast.makeText(getActivity(), getString(R.string.sat_tienda_pagina_no_valida), Toast.LENGTH_SHORT).show();
		}
    }
	
	public void CargarInformacion() {
		if(InternetUtils.hayInternet(getActivity())) {
			// Once an answer has been stored, this does nothing, even on a later onStart.
			if(TiendaSATRetornoWS.equals("")) {
				startDialog();
				tiendaws.ObtenerListaAplicaciones(getActivity(), this);
			}
		} else {
			Utilidades.checarInternet(getActivity());			
		}
	}
	
	/**
	 * Changes visibility only when it differs from the current shown state; bringToFront raises
	 * the bar above its sibling views.
	 */
	public  static void progressBarVisibility(boolean visible) {
		if(visible) {
			if(!progressBar.isShown()) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.bringToFront();
			}
		} else {
			if(progressBar.isShown()) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}
	
	private void startDialog() {
		if (!Bar){
			dialog = ProgressDialog.show(getActivity(), null,
					getString(R.string.sat_cargando), true);
			dialog.setCancelable(false);
			Bar = true;
		}
	}
	
	/**
	 * Bound to the Looper of the thread that creates the fragment; the loader thread sends its
	 * message here so the view changes run on that thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// getString and getActivity need the fragment attached, so the result is dropped once it is detached.
			if(!isAdded()) {
				return true;
			}
			tiendaPb.setVisibility(View.GONE);
			
			// A null adapter means no list was built, which is reported as service unavailable unless
			// the server's own message (error 0 to 4) was shown; an empty adapter means no apps.
			if(listaaAdaptador != null) {			
				if (!listaaAdaptador.isEmpty()) {
					appsTiendaLv.setAdapter(listaaAdaptador);
				} else {
					AlertaTextViewOnClick(getString(R.string.sat_advertencia),  
							getString(R.string.sat_tienda_momento_no_existen_aplicaciones), 
							getActivity(), null);	
				}
			} else if (tiendaSATResultados == null || tiendaSATResultados.isExito() || tiendaSATResultados.getNumeroError() > 4) {
				AlertaTextViewOnClick(getString(R.string.sat_advertencia),  
						getString(R.string.sat_servicio_no_disponible_intentar_tarde), 
						getActivity(), null);
			}
			
			return true;
		}
	});

	@Override
	public void onPostExecute(String resultado, Boolean error) {
		if(!isAdded()) {
			Log.i("Info", "The last Fragment isn't added to activity");
			return;
		}
		dialog.dismiss();
		// The inline bar replaces the dialog while icons download.
		tiendaPb.setVisibility(View.VISIBLE);
		// The answer is kept before parsing, so CargarInformacion will not call the service again.
		TiendaSATRetornoWS = resultado;				
		cargarImagenes();
	}	
	
	/**
	 * Parsing and icon downloads run on a plain thread rather than through AsyncTask.execute,
	 * which keeps the network work off the calling thread.
	 */
	public void cargarImagenes() {
		Runnable runnable = new Runnable() {
	        public void run() {
	        	LoadImage loadImage = new LoadImage();
	        	loadImage.CargarImagenesURL();
	        }
		};
		new Thread(runnable).start();
	}
		
	/**
	 * Used only as a holder: CargarImagenesURL calls doInBackground directly and reads the stream
	 * it leaves in these fields, one icon at a time.
	 */
	class LoadImage extends AsyncTask<String, Void, String> {
        InputStream inputStream;
        HttpURLConnection connection;
        public void CargarImagenesURL() {
	        try{	        		        	
				// Any parse or download exception is caught below: the dialog is dismissed, and
				// the handler is still messaged, with no adapter built.
				Gson gson = new Gson();
				
				tiendaSATResultados = gson.fromJson(TiendaSATRetornoWS.toString(), TiendaSATResultadoVO.class);
				
				
				boolean exito = tiendaSATResultados.isExito();
				String msg = tiendaSATResultados.getMsg();
				int numeroError = tiendaSATResultados.getNumeroError();
				
				String url = "";
        		if (exito) {        			
        			for(TiendaSATVO resultado : tiendaSATResultados.getResultado()) {
	        			url = resultado.getUrlImagenIcono().replace("\\ ", "");
	        			
	        			if(url.contains(", .")) {
	        				url = url.replace(", .", "");
	        			}
	        			
	        			// Runs synchronously on this worker thread to fill inputStream; a failed
	        			// download decodes no icon.
	        			bm = doInBackground(url) == null ? null : BitmapFactory.decodeStream(inputStream);
	        			// The stream and connection are closed and cleared after each icon, so the
	        			// next download starts with empty fields.
	        			if(inputStream != null) {
	        				try { inputStream.close(); } catch(IOException e) { e.printStackTrace(); }
	        				inputStream = null;
	        			}
	        			if(connection != null) {
	        				connection.disconnect();
	        				connection = null;
	        			}
	        			resultado.setImagen(bm);		        			
	        			ListApp.add(resultado);
        			}
        			
            		// The adapter is built only on success; the handler uses whether it exists to
            		// choose between the list and an alert.
            		listaaAdaptador = new TiendaSATAdapter(getActivity(), ListApp);        			
        			
            		Utilidades.Debug.out("Trajimos todas las imagenes3");
        		} else {
        			Utilidades.Debug.out("Respuesta fue false");
        			// Error numbers 0 to 4 show the server's own message; any other number shows
        			// nothing here and gets the handler's generic alert.
        			if(numeroError == 0) {
        				AlertaTextViewOnClick(getString(R.string.sat_advertencia), msg, getActivity(), null);
        			} else if(numeroError == 1) {
        				AlertaTextViewOnClick(getString(R.string.sat_advertencia), msg, getActivity(), null);        				
        			} else if(numeroError == 2) {
        				AlertaTextViewOnClick(getString(R.string.sat_advertencia), msg, getActivity(), null);	        				
        			} else if(numeroError == 3) {
        				AlertaTextViewOnClick(getString(R.string.sat_advertencia), msg, getActivity(), null);	        				
        			} else if(numeroError == 4) {
        				AlertaTextViewOnClick(getString(R.string.sat_advertencia), msg, getActivity(), null);	        				
        			}
        		}
	        }catch(Exception ex) {
	        	ex.printStackTrace();	        	
	        	Utilidades.Debug.out("Sin apps");
	        	dialog.dismiss();
	        }
        	// Runs after both success and failure, so a later onStart reuses ListApp rather than
        	// querying again.
        	ConsultarWS = false;
        	despuesDeCargar();
        }
		@Override
	    protected String doInBackground(String... strings) {
			try {
					// A null URL returns "1" without opening a connection, leaving inputStream
					// unset.
					if(strings[0] != null) {
						Utilidades.Debug.out("Trayendo la imagen");
						URL url = new URL(strings[0]);
						connection = (HttpURLConnection)	url.openConnection();
						connection.setDoInput(true);
						connection.connect();
						inputStream = connection.getInputStream();
           		}
				// A non-null return marks success; only an IOException gives null.
				return "1";
			} catch(IOException e){
				e.printStackTrace();	
				return null;
			}			
		}
		protected void despuesDeCargar(){
			handler.sendEmptyMessage(0);
		}
	}
}
