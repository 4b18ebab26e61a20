package com.dravotra.async;

import android.content.Context;
import android.util.Log;

import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;

import org.json.JSONObject;
import org.json.XML;

/**
 * Inicio de sesion de un delegado: envia el SOAP InicioSesionDelegado al servicio de autenticacion
 * y guarda la respuesta convertida a json (s:Envelope/s:Body/InicioSesionDelegadoResponse/...)
 */
public class InicioSesionDelegadoSOAP {

	private Context appContext;
	private JSONObject datos;

	public InicioSesionDelegadoSOAP(Context context) {
		appContext = context;
	}

	/**
	 * Llamada sincrona; debe ejecutarse fuera del hilo principal. Si falla, getEvents regresa null.
	 *
	 * @param rfc          RFC del contribuyente
	 * @param passDelegado contraseña del delegado
	 */
	public void getListToken(String rfc, String passDelegado) {
		datos = null;
		try {
			ConfiguracionesWS.tipoDWS();
			String url = ConfiguracionesWS.ConfiguracionAutenticacion();
			String cuerpo = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><InicioSesionDelegado xmlns=\"http://tempuri.org/\"><rfc>"
					+ XML.escape(rfc) + "</rfc><contrasenaDelegado>" + XML.escape(passDelegado)
					+ "</contrasenaDelegado></InicioSesionDelegado></s:Body></s:Envelope>";

			datos = XML.toJSONObject(GenericAsync.postSOAP(url, "http://tempuri.org/IAutenticacion/InicioSesionDelegado", cuerpo));
			Utilidades.Debug.out(datos);
		} catch (Exception e) {
			Log.w("HTTP:", e);
			Utilidades.Debug.out("InicioSesionDelegado:Exception-> " + e.getMessage());
			datos = null;
		}
	}

	public JSONObject getEvents() {
		return datos;
	}
}
