package com.dravotra.async;

import android.content.Context;

import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;

/**
 * Consultas del semaforo fiscal; el token de la sesion va como ultimo segmento de la ruta
 */
public class SemaforoWS {

	public SemaforoWS() {

	}

	/**
	 * Consulta asincrona de la situacion fiscal del contribuyente
	 *
	 * @param appContext    contexto de la aplicacion
	 * @param token         token de la sesion del RFC
	 * @param callbackClass listener que recibe el json del servicio
	 */
	public void ObtenerSituacionFiscal(Context appContext, String token, GenericAsync.onPostExecuteListener callbackClass) {
		String metodo = ConfiguracionesWS.URLSemaforoFiscalSituacionFiscal() + token;
		Utilidades.Debug.out("url " + metodo);
		GenericAsync as = new GenericAsync(appContext);
		as.setPostExecuteListener(callbackClass);
		as.execute(metodo);
	}

	/**
	 * Consulta asincrona del acuse (PDF en Base64) de la situacion fiscal
	 *
	 * @param appContext    contexto de la aplicacion
	 * @param token         token de la sesion del RFC
	 * @param callbackClass listener que recibe el json del servicio
	 */
	public void ObtenerAcuseSituacionFiscal(Context appContext, String token, GenericAsync.onPostExecuteListener callbackClass) {
		String metodo = ConfiguracionesWS.URLSemaforoFiscalAcuseSituacionFiscal() + token;
		Utilidades.Debug.out("url " + metodo);
		GenericAsync as = new GenericAsync(appContext);
		as.setPostExecuteListener(callbackClass);
		as.execute(metodo);
	}

}
