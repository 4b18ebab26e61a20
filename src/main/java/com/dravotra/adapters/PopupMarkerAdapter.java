package com.dravotra.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravotra.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of the office markers: the marker's title above its snippet (the address), inside
 * the map's default window frame.
 */
public class PopupMarkerAdapter implements GoogleMap.InfoWindowAdapter {

	private LayoutInflater l_Inflater;

	public PopupMarkerAdapter(LayoutInflater inflater) {
		l_Inflater = inflater;
	}

	/**
	 * Null keeps the default frame, which then asks getInfoContents for what goes inside.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View popup = l_Inflater.inflate(R.layout.popup_marker_info, null);

		TextView txtTitulo = (TextView) popup.findViewById(R.id.popup_marker_titulo);
		txtTitulo.setText(marker.getTitle());
		TextView txtSnippet = (TextView) popup.findViewById(R.id.popup_marker_snippet);
		txtSnippet.setText(marker.getSnippet());

		return popup;
	}
}
