/*
 * Holds the fields of one denuncia request: the filer, the party named in it with an RFC, what
 * happened along with when and where, contact data, an optional image, a position and a token.
 * Three fields use the nested Tipo, a triple of key, description and order. Every field starts
 * null or 0 and is set through a plain setter; nothing here validates the values or links them to
 * each other.
 */
package com.dravotra.vo;

public class QyDenunciasDenunciaVO {

	/**
	 * A primitive int, so an unset value reads 0 and cannot be told apart from a real 0.
	 */
	private int IdAplicacion;
	private String IdiomaDispositivoMovil;
	private String NombreAplicacionMovil;
	/**
	 * Dates and times are plain strings. No format is enforced here, so callers must agree on one.
	 */
	private String FechaHoraRecepcionQuejaDenuncia;
	private String DenuncianteNombre;
	/**
	 * TipoPeticion and TipoTramite use the qualified type name and Administracion uses the short
	 * one, but all three are the same nested Tipo.
	 */
	private QyDenunciasDenunciaVO.Tipo TipoPeticion;
	private QyDenunciasDenunciaVO.Tipo TipoTramite;
	private Tipo Administracion;
	private String Telefono1;
	private String DescripcionHechos;
	private String Email;
	private String IdEstadoEntidadFederativa;
	private String HechosFechaHoraCuando;
	/**
	 * The image content is a single String, so a large image means a large string held for as long
	 * as this object lives.
	 */
	private String ImagenBase64;
	private String ImagenNombre;
	/**
	 * Boxed Double, so getLatitud and getLongitud return null when no position was set; unboxing
	 * that null into a double throws NullPointerException.
	 */
	private Double Latitud;
	private Double Longitud;
	private String HechosLugarDonde;
	private String DenunciadoNombre;
	private String Asunto;
	private String DenunciadoRfc;
	private String Token;

	public int getIdAplicacion() {
		return IdAplicacion;
	}

	public void setIdAplicacion(int value) {
		this.IdAplicacion = value;
	}

	public String getIdiomaDispositivoMovil() {
		return IdiomaDispositivoMovil;
	}

	public void setIdiomaDispositivoMovil(String value) {
		this.IdiomaDispositivoMovil = value;
	}

	public String getNombreAplicacionMovil() {
		return NombreAplicacionMovil;
	}

	public void setNombreAplicacionMovil(String value) {
		this.NombreAplicacionMovil = value;
	}

	public String getFechaHoraRecepcionQuejaDenuncia() {
		return FechaHoraRecepcionQuejaDenuncia;
	}

	public void setFechaHoraRecepcionQuejaDenuncia(String value) {
		this.FechaHoraRecepcionQuejaDenuncia = value;
	}

	public String getDenuncianteNombre() {
		return DenuncianteNombre;
	}

	public void setDenuncianteNombre(String value) {
		this.DenuncianteNombre = value;
	}

	public QyDenunciasDenunciaVO.Tipo getTipoPeticion() {
		return TipoPeticion;
	}

	public void setTipoPeticion(QyDenunciasDenunciaVO.Tipo value) {
		this.TipoPeticion = value;
	}

	public QyDenunciasDenunciaVO.Tipo getTipoTramite() {
		return TipoTramite;
	}

	public void setTipoTramite(QyDenunciasDenunciaVO.Tipo value) {
		this.TipoTramite = value;
	}

	public QyDenunciasDenunciaVO.Tipo getAdministracion() {
		return Administracion;
	}

	public void setAdministracion(QyDenunciasDenunciaVO.Tipo value) {
		this.Administracion = value;
	}

	public String getTelefono1() {
		return Telefono1;
	}

	public void setTelefono1(String value) {
		this.Telefono1 = value;
	}

	public String getDescripcionHechos() {
		return DescripcionHechos;
	}

	public void setDescripcionHechos(String value) {
		this.DescripcionHechos = value;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String value) {
		this.Email = value;
	}

	public String getIdEstadoEntidadFederativa() {
		return IdEstadoEntidadFederativa;
	}

	public void setIdEstadoEntidadFederativa(String value) {
		this.IdEstadoEntidadFederativa = value;
	}

	public String getHechosFechaHoraCuando() {
		return HechosFechaHoraCuando;
	}

	public void setHechosFechaHoraCuando(String value) {
		this.HechosFechaHoraCuando = value;
	}

	public String getImagenBase64() {
		return ImagenBase64;
	}

	public void setImagenBase64(String value) {
		this.ImagenBase64 = value;
	}

	public String getImagenNombre() {
		return ImagenNombre;
	}

	public void setImagenNombre(String value) {
		this.ImagenNombre = value;
	}

	public Double getLatitud() {
		return Latitud;
	}

	public void setLatitud(Double value) {
		this.Latitud = value;
	}

	public Double getLongitud() {
		return Longitud;
	}

	public void setLongitud(Double value) {
		this.Longitud = value;
	}

	public String getHechosLugarDonde() {
		return HechosLugarDonde;
	}

	public void setHechosLugarDonde(String value) {
		this.HechosLugarDonde = value;
	}

	public String getDenunciadoNombre() {
		return DenunciadoNombre;
	}

	public void setDenunciadoNombre(String value) {
		this.DenunciadoNombre = value;
	}


	public String getAsunto() {
		return Asunto;
	}

	public void setAsunto(String asunto) {
		Asunto = asunto;
	}

	public String getDenunciadoRfc() {
		return DenunciadoRfc;
	}

	public void setDenunciadoRfc(String denunciadoRfc) {
		DenunciadoRfc = denunciadoRfc;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	/**
	 * The only constructor takes all three values, and the setters can change them later. One Tipo
	 * instance placed in two fields therefore shares every change between them.
	 */
	public static class Tipo {

		private String Clave;
		private String Descripcion;
		/**
		 * Stored as given; this class neither sorts nor compares by it.
		 */
		private int Orden;

		/**
		 * Stores the arguments as given, nulls included, in the order key, description, order.
		 */
		public Tipo(String cl, String desc, int orde) {
			this.Clave = cl;
			this.Descripcion = desc;
			this.Orden = orde;
		}

		public String getClave() {
			return Clave;
		}

		public void setClave(String value) {
			this.Clave = value;
		}

		public String getDescripcion() {
			return Descripcion;
		}

		public void setDescripcion(String value) {
			this.Descripcion = value;
		}

		public int getOrden() {
			return Orden;
		}

		public void setOrden(int value) {
			this.Orden = value;
		}

	}
}
