// Stand-in (own code) for Google Maps' com.google.android.gms.maps.model.Marker: a marker placed on
// the map, made from its MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions opciones;

	public Marker(MarkerOptions opciones) {
		this.opciones = opciones;
	}

	public String getTitle() {
		return opciones.titulo;
	}

	public String getSnippet() {
		return opciones.snippet;
	}
}
