/*
 * Robolectric tests for the e.firma screen. Each test starts the app, opens the e.firma menu and
 * adds the test RFC through the log-in. It then clears the session and the stored credentials,
 * starts the app again and taps the stored row, which must ask for the log-in once more before
 * EFirmaActivity is built from the intent that main started. Codes are added by answering
 * ScanActivity's camera request with a faked result that carries an otpauth URI. The padlock check
 * tells whether the screen shows any token for the RFC.
 */
package com.dravotra.views;

import static com.dravotra.views.MisRFCsTest.CLAVE;
import static com.dravotra.views.MisRFCsTest.RFC;
import static com.dravotra.views.MisRFCsTest.RFC_MORAL;
import static com.dravotra.views.MisRFCsTest.devolver;
import static com.dravotra.views.MisRFCsTest.escribirYEntrar;
import static com.dravotra.views.MisRFCsTest.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.SessionManager;
import com.dravotra.vo.CredencialesVO;

import org.fedorahosted.freeotp.TokenPersistence;
import org.fedorahosted.freeotp.add.ScanActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** e.firma one-time codes. */
@RunWith(RobolectricTestRunner.class)
public class EFirmaTest {

	/**
	 * Secret placed in every URI that token builds, so the tokens of both RFCs differ only in
	 * their label.
	 */
	private static final String SECRETO = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

	@Before
	@After
	public void procesoNuevo() throws Exception {
		new MisRFCsTest().procesoNuevo();
	}

	private static String token(String rfc) {
		return "otpauth://totp/SAT:" + rfc + "@SAT?secret=" + SECRETO + "&issuer=SAT";
	}

	/** e.firma: "+" stores the RFC through the log-in; in a new process, tapping it asks for the log-in again and opens its codes. */
	private static ActivityController<EFirmaActivity> abrirCodigos() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Arranque.abrir(main, main.getString(R.string.sat_efirma));
		main.findViewById(R.id.btonmas).performClick();
		// One-element holder passed to siguiente and read back as pedido[0] by devolver, so the
		// log-in result goes back against the request that started it.
		Intent[] pedido = new Intent[1];
		InicioDeSesionActivity login = siguiente(main, InicioDeSesionActivity.class, pedido);
		escribirYEntrar(login, RFC, CLAVE);
		devolver(main, pedido[0], login);
		// Consumes the screen started after the first log-in, so the later getNextStartedActivity
		// returns the one started by the second tap.
		shadowOf(main).getNextStartedActivity();

		// With the session list and credentials cleared, the RFC row remains but its log-in has to
		// be repeated.
		SessionManager.listaSesion = null;
		CredencialesVO.borrarCredenciales();
		main = Arranque.iniciarApp().get();
		Arranque.abrir(main, main.getString(R.string.sat_efirma));
		ListView lista = main.findViewById(R.id.list);
		// The row view is built through the adapter and passed to performItemClick as a tap on
		// position 0.
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		login = siguiente(main, InicioDeSesionActivity.class, pedido);
		assertEquals(RFC, login.getIntent().getStringExtra("RFC"));
		// Passes null in place of the RFC, which the log-in screen already received through its
		// intent, as asserted above.
		escribirYEntrar(login, null, CLAVE);
		devolver(main, pedido[0], login);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RFC, intent.getStringExtra("RFC"));
		// Built from the very intent main started, so the RFC extra reaches EFirmaActivity.
		return org.robolectric.Robolectric.buildActivity(EFirmaActivity.class, intent).setup();
	}

	/** The scanner hands back what it read from the QR code. */
	private static void escanear(Activity origen, String leido) {
		// The set-up button must have started ScanActivity for the same RFC.
		ScanActivity scan = siguiente(origen, ScanActivity.class, null);
		assertEquals(RFC, scan.getIntent().getStringExtra("RFC"));
		ShadowActivity.IntentForResult camara = shadowOf(scan).getNextStartedActivityForResult();
		// The scanner's own camera request is answered with RESULT_OK and a SCAN_RESULT extra
		// holding the read text, after which the scanner must be finishing.
		shadowOf(scan).receiveResult(camara.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", leido));
		assertTrue(scan.isFinishing());
	}

	private static boolean candado(Activity efirma) {
		// True only when the lock image and the set-up button are visible and the grid is gone.
		return efirma.findViewById(R.id.imgCandado).getVisibility() == View.VISIBLE
				&& efirma.findViewById(R.id.btnIniConfig).getVisibility() == View.VISIBLE
				&& efirma.findViewById(R.id.grid).getVisibility() == View.GONE;
	}

	@Test
	public void unRFCSinCredencialesPasaPorElInicioDeSesionYMuestraElCandadoSinTokens() throws Exception {
		EFirmaActivity efirma = abrirCodigos().get();
		assertTrue(candado(efirma));
		assertEquals(0, ((GridView) efirma.findViewById(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void unTokenEscaneadoSeGuardaYSuCodigoApareceEnLaCuadricula() throws Exception {
		ActivityController<EFirmaActivity> control = abrirCodigos();
		EFirmaActivity efirma = control.get();
		efirma.findViewById(R.id.btnIniConfig).performClick();
		escanear(efirma, token(RFC));
		// Pausing and resuming runs onResume again, where the grid is expected to show the stored
		// token.
		control.pause().resume();

		assertFalse(candado(efirma));
		GridView grid = efirma.findViewById(R.id.grid);
		assertEquals(1, grid.getAdapter().getCount());
		ViewGroup celda = (ViewGroup) grid.getAdapter().getView(0, null, grid);
		assertTrue(((TextView) celda.getChildAt(0)).getText().toString().contains(RFC + "@SAT"));
		// The second child of the cell must be exactly six digits, the code length.
		assertTrue(((TextView) celda.getChildAt(1)).getText().toString().matches("\\d{6}"));
	}

	@Test
	public void elTokenDeOtroRFCQuedaOculto() throws Exception {
		// A token for RFC_MORAL is stored before the screen opens, so the padlock proves that
		// tokens of other RFCs stay hidden.
		TokenPersistence.addWithToast(RuntimeEnvironment.getApplication(), token(RFC_MORAL), RFC_MORAL);
		ActivityController<EFirmaActivity> control = abrirCodigos();
		EFirmaActivity efirma = control.get();
		assertTrue(candado(efirma));

		efirma.findViewById(R.id.btnIniConfig).performClick();
		escanear(efirma, token(RFC_MORAL));
		// A scanned token labelled with another RFC is refused with a toast that names the current
		// RFC.
		assertEquals("El token no corresponde al RFC " + RFC, ShadowToast.getTextOfLatestToast());
		control.pause().resume();
		assertTrue(candado(efirma));
	}

	@Test
	public void sincronizarElRelojPreguntaLaHoraYSinRedSoloLoRegistra() throws Exception {
		EFirmaActivity efirma = abrirCodigos().get();
		Toolbar barra = efirma.findViewById(R.id.toolbar);
		// action_add is the toolbar item that starts the clock sync on this screen.
		assertTrue(barra.getMenu().performIdentifierAction(R.id.action_add, 0));
		assertEquals("Sincronizando...", ShadowToast.getTextOfLatestToast());
		// Polls until a log under the tag ntpSync starts with stringTime; with no network the
		// screen must still be open afterwards.
		assertTrue(Arranque.esperar(() -> ShadowLog.getLogsForTag("ntpSync").stream().anyMatch(l -> l.msg.startsWith("stringTime"))));
		assertFalse(efirma.isFinishing());
	}
}
