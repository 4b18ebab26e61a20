/*
 * Robolectric test of password renewal. enviar fills the RFC and email, clears recorded dialogs
 * and taps send. The test checks four cases: a malformed email is rejected with a toast and no
 * request; a mismatched email shows the service's message, keeps the RFC and sends a body
 * containing neither value; a matching email with the RFC in lower case confirms and clears the
 * field; and an answer arriving after the app is destroyed is dropped.
 */
package com.dravotra.views;

import static com.dravotra.views.MisRFCsTest.RFC;
import static com.dravotra.views.MisRFCsTest.aviso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.standin.ServidorSustituto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Password renewal. */
@RunWith(RobolectricTestRunner.class)
public class ContraseniaTest {

	private static void enviar(MainActivity main, String rfc, String correo) {
		((EditText) main.findViewById(R.id.tvRFC)).setText(rfc);
		((EditText) main.findViewById(R.id.tvEmail)).setText(correo);
		// Resetting the recorded dialogs means aviso() reads only a dialog raised by this send,
		// not one left from the previous send.
		ShadowAlertDialog.reset();
		main.findViewById(R.id.btnEnviar).performClick();
	}

	@Test
	public void laRenovacionViajaCifradaYSoloElCodigoCeroConfirma() throws Exception {
		ActivityController<MainActivity> app = Arranque.iniciarApp();
		MainActivity main = app.get();
		ServidorSustituto servidor = ServidorSustituto.iniciar();
		Arranque.abrir(main, main.getString(R.string.sat_contrasenia));
		int pedidos = servidor.recibidas().size();

		// An address with no dot after the @ is rejected on the device: a toast appears and the
		// request count is unchanged.
		enviar(main, RFC, "emilia.gomez@correo");
		assertEquals(main.getString(R.string.sat_contrasenia_email_invalido), ShadowToast.getTextOfLatestToast());
		assertEquals(pedidos, servidor.recibidas().size());

		enviar(main, RFC, "otra@correo.mx");
		assertTrue(Arranque.esperar(() -> aviso() != null));
		assertEquals("El correo no corresponde al RFC", aviso());
		assertEquals(RFC, ((EditText) main.findViewById(R.id.tvRFC)).getText().toString());
		List<ServidorSustituto.Peticion> recibidas = servidor.recibidas();
		String cuerpo = recibidas.get(recibidas.size() - 1).cuerpo;
		// The body of the last request contains neither the RFC nor the word "correo", so neither
		// value travels as plain text.
		assertFalse(cuerpo, cuerpo.contains(RFC) || cuerpo.contains("correo"));

		// The RFC is accepted in lower case. After success the RFC field is emptied, while the
		// failed attempt above left it filled.
		enviar(main, RFC.toLowerCase(), "emilia.gomez@correo.mx");
		assertTrue(Arranque.esperar(() -> aviso() != null));
		assertEquals("Se envió una nueva contraseña al correo registrado", aviso());
		assertEquals("", ((EditText) main.findViewById(R.id.tvRFC)).getText().toString());

		// An answer that comes after the app has closed is dropped.
		Arranque.retenidas(() -> {
			enviar(main, RFC, "emilia.gomez@correo.mx");
			// The activity is paused, stopped and destroyed inside the block, before any answer is
			// delivered.
			app.pause().stop().destroy();
		});
	}
}
