package com.dravotra.async;

import android.content.Context;

import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;

/**
 * Consultas del modulo de quejas y denuncias
 */
public class QuejasDenunciasWS {

	public QuejasDenunciasWS() {

	}

	/**
	 * Consulta sincrona del catalogo de administraciones; debe llamarse fuera del hilo principal
	 *
	 * @param appContext contexto de la aplicacion
	 * @return el json del servicio, o null si la llamada falla
	 */
	public String ObtenerCatalogoTipoPeticiones(Context appContext) {
		String metodo = ConfiguracionesWS.URLQyDTipoPeticiones();
		Utilidades.Debug.out("url " + metodo);
		return new GenericAsync(appContext).getData(metodo);
	}

}
