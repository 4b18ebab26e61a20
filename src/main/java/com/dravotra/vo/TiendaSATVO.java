/*
 * Describes one TiendaSAT entry: a name, a description, an icon URL, a store URL and a Bitmap
 * image held in memory.
 */
package com.dravotra.vo;

import android.graphics.Bitmap;

public class TiendaSATVO {

	/**
	 * The four text fields start as empty strings, not null, so they can be shown or joined before
	 * being set; only imagen starts null.
	 */
	private String Descripcion = "";
	private String Nombre = "";
	private String UrlImagenIcono = "";
	private String UrlTienda = "";

	private Bitmap imagen;

	public Bitmap getImagen() {
		return imagen;
	}

	public void setImagen(Bitmap imagen) {
		this.imagen = imagen;
	}

	public String getDescripcion() {
		return Descripcion;
	}

	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}

	public String getNombre() {
		return Nombre;
	}

	public void setNombre(String nombre) {
		Nombre = nombre;
	}

	public String getUrlImagenIcono() {
		return UrlImagenIcono;
	}

	public void setUrlImagenIcono(String urlImagenIcono) {
		UrlImagenIcono = urlImagenIcono;
	}

	public String getUrlTienda() {
		return UrlTienda;
	}

	public void setUrlTienda(String urlTienda) {
		UrlTienda = urlTienda;
	}


}
