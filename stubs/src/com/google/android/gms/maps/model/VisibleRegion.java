// Stand-in (own code) for Google Maps' com.google.android.gms.maps.model.VisibleRegion: only the
// bounds of the visible area.
package com.google.android.gms.maps.model;

public class VisibleRegion {
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
