/*
 * Tests the main shell's sections through MainActivity. It checks which screen reopens on a new
 * launch and that web sections load the address the feed gives them. It also covers Verificador
 * SAT opening the store or an installed app, Acerca de with its texts and pull-to-refresh, and the
 * social network links. Several tests switch feeds by setting ConfiguracionesWS.WS or the ws.host
 * property, and restaurar puts WS back to 2 after every test. The package-visible helpers include
 * ultimoAviso, which NoticiasTest also uses to read alerts.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.standin.ServidorSustituto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

/** The shell's own sections: home and the last screen, the web sections, Verificador SAT, Acerca de, Redes sociales. */
@RunWith(RobolectricTestRunner.class)
public class SeccionesTest {

	/**
	 * Exact text searched for in the whole view tree when the feed has no entry for a section.
	 */
	private static final String SIN_INFORMACION = "No se encontró información relacionada a esta sección";

	@After
	public void restaurar() throws Exception {
		// Some tests set WS to 0 to get a feed without the needed entries; this restores 2 for the
		// next test.
		ConfiguracionesWS.WS = 2;
		ServidorSustituto.iniciar();
	}

	@Test
	public void laUltimaPantallaSeReabreSalvoLasSeccionesWeb() throws Exception {
		// Each launch is a new controller. The section shown last before destroy must show again
		// on the next launch, title included.
		ActivityController<MainActivity> primera = Arranque.iniciarApp();
		assertTrue(pantalla(primera.get()) instanceof HomeFragment);
		Arranque.abrir(primera.get(), primera.get().getString(R.string.sat_redes_sociales_redes_sociales));
		primera.pause().stop().destroy();

		ActivityController<MainActivity> segunda = Arranque.iniciarApp();
		assertTrue(pantalla(segunda.get()) instanceof RedesSocialesFragment);
		assertEquals(segunda.get().getString(R.string.sat_redes_sociales_redes_sociales), segunda.get().getSupportActionBar().getTitle());
		// A web section opened last is not remembered, so the third launch goes back to
		// HomeFragment.
		abrirWeb(segunda.get(), R.string.sat_mis_cuentas_mis_cuentas);
		segunda.pause().stop().destroy();

		assertTrue(pantalla(Arranque.iniciarApp().get()) instanceof HomeFragment);
	}

	@Test
	public void lasSeccionesWebAbrenLaDireccionDeSuEtiquetaEnElFeed() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		// The address comes from the feed, so only the path end is checked and not the server's
		// base.
		assertTrue(abrirWeb(main, R.string.sat_pac_nueva_factura_movil).endsWith("/paginas/nuevaFactura"));
		assertTrue(abrirWeb(main, R.string.sat_mis_cuentas_mis_cuentas).endsWith("/paginas/misCuentas2"));
		assertTrue(abrirWeb(main, R.string.sat_mi_declaracion).endsWith("/paginas/miDeclaracion"));
		assertEquals(main.getString(R.string.sat_mi_declaracion), main.getSupportActionBar().getTitle());
	}

	@Test
	public void unaSeccionWebQueRespondeConLaAppEnSegundoPlanSeAbre() throws Exception {
		ActivityController<MainActivity> control = Arranque.iniciarApp();
		// The feed waits behind this task until the user has left the app.
		CountDownLatch fuera = new CountDownLatch(1);
		// AsyncTask.execute uses the serial executor, so any task queued after this blocked one
		// waits for countDown.
		AsyncTask.execute(() -> { try { fuera.await(); } catch (InterruptedException e) { } });
		Arranque.abrir(control.get(), control.get().getString(R.string.sat_mi_declaracion));
		// State is saved after stop, when a plain fragment commit would throw. The web section
		// must still open once the latch is released.
		control.pause().stop().saveInstanceState(new Bundle());
		fuera.countDown();
		assertTrue(Arranque.esperar(() -> pantalla(control.get()) instanceof WebViewMasterFragment));
	}

	@Test
	public void unFeedSinLaEtiquetaAvisaYUnFeedCaidoAlertaYAmbosVuelvenAlInicio() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Arranque.abrir(main, main.getString(R.string.sat_acerca_de));
		// With WS 0 the feed lacks the section's entry. The notice text must appear somewhere on
		// screen and the shell falls back to HomeFragment.
		ConfiguracionesWS.WS = 0;
		Arranque.abrir(main, main.getString(R.string.sat_mis_cuentas_mis_cuentas));
		assertTrue(Arranque.esperar(() -> muestra(main.getWindow().getDecorView(), SIN_INFORMACION)));
		assertTrue(pantalla(main) instanceof HomeFragment);

		Arranque.abrir(main, main.getString(R.string.sat_acerca_de));
		// puertoCerrado yields a port nothing listens on, so the feed request fails and the
		// service-unavailable alert is expected.
		System.setProperty("ws.host", "http://127.0.0.1:" + puertoCerrado());
		Arranque.abrir(main, main.getString(R.string.sat_mi_declaracion));
		assertTrue(Arranque.esperar(() -> main.getString(R.string.sat_servicio_no_disponible_intentar_tarde).equals(
				ultimoAviso())));
		assertTrue(pantalla(main) instanceof HomeFragment);
	}

	@Test
	public void verificadorSATAbreLaTiendaConLaAplicacionDelFeed() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Arranque.abrir(main, main.getString(R.string.sat_main_verificador_sat));
		Intent[] abierta = new Intent[1];
		assertTrue(Arranque.esperar(() -> (abierta[0] = shadowOf(main).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, abierta[0].getAction());
		// The store link names the package of the app given in the feed.
		assertEquals("market://details?id=com.dravotra.tabacos", abierta[0].getDataString());
		assertTrue(pantalla(main) instanceof HomeFragment);
	}

	@Test
	public void verificadorSATAbreLaAplicacionInstaladaOMuestraElAvisoSiElFeedNoDaTienda() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ConfiguracionesWS.WS = 0;
		Arranque.abrir(main, main.getString(R.string.sat_main_verificador_sat));
		// With no store link in the feed, the alert text is checked and no activity may start.
		assertTrue(Arranque.esperar(() -> "El verificador aún no está publicado en la tienda".equals(ultimoAviso())));
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// Registering a launcher activity for that package makes the same tap start the installed
		// app instead.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.dravotra.tabacos";
		app.activityInfo.name = "com.dravotra.tabacos.Inicio";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dravotra.tabacos"), app);
		Arranque.abrir(main, main.getString(R.string.sat_main_verificador_sat));
		Intent abierta = shadowOf(main).getNextStartedActivity();
		assertEquals("com.dravotra.tabacos", abierta.getComponent().getPackageName());
	}

	@Test
	public void acercaDeMuestraLaVersionAbreSusTextosYSeRecargaAlJalar() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Arranque.abrir(main, main.getString(R.string.sat_acerca_de));
		View menu = main.findViewById(R.id.ll_menu);
		// Waits until the loading spinner is gone; the menu then shows and the version reads
		// 3.1.7.
		assertTrue(Arranque.esperar(() -> main.findViewById(R.id.progress_politicas).getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("3.1.7", ((TextView) main.findViewById(R.id.txtVersion)).getText().toString());

		main.findViewById(R.id.llAyuda).performClick();
		Intent abierta = shadowOf(main).getNextStartedActivity();
		assertEquals(main.getString(R.string.guia_usuario), abierta.getStringExtra("TITULO"));
		// The started intent is fed to a new AcercaDeInformacionActivity. Its WebView HTML must
		// contain the guide heading and an image src made absolute under the server base.
		AcercaDeInformacionActivity texto = Robolectric.buildActivity(AcercaDeInformacionActivity.class, abierta).setup().get();
		ShadowWebView.LoadDataWithBaseURL cargado = shadowOf((WebView) texto.findViewById(R.id.webViewAcercaDe)).getLastLoadDataWithBaseURL();
		assertTrue(cargado.data.contains("<h2>Guía de usuario</h2>"));
		assertTrue(cargado.data, cargado.data.contains("src=\"" + ServidorSustituto.iniciar().base() + "/paginas/guia.png\""));

		ServidorSustituto servidor = ServidorSustituto.iniciar();
		// Counting feed requests before the pull lets the wait tell a new request apart from those
		// made when the screen opened.
		int feeds = feedsPedidos(servidor);
		jalar(main.findViewById(R.id.swiperefresh));
		assertTrue(Arranque.esperar(() -> feedsPedidos(servidor) > feeds && !((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh)).isRefreshing()));
	}

	@Test
	public void acercaDeSinConexionOConElFeedVacioMuestraElAviso() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ConfiguracionesWS.WS = 0;
		// Left before the empty feed arrives, the screen takes no part in it.
		Arranque.retenidas(() -> {
			Arranque.abrir(main, main.getString(R.string.sat_acerca_de));
			Arranque.abrir(main, main.getString(R.string.sat_redes_sociales_redes_sociales));
		});
		// Opened again after that block, the empty feed shows txtSinConexion and hides the menu.
		Arranque.abrir(main, main.getString(R.string.sat_acerca_de));
		View aviso = main.findViewById(R.id.txtSinConexion);
		assertTrue(Arranque.esperar(() -> main.findViewById(R.id.progress_politicas).getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, aviso.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_menu).getVisibility());

		Arranque.abrir(main, main.getString(R.string.sat_redes_sociales_redes_sociales));
		// Clearing the active network makes the next opening show the notice and also the
		// no-internet alert.
		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Arranque.abrir(main, main.getString(R.string.sat_acerca_de));
		assertEquals(View.VISIBLE, main.findViewById(R.id.txtSinConexion).getVisibility());
		assertEquals(main.getString(R.string.sat_sin_internet_revisa),
				ultimoAviso());
	}

	@Test
	public void cadaRedSocialAbreSuPagina() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Arranque.abrir(main, main.getString(R.string.sat_redes_sociales_redes_sociales));
		// Images and expected pages are paired by index.
		int[] imagenes = {R.id.facebookIv, R.id.twitterIv, R.id.youtubeIv};
		String[] paginas = {ConfiguracionesWS.RedesSocialesFacebookURL(), ConfiguracionesWS.RedesSocialesTwitterURL(),
				ConfiguracionesWS.RedesSocialesYoutubeURL()};
		for (int i = 0; i < imagenes.length; i++) {
			View imagen = main.findViewById(imagenes[i]);
			muestraBoton(imagen, imagen.getContentDescription().toString());
			// A press alone must open nothing; the page opens only on release.
			imagen.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, 5));
			assertEquals(null, shadowOf(main).getNextStartedActivity());
			imagen.dispatchTouchEvent(toque(MotionEvent.ACTION_UP, 5));
			Intent abierta = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, abierta.getAction());
			assertEquals(paginas[i], abierta.getDataString());
		}
	}

	/** Taps a web section and returns the address its page loads. */
	private static String abrirWeb(MainActivity main, int titulo) {
		Fragment antes = pantalla(main);
		Arranque.abrir(main, main.getString(titulo));
		assertTrue(Arranque.esperar(() -> pantalla(main) != antes && pantalla(main) instanceof WebViewMasterFragment));
		WebView web = pantalla(main).getView().findViewById(R.id.webView_mi_declaracion);
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * Returns the fragment currently in content_frame, or null when none has been added.
	 */
	static Fragment pantalla(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Depth-first search for a TextView with exactly this text. Visibility is not checked, so a
	 * hidden view holding the text still counts.
	 */
	static boolean muestra(View vista, String texto) {
		if (vista instanceof TextView && texto.equals(((TextView) vista).getText().toString())) return true;
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				if (muestra(((ViewGroup) vista).getChildAt(i), texto)) return true;
			}
		}
		return false;
	}

	/** An image button shows: its placeholder is drawn and its word stands on it. */
	static void muestraBoton(View boton, String palabra) {
		// isShown needs the view and every ancestor visible and attached. The word is searched
		// from the parent, so a label beside the image counts.
		assertTrue(boton.isShown());
		assertNotNull(((ImageView) boton).getDrawable());
		assertTrue(muestra((View) boton.getParent(), palabra));
	}

	/** The message of the last alert shown, or null. */
	static String ultimoAviso() {
		// Returns null only when no alert has been shown at all; String.valueOf turns a null
		// message into the text "null".
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static int puertoCerrado() throws Exception {
		// Port 0 gets a free port from the system, and the socket is closed on return, so nothing
		// listens there afterwards.
		try (ServerSocket libre = new ServerSocket(0)) {
			return libre.getLocalPort();
		}
	}

	private static int feedsPedidos(ServidorSustituto servidor) {
		int n = 0;
		for (ServidorSustituto.Peticion p : servidor.recibidas()) {
			// Counts listfeed.aspx requests whose List parameter equals this fixed value; compared
			// before and after a pull to detect a reload.
			if (p.ruta.endsWith("/listfeed.aspx") && "{AD36E6A5-078E-4BB5-BF10-C34213B6257A}".equals(p.parametros.get("List"))) n++;
		}
		return n;
	}

	private static MotionEvent toque(int accion, float y) {
		long t = SystemClock.uptimeMillis();
		// Builds a touch at x 5 and the given y, with the down time and event time both set to now
		// and no meta state.
		return MotionEvent.obtain(t, t, accion, 5, y, 0);
	}

	/**
	 * A finger pulling the list down from its top. The host runs no view animation, so the spinner
	 * never settles to call the listener itself: once the pull is taken, the test calls it as that
	 * settling would.
	 */
	private static void jalar(SwipeRefreshLayout lista) throws Exception {
		lista.dispatchTouchEvent(toque(MotionEvent.ACTION_DOWN, 10));
		// The finger moves in 20-pixel steps from 20 to 800, far enough past the refresh distance
		// for isRefreshing to turn true.
		for (int y = 20; y <= 800; y += 20) lista.dispatchTouchEvent(toque(MotionEvent.ACTION_MOVE, y));
		lista.dispatchTouchEvent(toque(MotionEvent.ACTION_UP, 800));
		assertTrue(lista.isRefreshing());
		// Reads the private mListener field of the support SwipeRefreshLayout, so this depends on
		// that field name.
		Field oyente = SwipeRefreshLayout.class.getDeclaredField("mListener");
		oyente.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) oyente.get(lista)).onRefresh();
	}
}
