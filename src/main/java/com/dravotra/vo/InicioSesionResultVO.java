package com.dravotra.vo;

import com.google.gson.annotations.SerializedName;

/**
 * InicioSesionResult of the login SOAP answer after XML.toJSONObject: the keys keep the "a:"
 * namespace prefix. Resultado holds the session token.
 */
public class InicioSesionResultVO {

	@SerializedName("a:Resultado")
	private String resultado;

	public String getResultado() {
		return resultado;
	}
}
