// Stand-in (own code) for Google Maps' com.google.android.gms.maps.CameraUpdate: a change of centre
// and/or zoom that GoogleMap applies to its camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng destino;
	private final Float zoom;

	CameraUpdate(LatLng destino, Float zoom) {
		this.destino = destino;
		this.zoom = zoom;
	}

	CameraPosition aplicar(CameraPosition actual) {
		return new CameraPosition(destino != null ? destino : actual.target, zoom != null ? zoom : actual.zoom);
	}
}
