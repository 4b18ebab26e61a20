package com.dravotra.views;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;

/**
 * Reproduce el video tutorial cuyo id llega en el extra "VIDEO_ID", con la pagina de reproductor
 * del canal dentro de un WebView.
 */
public class TutorialesPlayerActivity extends BaseActivity {

	private static final String URL_REPRODUCTOR = "https://www.youtube.com/embed/";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutoriales_player_activity);

		String videoId = getIntent().getStringExtra("VIDEO_ID");
		if (videoId == null) {
			finish();
			return;
		}

		webView = (WebView) findViewById(R.id.tutorialesPlayerWv);
		webView.getSettings().setJavaScriptEnabled(true);
		// WebChromeClient permite el video HTML5; WebViewClient mantiene la navegacion aqui.
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ConfiguracionesWS.host(URL_REPRODUCTOR + videoId));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detiene la reproduccion al salir de la pantalla.
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}
}
