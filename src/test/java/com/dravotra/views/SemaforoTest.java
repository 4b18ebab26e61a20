/*
 * Exercises the semáforo screen under Robolectric. Each test builds a fresh install through
 * SesionRFC, logs an RFC in and opens the drawer entry. It then reaches SemaforoActivity by
 * tapping that RFC in the list and taps Aceptar under the warning. After that it checks the status
 * text and icon, the alert shown, or the downloaded receipt. Alerts are read as the latest
 * AlertDialog recorded by Robolectric, so each check must follow the action that raised it. The
 * static ConfiguracionesWS.WS is shared with every other test and must be put back after a test
 * changes it.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SemaforoTest {

	/** RFCs the stand-in logs in: with a positive opinion and receipt, a negative one, none. */
	private static final String VERDE = SesionRFC.PERSONA, ROJO = SesionRFC.EMPRESA, SIN_OPINION = FacturaCatalogosTest.RFC;

	/**
	 * Keeps the session after log-in, so tapping the RFC opens SemaforoActivity directly instead
	 * of the log-in screen.
	 */
	private static MainActivity conSesion(String rfc) throws Exception {
		return SesionRFC.iniciarConRFC(RuntimeEnvironment.getApplication().getString(R.string.sat_semaforo_semaforo), rfc, true);
	}

	/** Taps the RFC in the semáforo's list and brings up the screen it opens. */
	private static SemaforoActivity tocarYConsultar(MainActivity main, String rfc) {
		// tocarRFC idles the main looper, so the started intent is already recorded when
		// getNextStartedActivity reads it.
		SesionRFC.tocarRFC(main, rfc);
		return consultar(shadowOf(main).getNextStartedActivity());
	}

	/** Taps Aceptar under the warning and waits for the status or an alert. */
	private static SemaforoActivity consultar(Intent intent) {
		// setup() runs the activity through create, start and resume, so its views exist before
		// they are looked up.
		SemaforoActivity pantalla = Robolectric.buildActivity(SemaforoActivity.class, intent).setup().get();
		// The query must start from the warning panel; if the screen skipped it, the Aceptar
		// button below would not be the path under test.
		assertEquals(View.VISIBLE, pantalla.findViewById(R.id.llAlertaSemaforo).getVisibility());
		pantalla.findViewById(R.id.btnAcerptarSemaforo).performClick();
		// The second progress bar going back to GONE marks the reply as handled, whether it became
		// a status or an alert. The wait's result is not checked here, so each caller asserts on
		// what the screen shows.
		Arranque.esperar(() -> pantalla.findViewById(R.id.pbSemaforo2).getVisibility() == View.GONE);
		return pantalla;
	}

	private static String texto(SemaforoActivity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when no alert has been shown, and "null" when the alert has no message, because
	 * of String.valueOf.
	 */
	private static String aviso() {
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		return aviso == null ? null : String.valueOf(shadowOf(aviso).getMessage());
	}

	@Test
	public void unRFCSinSesionIniciaSesionYLuegoVeSuSemaforoVerde() throws Exception {
		// Passing false drops the session after the RFC is added, so the first tap has to go
		// through the log-in screen.
		MainActivity main = SesionRFC.iniciarConRFC(RuntimeEnvironment.getApplication().getString(R.string.sat_semaforo_semaforo), VERDE, false);
		SesionRFC.iniciarSesion(main, VERDE);
		// The log-in result sent back to the list is what starts the semáforo, carrying the RFC in
		// the "MiRFC" extra.
		Intent semaforo = shadowOf(main).getNextStartedActivity();
		assertEquals(SemaforoActivity.class.getName(), semaforo.getComponent().getClassName());
		assertEquals(VERDE, semaforo.getStringExtra("MiRFC"));

		// A second tap now that the session exists must lead straight to the semáforo.
		SesionRFC.tocarRFC(main, VERDE);
		assertEquals("with a session no log-in is asked", SemaforoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The intent that came out of the log-in path is reused, so the query runs with exactly
		// what the list sent.
		SemaforoActivity pantalla = consultar(semaforo);
		assertEquals(main.getString(R.string.sat_semaforo_semaforo_verde), texto(pantalla, R.id.txtSituacionSemaforo));
		// getCreatedFromResId identifies the drawable resource behind the image view's background.
		assertEquals(R.drawable.iconogreen, shadowOf(pantalla.findViewById(R.id.imgSemaforo).getBackground()).getCreatedFromResId());
		assertEquals("Emilia Gómez Díaz", texto(pantalla, R.id.txtvRazonSocialSemaforo));
		assertEquals(VERDE, texto(pantalla, R.id.txtvRFCSemaforo));
		assertFalse(pantalla.findViewById(R.id.pbSemaforo).isShown());
		assertEquals("the receipt is offered only when WS is 0", View.GONE, pantalla.findViewById(R.id.btnDescargarOpinion).getVisibility());
	}

	@Test
	public void conWSCeroElAcuseSeDescargaComoPDFYSeAbre() throws Exception {
		MainActivity main = conSesion(VERDE);
		// The receipt button is shown only for this value. WS is a static shared across tests, so
		// the finally block must restore it.
		ConfiguracionesWS.WS = 0;
		try {
			SemaforoActivity pantalla = tocarYConsultar(main, VERDE);
			View descargar = pantalla.findViewById(R.id.btnDescargarOpinion);
			assertEquals(View.VISIBLE, descargar.getVisibility());

			descargar.performClick();
			// The download finishes in the background, so the test waits for its toast before
			// looking for the viewer intent.
			assertTrue(Arranque.esperar(() -> main.getString(R.string.sat_semaforo_decargado_pdf).equals(ShadowToast.getTextOfLatestToast())));
			Intent ver = shadowOf(pantalla).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, ver.getAction());
			assertEquals("application/pdf", ver.getType());
			File pdf = new File(ver.getData().getPath());
			assertEquals(new File(Environment.getExternalStorageDirectory(), "download"), pdf.getParentFile());
			// The "d-M-yyyy" pattern does not zero-pad, so day 5 of month 3 gives "5-3-" followed
			// by the year. The leading group of one or two digits comes before that date.
			assertTrue(pdf.getName(), pdf.getName().matches("Declaracion_\\d{1,2}_" + new SimpleDateFormat("d-M-yyyy").format(new Date()) + "\\.pdf"));
			// ISO_8859_1 maps every byte to one char, so binary PDF content decodes without error
			// and its ASCII markers can be searched.
			String contenido = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(contenido.startsWith("%PDF-") && contenido.contains(VERDE) && contenido.contains("POSITIVO"));

			// A phone without a PDF viewer: the app offers to install one.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			// With checkActivities on, starting an intent that no activity resolves fails. The
			// second tap therefore has to take the no-viewer path and show its alert.
			descargar.performClick();
			assertTrue(Arranque.esperar(() -> main.getString(R.string.sat_acuses_no_cuenta_visor_pdf).equals(aviso())));
		} finally {
			// Resets WS and calls tipoDWS again, so later tests run with the configuration they
			// had before this one.
			ConfiguracionesWS.WS = 2;
			ConfiguracionesWS.tipoDWS();
		}
	}

	@Test
	public void laRespuestaQueLlegaTrasSalirYVolverMuestraElSemaforo() throws Exception {
		MainActivity main = conSesion(VERDE);
		SesionRFC.tocarRFC(main, VERDE);
		ActivityController<SemaforoActivity> control = Robolectric.buildActivity(SemaforoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// The reply waits behind this task until the user has left the screen and come back.
		CountDownLatch deVuelta = new CountDownLatch(1);
		// AsyncTask.execute queues on the serial executor, so any AsyncTask the screen starts
		// afterwards waits until the latch opens.
		AsyncTask.execute(() -> { try { deVuelta.await(); } catch (InterruptedException e) { } });
		control.get().findViewById(R.id.btnAcerptarSemaforo).performClick();
		// The screen goes through a full leave-and-return while its reply is still held back.
		control.pause().stop().restart().start().resume();
		deVuelta.countDown();
		// The released reply must reach the resumed screen, which then shows the status.
		assertTrue(Arranque.esperar(() -> control.get().findViewById(R.id.pbSemaforo2).getVisibility() == View.GONE));
		assertEquals(main.getString(R.string.sat_semaforo_semaforo_verde), texto(control.get(), R.id.txtSituacionSemaforo));
	}

	@Test
	public void opinionNegativaSinOpinionYSesionVencidaSeAvisanCadaUna() throws Exception {
		MainActivity main = conSesion(ROJO);
		SemaforoActivity negativa = tocarYConsultar(main, ROJO);
		// The negative status text is the two resource strings with today's date in dd/MM/yyyy
		// between them.
		String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		assertEquals(negativa.getString(R.string.sat_semaforo_situacion_uno) + hoy + negativa.getString(R.string.sat_semaforo_situacion_dos),
				texto(negativa, R.id.txtSituacionSemaforo));
		assertEquals(R.drawable.iconored, shadowOf(negativa.findViewById(R.id.imgSemaforo).getBackground()).getCreatedFromResId());

		// Logs this RFC in too, so it has a stored session and the query reaches the server.
		SesionRFC.agregar(SIN_OPINION);
		consultar(new Intent(main, SemaforoActivity.class).putExtra("MiRFC", SIN_OPINION));
		assertEquals(negativa.getString(R.string.sat_semaforo_error_tres), aviso());

		// A token the server never issued makes the query come back as an expired session.
		SessionManager.SetToken(ROJO, "sesion-que-el-servidor-no-emitio", main);
		tocarYConsultar(main, ROJO);
		assertEquals(negativa.getString(R.string.sat_token_expirado), aviso());
	}

	@Test
	public void sinServicioSeAvisaYAlVolverSeMuestraElSemaforo() throws Exception {
		MainActivity main = conSesion(VERDE);
		SesionRFC.tocarRFC(main, VERDE);
		Intent semaforo = shadowOf(main).getNextStartedActivity();
		// Inside sinServicio the query fails with the unavailable-service alert. Once it returns,
		// the same intent must succeed, so no failure carries over to a new screen.
		Arranque.sinServicio(() -> {
			consultar(semaforo);
			assertEquals(main.getString(R.string.sat_servicio_no_disponible_intentar_tarde), aviso());
		});
		assertEquals(main.getString(R.string.sat_semaforo_semaforo_verde), texto(consultar(semaforo), R.id.txtSituacionSemaforo));
	}
}
