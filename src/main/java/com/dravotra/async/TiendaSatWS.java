package com.dravotra.async;

import android.content.Context;

import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;

/**
 * Consulta de la lista de aplicaciones de la tienda
 */
public class TiendaSatWS {

	public TiendaSatWS() {

	}

	/**
	 * Consulta asincrona de la lista de aplicaciones
	 *
	 * @param appContext    contexto de la aplicacion
	 * @param callbackClass listener que recibe el json del servicio
	 */
	public void ObtenerListaAplicaciones(Context appContext, GenericAsync.onPostExecuteListener callbackClass) {
		String metodo = ConfiguracionesWS.TiendaObtenerListaAplicaciones();
		Utilidades.Debug.out("url " + metodo);
		GenericAsync as = new GenericAsync(appContext);
		as.setPostExecuteListener(callbackClass);
		as.execute(metodo);
	}

}
