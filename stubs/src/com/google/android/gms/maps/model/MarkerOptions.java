// Stand-in (own code) for Google Maps' com.google.android.gms.maps.model.MarkerOptions: the chainable
// description of a marker handed to GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng posicion;
	String titulo;
	String snippet;
	BitmapDescriptor icono;

	public MarkerOptions position(LatLng posicion) {
		this.posicion = posicion;
		return this;
	}

	public MarkerOptions title(String titulo) {
		this.titulo = titulo;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icono) {
		this.icono = icono;
		return this;
	}
}
