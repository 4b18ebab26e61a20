/*
 * Checks that an exception handed to ACRA after a normal start ends in a mail-compose intent whose
 * text carries the stack trace and the exception's message.
 */
package com.dravotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dravotra.Arranque;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACRAReportSenderTest {

	@Test
	public void unaFallaDejaUnCorreoConSuReporte() throws Exception {
		Arranque.iniciarApp();
		// The loop below drains the activities the start already launched, so the next one read is
		// the one the report produces.
		Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null) ;

		ACRA.getErrorReporter().handleException(new IllegalStateException("falla de prueba"));
		Intent[] correo = new Intent[1];
		assertTrue(Arranque.esperar(() -> (correo[0] = shadowOf(app).getNextStartedActivity()) != null));
		// ACTION_SENDTO with a mailto address is answered only by mail apps.
		assertEquals(Intent.ACTION_SENDTO, correo[0].getAction());
		assertEquals("mailto", correo[0].getData().getScheme());
		String texto = correo[0].getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(texto, texto.contains("STACK TRACE"));
		assertTrue(texto, texto.contains("java.lang.IllegalStateException: falla de prueba"));
	}
}
