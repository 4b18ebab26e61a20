package com.dravotra.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.dravotra.R;

/**
 * Avisos de la aplicación. El aviso se arma y se muestra en el hilo principal, porque hay
 * llamadas desde doInBackground (CitasPostAsync).
 */
public class NotificationDialog {

	/**
	 * Aviso con un solo botón Aceptar; l puede ser null (el botón sólo cierra).
	 */
	public static void showDialog(final String titulo, final String desc, final Context ctx,
			final DialogInterface.OnClickListener l) {
		enHiloPrincipal(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(titulo);
				builder.setMessage(desc);
				builder.setCancelable(false);
				builder.setPositiveButton(ctx.getString(R.string.sat_general_aceptar), l);
				builder.show();
			}
		});
	}

	/**
	 * Aviso con botón positivo y negativo con los textos dados; neg puede ser null (el botón
	 * sólo cierra).
	 */
	public static void showDialogListener(final String titulo, final String desc, final Context ctx,
			final DialogInterface.OnClickListener pos, final DialogInterface.OnClickListener neg,
			final String textoPos, final String textoNeg) {
		enHiloPrincipal(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(titulo);
				builder.setMessage(desc);
				builder.setCancelable(false);
				builder.setPositiveButton(textoPos, pos);
				builder.setNegativeButton(textoNeg, neg);
				builder.show();
			}
		});
	}

	private static void enHiloPrincipal(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
