package com.dravotra.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dravotra.utils.Utilidades;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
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
			Utilidades.Debug.out("url " + url);

			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
			httppost.addHeader("SOAPAction", "\"http://tempuri.org/IAutenticacion/InicioSesion\"");
			httppost.setEntity(new StringEntity(cuerpo, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				String xml = EntityUtils.toString(response.getEntity(), "UTF-8");
				content = XML.toJSONObject(xml).toString();
				Utilidades.Debug.out(content);
			} else {
				Log.w("HTTP1:", statusLine.getReasonPhrase());
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (ClientProtocolException e) {
			Log.w("HTTP2:", e);
			content = null;
			error = true;
			Utilidades.Debug.out("HTTP2:Exception-> " + e.getMessage());
		} catch (IOException e) {
			Log.w("HTTP3:", e);
			content = null;
			error = true;
			Utilidades.Debug.out("HTTP3:Exception-> " + e.getMessage());
		} catch (Exception e) {
			Log.w("HTTP4:", e);
			content = null;
			error = true;
			Utilidades.Debug.out("HTTP4:Exception-> " + e.getMessage());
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
