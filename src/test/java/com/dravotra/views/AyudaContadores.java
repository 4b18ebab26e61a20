package com.dravotra.views;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;

/** What the tests of accountants, notaries and complaints share: a finger on the screens and the phone's location. */
final class AyudaContadores {

	private AyudaContadores() {
	}

	/** The screen the drawer entry put in MainActivity's frame. */
	static View pantalla(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	static void escribir(View pantalla, int id, String texto) {
		((TextView) pantalla.findViewById(id)).setText(texto);
	}

	static void tocar(View pantalla, int id) {
		pantalla.findViewById(id).performClick();
		Arranque.esperar(() -> true);
	}

	/** Waits for the screen the activity starts, and brings it up. */
	static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		Intent[] intento = new Intent[1];
		if (!Arranque.esperar(() -> (intento[0] = shadowOf(desde).getNextStartedActivity()) != null)) {
			throw new AssertionError("no screen was started");
		}
		if (!clase.getName().equals(intento[0].getComponent().getClassName())) {
			throw new AssertionError("started " + intento[0].getComponent());
		}
		return Robolectric.buildActivity(clase, intento[0]).setup().get();
	}

	/** Waits for the next activity started (e.g. a maps or camera intent) and returns its intent. */
	static Intent intentoSiguiente(Activity desde) {
		Intent[] intento = new Intent[1];
		Arranque.esperar(() -> (intento[0] = shadowOf(desde).getNextStartedActivity()) != null);
		return intento[0];
	}

	/** Waits for a dialog (not a progress one) other than the one given and returns it. */
	static AlertDialog dialogoNuevo(AlertDialog anterior) {
		AlertDialog[] d = new AlertDialog[1];
		if (!Arranque.esperar(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0] != anterior && d[0].isShowing()
				&& !(d[0] instanceof ProgressDialog))) {
			throw new AssertionError("no dialog appeared");
		}
		return d[0];
	}

	/** A dialog's text: its message, or the text of the view it holds. */
	static String texto(AlertDialog dialogo) {
		CharSequence mensaje = shadowOf(dialogo).getMessage();
		if ((mensaje == null || mensaje.length() == 0) && shadowOf(dialogo).getView() instanceof TextView) {
			mensaje = ((TextView) shadowOf(dialogo).getView()).getText();
		}
		return String.valueOf(mensaje);
	}

	/** The rows the list shows, as the text of their first line and name. */
	static String filas(ListView lista) {
		StringBuilder texto = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View fila = lista.getAdapter().getView(i, null, lista);
			texto.append(((TextView) fila.findViewById(R.id.cprTv)).getText()).append(" | ")
					.append(((TextView) fila.findViewById(R.id.nombreTv)).getText()).append('\n');
		}
		return texto.toString();
	}

	static void tocarFila(ListView lista, int posicion) {
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, lista.getAdapter().getItemId(posicion));
	}

	/** What the framework tells the list when a fling comes to rest on its last row. */
	static void desplazarAlFinal(ListView lista) throws Exception {
		Field campo = AbsListView.class.getDeclaredField("mOnScrollListener");
		campo.setAccessible(true);
		AbsListView.OnScrollListener oyente = (AbsListView.OnScrollListener) campo.get(lista);
		int total = lista.getAdapter().getCount();
		oyente.onScroll(lista, Math.max(0, total - 5), Math.min(5, total), total);
		oyente.onScrollStateChanged(lista, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Waits until the detail screen holds the route's destination (the geocoding reply has arrived). */
	static boolean conDestino(Activity detalle) throws Exception {
		Field campo = detalle.getClass().getDeclaredField("endLatitude");
		campo.setAccessible(true);
		return Arranque.esperar(() -> {
			try {
				Object destino = campo.get(detalle);
				return destino == null || !destino.toString().isEmpty();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The phone's location: permission granted, the providers on or off, and a last fix. */
	static ShadowLocationManager ubicacion(boolean encendida) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager sombra = shadowOf(lm);
		sombra.setProviderEnabled(LocationManager.GPS_PROVIDER, encendida);
		sombra.setProviderEnabled(LocationManager.NETWORK_PROVIDER, encendida);
		Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
		aqui.setLatitude(19.4326);
		aqui.setLongitude(-99.1332);
		aqui.setTime(System.currentTimeMillis());
		sombra.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, aqui);
		return sombra;
	}
}
