/*
 * Robolectric tests of the registered accountants search. buscar opens the form from the drawer
 * and runs a search; the tests then follow into the result list, the detail screen and the route
 * intents. Helpers such as pantalla, escribir, tocar, filas, siguiente, dialogoNuevo, texto,
 * ubicacion and intentoSiguiente are statically imported from AyudaContadores. The cases covered
 * are paging, a missing state, an empty result, a failed call, the large-screen layout, and routes
 * built from coordinates or from a geocoded address.
 */
package com.dravotra.views;

import static com.dravotra.views.AyudaContadores.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.standin.ServidorSustituto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContadoresTest {

	/**
	 * Spinner position of the state used by most searches. Position 0 means no state is chosen,
	 * which sinEstadoElegidoAvisaYNoBusca relies on.
	 */
	private static final int CIUDAD_DE_MEXICO = 9;

	/** Opens the accountants' search from the drawer, picks the state and fills the optional fields. */
	private static View buscar(MainActivity main, int estado, String cpr, String nombre, String domicilio) {
		Arranque.abrir(main, main.getString(R.string.sat_contadores_contadores_registrados));
		View pantalla = pantalla(main);
		((Spinner) pantalla.findViewById(R.id.seleccionEstadosSp)).setSelection(estado);
		// Empty strings are still written, so a blank argument leaves that field empty.
		escribir(pantalla, R.id.cprEt, cpr);
		escribir(pantalla, R.id.nombreEt, nombre);
		escribir(pantalla, R.id.domicilioEt, domicilio);
		// The form view is returned so the large-screen test can read its result list and search
		// again on the same screen.
		tocar(pantalla, R.id.buscarBt);
		return pantalla;
	}

	/**
	 * Finds the row by suffix: filas() yields one line per row, so line i belongs to row i. Taps
	 * the first match, then waits until the address has text, so the caller reads a filled detail.
	 * Throws AssertionError when no line ends with the name.
	 */
	private static ContadoresDetallesActivity detalle(ContadoresListActivity lista, String nombre) {
		ListView filas = lista.findViewById(R.id.contadoresLv);
		for (int i = 0; i < filas.getAdapter().getCount(); i++) {
			if (filas(filas).split("\n")[i].endsWith(nombre)) {
				tocarFila(filas, i);
				ContadoresDetallesActivity detalle = siguiente(lista, ContadoresDetallesActivity.class);
				Arranque.esperar(() -> ((TextView) detalle.findViewById(R.id.txtDomicilio)).getText().length() > 0);
				return detalle;
			}
		}
		throw new AssertionError("no row " + nombre);
	}

	@Test
	public void buscarPorEstadoMuestraLosContadoresYAlLlegarAlFinalTraeLaPaginaSiguiente() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		buscar(main, CIUDAD_DE_MEXICO, "", "", "");
		ContadoresListActivity lista = siguiente(main, ContadoresListActivity.class);
		ListView filas = lista.findViewById(R.id.contadoresLv);
		// The first page holds 10 rows, each read as "Num. Registro CPR: <number> | <name>".
		assertEquals(10, filas.getAdapter().getCount());
		assertTrue(filas(filas), filas(filas).startsWith("Num. Registro CPR: 10234 | Ana María López Ruiz\n"));

		// Scrolling to the last row loads the next page: 10 + 3 = 13 rows.
		desplazarAlFinal(filas);
		assertTrue(Arranque.esperar(() -> filas.getAdapter().getCount() == 13));
		assertTrue(filas(filas), filas(filas).endsWith("Num. Registro CPR: 11422 | Mónica Pérez Tapia\n"));
		// A second scroll asks for a page beyond the last. Once the progress bar is gone, the
		// count must still be 13 and the screen must still be open.
		desplazarAlFinal(filas);
		Arranque.esperar(() -> lista.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals("a page past the end adds nothing and closes nothing", 13, filas.getAdapter().getCount());
		assertFalse(lista.isFinishing());
	}

	@Test
	public void sinEstadoElegidoAvisaYNoBusca() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		// Counts recorded requests whose path contains /api/Contadores/ before and after the
		// search. Equal counts show the form sent nothing.
		long antes = ServidorSustituto.iniciar().recibidas().stream().filter(p -> p.ruta.contains("/api/Contadores/")).count();
		buscar(main, 0, "", "Ana", "");
		assertEquals(main.getString(R.string.sat_seleccionar_estado), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(antes, ServidorSustituto.iniciar().recibidas().stream().filter(p -> p.ruta.contains("/api/Contadores/")).count());
	}

	@Test
	public void sinResultadosLaListaAvisaYSeCierraYUnaLlamadaFallidaAvisaEnElFormulario() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		buscar(main, CIUDAD_DE_MEXICO, "", "Nadie Registrado", "");
		ContadoresListActivity lista = siguiente(main, ContadoresListActivity.class);
		// The empty-result dialog appears over the list screen, and its negative button makes that
		// screen finish.
		AlertDialog aviso = dialogoNuevo(null);
		assertEquals(main.getString(R.string.sat_sin_registros_criterios), texto(aviso));
		aviso.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Arranque.esperar(lista::isFinishing));

		// ws.host points at port 1 on the loopback address so the search call fails. The finally
		// block restores the old value even when an assertion fails.
		String host = System.getProperty("ws.host");
		System.setProperty("ws.host", "http://127.0.0.1:1");
		try {
			buscar(main, CIUDAD_DE_MEXICO, "", "", "");
			AlertDialog fallo = dialogoNuevo(aviso);
			assertTrue(texto(fallo), texto(fallo).contains(main.getString(R.string.sat_servicio_no_disponible_intentar_tarde)));
			// After the failure, no list screen is started; the dialog text must contain the
			// unavailable-service message.
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			System.setProperty("ws.host", host);
		}
	}

	@Test
	@Config(qualifiers = "large")
	public void enTabletaLaBusquedaConNombreMuestraSusResultadosEnLaMismaPantalla() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		View pantalla = buscar(main, CIUDAD_DE_MEXICO, "", "lopez", "");
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ContadoresTabletFragment);
		ListView filas = pantalla.findViewById(R.id.listViewTablet);
		// "lopez", typed in lower case without an accent, returns the two rows whose names contain
		// "López".
		assertTrue(Arranque.esperar(() -> filas.getAdapter().getCount() == 2));
		assertEquals("Num. Registro CPR: 10234 | Ana María López Ruiz\nNum. Registro CPR: 11088 | Irene López Pardo\n", filas(filas));

		escribir(pantalla, R.id.nombreEt, "Nadie Registrado");
		tocar(pantalla, R.id.buscarBt);
		AlertDialog aviso = dialogoNuevo(null);
		// A later search with no results shows a dialog and empties the same list to 0 rows.
		assertTrue(texto(aviso), texto(aviso).contains(main.getString(R.string.sat_busqueda_no_resultado)));
		assertEquals(0, filas.getAdapter().getCount());
	}

	@Test
	public void elDetalleMuestraAlContadorYCaminarAbreLaRutaAPieHastaSusCoordenadas() throws Exception {
		// Location is turned on before the app starts; the other test later calls ubicacion(false)
		// to reach the enable-location notice.
		ubicacion(true);
		MainActivity main = Arranque.iniciarApp().get();
		buscar(main, CIUDAD_DE_MEXICO, "10234", "López Ruiz", "");
		ContadoresDetallesActivity detalle = detalle(siguiente(main, ContadoresListActivity.class), "Ana María López Ruiz");
		assertEquals("10234", ((TextView) detalle.findViewById(R.id.txtCPR)).getText().toString());
		assertEquals("Ana María López Ruiz", ((TextView) detalle.findViewById(R.id.txtNombre)).getText().toString());
		assertEquals("Av Insurgentes Sur 1234, Del Valle", ((TextView) detalle.findViewById(R.id.txtDomicilio)).getText().toString());
		assertEquals("5552340011", ((TextView) detalle.findViewById(R.id.txtTelefono)).getText().toString());
		assertEquals("ADSC Ciudad de México Centro", ((TextView) detalle.findViewById(R.id.txtAdministracion)).getText().toString());

		// The walking button starts an ACTION_VIEW intent. saddr is the same in both route tests,
		// daddr holds this accountant's coordinates, and dirflg=w marks walking; the driving
		// button uses dirflg=d.
		detalle.findViewById(R.id.caminarBtn).performClick();
		Intent ruta = intentoSiguiente(detalle);
		assertEquals(Intent.ACTION_VIEW, ruta.getAction());
		assertEquals("https://maps.google.com/maps?saddr=19.4326,-99.1332&daddr=19.3737,-99.1780&dirflg=w", ruta.getDataString());
	}

	@Test
	public void sinCoordenadasLaRutaVaAlDomicilioGeocodificadoYSinDomicilioOSinUbicacionAvisa() throws Exception {
		ubicacion(true);
		MainActivity main = Arranque.iniciarApp().get();
		buscar(main, CIUDAD_DE_MEXICO, "", "", "");
		ContadoresListActivity lista = siguiente(main, ContadoresListActivity.class);

		// The test name says this accountant has no coordinates, so daddr comes from the geocoded
		// address. conDestino must hold before the button is tapped.
		ContadoresDetallesActivity madero = detalle(lista, "Bernardo Castillo Peña");
		assertTrue(conDestino(madero));
		madero.findViewById(R.id.conducirBtn).performClick();
		assertEquals("https://maps.google.com/maps?saddr=19.4326,-99.1332&daddr=19.4342,-99.1386&dirflg=d", intentoSiguiente(madero).getDataString());

		// Without an address, walking shows the no-location dialog and starts no activity.
		ContadoresDetallesActivity sinDomicilio = detalle(lista, "Carmen Díaz Soto");
		sinDomicilio.findViewById(R.id.caminarBtn).performClick();
		assertEquals(main.getString(R.string.sat_contadores_sin_ubicacion), texto(dialogoNuevo(null)));
		assertNull(shadowOf(sinDomicilio).getNextStartedActivity());

		ubicacion(false);
		// The latest dialog is captured before location is turned off and passed to dialogoNuevo,
		// alongside the check for the enable-location notice.
		AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
		madero.findViewById(R.id.caminarBtn).performClick();
		assertEquals(main.getString(R.string.sat_habilite_ubicacion), texto(dialogoNuevo(anterior)));
		assertNull(shadowOf(madero).getNextStartedActivity());
	}
}
