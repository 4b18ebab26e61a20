/*
 * Robolectric tests of the RFC detail screen and the point-of-sale delegate. procesoNuevo from
 * MisRFCsTest runs before and after each test. agregarYAbrir adds the RFC and opens its detail;
 * activarPuntoDeVenta ticks point of sale, confirms, types the password and saves. The first test
 * covers four steps: a per-RFC notice subscription with the token in the path, saving a folio,
 * activation (which stores a delegate with a new token and shrinks the drawer), and deactivation
 * (which removes both). The second test shows that, once a delegate exists, logging in to that RFC
 * needs the point-of-sale password.
 */
package com.dravotra.views;

import static com.dravotra.views.MisRFCsTest.CLAVE;
import static com.dravotra.views.MisRFCsTest.RFC;
import static com.dravotra.views.MisRFCsTest.abrirMisRFCs;
import static com.dravotra.views.MisRFCsTest.agregar;
import static com.dravotra.views.MisRFCsTest.aviso;
import static com.dravotra.views.MisRFCsTest.devolver;
import static com.dravotra.views.MisRFCsTest.escribirYEntrar;
import static com.dravotra.views.MisRFCsTest.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.SessionManager;
import com.dravotra.db.dao.DelegadoDao;
import com.dravotra.db.dao.NotificacionesDao;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.standin.ServidorSustituto;
import com.dravotra.vo.CredencialesVO;
import com.dravotra.vo.DelegadoVO;
import com.dravotra.vo.NotificacionVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The RFC detail and the point-of-sale delegate. */
@RunWith(RobolectricTestRunner.class)
public class DetalleRFCTest {

	@Before
	@After
	public void procesoNuevo() throws Exception {
		new MisRFCsTest().procesoNuevo();
	}

	private static final String CLAVE_VENTA = "Venta123";

	/** Adds the RFC through my RFCs and opens its detail. */
	private static DetalleRFCActivity agregarYAbrir(MainActivity main) {
		MisRFCSActivity misRfcs = abrirMisRFCs(main);
		agregar(misRfcs, RFC, CLAVE);
		return siguiente(misRfcs, DetalleRFCActivity.class, null);
	}

	/** Ticks point of sale, confirms, types the password, saves and waits for the answer. */
	private static void activarPuntoDeVenta(DetalleRFCActivity detalle, String clave) {
		detalle.findViewById(R.id.cboxFactNegocio).performClick();
		// Ticking the box raises a confirmation dialog; its positive button accepts it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) detalle.findViewById(R.id.etxtPass)).setText(clave);
		// Reset before saving, so the wait below sees only the dialog answering this save.
		ShadowAlertDialog.reset();
		detalle.findViewById(R.id.btnPass).performClick();
		assertTrue(Arranque.esperar(() -> aviso() != null));
	}

	private static NotificacionVO notificacionRFC(MainActivity main, int fila) throws Exception {
		return NotificacionesDao.ConsultarNotificacionesRFC(main, RFC).get(fila);
	}

	@Test
	public void elDetalleSuscribeAvisosGuardaSerieYFolioYActivaYDesactivaElPuntoDeVenta() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ServidorSustituto servidor = ServidorSustituto.iniciar();
		DetalleRFCActivity detalle = agregarYAbrir(main);
		// The token is read before point of sale is activated; it is compared later to show that
		// activation replaces it.
		String token = SessionManager.getToken(RFC, main);

		ListView avisos = detalle.findViewById(R.id.list_not);
		android.view.View fila = avisos.getAdapter().getView(0, null, avisos);
		CheckBox casilla = fila.findViewById(R.id.CboxNotification);
		casilla.performClick();
		// The lambda cannot throw a checked exception, so a DAO error counts as "not yet" and the
		// wait continues.
		assertTrue(Arranque.esperar(() -> {
			try { return notificacionRFC(main, 0).getStatus() == 1; } catch (Exception e) { return false; }
		}));
		// Binding row 1 into the same view unticks the box, and binding row 0 again reticks it.
		// This shows the adapter sets the box from each item rather than leaving a recycled state.
		avisos.getAdapter().getView(1, fila, avisos);
		assertFalse(casilla.isChecked());
		avisos.getAdapter().getView(0, fila, avisos);
		assertTrue(casilla.isChecked());
		String id = notificacionRFC(main, 0).getnotificacionId();
		// The path ends with the session token and the notice id, for example
		// /AltaDispositivo/<token>/<id>.
		assertTrue(ConfiguracionTest.ultimaRuta(servidor), ConfiguracionTest.ultimaRuta(servidor).endsWith("/AltaDispositivo/" + token + "/" + id));
		casilla.performClick();
		assertTrue(Arranque.esperar(() -> {
			try { return notificacionRFC(main, 0).getStatus() == 0; } catch (Exception e) { return false; }
		}));
		assertTrue(ConfiguracionTest.ultimaRuta(servidor), ConfiguracionTest.ultimaRuta(servidor).endsWith("/BajaDispositivo/" + token + "/" + id));

		((EditText) detalle.findViewById(R.id.etxtFolio)).setText("25");
		assertTrue(detalle.findViewById(R.id.btnPass).isEnabled());
		ShadowAlertDialog.reset();
		detalle.findViewById(R.id.btnPass).performClick();
		assertTrue(Arranque.esperar(() -> aviso() != null));
		assertEquals("25", PacNEmisorDao.ConsultarEmisor(main, RFC).getFolio());

		activarPuntoDeVenta(detalle, CLAVE_VENTA);
		assertEquals(main.getString(R.string.sat_cambios_exito), aviso());
		DelegadoVO delegado = DelegadoDao.ConsultarDelegado(main);
		assertEquals(RFC, delegado.getRfc());
		assertEquals(delegado.getToken(), SessionManager.getToken(RFC, main));
		// The delegate's token is the session token for the RFC, and it differs from the token
		// held before activation.
		assertFalse(delegado.getToken().equals(token));

		detalle.onBackPressed();
		MainActivity inicio = siguiente(detalle, MainActivity.class, null);
		Arranque.abrir(inicio, main.getString(R.string.sat_configuracion_configuracion));
		// With a delegate stored, settings opens ConfiguracionDelegadoFragment and the drawer
		// holds only 5 entries.
		assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ConfiguracionDelegadoFragment);
		ListView menu = inicio.findViewById(R.id.listview_drawer);
		assertEquals(5, menu.getAdapter().getCount());

		// A new detail screen is built straight from the "MiRFC" extra, so the ticked box comes
		// from stored state. Unticking it and saving, with no password and no confirmation,
		// removes the delegate and the RFC's token.
		detalle = Robolectric.buildActivity(DetalleRFCActivity.class, new Intent().putExtra("MiRFC", RFC)).setup().get();
		assertTrue(((CheckBox) detalle.findViewById(R.id.cboxFactNegocio)).isChecked());
		detalle.findViewById(R.id.cboxFactNegocio).performClick();
		detalle.findViewById(R.id.btnPass).performClick();
		assertNull(DelegadoDao.ConsultarDelegado(main));
		assertFalse(SessionManager.hasToken(RFC));
	}

	@Test
	public void conUnPuntoDeVentaElInicioDeSesionUsaLaContrasenaDelDelegado() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		MisRFCSActivity misRfcs = abrirMisRFCs(main);
		agregar(misRfcs, MisRFCsTest.RFC_MORAL, "Moral789");
		// Consumes the screen started by the first add, so the next siguiente call finds the
		// detail opened for RFC.
		shadowOf(misRfcs).getNextStartedActivity();
		activarPuntoDeVenta(agregarYAbrir(main), CLAVE_VENTA);
		DetalleRFCActivity otro = Robolectric.buildActivity(DetalleRFCActivity.class, new Intent().putExtra("MiRFC", MisRFCsTest.RFC_MORAL)).setup().get();
		// The second RFC's box stays unticked while RFC holds the point of sale.
		assertFalse(((CheckBox) otro.findViewById(R.id.cboxFactNegocio)).isChecked());
		// Clearing the session list and credentials before restarting leaves only the stored
		// delegate, so the next login goes through the point-of-sale path.
		SessionManager.listaSesion = null;
		CredencialesVO.borrarCredenciales();
		main = Arranque.iniciarApp().get();

		Arranque.abrir(main, main.getString(R.string.sat_configuracion_configuracion));
		ListView lista = main.findViewById(R.id.list);
		// The list order is not fixed here, so the row is chosen by comparing item 0's RFC.
		int fila = RFC.equals(((com.dravotra.vo.EmisorVO) lista.getAdapter().getItem(0)).getRFC()) ? 0 : 1;
		lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, fila);
		Intent[] pedido = new Intent[1];
		// pedido receives the intent that started the login screen, so devolver can hand the login
		// result back to main.
		InicioDeSesionActivity login = siguiente(main, InicioDeSesionActivity.class, pedido);
		// The RFC's own password is rejected once a point of sale is active.
		escribirYEntrar(login, null, CLAVE);
		assertEquals("La contraseña del punto de venta no es válida", aviso());

		escribirYEntrar(login, null, CLAVE_VENTA);
		assertTrue(login.isFinishing());
		devolver(main, pedido[0], login);
		assertEquals(RFC, siguiente(main, DetalleRFCActivity.class, null).getIntent().getStringExtra("MiRFC"));
		assertTrue(SessionManager.hasToken(RFC));
		assertEquals(RFC, DelegadoDao.ConsultarDelegado(main).getRfc());
		// After a point-of-sale login, CredencialesVO.RFC stays null, while the session token and
		// the delegate are both present.
		assertNull(CredencialesVO.RFC);
	}
}
