/*
 * Tests the fiscal calendar, which MainActivity shows in its frame when its drawer entry is
 * opened. Each query shows a loading dialog: esperarConsulta takes the latest dialog at call time
 * and waits for it to close, so it must be called right after a month button is tapped or the
 * calendar is opened. eventos reads the day and title from every group row. The offline tests rely
 * on months that were fetched while connected being kept on disk, so they query months first and
 * then cut the network.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarioFiscalTest {

	private static final List<String> MARZO = List.of("17 Pago provisional de febrero", "31 Declaración anual de personas morales");

	/** Waits until the loading dialog of the query just started closes. */
	private static void esperarConsulta() {
		// Captured before waiting. Called too late, it would wait on an older dialog that is
		// already closed and return at once.
		Dialog carga = ShadowDialog.getLatestDialog();
		if (!Arranque.esperar(() -> !carga.isShowing())) throw new AssertionError("the calendar never answered");
	}

	private static void abrirCalendario(MainActivity main) {
		Arranque.abrir(main, main.getString(R.string.sat_calendario_calendario_fiscal));
	}

	/** Taps a month button while connected and waits for its answer. */
	private static void mes(MainActivity main, int boton) {
		main.findViewById(boton).performClick();
		esperarConsulta();
	}

	private static ExpandableListAdapter lista(MainActivity main) {
		return ((ExpandableListView) main.findViewById(R.id.expListView)).getExpandableListAdapter();
	}

	/** Day and title of each event listed, as the rows show them. */
	private static List<String> eventos(MainActivity main) {
		ExpandableListView vista = main.findViewById(R.id.expListView);
		ExpandableListAdapter adaptador = vista.getExpandableListAdapter();
		List<String> filas = new ArrayList<>();
		// A missing adapter yields an empty list, which is what the empty-list assertions compare
		// against.
		for (int i = 0; adaptador != null && i < adaptador.getGroupCount(); i++) {
			View fila = adaptador.getGroupView(i, false, null, vista);
			filas.add(((TextView) fila.findViewById(R.id.calendario_fiscal_dia)).getText() + " "
					+ ((TextView) fila.findViewById(R.id.calendario_fiscal_titulo)).getText());
		}
		return filas;
	}

	private static String aviso() {
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown. A shown alert with no message becomes the string
		// "null".
		return aviso == null ? null : String.valueOf(shadowOf(aviso).getMessage());
	}

	private static void sinConexion() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the connectivity shadow reports being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void unMesMuestraSusObligacionesPorDiaYCadaUnaAbreSuTexto() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		abrirCalendario(main);
		esperarConsulta();

		mes(main, R.id.btnmar);
		// The April 1 event must not spill into March's two rows.
		assertEquals("the 1 April event belongs to April only", MARZO, eventos(main));
		ExpandableListView vista = main.findViewById(R.id.expListView);
		// expandGroup returns true when the group was not expanded yet. Child 0 of group 1 holds
		// the description of March's second event.
		assertTrue(vista.expandGroup(1));
		View texto = lista(main).getChildView(1, 0, true, null, vista);
		assertEquals("Presentación de la declaración anual del ejercicio anterior.",
				((TextView) texto.findViewById(R.id.calendario_fiscal_descripcion)).getText().toString());
		// The selected month's button takes the light green background.
		assertEquals(main.getResources().getColor(R.color.sat_green_light), ((ColorDrawable) main.findViewById(R.id.btnmar).getBackground()).getColor());

		mes(main, R.id.btnabr);
		assertEquals(List.of("01 Aviso de opción de facilidades", "30 Declaración anual de personas físicas"), eventos(main));
	}

	@Test
	public void unMesQueLlegaTrasCerrarseLaAppSeDescarta() throws Exception {
		ActivityController<MainActivity> app = Arranque.iniciarApp();
		// Opening the calendar and destroying the activity both run inside Arranque.retenidas. No
		// assertion follows, so the test fails only if something inside throws.
		Arranque.retenidas(() -> {
			abrirCalendario(app.get());
			app.pause().stop().destroy();
		});
	}

	@Test
	public void unMesSinObligacionesLoAvisaYVaciaLaLista() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		abrirCalendario(main);
		esperarConsulta();
		// March is loaded first so the list has rows; an empty list after August then shows the
		// list was cleared, not that it was never filled.
		mes(main, R.id.btnmar);

		mes(main, R.id.btnago);
		assertEquals(main.getString(R.string.sat_sin_registros_criterios), aviso());
		assertEquals(List.of(), eventos(main));
	}

	@Test
	public void sinConexionSeMuestraLoGuardadoDeCadaMesTambienAlAbrirLaApp() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		// The second app is started while still connected but only opened later, offline, to read
		// what the first query kept.
		MainActivity despues = Arranque.iniciarApp().get();
		abrirCalendario(main);
		esperarConsulta();
		List<String> esteMes = eventos(main);
		mes(main, R.id.btnmar);
		mes(main, R.id.btnabr);

		sinConexion();
		main.findViewById(R.id.btnfeb).performClick();
		Arranque.esperar(() -> true);
		// February was never fetched, so offline there is nothing to show and the no-internet
		// notice appears.
		assertEquals("February was never asked: nothing kept", main.getString(R.string.sat_sin_internet_revisa), aviso());
		main.findViewById(R.id.btnmar).performClick();
		Arranque.esperar(() -> true);
		// March was fetched before going offline, so its saved events come back unchanged.
		assertEquals(MARZO, eventos(main));

		// The app opened again without a connection shows this month as kept by the first query.
		abrirCalendario(despues);
		assertNotNull(lista(despues));
		assertEquals(esteMes, eventos(despues));
	}

	@Test
	public void sinConexionUnMesGuardadoIlegibleDejaLaListaVacia() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		abrirCalendario(main);
		esperarConsulta();
		// Written under the name the February button reads while offline, holding a truncated
		// envelope that cannot be parsed.
		try (FileOutputStream guardado = main.openFileOutput("[" + Calendar.getInstance().get(Calendar.YEAR) + ".2]sat_events.xml", Context.MODE_PRIVATE)) {
			guardado.write("<soap:Envelope><soap:Body>".getBytes("UTF-8"));
		}

		sinConexion();
		main.findViewById(R.id.btnfeb).performClick();
		Arranque.esperar(() -> true);
		// Unreadable saved data leaves the list empty instead of showing stale or partial rows.
		assertEquals(List.of(), eventos(main));
	}
}
