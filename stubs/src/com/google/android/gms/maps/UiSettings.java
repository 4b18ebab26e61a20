// Stand-in (own code) for Google Maps' com.google.android.gms.maps.UiSettings: the switches the
// screens set; the stand-in map view draws no buttons, so they are only kept.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean controlesZoom;
	private boolean botonMiUbicacion = true;

	public void setZoomControlsEnabled(boolean activo) {
		controlesZoom = activo;
	}

	public void setMyLocationButtonEnabled(boolean activo) {
		botonMiUbicacion = activo;
	}
}
