/*
 * Robolectric tests of app start-up and navigation. They check that start-up stores the notices,
 * fills the drawer with as many rows as MenuDao.Consultar returns, and shows HomeFragment. They
 * also check that picking a drawer entry swaps the content fragment and the action bar title, and
 * that back asks before the activity finishes.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.db.dao.MenuDao;
import com.dravotra.db.dao.NotificacionesDao;
import com.dravotra.vo.MenuVO;
import com.dravotra.vo.NotificacionVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Test
	public void elInicioGuardaLosAvisosYAbreElMenuConLasEntradasDelArchivo() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();

		List<String> avisos = new ArrayList<>();
		// The descriptions are collected so that a failed check prints every stored notice.
		for (NotificacionVO n : NotificacionesDao.ConsultarNotificaciones(main)) avisos.add(n.getDescripcion());
		assertTrue(avisos.toString(), avisos.contains("Avisos de la declaración anual"));
		assertTrue(avisos.toString(), avisos.contains("Mensajes del buzón tributario"));

		ListView menu = main.findViewById(R.id.listview_drawer);
		List<MenuVO> filas = MenuDao.Consultar(main, false);
		// The drawer holds 28 rows, and it must match the rows the DAO reads with false.
		assertEquals(28, menu.getAdapter().getCount());
		assertEquals(filas.size(), menu.getAdapter().getCount());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
	}

	@Test
	public void tocarUnaEntradaPoneSuPantallaYAtrasPreguntaAntesDeSalir() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Arranque.abrir(main, main.getString(R.string.sat_redes_sociales_redes_sociales));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RedesSocialesFragment);
		assertEquals(main.getString(R.string.sat_redes_sociales_redes_sociales), main.getSupportActionBar().getTitle());

		main.onBackPressed();
		// Idling the main looper lets the confirmation dialog show. Until its positive button is
		// clicked, the activity must not be finishing.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pregunta.isShowing());
		assertFalse(main.isFinishing());
		pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
