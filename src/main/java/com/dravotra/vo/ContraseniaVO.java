package com.dravotra.vo;

/**
 * Body of the password renewal request, serialized by Gson (keys "rfc" and "correo") and then
 * encrypted.
 */
public class ContraseniaVO {

	private String rfc;
	private String correo;

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}
}
