package com.dravotra.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dravotra.utils.Utilidades;

import org.json.XML;

/**
 * Inicio de sesion del contribuyente: envia el SOAP InicioSesion y entrega la respuesta convertida
 * a json (org.json.XML conserva los prefijos: s:Envelope, s:Body, a:Exito ...)
 */
public class InicionSesionTokenAsync extends AsyncTask<String, Void, String> {

	private onPostExecuteListenerToken postExecuteListener;
	private Context AppContext;
	private String content = null;
	private boolean error = false;

	/**
	 * Constructor de la clase
	 *
	 * @param appContext Contexto de la clase
	 */
	public InicionSesionTokenAsync(Context appContext) {
		this.AppContext = appContext;
	}

	/**
	 * Metodo que define el listener para el callback despues de realizar la tarea
	 *
	 * @param _postExecuteListener Listener para el metodo
	 */
	public void setPostExecuteListener(onPostExecuteListenerToken _postExecuteListener) {
		this.postExecuteListener = _postExecuteListener;
	}

	/**
	 * @param params url del servicio de autenticacion, rfc y contraseña
	 */
	@Override
	protected String doInBackground(String... params) {
		try {
			String url = params[0];
			String cuerpo = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><InicioSesion xmlns=\"http://tempuri.org/\"><rfc>"
					+ XML.escape(params[1]) + "</rfc><contrasena>" + XML.escape(params[2])
					+ "</contrasena></InicioSesion></s:Body></s:Envelope>";
			content = XML.toJSONObject(GenericAsync.postSOAP(url, "http://tempuri.org/IAutenticacion/InicioSesion", cuerpo)).toString();
			Utilidades.Debug.out(content);
		} catch (Exception e) {
			Log.w("HTTP:", e);
			content = null;
			error = true;
			Utilidades.Debug.out("HTTP:Exception-> " + e.getMessage());
		}

		return content;
	}

	/**
	 * El sistema invoca este metodo de inmediato despues de que se completa la ejecución del subproceso de fondo.
	 *
	 * @param result json de la respuesta, o null si fallo
	 */
	@Override
	protected void onPostExecute(String result) {
		if (postExecuteListener != null) {
			// Envia el resultado al listener (metodo callback)
			postExecuteListener.onPostExecuteToken(result, error);
		}
	}

	/**
	 * Interface para escuchar el evento generado por el metodo post ejecute
	 */
	public interface onPostExecuteListenerToken {
		void onPostExecuteToken(String result, Boolean fault);
	}

}
