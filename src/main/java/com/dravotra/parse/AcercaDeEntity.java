package com.dravotra.parse;

/**
 * One item of a feed read by XMLParser: its title and its description. Both start as "", so an
 * item without one of the tags can still be compared.
 */
public class AcercaDeEntity {

	private String titulo = "";
	private String descripcion = "";

	public AcercaDeEntity() {
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
