/*
 * Robolectric tests of the My RFCs list and the log-in that adds an RFC. The helpers chain the
 * flow: Configuración, then My RFCs, then "+", then the log-in screen, and finally the log-in's
 * result handed back to My RFCs. procesoNuevo runs before and after every test and clears the
 * session list, the credentials, the stored RFCs and the delegate, so no test sees what another
 * left behind.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.SessionManager;
import com.dravotra.db.dao.DelegadoDao;
import com.dravotra.db.dao.NotificacionesDao;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.standin.ServidorSustituto;
import com.dravotra.vo.CredencialesVO;
import com.dravotra.vo.EmisorVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** My RFCs and the log-in. */
@RunWith(RobolectricTestRunner.class)
public class MisRFCsTest {

	/**
	 * RFC is the valid, registered pair used with CLAVE. RFC_MORAL is twelve characters, one fewer
	 * than RFC.
	 */
	static final String RFC = "GODE561231GR8";
	static final String CLAVE = "Clave123";
	static final String RFC_MORAL = "MAR980101AB1";

	/** What a new process holds: no session in memory, no credentials, no RFC or delegate stored (also left so for the tests after). */
	@Before
	@After
	public void procesoNuevo() throws Exception {
		SessionManager.listaSesion = null;
		CredencialesVO.borrarCredenciales();
		android.content.Context a = RuntimeEnvironment.getApplication();
		// Each stored RFC is deleted one by one by its value.
		for (EmisorVO e : PacNEmisorDao.ConsultarRFC(a)) PacNEmisorDao.Eliminar(a, e.getRFC());
		DelegadoDao.EliminarDelegado(a);
	}

	/** The screen the given one started last, brought up. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T siguiente(Activity origen, Class<T> clase, Intent[] pedido) {
		// getNextStartedActivity consumes the intent it returns, so each call sees the next
		// started screen, and null means none was started.
		Intent intent = shadowOf(origen).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		// The one-element array works as an out parameter: it hands the starting intent to a
		// caller that later delivers the result.
		if (pedido != null) pedido[0] = intent;
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** Types on the log-in screen, taps the button and waits for the screen to finish or to warn. */
	static void escribirYEntrar(InicioDeSesionActivity login, String rfc, String clave) {
		EditText campoRfc = login.findViewById(R.id.etxtRFC);
		// A null rfc leaves whatever the field already holds.
		if (rfc != null) campoRfc.setText(rfc);
		((EditText) login.findViewById(R.id.etxtContrasegna)).setText(clave);
		// The reset keeps an older dialog from counting as the warning for this tap.
		ShadowAlertDialog.reset();
		login.findViewById(R.id.btnIniciarSesion).performClick();
		assertTrue("the log-in neither finished nor warned", Arranque.esperar(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null));
	}

	/** Hands the log-in's result back to the screen that asked for it. */
	static void devolver(Activity origen, Intent pedido, Activity login) {
		// receiveResult matches the result to pedido and passes the log-in's result code and data
		// to the origin screen.
		shadowOf(origen).receiveResult(pedido, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** The message of the latest alert; a progress dialog is no alert. */
	static String aviso() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a subclass of AlertDialog, so it must be excluded, or the spinner
		// would be read as a warning.
		return dialogo == null || dialogo instanceof android.app.ProgressDialog ? null : shadowOf(dialogo).getMessage().toString();
	}

	/** Configuración → my RFCs. */
	static MisRFCSActivity abrirMisRFCs(MainActivity main) {
		Arranque.abrir(main, main.getString(R.string.sat_configuracion_configuracion));
		main.findViewById(R.id.layoutrfcs).performClick();
		return siguiente(main, MisRFCSActivity.class, null);
	}

	/** "+" on my RFCs, a log-in with the given data, and the result handed back. */
	static InicioDeSesionActivity agregar(MisRFCSActivity misRfcs, String rfc, String clave) {
		misRfcs.findViewById(R.id.btonmas).performClick();
		Intent[] pedido = new Intent[1];
		InicioDeSesionActivity login = siguiente(misRfcs, InicioDeSesionActivity.class, pedido);
		escribirYEntrar(login, rfc, clave);
		// The result is handed back only when the log-in finished. After a warning the screen
		// stays open and My RFCs receives nothing.
		if (login.isFinishing()) devolver(misRfcs, pedido[0], login);
		return login;
	}

	@Test
	public void agregarUnRFCPorElInicioDeSesionLoGuardaYAbreSuDetalle() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		MisRFCSActivity misRfcs = abrirMisRFCs(main);
		SeccionesTest.muestraBoton(misRfcs.findViewById(R.id.btonmas), main.getString(R.string.sat_boton_agregar_rfc));
		// The RFC is typed in lower case, yet the detail shows it in upper case.
		agregar(misRfcs, RFC.toLowerCase(), CLAVE);

		DetalleRFCActivity detalle = siguiente(misRfcs, DetalleRFCActivity.class, null);
		assertEquals(RFC, ((TextView) detalle.findViewById(R.id.txtvRFCInfo)).getText().toString());
		assertEquals("Emilia Gómez Díaz", ((TextView) detalle.findViewById(R.id.txtRazonSocial)).getText().toString());
		assertEquals("Actividades empresariales y profesionales ", ((TextView) detalle.findViewById(R.id.txtRegimen)).getText().toString());
		assertEquals("5529876543", ((TextView) detalle.findViewById(R.id.txtCelular)).getText().toString());
		// The log-in stores two notifications for this RFC and leaves a session token and the
		// credentials set.
		assertEquals(2, NotificacionesDao.ConsultarNotificacionesRFC(main, RFC).size());
		assertTrue(SessionManager.hasToken(RFC));
		assertEquals(RFC, CredencialesVO.RFC);

		// My RFCs is opened again so the list is read from storage, not from the screen used for
		// adding.
		misRfcs = abrirMisRFCs(main);
		ListView lista = misRfcs.findViewById(R.id.list);
		assertEquals(1, lista.getAdapter().getCount());
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		assertEquals(RFC, siguiente(misRfcs, DetalleRFCActivity.class, null).getIntent().getStringExtra("MiRFC"));
	}

	@Test
	public void elInicioDeSesionRevisaElFormatoYRechazaUnRFCYaGuardado() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		MisRFCSActivity misRfcs = abrirMisRFCs(main);
		int pedidos = ServidorSustituto.iniciar().recibidas().size();
		// Each pair breaks the format check: an RFC that is too short, a seven-character password,
		// and a password with a symbol.
		for (String[] datos : new String[][] {{"GODE56123", CLAVE}, {RFC, "Clave12"}, {RFC, "Clave12*"}}) {
			InicioDeSesionActivity login = agregar(misRfcs, datos[0], datos[1]);
			assertFalse(login.isFinishing());
			assertEquals(main.getString(R.string.sat_inicio_sesion_datos_invalidos), aviso());
		}
		// The request count is unchanged, so invalid input never reaches the service.
		assertEquals(pedidos, ServidorSustituto.iniciar().recibidas().size());

		agregar(misRfcs, RFC, CLAVE);
		// This consumes the detail screen started by the first successful add, so the next agregar
		// finds the log-in as the next started screen.
		shadowOf(misRfcs).getNextStartedActivity();
		InicioDeSesionActivity otra = agregar(misRfcs, RFC, CLAVE);
		assertFalse(otra.isFinishing());
		assertEquals(main.getString(R.string.sat_inicio_sesion_el_rfc) + RFC + " " + main.getString(R.string.sat_inicio_sesion_ya_registrado), aviso());
		// The duplicate attempt is refused and still only one RFC is stored.
		assertEquals(1, PacNEmisorDao.ConsultarRFC(main).size());
	}

	@Test
	public void unaContrasenaEquivocadaMuestraElMensajeDelServicioYNoGuardaNada() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		InicioDeSesionActivity login = agregar(abrirMisRFCs(main), RFC_MORAL, "Moral788");
		assertFalse(login.isFinishing());
		// The message comes from the service's answer, not from the app's strings.
		assertEquals("RFC o contraseña incorrectos", aviso());
		assertTrue(PacNEmisorDao.ConsultarRFC(main).isEmpty());
		assertNull(CredencialesVO.RFC);
	}

	@Test
	public void conCincoRFCsElBotonMasNoAbreElInicioDeSesion() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		// Five RFCs are inserted straight into storage, which skips the log-in, to reach the count
		// at which "+" stops working.
		for (String rfc : new String[] {"AAAA010101AA1", "BBBB010101BB2", "CCCC010101CC3", "DDDD010101DD4", "EEEE010101EE5"}) {
			EmisorVO e = new EmisorVO();
			e.setRFC(rfc);
			PacNEmisorDao.Insertar(main, e);
		}
		MisRFCSActivity misRfcs = abrirMisRFCs(main);
		List<EmisorVO> guardados = PacNEmisorDao.ConsultarRFC(main);
		assertEquals(5, ((ListView) misRfcs.findViewById(R.id.list)).getAdapter().getCount());
		misRfcs.findViewById(R.id.btonmas).performClick();
		// At five RFCs, tapping "+" starts no screen.
		assertNull(shadowOf(misRfcs).getNextStartedActivity());
		assertEquals(5, guardados.size());
	}
}
