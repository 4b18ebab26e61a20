package com.dravotra.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dravotra.utils.Utilidades;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Servicio rest generico: GET de la URL recibida, de forma asincrona (execute) o sincrona (getData)
 */
public class GenericAsync extends AsyncTask<String, Void, String> {

	private onPostExecuteListener postExecuteListener;
	private Context appContext;
	private String content = null;
	private boolean error = false;

	/**
	 * Constructor de la clase
	 *
	 * @param appContext Contexto de la clase
	 */
	public GenericAsync(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * Metodo que define el listener para el callback despues de realizar la tarea
	 *
	 * @param _postExecuteListener Listener para el metodo
	 */
	public void setPostExecuteListener(onPostExecuteListener _postExecuteListener) {
		this.postExecuteListener = _postExecuteListener;
	}

	/**
	 * Realiza la llamada al servidor en el hilo actual y regresa la respuesta
	 *
	 * @param url URL del servicio a consultar
	 */
	public String getData(String url) {
		return doInBackground(url);
	}

	/**
	 * GET de urls[0]. Con 200 regresa el cuerpo; con otro estado o una excepcion regresa null y
	 * marca el error.
	 *
	 * @param urls Parametros necesarios para la ejecucion del metodo
	 */
	@Override
	protected String doInBackground(String... urls) {
		content = null;
		HttpClient httpclient = null;
		try {
			Utilidades.Debug.out("GenericAsync url: " + urls[0]);
			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(urls[0]);
			HttpResponse response = httpclient.execute(httpget);

			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				content = out.toString("UTF-8");
			} else {
				Log.w("HTTP1:", statusLine.getReasonPhrase());
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (ClientProtocolException e) {
			Log.w("HTTP2:", e);
			error = true;
			Utilidades.Debug.out("HTTP2:Exception-> " + e.getMessage());
		} catch (IOException e) {
			Log.w("HTTP3:", e);
			error = true;
			Utilidades.Debug.out("HTTP3:Exception-> " + e.getMessage());
		} catch (Exception e) {
			Log.w("HTTP4:", e);
			error = true;
			Utilidades.Debug.out("HTTP4:Exception-> " + e.getMessage());
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return content;
	}

	/**
	 * POST de un sobre SOAP (5 s / 15 s, como el GET); regresa el XML de la respuesta, o lanza
	 * IOException con el motivo si el estado no es 200
	 *
	 * @param url URL del servicio
	 * @param accion valor del encabezado SOAPAction
	 * @param sobre XML completo del sobre
	 */
	public static String postSOAP(String url, String accion, String sobre) throws IOException {
		Utilidades.Debug.out("url " + url);
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 15000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);
		httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
		httppost.addHeader("SOAPAction", "\"" + accion + "\"");
		httppost.setEntity(new StringEntity(sobre, "UTF-8"));
		try {
			HttpResponse response = httpclient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				Log.w("HTTP1:", statusLine.getReasonPhrase());
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * El sistema invoca este metodo de inmediato despues de que se completa la ejecución del subproceso de fondo.
	 *
	 * @param result El resultado de la operación calculada en doInBackground (Object [])
	 */
	@Override
	protected void onPostExecute(String result) {
		if (postExecuteListener != null) {
			// Envia el resultado al listener (metodo callback)
			postExecuteListener.onPostExecute(result, error);
		}
	}

	/**
	 * Interface para escuchar el evento generado por el metodo post ejecute
	 */
	public interface onPostExecuteListener {
		void onPostExecute(String result, Boolean isError);
	}

}
