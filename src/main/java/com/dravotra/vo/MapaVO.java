package com.dravotra.vo;

/**
 * One row of the appointment offices list (CitasMapAdapter): office name, address, phone and the
 * directions URL.
 */
public class MapaVO {

	private String name;
	private String description;
	private String telefono;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
