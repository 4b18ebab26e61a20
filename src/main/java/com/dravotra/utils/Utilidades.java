package com.dravotra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.dravotra.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilidades comunes: trazas, avisos de conexión y de ubicación, y el armado del HTML de los
 * contenidos del feed.
 */
public class Utilidades {

	/**
	 * Trazas de depuración.
	 */
	public static class Debug {

		private static final String TAG = "Dravotra";

		/**
		 * Escribe String.valueOf(o) en el log de depuración; nunca lanza.
		 */
		public static void out(Object o) {
			try {
				Log.d(TAG, String.valueOf(o));
			} catch (Throwable ignored) {
			}
		}
	}

	public static boolean hayInternet(Context ctx) {
		return InternetUtils.hayInternet(ctx);
	}

	/**
	 * Aviso con título, mensaje y un botón Aceptar. Un contexto null (fragmento ya separado) no
	 * muestra nada.
	 */
	public static void alertaSinConexion(Context ctx, String titulo, String mensaje) {
		if (ctx == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(titulo);
		builder.setMessage(mensaje);
		builder.setPositiveButton(ctx.getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Aviso de que no hay conexión a internet.
	 */
	public static void checarInternet(Activity activity) {
		if (activity == null) {
			return;
		}
		alertaSinConexion(activity, activity.getString(R.string.sat_advertencia),
				activity.getString(R.string.sat_sin_internet_revisa));
	}

	/**
	 * Pide activar la ubicación: Aceptar abre los ajustes de ubicación, Cancelar cierra el aviso.
	 */
	public static void activarGPS(String mensaje, final Activity activity) {
		if (activity == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.sat_advertencia));
		builder.setMessage(mensaje);
		builder.setPositiveButton(activity.getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		builder.setNegativeButton(activity.getString(R.string.sat_general_cancelar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Envuelve el HTML de la descripción de un feed en un documento completo UTF-8. Las rutas
	 * src/href que empiezan con una sola "/" se completan con el esquema y el host de urlFeed.
	 */
	public static String construirHTML(String contenido, String urlFeed) {
		String cuerpo = contenido == null ? "" : contenido;
		String base = null;
		if (urlFeed != null) {
			Uri uri = Uri.parse(urlFeed);
			if (uri.getScheme() != null && uri.getAuthority() != null) {
				base = uri.getScheme() + "://" + uri.getAuthority();
			}
		}
		if (base != null) {
			Matcher matcher = Pattern.compile("(?i)((?:src|href)\\s*=\\s*[\"'])/(?!/)").matcher(cuerpo);
			StringBuffer sb = new StringBuffer();
			while (matcher.find()) {
				matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) + base + "/"));
			}
			matcher.appendTail(sb);
			cuerpo = sb.toString();
		}
		return "<!DOCTYPE html><html><head>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "</head><body>" + cuerpo + "</body></html>";
	}
}
