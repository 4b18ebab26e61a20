/*
 * Holds the customer block of an invoice request or answer: RFC, name and an optional nested
 * address, with nothing but plain accessors. Because keys follow field names, the capitalized
 * field Domicilio is written and read under the key "Domicilio" while the other keys stay lower
 * case, so renaming any field changes what the service sees.
 */
package com.dravotra.vo;

/**
 * Customer of the invoice sent to and returned by the stamping service (Gson, keys = field names).
 * Domicilio is only sent when the customer has a country.
 */
public class PacEnvioReceptorFacturaVO {

	private String rfc;
	private String nombre;
	/**
	 * Left null when there is no address to send; with Gson's default settings a null field is
	 * left out of the JSON rather than written as null.
	 */
	private PacEnvioReceptorDomicilioFacturaVO Domicilio;

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public PacEnvioReceptorDomicilioFacturaVO getDomicilio() {
		return Domicilio;
	}

	public void setDomicilio(PacEnvioReceptorDomicilioFacturaVO domicilio) {
		this.Domicilio = domicilio;
	}

	/**
	 * The customer's address.
	 */
	public static class PacEnvioReceptorDomicilioFacturaVO {

		/**
		 * Each field maps one-to-one to a key of the address object, so the service's key names,
		 * not Java style, decide these spellings.
		 */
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

		public String getLocalidad() {
			return localidad;
		}

		public void setLocalidad(String localidad) {
			this.localidad = localidad;
		}

		public String getReferencia() {
			return referencia;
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
}
