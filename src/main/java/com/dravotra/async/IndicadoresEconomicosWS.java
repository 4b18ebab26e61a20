package com.dravotra.async;

import android.content.Context;

import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;

/**
 * Consulta de los indicadores economicos
 */
public class IndicadoresEconomicosWS {

	public IndicadoresEconomicosWS() {

	}

	/**
	 * Consulta asincrona de los indicadores de una fecha
	 *
	 * @param appContext    contexto de la aplicacion
	 * @param fecha         fecha a consultar (yyyy-M-d)
	 * @param callbackClass listener que recibe el json del servicio
	 */
	public void ObtenerIndicadoresConFecha(Context appContext, String fecha, GenericAsync.onPostExecuteListener callbackClass) {
		String metodo = ConfiguracionesWS.URLIndicadores() + fecha;
		Utilidades.Debug.out("url " + metodo);
		GenericAsync as = new GenericAsync(appContext);
		as.setPostExecuteListener(callbackClass);
		as.execute(metodo);
	}

}
