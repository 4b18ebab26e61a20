package com.dravotra.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Datos del registro GCM guardados en preferencias privadas: el ID de registro, la version de la
 * aplicacion con la que se obtuvo y el momento en que expira.
 */
public class AppSharedPreferences {

	private static final String PREFERENCIAS = "PushNotification";
	private static final String REGISTRATION_ID = "registrationID";
	private static final String APP_VERSION = "appVersion";
	private static final String EXPERATION_TIME = "experationTime";

	private static SharedPreferences getPreferencias(Context context) {
		return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
	}

	/**
	 * @return el ID de registro, o null si no se ha guardado.
	 */
	public static String getRegistrationID(Context context) {
		return getPreferencias(context).getString(REGISTRATION_ID, null);
	}

	/**
	 * Guarda el ID de registro; null lo borra.
	 */
	public static void setRegistrationID(String registrationID, Context context) {
		SharedPreferences.Editor editor = getPreferencias(context).edit();
		if (registrationID == null) {
			editor.remove(REGISTRATION_ID);
		} else {
			editor.putString(REGISTRATION_ID, registrationID);
		}
		editor.commit();
	}

	/**
	 * @return la version guardada, o Integer.MIN_VALUE si no hay.
	 */
	public static int getAppVersion(Context context) {
		return getPreferencias(context).getInt(APP_VERSION, Integer.MIN_VALUE);
	}

	public static void setAppVersion(int appVersion, Context context) {
		getPreferencias(context).edit().putInt(APP_VERSION, appVersion).commit();
	}

	/**
	 * @return el momento de expiracion en milisegundos, o -1 si no hay.
	 */
	public static long getExperationTime(Context context) {
		return getPreferencias(context).getLong(EXPERATION_TIME, -1);
	}

	public static void setExperationTime(long experationTime, Context context) {
		getPreferencias(context).edit().putLong(EXPERATION_TIME, experationTime).commit();
	}
}
