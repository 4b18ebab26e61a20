package com.dravotra.parse;

import android.os.AsyncTask;

import com.dravotra.utils.Utilidades;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Descarga un feed (RSS) y lo entrega como lista de AcercaDeEntity, leida por XMLParser.
 * El resultado llega en el hilo principal al listener dado con onFinish: onTaskCompleted con la
 * lista, u onError si la descarga falla, la respuesta no es 200 o el XML no se pudo leer.
 */
public class Parser extends AsyncTask<String, Void, ArrayList<AcercaDeEntity>> implements Observer {

	private static final int TIMEOUT_CONEXION = 10000;
	private static final int TIMEOUT_LECTURA = 15000;

	private OnTaskCompleted listener;
	/**
	 * Lista que XMLParser notifica al terminar; queda null si el XML no se pudo leer.
	 */
	private ArrayList<AcercaDeEntity> lista;

	public Parser() {
	}

	/**
	 * Define quien recibe el resultado. Puede llamarse despues de execute: el resultado se entrega
	 * mas tarde en el hilo principal.
	 */
	public void onFinish(OnTaskCompleted listener) {
		this.listener = listener;
	}

	@Override
	protected ArrayList<AcercaDeEntity> doInBackground(String... params) {
		try {
			// URL.openConnection acepta las llaves sin codificar de las direcciones de los feeds
			// ({GUID}), que URI rechaza.
			URLConnection conexion = new URL(params[0]).openConnection();
			conexion.setConnectTimeout(TIMEOUT_CONEXION);
			conexion.setReadTimeout(TIMEOUT_LECTURA);
			if (conexion instanceof HttpURLConnection
					&& ((HttpURLConnection) conexion).getResponseCode() != HttpURLConnection.HTTP_OK) {
				Utilidades.Debug.out("Parser: HTTP " + ((HttpURLConnection) conexion).getResponseCode());
				return null;
			}
			InputStream in = conexion.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int leidos;
				while ((leidos = in.read(buffer)) != -1) {
					out.write(buffer, 0, leidos);
				}
			} finally {
				in.close();
				if (conexion instanceof HttpURLConnection) {
					((HttpURLConnection) conexion).disconnect();
				}
			}

			XMLParser xmlParser = new XMLParser();
			xmlParser.addObserver(this);
			xmlParser.parseXML(out.toString("UTF-8"));
			return lista;
		} catch (Exception e) {
			Utilidades.Debug.out(e);
			return null;
		}
	}

	/**
	 * XMLParser llama aqui con la lista completa de elementos del feed.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void update(Observable observable, Object data) {
		lista = (ArrayList<AcercaDeEntity>) data;
	}

	@Override
	protected void onPostExecute(ArrayList<AcercaDeEntity> result) {
		if (listener == null) {
			return;
		}
		if (result != null) {
			listener.onTaskCompleted(result);
		} else {
			listener.onError();
		}
	}

	public interface OnTaskCompleted {
		void onTaskCompleted(ArrayList<AcercaDeEntity> list);

		void onError();
	}
}
