package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * Test helpers: an RFC logged in on the log-in screen against the stand-in (its taxpayers and
 * passwords in stubs/server/data/configuracion.json), opened from a drawer entry's RFC list.
 */
final class SesionRFC {

	static final String PERSONA = MisRFCsTest.RFC;
	static final String EMPRESA = MisRFCsTest.RFC_MORAL;
	private static final Map<String, String> CLAVES = Map.of(PERSONA, MisRFCsTest.CLAVE, EMPRESA, "Moral789", FacturaCatalogosTest.RFC, "Norte123");

	private SesionRFC() {
	}

	/** Types the RFC and its password on the log-in screen and taps the button; the log-in ends well. */
	static void entrar(InicioDeSesionActivity login, String rfc) {
		MisRFCsTest.escribirYEntrar(login, rfc, CLAVES.get(rfc));
		assertTrue("the log-in warned: " + MisRFCsTest.aviso(), login.isFinishing());
	}

	/** The log-in screen as "+" opens it: the RFC logged in, stored with the stand-in's data and its token. */
	static void agregar(String rfc) {
		entrar(Robolectric.buildActivity(InicioDeSesionActivity.class).setup().get(), rfc);
	}

	/** Starts a fresh install, adds the RFC by logging it in (then drops the session unless asked) and opens the drawer entry. */
	static MainActivity iniciarConRFC(String titulo, String rfc, boolean conSesion) throws Exception {
		new MisRFCsTest().procesoNuevo();
		MainActivity main = Arranque.iniciarApp().get();
		agregar(rfc);
		if (!conSesion) SessionManager.listaSesion = null;
		Arranque.abrir(main, titulo);
		return main;
	}

	/** Taps the RFC in the list of the fragment on screen. */
	static void tocarRFC(MainActivity main, String rfc) {
		ListView lista = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.list);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (rfc.equals(textoDe(lista, i))) {
				lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no RFC " + rfc + " in the list");
	}

	/** The screen an RFC opens, brought up as Android would. */
	static <T extends Activity> T abrir(String titulo, String rfc, Class<T> pantalla) throws Exception {
		MainActivity main = iniciarConRFC(titulo, rfc, true);
		tocarRFC(main, rfc);
		return siguiente(main, pantalla);
	}

	/** Tapping an RFC with no session asks for the log-in; the password typed there, its result goes back to the list. */
	static void iniciarSesion(MainActivity main, String rfc) {
		tocarRFC(main, rfc);
		Intent[] pedido = new Intent[1];
		InicioDeSesionActivity login = MisRFCsTest.siguiente(main, InicioDeSesionActivity.class, pedido);
		assertEquals(rfc, login.getIntent().getStringExtra("RFC"));
		entrar(login, rfc);
		MisRFCsTest.devolver(main, pedido[0], login);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next screen the activity starts, checks its class and brings it up. */
	static <T extends Activity> T siguiente(Activity desde, Class<T> pantalla) {
		Intent[] intent = new Intent[1];
		Arranque.esperar(() -> (intent[0] = shadowOf(desde).getNextStartedActivity()) != null);
		assertNotNull("no screen was opened", intent[0]);
		assertEquals(pantalla.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(pantalla, intent[0]).setup().get();
	}

	/** The text of the first TextView of a list row. */
	static String textoDe(AdapterView<?> lista, int posicion) {
		android.view.View fila = lista.getAdapter().getView(posicion, null, lista);
		return fila instanceof TextView ? ((TextView) fila).getText().toString() : primerTexto(fila);
	}

	private static String primerTexto(android.view.View vista) {
		if (vista instanceof TextView) return ((TextView) vista).getText().toString();
		if (vista instanceof android.view.ViewGroup) {
			android.view.ViewGroup grupo = (android.view.ViewGroup) vista;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				String texto = primerTexto(grupo.getChildAt(i));
				if (texto != null) return texto;
			}
		}
		return null;
	}

	/** Picks the entry with the given text in a spinner, as a finger on the drop-down would. */
	static void elegir(Activity pantalla, int spinner, String texto) {
		Spinner lista = pantalla.findViewById(spinner);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (texto.equals(lista.getAdapter().getItem(i))) {
				lista.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + texto + " in the spinner");
	}

	/** Taps a row of a list as a finger would. */
	static void tocar(ListView lista, int posicion) {
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, lista.getAdapter().getItemId(posicion));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for an alert with the given message, returns it and closes it with its first button. */
	static AlertDialog aviso(String mensaje) {
		AlertDialog[] dialogo = new AlertDialog[1];
		boolean visto = Arranque.esperar(() -> {
			dialogo[0] = ShadowAlertDialog.getLatestAlertDialog();
			return dialogo[0] != null && dialogo[0].isShowing() && mensaje.equals(String.valueOf(shadowOf(dialogo[0]).getMessage()));
		});
		if (!visto) {
			throw new AssertionError("no alert \"" + mensaje + "\"; latest: " + (dialogo[0] == null ? null : shadowOf(dialogo[0]).getMessage()));
		}
		dialogo[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialogo[0];
	}
}
