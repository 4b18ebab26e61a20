package com.dravotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.standin.ServidorSustituto;
import com.dravotra.views.MainActivity;
import com.dravotra.views.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

/** The host's part: the stand-in server, a phone's settings, and the app's start as Android runs it. */
public final class Arranque {

	private Arranque() {
	}

	/** Starts the stand-in and sets what a phone has set: automatic time on. */
	public static ServidorSustituto preparar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.System.putString(app.getContentResolver(), Settings.Global.AUTO_TIME, "1");
		return ServidorSustituto.iniciar();
	}

	public interface Pasos {
		void dar() throws Exception;
	}

	/** Takes the steps with the stand-in stopped, as an unreachable service; it answers again afterwards. */
	public static void sinServicio(Pasos pasos) throws Exception {
		ServidorSustituto servidor = ServidorSustituto.iniciar();
		servidor.detener();
		try {
			pasos.dar();
		} finally {
			servidor.reanudar();
		}
	}

	/** Holds the app's background tasks while the steps are taken, then lets them and their answers run. */
	public static void retenidas(Pasos pasos) throws Exception {
		PausedExecutorService tareas = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tareas);
		try {
			pasos.dar();
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		tareas.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds; false when the bound passes first. */
	public static boolean esperar(BooleanSupplier condicion) {
		long limite = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < limite) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Launches SplashActivity, waits for the activity it starts and brings that one up. */
	public static ActivityController<MainActivity> iniciarApp() throws Exception {
		preparar();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent[] siguiente = new Intent[1];
		if (!esperar(() -> (siguiente[0] = shadowOf(splash).getNextStartedActivity()) != null)) {
			throw new AssertionError("the splash opened no screen");
		}
		if (!MainActivity.class.getName().equals(siguiente[0].getComponent().getClassName())) {
			throw new AssertionError("the splash opened " + siguiente[0].getComponent());
		}
		return Robolectric.buildActivity(MainActivity.class, siguiente[0]).setup();
	}

	/** Taps the drawer entry with the given title, as a finger would. */
	public static void abrir(MainActivity main, String titulo) {
		ListView menu = main.findViewById(R.id.listview_drawer);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			android.view.View fila = menu.getAdapter().getView(i, null, menu);
			TextView texto = fila instanceof TextView ? (TextView) fila : (TextView) fila.findViewById(R.id.main_menu_titulo);
			if (titulo.equals(texto.getText().toString())) {
				menu.performItemClick(fila, i, menu.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no drawer entry " + titulo);
	}
}
