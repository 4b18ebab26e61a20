package com.dravotra.vo;

import java.util.ArrayList;

/**
 * Issuer of the invoice sent to and returned by the stamping service (Gson, keys = field names, as in
 * the other PacEnvio* classes). nombre and DomicilioFiscal go out as null and come back filled.
 */
public class PacEnvioEmisorFacturaVO {

	private String rfc;
	private String nombre;
	private PacEnvioDomicilioVO DomicilioFiscal;
	private PacEnvioDomicilioVO ExpedidoEn;
	private ArrayList<PacEnvioRegimenFacturaVO> RegimenFiscal;

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public PacEnvioDomicilioVO getDomicilioFiscal() {
		return DomicilioFiscal;
	}

	public void setDomicilioFiscal(PacEnvioDomicilioVO domicilioFiscal) {
		this.DomicilioFiscal = domicilioFiscal;
	}

	public void setExpedidoEn(PacEnvioDomicilioVO expedidoEn) {
		this.ExpedidoEn = expedidoEn;
	}

	public void setRegimenFiscal(ArrayList<PacEnvioRegimenFacturaVO> regimenFiscal) {
		this.RegimenFiscal = regimenFiscal;
	}

	/**
	 * An issuer address: the fiscal one (answer) or the "expedido en" one (request).
	 */
	public static class PacEnvioDomicilioVO {

		private String calle;
		private String noExterior;
		private String noInterior;
		private String colonia;
		private String localidad;
		private String referencia;
		private String municipio;
		private String estado;
		private String pais;
		private String codigoPostal;

		public String getCalle() {
			return calle;
		}

		public void setCalle(String calle) {
			this.calle = calle;
		}

		public String getNoExterior() {
			return noExterior;
		}

		public void setNoExterior(String noExterior) {
			this.noExterior = noExterior;
		}

		public String getNoInterior() {
			return noInterior;
		}

		public void setNoInterior(String noInterior) {
			this.noInterior = noInterior;
		}

		public String getColonia() {
			return colonia;
		}

		public void setColonia(String colonia) {
			this.colonia = colonia;
		}

		public void setLocalidad(String localidad) {
			this.localidad = localidad;
		}

		public void setReferencia(String referencia) {
			this.referencia = referencia;
		}

		public String getMunicipio() {
			return municipio;
		}

		public void setMunicipio(String municipio) {
			this.municipio = municipio;
		}

		public String getEstado() {
			return estado;
		}

		public void setEstado(String estado) {
			this.estado = estado;
		}

		public String getPais() {
			return pais;
		}

		public void setPais(String pais) {
			this.pais = pais;
		}

		public String getCodigoPostal() {
			return codigoPostal;
		}

		public void setCodigoPostal(String codigoPostal) {
			this.codigoPostal = codigoPostal;
		}
	}

	/**
	 * One tax regime of the issuer (its text).
	 */
	public static class PacEnvioRegimenFacturaVO {

		private String Regimen;

		public void setRegimen(String regimen) {
			this.Regimen = regimen;
		}
	}
}
