/*
 * Exercises the catalogue of apps opened from the drawer. abrirTienda waits until the list has an
 * adapter or some alert has been shown. The tests then check the entries and their icons, where a
 * tap leads, and the alerts raised when the service cannot be reached. Alerts are gathered from
 * every dialog shown during the test, so counts include ones already dismissed.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.vo.TiendaSATVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TiendaSATTest {

	/** Opens the catalogue from the drawer and waits until its list or an alert shows. */
	private static ListView abrirTienda(MainActivity main) {
		Arranque.abrir(main, main.getString(R.string.sat_tienda_tienda_sat));
		ListView lista = main.findViewById(R.id.appsTiendaLv);
		// The wait ends on either outcome, so a failing service gives back the list without an
		// adapter instead of an error here.
		if (!Arranque.esperar(() -> lista.getAdapter() != null || !avisos(main).isEmpty())) throw new AssertionError("the catalogue never answered");
		return lista;
	}

	/** Messages of the alerts shown so far, oldest first. */
	private static List<String> avisos(MainActivity main) {
		List<String> mensajes = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it is excluded to keep only the message
			// alerts.
			if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog)) mensajes.add(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()));
		}
		return mensajes;
	}

	/** Lets the main looper run one more second, so that any later alert shows too. */
	private static void dejarCorrer() {
		// The deadline is wall-clock time, not looper time.
		long fin = System.currentTimeMillis() + 1000;
		Arranque.esperar(() -> System.currentTimeMillis() > fin);
	}

	private static void tocar(ListView lista, int fila) {
		// The row position doubles as the item id.
		lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, fila);
	}

	@Test
	public void elCatalogoMuestraCadaAplicacionConSuIconoDescargado() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ListView lista = abrirTienda(main);

		assertEquals(4, lista.getAdapter().getCount());
		TiendaSATVO verificador = (TiendaSATVO) lista.getAdapter().getItem(0);
		assertEquals("Verificador", verificador.getNombre());
		assertEquals("Verifica facturas y comprobantes.", verificador.getDescripcion());
		assertNotNull(verificador.getImagen());
		assertNotNull(((TiendaSATVO) lista.getAdapter().getItem(1)).getImagen());
		// Entry 2's icon download fails in this setup, and the entries around it still carry their
		// own icons.
		assertNull("an icon that failed shows none, not the one before it", ((TiendaSATVO) lista.getAdapter().getItem(2)).getImagen());
		assertNotNull(((TiendaSATVO) lista.getAdapter().getItem(3)).getImagen());
		assertEquals(android.view.View.GONE, main.findViewById(R.id.tiendaPb).getVisibility());
	}

	@Test
	public void tocarUnaAplicacionAbreLaTiendaOSuPaginaYRechazaUnaDireccionInvalida() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ListView lista = abrirTienda(main);

		tocar(lista, 0);
		Intent tienda = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=com.dravotra.verificador", tienda.getDataString());

		tocar(lista, 1);
		assertEquals("https://www.example.org/tramites", shadowOf(main).getNextStartedActivity().getDataString());

		tocar(lista, 2);
		// An invalid address starts no activity and only shows a toast.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.sat_tienda_pagina_no_valida), ShadowToast.getTextOfLatestToast());

		// A phone without the store app: only a browser answers, so the store's web page opens.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent pagina = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dravotra.miscuentas"));
		ResolveInfo navegador = new ResolveInfo();
		navegador.activityInfo = new android.content.pm.ActivityInfo();
		navegador.activityInfo.packageName = "com.example.navegador";
		navegador.activityInfo.name = "Navegador";
		// Only the web address resolves to an activity, so the store link cannot open and the app
		// must fall back to the page.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(pagina, navegador);
		tocar(lista, 3);
		assertEquals(pagina.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void sinServicioAvisaUnaVezYElMensajeDelServidorLlegaSolo() throws Exception {
		Arranque.preparar();
		// The current host is saved so the finally block can restore it for the tests that follow.
		String servidor = System.getProperty("ws.host");
		MainActivity main = Arranque.iniciarApp().get();
		int puerto;
		// Port 0 asks the system for a free port. The socket is closed before use, so nothing
		// listens there and connections fail.
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = libre.getLocalPort();
		}
		System.setProperty("ws.host", "http://127.0.0.1:" + puerto);
		try {
			abrirTienda(main);
		} finally {
			System.setProperty("ws.host", servidor);
		}
		String noDisponible = main.getString(R.string.sat_servicio_no_disponible_intentar_tarde);
		Arranque.esperar(() -> avisos(main).contains(noDisponible));
		dejarCorrer();
		// Even after another second, the unavailable-service alert must have appeared exactly
		// once.
		assertEquals(List.of(noDisponible), avisos(main));

		TiendaSATFragment tienda = (TiendaSATFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Feeds the fragment a late reply directly, with Exito false. Its Msg must then become a
		// second alert after the first.
		tienda.onPostExecute("{\"NumeroError\":2,\"Exito\":false,\"Msg\":\"La tienda está en mantenimiento.\"}", false);
		Arranque.esperar(() -> avisos(main).size() > 1);
		dejarCorrer();
		assertEquals(List.of(noDisponible, "La tienda está en mantenimiento."), avisos(main));
	}
}
