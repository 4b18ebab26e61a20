/*
 * Wraps one PacEnvioDatosFacturaVO together with separate strings for a regime id, an image and
 * its name, receiver and issuer emails, a token and a PDF legend. Each is a plain property with no
 * checks, so fields stay null until set.
 */
package com.dravotra.vo;

public class PacEnvioFacturaVO {
	
	/**
	 * Held by reference: changes made to the invoice data after setDatosFactura are seen through
	 * getDatosFactura.
	 */
	private PacEnvioDatosFacturaVO DatosFactura;
	
	private String RegimenId;
	private String ImagenBase64;
	private String ImagenNombre;
	private String EmailReceptor;
	private String EmailEmisor;
	/**
	 * Stored as given, like the other strings; nothing here reads or checks it.
	 */
	private String Token;
	private String leyendaPDF;
	
	public PacEnvioDatosFacturaVO getDatosFactura() {
		return DatosFactura;
	}
	public void setDatosFactura(PacEnvioDatosFacturaVO datosFactura) {
		DatosFactura = datosFactura;
	}
	public String getImagenBase64() {
		return ImagenBase64;
	}
	public void setImagenBase64(String imagenBase64) {
		ImagenBase64 = imagenBase64;
	}
	public String getImagenNombre() {
		return ImagenNombre;
	}
	public void setImagenNombre(String imagenNombre) {
		ImagenNombre = imagenNombre;
	}
	public String getEmailReceptor() {
		return EmailReceptor;
	}
	public void setEmailReceptor(String emailReceptor) {
		EmailReceptor = emailReceptor;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getEmailEmisor() {
		return EmailEmisor;
	}
	public void setEmailEmisor(String emailEmisor) {
		EmailEmisor = emailEmisor;
	}
	public String getRegimenId() {
		return RegimenId;
	}
	public void setRegimenId(String regimenId) {
		RegimenId = regimenId;
	}
	public String getLeyendaPDF() {
		return leyendaPDF;
	}
	public void setLeyendaPDF(String leyendaPDF) {
		this.leyendaPDF = leyendaPDF;
	}
	
	
	
}
