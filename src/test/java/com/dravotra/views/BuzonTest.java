/*
 * Tests the tax mailbox screens for two RFCs, each run starting from the mailbox that
 * SesionRFC.abrir opens for the given RFC. The private helpers chain the taps: buzon opens the
 * mailbox, comunicados taps row 0 and notificaciones taps row 1, each building the next screen
 * from the intent just started through SesionRFC.siguiente. The tests then check the
 * communications list and its HTML, the notices for empty lists and expired sessions, behaviour
 * while the service is unavailable, and a notified item saved as a PDF under the download folder
 * and handed to a viewer.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BuzonTest {

	/**
	 * The row-0 label check is what lets comunicados tap row 0 for communications and
	 * notificaciones tap row 1 for notifications.
	 */
	private static BuzonTributarioActivity buzon(String rfc) throws Exception {
		BuzonTributarioActivity buzon = SesionRFC.abrir(RuntimeEnvironment.getApplication().getString(R.string.sat_buzon_buzon), rfc, BuzonTributarioActivity.class);
		assertEquals(buzon.getString(R.string.sat_buzon_comunicados), SesionRFC.textoDe(buzon.findViewById(R.id.listBuzon), 0));
		return buzon;
	}

	/**
	 * Takes an existing mailbox rather than an RFC, so a test can reopen the list from the same
	 * mailbox after changing its session token.
	 */
	private static BuzonTributarioComunicadosActivity comunicados(BuzonTributarioActivity buzon) {
		SesionRFC.tocar(buzon.findViewById(R.id.listBuzon), 0);
		return SesionRFC.siguiente(buzon, BuzonTributarioComunicadosActivity.class);
	}

	private static BuzonTributarioNotificacionesActivity notificaciones(String rfc) throws Exception {
		BuzonTributarioActivity buzon = buzon(rfc);
		SesionRFC.tocar(buzon.findViewById(R.id.listBuzon), 1);
		return SesionRFC.siguiente(buzon, BuzonTributarioNotificacionesActivity.class);
	}

	@Test
	public void unComunicadoSeListaYSuHtmlSeMuestra() throws Exception {
		BuzonTributarioActivity buzon = buzon(SesionRFC.PERSONA);
		BuzonTributarioComunicadosActivity comunicados = comunicados(buzon);
		ListView lista = comunicados.findViewById(R.id.listComunicadoss);
		// The adapter is set only once the reply arrives, so counting before this wait would fail.
		assertTrue(Arranque.esperar(() -> lista.getAdapter() != null));
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("Actualización de datos de contacto", SesionRFC.textoDe(lista, 1));

		SesionRFC.tocar(lista, 1);
		BuzonTributarioWebViewActivity web = SesionRFC.siguiente(comunicados, BuzonTributarioWebViewActivity.class);
		WebView vista = web.findViewById(R.id.BuzonWebView);
		// The page is loaded with loadDataWithBaseURL, so the shadow's record of the last such
		// call holds the HTML body.
		assertTrue(shadowOf(vista).getLastLoadDataWithBaseURL().data.contains("Confirme su correo electrónico"));
	}

	@Test
	public void sinComunicadosSeAvisaYConLaSesionVencidaSeMuestraElMensajeDelServicio() throws Exception {
		BuzonTributarioActivity buzon = buzon(SesionRFC.EMPRESA);
		comunicados(buzon);
		SesionRFC.aviso(buzon.getString(R.string.sat_buzon_sin_comunicados));

		// Replacing the stored token makes the second query get the service's own expiry message
		// instead of the empty-list notice shown just before.
		SessionManager.SetToken(SesionRFC.EMPRESA, "TKN-VENCIDO", buzon);
		comunicados(buzon);
		SesionRFC.aviso("La sesión no es válida o ha expirado");
	}

	@Test
	public void sinServicioLaListaYElComunicadoAvisanYAlVolverSeAbren() throws Exception {
		BuzonTributarioActivity buzon = buzon(SesionRFC.PERSONA);
		BuzonTributarioComunicadosActivity comunicados = comunicados(buzon);
		ListView lista = comunicados.findViewById(R.id.listComunicadoss);
		assertTrue(Arranque.esperar(() -> lista.getAdapter() != null));
		String aviso = buzon.getString(R.string.sat_servicio_no_disponible_intentar_tarde);
		// Both the tap on a communication and reopening the list must show the unavailable notice.
		// After the block the same tap on row 1 reaches the web view, so the failed attempts leave
		// the list usable.
		Arranque.sinServicio(() -> {
			SesionRFC.tocar(lista, 1);
			SesionRFC.aviso(aviso);
			comunicados(buzon);
			SesionRFC.aviso(aviso);
		});
		SesionRFC.tocar(lista, 1);
		SesionRFC.siguiente(comunicados, BuzonTributarioWebViewActivity.class);
	}

	@Test
	public void conNotificacionesPendientesSeInvitaAConsultarlas() throws Exception {
		BuzonTributarioNotificacionesActivity pantalla = notificaciones(SesionRFC.PERSONA);
		pantalla.findViewById(R.id.llPorNotificar).performClick();
		// A tap on the other tile before the answer does not turn it into the list of notified ones.
		pantalla.findViewById(R.id.llNotificadas).performClick();
		SesionRFC.aviso(pantalla.getString(R.string.sat_buzon_notificaciones_consultar_notificaciones));
		// Neither tile opened a screen, only the invitation notice.
		assertEquals(null, shadowOf(pantalla).getNextStartedActivity());
	}

	@Test
	public void sinNotificacionesNingunaPantallaSeAbreYSeAvisaPorCadaConsulta() throws Exception {
		BuzonTributarioNotificacionesActivity pantalla = notificaciones(SesionRFC.EMPRESA);
		pantalla.findViewById(R.id.llPorNotificar).performClick();
		// Each tile gives its own notice, and the second tap checks that the first one's notice
		// does not stop it.
		SesionRFC.aviso(pantalla.getString(R.string.sat_buzon_notificaciones_sin_notificaciones_notificar));
		pantalla.findViewById(R.id.llNotificadas).performClick();
		SesionRFC.aviso(pantalla.getString(R.string.sat_buzon_notificaciones_sin_notificaciones_revisar));
		assertEquals(null, shadowOf(pantalla).getNextStartedActivity());
	}

	@Test
	public void unaNotificacionNotificadaSeDescargaComoPdfConSuClaveYSeAbre() throws Exception {
		BuzonTributarioNotificacionesActivity pantalla = notificaciones(SesionRFC.PERSONA);
		pantalla.findViewById(R.id.llNotificadas).performClick();
		BuzonTributarioNotificadas notificadas = SesionRFC.siguiente(pantalla, BuzonTributarioNotificadas.class);
		ListView lista = notificadas.findViewById(R.id.listComunicadoss);
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("Carta invitación", ((android.widget.TextView) lista.getAdapter().getView(1, null, lista).findViewById(R.id.buzon_tipo)).getText().toString());

		File descargas = new File(Environment.getExternalStorageDirectory(), "download");
		// The folder is emptied first because delete() on a directory only succeeds when it has no
		// files; starting without it proves this run created the PDF.
		if (descargas.exists()) for (File f : descargas.listFiles()) f.delete();
		descargas.delete();
		assertFalse(descargas.exists());
		SesionRFC.tocar(lista, 1);
		Intent[] visor = new Intent[1];
		// Polled like the other taps that reach the service, instead of read once.
		assertTrue(Arranque.esperar(() -> (visor[0] = shadowOf(notificadas).getNextStartedActivity()) != null));
		assertEquals("application/pdf", visor[0].getType());
		File pdf = new File(visor[0].getData().getPath());
		// The file name is built from the notification's key, shown here as NOT-802.
		assertEquals(new File(descargas, "NotificacionNOT-802.pdf"), pdf);
		// ISO-8859-1 maps every byte to one char, so the binary PDF can be searched as text for
		// its header and a date phrase.
		String texto = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
		assertTrue(texto.startsWith("%PDF-") && texto.contains("marzo de 2025"));
	}
}
