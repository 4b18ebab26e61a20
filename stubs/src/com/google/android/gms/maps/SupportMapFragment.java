// Stand-in (own code) for Google Maps' com.google.android.gms.maps.SupportMapFragment, as a support
// library Fragment that can be inflated from a <fragment> tag. It draws no map: its plain view holds
// an info-window area above a scrolling list of the markers (see GoogleMap).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mapa = new GoogleMap();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout vista = new LinearLayout(inflater.getContext());
		vista.setOrientation(LinearLayout.VERTICAL);
		FrameLayout ventana = new FrameLayout(inflater.getContext());
		LinearLayout lista = new LinearLayout(inflater.getContext());
		lista.setOrientation(LinearLayout.VERTICAL);
		ScrollView desplazable = new ScrollView(inflater.getContext());
		desplazable.addView(lista);
		vista.addView(ventana, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		vista.addView(desplazable, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		mapa.mostrarEn(ventana, lista);
		return vista;
	}

	/** Hands the map over on the main looper, after the caller returns, as the real fragment does. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(mapa);
			}
		});
	}
}
