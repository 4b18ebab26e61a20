package net.zbar.android.CameraQR;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravotra.R;
import com.dravotra.app.SATApplication;

/**
 * Abre dentro de la aplicacion la direccion leida de un codigo QR, guardada en
 * SATApplication.getQrResultadoWebSite(). Atras cierra la pantalla.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_webview_activity);

		String url = SATApplication.getInstance().getQrResultadoWebSite();
		if (url == null) {
			finish();
			return;
		}

		WebView webView = (WebView) findViewById(R.id.qrWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Los enlaces de la pagina se siguen abriendo aqui y no en otro navegador.
		webView.setWebViewClient(new WebViewClient());
		// Se guarda el texto leido tal cual, con sus espacios.
		webView.loadUrl(url.trim());
	}
}
