package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.vo.EmisorVO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Area G's test helpers: an RFC logged in as the log-in leaves it (the emisor row and the token
 * in SessionManager; the stand-in knows the token), opened from a drawer entry's RFC list.
 */
final class SesionRFC {

	static final String PERSONA = "GOMJ800101AB1";
	static final String EMPRESA = "CME010101AB1";

	private SesionRFC() {
	}

	/** Starts the app, stores the RFC with its token, opens the drawer entry and returns the main screen. */
	static MainActivity iniciarConRFC(String titulo, String rfc, String nombre, boolean conToken) throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		EmisorVO emisor = new EmisorVO();
		emisor.setRFC(rfc);
		emisor.setNombre(nombre);
		PacNEmisorDao.Eliminar(main, rfc);
		PacNEmisorDao.Insertar(main, emisor);
		SessionManager.SetToken(rfc, conToken ? "TKN-G-" + rfc : "", main);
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
	static <T extends Activity> T abrir(String titulo, String rfc, String nombre, Class<T> pantalla) throws Exception {
		MainActivity main = iniciarConRFC(titulo, rfc, nombre, true);
		tocarRFC(main, rfc);
		return siguiente(main, pantalla);
	}

	/** Tapping an RFC with no token asks for the log-in; the log-in, as it ends well, stores the token and answers with the RFC. */
	static void iniciarSesion(MainActivity main, String rfc) {
		tocarRFC(main, rfc);
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).getNextStartedActivity();
		assertEquals(InicioDeSesionActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(rfc, login.getStringExtra("RFC"));
		SessionManager.SetToken(rfc, "TKN-G-" + rfc, main);
		shadowOf(main).receiveResult(login, ContribuyenteRFCsBaseFragment.RESULT_LOGIN_OK, new Intent().putExtra("MiRFC", rfc));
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
