// Stand-in (own code) for Google Maps' com.google.android.gms.maps.model.LatLngBounds: the two
// corners of the visible area that the office screens read.
package com.google.android.gms.maps.model;

public class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
