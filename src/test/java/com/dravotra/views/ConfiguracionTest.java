/*
 * Robolectric tests of the settings screen. One test checks that the five checkboxes start ticked,
 * and that unticking the news box removes its drawer entry until it is ticked again. The other
 * test ticks and unticks a general notice and checks two things: the path the app called, and the
 * status stored through NotificacionesDao. It also checks that a failed subscription stays
 * unticked. The helpers estado and ultimaRuta read the stored status of a notice by description
 * and the path of the most recent recorded request; DetalleRFCTest reuses both.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.db.dao.NotificacionesDao;
import com.dravotra.standin.ServidorSustituto;
import com.dravotra.vo.NotificacionVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Settings: the drawer's entries and the general notices. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

	/** The drawer's titles after the home button opens it (which rebuilds it). */
	private static List<String> entradas(MainActivity main) {
		((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(main.findViewById(R.id.listview_drawer), false);
		shadowOf(main).clickMenuItem(android.R.id.home);
		ListView menu = main.findViewById(R.id.listview_drawer);
		List<String> titulos = new ArrayList<>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view. A row is either a TextView itself or
			// a layout holding one with id main_menu_titulo, and the next line handles both cases.
			android.view.View fila = menu.getAdapter().getView(i, null, menu);
			titulos.add(((TextView) (fila instanceof TextView ? fila : fila.findViewById(R.id.main_menu_titulo))).getText().toString());
		}
		return titulos;
	}

	@Test
	public void cadaCasillaMuestraSuEstadoYElMenuLateralLaSigue() throws Exception {
		// Each test starts the app anew through Arranque.iniciarApp. The news entry must be in the
		// drawer before any setting changes.
		MainActivity main = Arranque.iniciarApp().get();
		String noticias = main.getString(R.string.sat_noticias_noticias);
		assertTrue(entradas(main).contains(noticias));
		Arranque.abrir(main, main.getString(R.string.sat_configuracion_configuracion));
		// The resource entry name is the failure message, so an unticked box reports its own id
		// name.
		for (int id : new int[] {R.id.cboxefirma, R.id.cboxnoticias, R.id.cboxcitas, R.id.cboxbuzon, R.id.cboxacercaDe}) {
			assertTrue(main.getResources().getResourceEntryName(id), ((CheckBox) main.findViewById(id)).isChecked());
		}

		main.findViewById(R.id.cboxnoticias).performClick();
		assertFalse(entradas(main).contains(noticias));
		// With news turned off, the rebuilt drawer holds exactly 27 titles.
		assertEquals(27, entradas(main).size());

		main.findViewById(R.id.cboxnoticias).performClick();
		assertTrue(entradas(main).contains(noticias));
	}

	@Test
	public void unaNotificacionGeneralSeSuscribeYSeCancelaEnElServicioYSeGuarda() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ServidorSustituto servidor = ServidorSustituto.iniciar();
		Arranque.abrir(main, main.getString(R.string.sat_configuracion_configuracion));
		ListView lista = main.findViewById(R.id.list_notificaciones);
		String aviso = "Cambios en el calendario fiscal";
		// Stays -1 when no row has this description; if several rows match, the last one wins.
		int fila = -1;
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (aviso.equals(((NotificacionVO) lista.getAdapter().getItem(i)).getDescripcion())) fila = i;
		}
		CheckBox casilla = lista.getAdapter().getView(fila, null, lista).findViewById(R.id.CboxNotification);
		assertFalse(casilla.isChecked());

		casilla.performClick();
		// Waits because the change reaches the database later. Status 1 means subscribed and 0
		// unsubscribed, as read by estado.
		assertTrue(Arranque.esperar(() -> estado(main, aviso) == 1));
		// The optional group allows one extra path segment before the id, so both
		// ".../AltaDispositivo/x/2" and ".../AltaDispositivo/2" match. The actual path is the
		// failure message.
		assertTrue(ultimaRuta(servidor), ultimaRuta(servidor).matches(".*/Notificaciones.svc/AltaDispositivo/([^/]*/)?2"));

		casilla.performClick();
		assertTrue(Arranque.esperar(() -> estado(main, aviso) == 0));
		assertTrue(ultimaRuta(servidor), ultimaRuta(servidor).matches(".*/Notificaciones.svc/BajaDispositivo/([^/]*/)?2"));

		// Without the service the subscription fails: the row and the stored state stay unsubscribed.
		NotificacionVO elegida = (NotificacionVO) lista.getAdapter().getItem(fila);
		// Inside the block, the check reads the adapter's item object elegida, not the database.
		// The database is checked only after the block ends.
		Arranque.sinServicio(() -> {
			casilla.performClick();
			assertTrue(Arranque.esperar(() -> elegida.getStatus() == 0));
		});
		assertEquals(0, estado(main, aviso));
	}

	/**
	 * Scans every stored notice and returns the status of the first one whose description is
	 * equal, or -1 if none is. A DAO exception is rethrown as AssertionError, so the method can be
	 * called inside lambdas that cannot throw checked exceptions.
	 */
	static int estado(MainActivity main, String descripcion) {
		try {
			for (NotificacionVO n : NotificacionesDao.ConsultarNotificaciones(main)) {
				if (n.getDescripcion().equals(descripcion)) return n.getStatus();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return -1;
	}

	/**
	 * Returns the path of the last request in recibidas(); with no recorded request, the get call
	 * throws.
	 */
	static String ultimaRuta(ServidorSustituto servidor) {
		List<ServidorSustituto.Peticion> recibidas = servidor.recibidas();
		return recibidas.get(recibidas.size() - 1).ruta;
	}
}
