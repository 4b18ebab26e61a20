// Stand-in (own code) for Google Maps' com.google.android.gms.maps.CameraUpdateFactory: the camera
// changes the office screens ask for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, null);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}

	public static CameraUpdate newCameraPosition(CameraPosition posicion) {
		return new CameraUpdate(posicion.target, posicion.zoom);
	}
}
