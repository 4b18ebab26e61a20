package com.dravotra.views;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.dravotra.R;

/**
 * Muestra una seccion de "Acerca de" (guia, terminos o aviso de privacidad): el titulo llega en el
 * extra "TITULO" y el documento HTML completo en "CONTENIDO".
 */
public class AcercaDeInformacionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acerca_de_informacion_activity);

		String titulo = getIntent().getStringExtra("TITULO");
		String contenido = getIntent().getStringExtra("CONTENIDO");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(titulo);
		}

		WebView webView = (WebView) findViewById(R.id.webViewAcercaDe);
		// El HTML ya trae sus direcciones completas (Utilidades.construirHTML), por eso no se da
		// una URL base.
		webView.loadDataWithBaseURL(null, contenido, "text/html", "UTF-8", null);
	}
}
