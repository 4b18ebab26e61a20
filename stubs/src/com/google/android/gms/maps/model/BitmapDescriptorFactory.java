// Stand-in (own code) for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory:
// default pins of a given hue (degrees on the colour wheel).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_CYAN = 180.0f;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(((hue % 360f) + 360f) % 360f);
	}
}
