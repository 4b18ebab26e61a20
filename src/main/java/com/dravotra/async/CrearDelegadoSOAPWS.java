package com.dravotra.async;

import android.content.Context;
import android.util.Log;

import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.utils.Utilidades;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.XML;

/**
 * Alta de un delegado: envia el SOAP CrearDelegado con el token de la sesion del RFC y guarda la
 * respuesta convertida a json (s:Envelope/s:Body/CrearDelegadoResponse/...)
 */
public class CrearDelegadoSOAPWS {

	private Context appContext;
	private JSONObject datos;

	public CrearDelegadoSOAPWS(Context context) {
		appContext = context;
	}

	/**
	 * Llamada sincrona; debe ejecutarse fuera del hilo principal. Si falla, getEvents regresa null.
	 *
	 * @param rfc          RFC del contribuyente con sesion iniciada
	 * @param passDelegado contraseña del delegado
	 */
	public void getListToken(String rfc, String passDelegado) {
		datos = null;
		try {
			ConfiguracionesWS.tipoDWS();
			String url = ConfiguracionesWS.ConfiguracionAutenticacion();
			Utilidades.Debug.out("url " + url);
			String token = SessionManager.getToken(rfc, appContext);
			String cuerpo = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><CrearDelegado xmlns=\"http://tempuri.org/\"><token>"
					+ XML.escape(token) + "</token><rfc>" + XML.escape(rfc) + "</rfc><contrasenaDelegado>" + XML.escape(passDelegado)
					+ "</contrasenaDelegado></CrearDelegado></s:Body></s:Envelope>";

			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
			httppost.addHeader("SOAPAction", "\"http://tempuri.org/IAutenticacion/CrearDelegado\"");
			httppost.setEntity(new StringEntity(cuerpo, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String xml = EntityUtils.toString(response.getEntity(), "UTF-8");
				datos = XML.toJSONObject(xml);
				Utilidades.Debug.out(datos);
			} else {
				Log.w("HTTP1:", response.getStatusLine().getReasonPhrase());
				response.getEntity().getContent().close();
			}
		} catch (Exception e) {
			Log.w("HTTP:", e);
			Utilidades.Debug.out("CrearDelegado:Exception-> " + e.getMessage());
			datos = null;
		}
	}

	public JSONObject getEvents() {
		return datos;
	}
}
