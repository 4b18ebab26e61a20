/*
 * Drives the notary search end to end under Robolectric. Each test uses buscar to open the section
 * from the drawer, pick a state in the spinner, type a name and tap search. The phone tests then
 * follow the started activities to the result list and the detail screen. The tests check the
 * mixed list of notaries and brokerages, that the chosen state is still selected after visiting
 * another section, the maps route intents built from a detail, and, on a large screen, that the
 * in-place list keeps its criteria across a detail and a stop/restart cycle.
 */
package com.dravotra.views;

import static com.dravotra.views.AyudaContadores.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
public class NotariosTest {

	/**
	 * Spinner positions passed straight to setSelection. For Ciudad de México the same 9 shows up
	 * as the /9/ segment of the page requests that ultimaLista looks for.
	 */
	private static final int CIUDAD_DE_MEXICO = 9;
	private static final int NUEVO_LEON = 19;

	/**
	 * Returns the section's root view so the tablet test can read the list shown on the same
	 * screen; the phone tests move on to the activity the search starts.
	 */
	private static View buscar(MainActivity main, int estado, String nombre) {
		Arranque.abrir(main, main.getString(R.string.sat_notarios_notarios_autorizados));
		View pantalla = pantalla(main);
		((Spinner) pantalla.findViewById(R.id.seleccionEstadosSp)).setSelection(estado);
		escribir(pantalla, R.id.nombreEt, nombre);
		tocar(pantalla, R.id.buscarBt);
		return pantalla;
	}

	/**
	 * The detail's address arrives after the activity exists, so this waits until domicilioTv has
	 * text before asserting conDestino and handing the screen back for its route buttons.
	 */
	private static NotariosDetalleActivity detalle(NotariosListActivity lista, int fila) throws Exception {
		tocarFila(lista.findViewById(R.id.notariosLv), fila);
		NotariosDetalleActivity detalle = siguiente(lista, NotariosDetalleActivity.class);
		Arranque.esperar(() -> ((TextView) detalle.findViewById(R.id.domicilioTv)).getText().length() > 0);
		assertTrue(conDestino(detalle));
		return detalle;
	}

	@Test
	public void buscarPorEstadoListaNotariosYCorredoresYElEstadoQuedaElegidoAlVolver() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		buscar(main, CIUDAD_DE_MEXICO, "");
		NotariosListActivity lista = siguiente(main, NotariosListActivity.class);
		// Notaries and brokerages share one list, each row written as its kind, number and name,
		// and the rows are joined one per line.
		assertEquals("Notaría: 12 | Patricia Quintero Álvarez\nNotaría: 87 | Ricardo Solís Bravo\n"
				+ "Correduría: 5 | Sofía Treviño Campos\nNotaría: 140 | Tomás Urbina Delgado\n", filas(lista.findViewById(R.id.notariosLv)));

		// Going to another section and back rebuilds the notary screen, so the spinner position
		// read afterwards shows whether the earlier choice was kept rather than reset to the
		// layout default.
		Arranque.abrir(main, main.getString(R.string.sat_contadores_contadores_registrados));
		Arranque.abrir(main, main.getString(R.string.sat_notarios_notarios_autorizados));
		assertEquals(CIUDAD_DE_MEXICO, ((Spinner) pantalla(main).findViewById(R.id.seleccionEstadosSp)).getSelectedItemPosition());
	}

	@Test
	public void elDetalleGeocodificaElDomicilioParaLaRutaYSinCoordenadasBuscaPorDomicilio() throws Exception {
		// Location is switched on before the app starts; the walking route below expects its
		// origin to be 19.4326,-99.1332.
		ubicacion(true);
		MainActivity main = Arranque.iniciarApp().get();
		buscar(main, CIUDAD_DE_MEXICO, "");
		NotariosDetalleActivity notaria = detalle(siguiente(main, NotariosListActivity.class), 0);
		assertEquals("12", ((TextView) notaria.findViewById(R.id.CPRTv)).getText().toString());
		assertEquals("Patricia Quintero Álvarez", ((TextView) notaria.findViewById(R.id.nombreTv)).getText().toString());
		assertEquals("Av Juárez 60, Centro", ((TextView) notaria.findViewById(R.id.domicilioTv)).getText().toString());
		assertEquals("5552121212", ((TextView) notaria.findViewById(R.id.telefonoTv)).getText().toString());
		assertEquals("notaria12@notarios.example", ((TextView) notaria.findViewById(R.id.correoTv)).getText().toString());
		notaria.findViewById(R.id.caminarBtn).performClick();
		Intent ruta = intentoSiguiente(notaria);
		assertEquals(Intent.ACTION_VIEW, ruta.getAction());
		// Both ends are coordinate pairs: saddr is the device position and daddr the office, with
		// dirflg=w for walking.
		assertEquals("https://maps.google.com/maps?saddr=19.4326,-99.1332&daddr=19.4357,-99.144&dirflg=w", ruta.getDataString());

		// The brokerage found for "zamora" in Nuevo León routes by its address instead. Its
		// driving link has no saddr, and daddr carries the text percent-encoded, with %20 for
		// spaces and %2C for the comma.
		buscar(main, NUEVO_LEON, "zamora");
		NotariosDetalleActivity correduria = detalle(siguiente(main, NotariosListActivity.class), 0);
		correduria.findViewById(R.id.conducirBtn).performClick();
		assertEquals("https://maps.google.com/maps?daddr=Calle%20Padre%20Mier%20900%2C%20Monterrey&dirflg=d", intentoSiguiente(correduria).getDataString());
	}

	@Test
	@Config(qualifiers = "large")
	public void enTabletaLaBusquedaConservaSusCriteriosAlVolverDeUnDetalle() throws Exception {
		// The controller is kept so the activity can later be run through a pause, stop and
		// restart.
		ActivityController<MainActivity> control = Arranque.iniciarApp();
		MainActivity main = control.get();
		View pantalla = buscar(main, CIUDAD_DE_MEXICO, "solis");
		// The large qualifier gives the layout with listViewTablet, so results show on the search
		// screen itself.
		ListView filas = pantalla.findViewById(R.id.listViewTablet);
		assertTrue(Arranque.esperar(() -> filas.getAdapter().getCount() == 1));
		tocarFila(filas, 0);
		siguiente(main, NotariosDetalleActivity.class);
		// Returning from the detail is simulated by a full lifecycle cycle; the list and the typed
		// criteria must survive it.
		control.pause().stop().restart().start().resume();

		ServidorSustituto servidor = ServidorSustituto.iniciar();
		desplazarAlFinal(filas);
		// Scrolling to the end asks for another page. The request path must end in /9/2/1000000
		// and still carry the name typed before the detail.
		assertTrue(Arranque.esperar(() -> ultimaLista(servidor).ruta.endsWith("/9/2/1000000")));
		assertEquals("solis", ultimaLista(servidor).parametros.get("nombre"));
		assertEquals("Notaría: 87 | Ricardo Solís Bravo\n", filas(filas));

		// A search that ends after the app has closed is dropped.
		Arranque.retenidas(() -> {
			buscar(main, CIUDAD_DE_MEXICO, "nadie");
			control.pause().stop().destroy();
		});
	}

	/** The last request for a page of the notaries of Ciudad de México. */
	private static ServidorSustituto.Peticion ultimaLista(ServidorSustituto servidor) {
		// Each matching request overwrites the result, so the last one wins; the result is null if
		// no page for state 9 was requested.
		ServidorSustituto.Peticion ultima = null;
		for (ServidorSustituto.Peticion p : servidor.recibidas()) {
			if (p.ruta.contains("/api/Notarios/9/")) ultima = p;
		}
		return ultima;
	}
}
