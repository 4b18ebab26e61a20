// Stand-in (own code) for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: a
// marker's look, here only the hue of a default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final float tono;

	BitmapDescriptor(float tono) {
		this.tono = tono;
	}
}
