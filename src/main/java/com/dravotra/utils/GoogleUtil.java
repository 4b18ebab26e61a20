package com.dravotra.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Rutas en Google Maps.
 */
public class GoogleUtil {

	/**
	 * Abre la ruta hacia la dirección dada: en auto si conducir es true, a pie si no.
	 */
	public static void showLocation(Activity activity, String direccion, String etiqueta, boolean conducir) {
		String url = "https://maps.google.com/maps?daddr=" + Uri.encode(direccion)
				+ "&dirflg=" + (conducir ? "d" : "w");
		Utilidades.Debug.out(etiqueta + ": " + url);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
