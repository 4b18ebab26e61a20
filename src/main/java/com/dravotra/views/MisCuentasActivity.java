/*
 * Logs a taxpayer into an accounts web portal inside a WebView by POSTing the RFC and password
 * received as intent extras, and logs out before closing. The environment constant picks matching
 * login and logout URLs. Pressing Back loads the logout URL in the WebView, waits 2.5 seconds,
 * then calls a logout service whose callback, onPostExecute, closes the activity. The page can
 * also close the screen directly through the JavaScript bridge named "Android".
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.Constants;
import com.dravotra.async.ConfiguracionesAsync;
import com.dravotra.utils.Utilidades;

public class MisCuentasActivity extends BaseActivity implements ConfiguracionesAsync.onPostExecuteListener{
	private WebView mcwb;
	/**
	 * URL and LogOut stay null when the environment constant is not 0, 1 or 2.
	 */
	private String RFC, Pass, URL, LogOut;
	/**
	 * Guards onBackPressed so the logout sequence starts only once.
	 */
	private Boolean inicioCierreSesion = false;
	private ProgressBar progressBar,MCprogressbar2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_cuentas_activity);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_mis_cuentas_mis_cuentas));
        }
        
        // The launching code must supply the "RFC" and "Pass" extras.
        Bundle b = getIntent().getExtras();
        RFC = b.getString("RFC");
        Pass = b.getString("Pass");

        if(Constants.INICIO_SESION_MIS_CUENTAS_AMBIENTE == 0){
        	URL = Constants.MIS_CUENTAS_INICIAR_SESION_DEV;
		}else if(Constants.INICIO_SESION_MIS_CUENTAS_AMBIENTE==1){
			URL = Constants.MIS_CUENTAS_INICIAR_SESION_UAT;
		}else if(Constants.INICIO_SESION_MIS_CUENTAS_AMBIENTE==2){
			URL = Constants.MIS_CUENTAS_INICIAR_SESION_PRODUCCION;
		}
        
        mcwb = (WebView)findViewById(R.id.MCWebView);
        mcwb.getSettings().setJavaScriptEnabled(true);//Activamos JavaScript al cargar una nueva url al Webview
        mcwb.setWebChromeClient(new MyWebChromeClient()); //se añade al objeto webview el MyWebChromeClient
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	// The bridge is registered only on API 17 and later, where @JavascriptInterface limits
        	// page access to the annotated method.
        	mcwb.addJavascriptInterface(new JavaScriptInterface(this.getBaseContext()), "Android");
        }
        // The credentials are URL-encoded into the format string from Constants and sent as the
        // POST body, so the first load is already the login request.
        mcwb.postUrl(URL, String.format(Constants.MIS_CUENTAS_CREDENCIALES, Uri.encode(RFC), Uri.encode(Pass)).getBytes());
        //se instancia el WebView Clients para forzar a que el redireccionamiento sea en nuestro WebView y no en el navegador
        mcwb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
		
		progressBar = (ProgressBar) findViewById(R.id.MCprogressbar);
        MCprogressbar2 = (ProgressBar) findViewById(R.id.MCprogressbar2);	
		// webView is our WebView component
		mcwb.setWebChromeClient(new MyWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different
				// scales.
				// The progress meter will automatically disappear when we reach
				// 100%
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				// WebView reports 0-100 while the activity progress scale is 0-10000, hence the
				// factor of 1000; for example, 50 becomes 5000.
				MisCuentasActivity.this.setProgress(progress * 1000);
				// Resetting to 0 and then incrementing by progress makes the bar show the current
				// value rather than accumulate.
				progressBar.incrementProgressBy(progress);

				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

    }

	@Override
	public void onStart() {
	    super.onStart();
	
	}

	@Override
	public void onBackPressed() {
		// The nested call runs with the flag already set, so it does nothing. super is never
		// called, so the activity closes only when the logout callback arrives or the page calls
		// closeMyActivity.
		if (!inicioCierreSesion) {
			destruirActivity();
			inicioCierreSesion = true;
			onBackPressed();
		}
	}
	
	public void destruirActivity()
	{
		Utilidades.Debug.out("Destruyendo");
		LogOut = null;
		if(Constants.INICIO_SESION_MIS_CUENTAS_AMBIENTE == 0){
			LogOut = Constants.MIS_CUENTAS_CERRAR_SESION_DEV;
		}
		else if(Constants.INICIO_SESION_MIS_CUENTAS_AMBIENTE == 1){
			LogOut = Constants.MIS_CUENTAS_CERRAR_SESION_UAT;
		}
		else if(Constants.INICIO_SESION_MIS_CUENTAS_AMBIENTE == 2){
			LogOut = Constants.MIS_CUENTAS_CERRAR_SESION_PRODUCCION;
		}
		Utilidades.Debug.out("Logout " + LogOut);

		mcwb.loadUrl(LogOut);

        // The Handler is created on the UI thread that runs onBackPressed, so the delayed logout
        // runs there after the WebView has had 2500 ms to load the logout page.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
            	logOut(LogOut);
            }
        }, 2500);        
        
	}
	
	/**
	 * Shows the second spinner and calls the logout service with this activity as the listener, so
	 * onPostExecute follows.
	 */
	public void logOut(String url){
		MCprogressbar2.setVisibility(View.VISIBLE);
		ConfiguracionesWS.LogOutMisCuentas(this.getBaseContext(), url, this);	
	}
	
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			new AlertDialog.Builder(view.getContext())
					.setMessage(message)
					.setCancelable(true)
					.show();

			result.confirm();
			return true;
		}

	}

	public class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/** Close this activity from the web page */
		@JavascriptInterface
		public void closeMyActivity() {
			// finish() belongs to the enclosing MisCuentasActivity, so a page call to
			// Android.closeMyActivity() ends the screen without the logout sequence.
			finish();
		}
	}

	@Override
	public void onPostExecute(String result, Boolean flag) {
		// Closes the screen whatever the logout result text is.
		Utilidades.Debug.out("Logout: " + result);
		MCprogressbar2.setVisibility(View.GONE);	
		finish();
	}
}
