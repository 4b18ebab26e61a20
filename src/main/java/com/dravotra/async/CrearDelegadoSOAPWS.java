package com.dravotra.async;

import android.content.Context;
import android.util.Log;

import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.utils.Utilidades;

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
			String token = SessionManager.getToken(rfc, appContext);
			String cuerpo = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><CrearDelegado xmlns=\"http://tempuri.org/\"><token>"
					+ XML.escape(token) + "</token><rfc>" + XML.escape(rfc) + "</rfc><contrasenaDelegado>" + XML.escape(passDelegado)
					+ "</contrasenaDelegado></CrearDelegado></s:Body></s:Envelope>";

			datos = XML.toJSONObject(GenericAsync.postSOAP(url, "http://tempuri.org/IAutenticacion/CrearDelegado", cuerpo));
			Utilidades.Debug.out(datos);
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
