package com.dravotra.vo;

/**
 * An appointment office (module) from ConsultaDeModulos, parsed by Gson: the JSON keys are the field
 * names. latMe/lonMe are not sent by the server; the list screen sets the user's position before
 * passing the module as JSON to the detail screen.
 */
public class CitasDireccionModuloVO {

	private int idModulo;
	private String nombreModulo;
	private String direccionModulo;
	private String ciudad;
	private String estado;
	/**
	 * Coordinates as numeric text (parsed with Double.parseDouble).
	 */
	private String latitud;
	private String longitud;
	private String telefono;
	private String tipoOficina;
	private double latMe;
	private double lonMe;

	public int getIdModulo() {
		return idModulo;
	}

	public String getNombreModulo() {
		return nombreModulo;
	}

	public String getDireccionModulo() {
		return direccionModulo;
	}

	public String getCiudad() {
		return ciudad;
	}

	public String getEstado() {
		return estado;
	}

	public String getLatitud() {
		return latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public String getTelefono() {
		return telefono;
	}

	public String getTipoOficina() {
		return tipoOficina;
	}

	public double getLatMe() {
		return latMe;
	}

	public void setLatMe(double latMe) {
		this.latMe = latMe;
	}

	public double getLonMe() {
		return lonMe;
	}

	public void setLonMe(double lonMe) {
		this.lonMe = lonMe;
	}
}
