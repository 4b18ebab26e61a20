/*
 * Drives the filings and receipts search screens end to end against the local server: it opens a
 * drawer entry for a known RFC, waits for the catalogues, fills the spinners, taps search and
 * inspects the result list, the PDF handed to the viewer and the messages shown. The helpers are
 * used in that order: buscador or cargado first, then the choices, then buscar, then abrirPdf on
 * the result screen it returns.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.SessionManager;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.standin.ServidorSustituto;
import com.dravotra.vo.EmisorVO;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AcusesTest {

	/** The person's name as the stand-in's log-in stores it. */
	private static final String NOMBRE = "Emilia Gómez Díaz";

	/** Opens the search screen of a drawer entry for the person's RFC, with its catalogues loaded and the notice closed. */
	private static AcusesRecibosActivity buscador(int entrada, int aviso) throws Exception {
		// Combines SesionRFC.abrir with cargado, so every caller starts on a screen whose
		// catalogues are loaded and whose notice is already closed.
		return cargado(SesionRFC.abrir(app().getString(entrada), SesionRFC.PERSONA, AcusesRecibosActivity.class), aviso);
	}

	private static AcusesRecibosActivity cargado(AcusesRecibosActivity pantalla, int aviso) {
		Spinner periodicidad = pantalla.findViewById(R.id.sTipoPeriodicidad);
		// Four periodicity entries are taken as the sign the catalogues finished loading; choosing
		// values before that would find empty spinners.
		assertTrue(Arranque.esperar(() -> periodicidad.getAdapter() != null && periodicidad.getAdapter().getCount() == 4));
		// The notice text differs per drawer entry, so callers pass the string resource that entry
		// shows.
		SesionRFC.aviso(pantalla.getString(aviso));
		assertEquals(SesionRFC.PERSONA, ((TextView) pantalla.findViewById(R.id.txtvRFC)).getText().toString());
		return pantalla;
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static AcusesListaResultadosActivity buscar(AcusesRecibosActivity pantalla) {
		pantalla.findViewById(R.id.btnBuscar).performClick();
		return SesionRFC.siguiente(pantalla, AcusesListaResultadosActivity.class);
	}

	/** Taps a result and returns the PDF file the viewer was asked to open. */
	private static File abrirPdf(AcusesListaResultadosActivity resultados, int fila) throws Exception {
		SesionRFC.tocar(resultados.findViewById(R.id.lvResultados), fila);
		Intent[] visor = new Intent[1];
		// The viewer intent may come only after background work, so it is polled with esperar
		// rather than read once.
		assertTrue(Arranque.esperar(() -> (visor[0] = shadowOf(resultados).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, visor[0].getAction());
		assertEquals("application/pdf", visor[0].getType());
		File pdf = new File(visor[0].getData().getPath());
		// Reading as ISO-8859-1 maps every byte to one char, so binary PDF content never fails to
		// decode and the "%PDF-" header check is byte-exact.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));
		// Only the folder's last name is checked, not its full path.
		assertEquals("download", pdf.getParentFile().getName());
		return pdf;
	}

	@Test
	public void trasIniciarSesionLasDeclaracionesPagadasSeBuscanPorEjercicioTipoYPeriodoYSeListanYVolverANormalOlvidaLaComplementaria() throws Exception {
		MainActivity main = SesionRFC.iniciarConRFC(app().getString(R.string.sat_acuses_consultar_declaraciones), SesionRFC.PERSONA, false);
		SesionRFC.iniciarSesion(main, SesionRFC.PERSONA);
		AcusesRecibosActivity pantalla = cargado(SesionRFC.siguiente(main, AcusesRecibosActivity.class), R.string.sat_acuses_declaraciones_provisionales_con_pago);
		// The paid filings entry opens the screen with extra Tipo set to 1; the default 0 would
		// come back only if the extra were missing.
		assertEquals(1, pantalla.getIntent().getIntExtra("Tipo", 0));
		SesionRFC.elegir(pantalla, R.id.sEjercicio, "2025");
		SesionRFC.elegir(pantalla, R.id.sTipoDeclaracion, "Complementaria");
		// Choosing Complementaria fills the complementary kinds spinner with three entries.
		assertEquals(3, ((Spinner) pantalla.findViewById(R.id.sTipoComplementaria)).getAdapter().getCount());
		SesionRFC.elegir(pantalla, R.id.sTipoComplementaria, "Modificación de obligaciones");
		SesionRFC.elegir(pantalla, R.id.sTipoPeriodicidad, "Mensual");
		SesionRFC.elegir(pantalla, R.id.sPeriodo, "Marzo");

		AcusesListaResultadosActivity resultados = buscar(pantalla);
		ListView lista = resultados.findViewById(R.id.lvResultados);
		assertEquals(1, lista.getAdapter().getCount());
		android.view.View fila = lista.getAdapter().getView(0, null, lista);
		assertEquals("250502044", ((TextView) fila.findViewById(R.id.txtvDescripcion)).getText().toString());
		assertEquals("Modificación de obligaciones", ((TextView) fila.findViewById(R.id.txtvTipoComplementariaInfo)).getText().toString());
		assertEquals("02/05/2025", ((TextView) fila.findViewById(R.id.txtvFechaPresentacionInfo)).getText().toString());
		// The name header shows the stored name in upper case.
		assertEquals(NOMBRE.toUpperCase(), ((TextView) resultados.findViewById(R.id.txtvRazonSocial)).getText().toString());

		// Back to Normal on the same screen, 2025 / Mensual / Marzo kept: the complementary list empties and its kind is no longer sent.
		SesionRFC.elegir(pantalla, R.id.sTipoDeclaracion, "Normal");
		assertEquals(0, ((Spinner) pantalla.findViewById(R.id.sTipoComplementaria)).getAdapter().getCount());
		lista = buscar(pantalla).findViewById(R.id.lvResultados);
		assertEquals(1, lista.getAdapter().getCount());
		fila = lista.getAdapter().getView(0, null, lista);
		assertEquals("250416118", ((TextView) fila.findViewById(R.id.txtvDescripcion)).getText().toString());
		java.util.List<ServidorSustituto.Peticion> recibidas = ServidorSustituto.iniciar().recibidas();
		// An empty string, not a missing key, is expected: get returns null for an absent
		// parameter, which would fail this assertion.
		assertEquals("", recibidas.get(recibidas.size() - 1).parametros.get("strTipoDeclaracionComplementaria"));
	}

	@Test
	public void unaDeclaracionSinPeriodoSeAbreComoPdfYSinVisorSeOfreceInstalarUno() throws Exception {
		AcusesRecibosActivity pantalla = buscador(R.string.sat_acuses_consultar_declaraciones, R.string.sat_acuses_declaraciones_provisionales_con_pago);
		SesionRFC.elegir(pantalla, R.id.sEjercicio, "2024");
		SesionRFC.elegir(pantalla, R.id.sTipoPeriodicidad, "Sin periodo");
		AcusesListaResultadosActivity resultados = buscar(pantalla);

		File pdf = abrirPdf(resultados, 0);
		// The expected name is Declaracion_, two digit groups joined by an underscore, then three
		// dash-separated numbers ending in four digits, and .pdf.
		assertTrue(pdf.getName().matches("Declaracion_\\d+_\\d+-\\d+-\\d{4}\\.pdf"));
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("250428311"));
		// Read from the latest toast, so a later toast would hide this message.
		assertEquals(pantalla.getString(R.string.sat_acuses_descargando_pdf_exito), ShadowToast.getTextOfLatestToast());

		// A phone with no PDF viewer: the app offers the reader from the store.
		shadowOf(resultados.getApplication()).checkActivities(true);
		// With checkActivities(true), startActivity fails for any intent no activity answers; only
		// this store intent is registered, so the viewer intent fails and the app must fall back
		// to the notice and the store link checked below.
		Intent tienda = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.adobe.reader"));
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "tienda";
		info.activityInfo.name = "Tienda";
		shadowOf(resultados.getPackageManager()).addResolveInfoForIntent(tienda, info);
		SesionRFC.tocar(resultados.findViewById(R.id.lvResultados), 0);
		SesionRFC.aviso(pantalla.getString(R.string.sat_acuses_no_cuenta_visor_pdf));
		assertEquals(tienda.getData(), shadowOf(resultados).getNextStartedActivity().getData());
	}

	@Test
	public void losAcusesDeReciboSeBuscanConSusDireccionesYSeReimprimenAunSinNombreGuardado() throws Exception {
		// An RFC stored without a name: the screens show an empty name.
		MainActivity main = SesionRFC.iniciarConRFC(app().getString(R.string.sat_acuses_consultar_acuses), SesionRFC.PERSONA, true);
		EmisorVO emisor = PacNEmisorDao.ConsultarEmisor(main, SesionRFC.PERSONA);
		// Saving a null name before the screen opens makes the result header show an empty string,
		// not "null".
		emisor.setNombre(null);
		PacNEmisorDao.Actualizar(main, emisor);
		SesionRFC.tocarRFC(main, SesionRFC.PERSONA);
		AcusesRecibosActivity pantalla = cargado(SesionRFC.siguiente(main, AcusesRecibosActivity.class), R.string.sat_acuses_declaraciones_provisionales);
		assertEquals(pantalla.getString(R.string.sat_acuses_acuses_reimpresion), ((TextView) pantalla.findViewById(R.id.etxtDocumento)).getText().toString());
		SesionRFC.elegir(pantalla, R.id.sEjercicio, "2025");
		SesionRFC.elegir(pantalla, R.id.sTipoPeriodicidad, "Mensual");
		AcusesListaResultadosActivity resultados = buscar(pantalla);

		// Every filing has a receipt, also the one without payment (April).
		assertEquals(3, new JSONArray(resultados.getIntent().getStringExtra("json")).length());
		assertEquals("", ((TextView) resultados.findViewById(R.id.txtvRazonSocial)).getText().toString());
		// Row 2 is the third entry, the one whose receipt holds the folio checked below.
		File pdf = abrirPdf(resultados, 2);
		String texto = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		assertTrue(texto.contains("Acuse de recibo") && texto.contains("250515207"));
		// A second receipt from the same list is saved beside the first, not over it.
		assertTrue(!abrirPdf(resultados, 0).equals(pdf) && new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("250515207"));
	}

	@Test
	public void sinFilasConLaSesionVencidaOSinServicioCadaBusquedaDaSuMensaje() throws Exception {
		AcusesRecibosActivity pantalla = buscador(R.string.sat_acuses_consultar_declaraciones, R.string.sat_acuses_declaraciones_provisionales_con_pago);
		SesionRFC.elegir(pantalla, R.id.sEjercicio, "2025");
		SesionRFC.elegir(pantalla, R.id.sTipoPeriodicidad, "Bimestral");
		pantalla.findViewById(R.id.btnBuscar).performClick();
		SesionRFC.aviso("No se encontraron declaraciones con los datos proporcionados");

		// A token value the server does not accept turns the next search into the expired-session
		// message instead of results.
		SessionManager.SetToken(SesionRFC.PERSONA, "TKN-VENCIDO", pantalla);
		pantalla.findViewById(R.id.btnBuscar).performClick();
		SesionRFC.aviso(pantalla.getString(R.string.sat_token_expirado));

		// The service cannot be reached: its port is closed.
		String servicio = System.getProperty("ws.host");
		int cerrado;
		// Port 0 asks the system for a free port; the socket closes when the try block ends, so
		// nothing listens there and the connection is refused.
		try (java.net.ServerSocket libre = new java.net.ServerSocket(0)) {
			cerrado = libre.getLocalPort();
		}
		System.setProperty("ws.host", "http://127.0.0.1:" + cerrado);
		try {
			pantalla.findViewById(R.id.btnBuscar).performClick();
			SesionRFC.aviso(pantalla.getString(R.string.sat_servicio_no_disponible_intentar_tarde));
		} finally {
			// Restored in finally so later tests reach the server again even when the assertion
			// fails.
			System.setProperty("ws.host", servicio);
		}
		// None of the three failed searches may open the result list or any other screen.
		assertEquals(null, shadowOf(pantalla).getNextStartedActivity());
	}
}
