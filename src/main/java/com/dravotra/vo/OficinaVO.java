package com.dravotra.vo;

/**
 * An office of the Ubicanos list. It goes through Gson to the cache in preferences and to the "json"
 * extra of the detail screen, so the JSON keys are the field names. miLat/miLon are the user's
 * position used as the start of the directions.
 */
public class OficinaVO {

	private int id;
	private String titulo;
	private String direccion;
	private String ciudad;
	private String estado;
	/**
	 * Coordinates as numeric text (parsed with Double.parseDouble).
	 */
	private String latitud;
	private String longitud;
	private String telefono;
	private String horario;
	private String servicios;
	private double miLat;
	private double miLon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getHorario() {
		return horario;
	}

	public void setHorario(String horario) {
		this.horario = horario;
	}

	public String getServicios() {
		return servicios;
	}

	public void setServicios(String servicios) {
		this.servicios = servicios;
	}

	public double getMiLat() {
		return miLat;
	}

	public void setMiLat(double miLat) {
		this.miLat = miLat;
	}

	public double getMiLon() {
		return miLon;
	}

	public void setMiLon(double miLon) {
		this.miLon = miLon;
	}
}
