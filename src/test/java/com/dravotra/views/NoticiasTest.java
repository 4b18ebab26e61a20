/*
 * Checks the news section: the list built from the feed, the VIEW intent that a tapped item opens,
 * and the alerts for an empty feed and for a failed download. The second test points the ws.host
 * system property at other paths of the server. Because the address is read when the screen is
 * built, it builds a fresh MainActivity after each change.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.standin.ServidorSustituto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

	@After
	public void restaurar() throws Exception {
		ServidorSustituto.iniciar();
	}

	@Test
	public void lasNoticiasSeListanYUnToqueAbreLaNota() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Arranque.abrir(main, main.getString(R.string.sat_noticias_noticias));
		ListView lista = main.findViewById(R.id.listV_main);
		assertTrue(Arranque.esperar(() -> lista.getAdapter() != null));
		// The feed gives two items, listed newest first. Each row shows the date, title and
		// summary separated by blank lines.
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("14/Ago/2015\n\nNuevo buzón tributario\n\nConsulte sus mensajes desde la aplicación.",
				textoDeFila(lista, 0));
		assertEquals("05/Ene/2015\n\nDeclaración anual de personas físicas\n\nPresente su declaración en abril.",
				textoDeFila(lista, 1));

		// Tapping the second row must start a VIEW intent for that item's link under the server's
		// base address.
		lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
		Intent abierta = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, abierta.getAction());
		assertEquals(ServidorSustituto.iniciar().base() + "/paginas/declaracion-anual", abierta.getDataString());
	}

	@Test
	public void unFeedVacioYUnaDescargaFallidaMuestranSuMensaje() throws Exception {
		// Arranque.preparar supplies the base address that both test paths are appended to.
		String base = Arranque.preparar().base();
		// Another site: the address is read when the screen is built, so the main screen is built after it.
		System.setProperty("ws.host", base + "/sinnoticias");
		MainActivity vacio = Robolectric.buildActivity(MainActivity.class).setup().get();
		Arranque.abrir(vacio, vacio.getString(R.string.sat_noticias_noticias));
		assertTrue(Arranque.esperar(() -> vacio.getString(R.string.sat_noticias_no_hay_noticias).equals(SeccionesTest.ultimoAviso())));

		// A second path with another fresh activity must end in the no_posible_descargar alert
		// rather than the no_hay_noticias one.
		System.setProperty("ws.host", base + "/sinsitio");
		MainActivity caido = Robolectric.buildActivity(MainActivity.class).setup().get();
		Arranque.abrir(caido, caido.getString(R.string.sat_noticias_noticias));
		assertTrue(Arranque.esperar(() -> caido.getString(R.string.sat_noticias_no_posible_descargar).equals(SeccionesTest.ultimoAviso())));
	}

	/**
	 * Asks the adapter for a new row view at position i and reads its noticias_texto field.
	 */
	private static String textoDeFila(ListView lista, int i) {
		return ((android.widget.TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.noticias_texto)).getText().toString();
	}
}
