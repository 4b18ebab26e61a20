// Stand-in (own code) for Google Maps' com.google.android.gms.maps.GoogleMap. It keeps a camera
// (centre and zoom) and works out the visible area from it with the Web Mercator projection, for a
// square view of TAMANO_VISTA_DP; every camera change is reported to the camera listener on the main
// looper, as the real map does once a move ends. Markers are shown as rows in the plain view of
// SupportMapFragment: tapping a row opens its info window (from the InfoWindowAdapter), tapping the
// info window calls the OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** Side of the (square) map view in dp; one map tile is 256 dp, so zoom 1 spans the whole world. */
	static final double TAMANO_VISTA_DP = 512;
	private static final double LATITUD_MAXIMA = 85.05112878;

	private final UiSettings ajustes = new UiSettings();
	private final List<Marker> marcadores = new ArrayList<Marker>();
	private CameraPosition camara = new CameraPosition(new LatLng(0, 0), 2f);
	private OnCameraChangeListener escuchaCamara;
	private OnInfoWindowClickListener escuchaVentana;
	private InfoWindowAdapter adaptadorVentana;
	private boolean miUbicacion;
	private LinearLayout lista;
	private FrameLayout ventana;

	public void setOnCameraChangeListener(OnCameraChangeListener escucha) {
		escuchaCamara = escucha;
	}

	public void moveCamera(CameraUpdate update) {
		camara = update.aplicar(camara);
		final CameraPosition posicion = camara;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (escuchaCamara != null) {
					escuchaCamara.onCameraChange(posicion);
				}
			}
		});
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camara;
	}

	public Projection getProjection() {
		double mundo = 256 * Math.pow(2, camara.zoom);
		double anchoGrados = 360 * TAMANO_VISTA_DP / mundo;
		double oeste = -180, este = 180;
		if (anchoGrados < 360) {
			oeste = normalizar(camara.target.longitude - anchoGrados / 2);
			este = normalizar(camara.target.longitude + anchoGrados / 2);
		}
		// Mercator y in radians: the world is 2*PI wide, the view half as many radians high as wide.
		double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camara.target.latitude) / 2));
		double medioAlto = Math.PI * TAMANO_VISTA_DP / mundo;
		LatLng suroeste = new LatLng(latitud(y - medioAlto), oeste);
		LatLng noreste = new LatLng(latitud(y + medioAlto), este);
		return new Projection(new VisibleRegion(new LatLngBounds(suroeste, noreste)));
	}

	private static double normalizar(double longitud) {
		return ((longitud + 180) % 360 + 360) % 360 - 180;
	}

	private static double latitud(double y) {
		double grados = Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
		return Math.max(-LATITUD_MAXIMA, Math.min(LATITUD_MAXIMA, grados));
	}

	public Marker addMarker(MarkerOptions opciones) {
		Marker marcador = new Marker(opciones);
		marcadores.add(marcador);
		if (lista != null) {
			agregarFila(marcador);
		}
		return marcador;
	}

	public void clear() {
		marcadores.clear();
		if (lista != null) {
			lista.removeAllViews();
			ventana.removeAllViews();
		}
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adaptador) {
		adaptadorVentana = adaptador;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener escucha) {
		escuchaVentana = escucha;
	}

	public void setMyLocationEnabled(boolean activo) {
		miUbicacion = activo;
	}

	public UiSettings getUiSettings() {
		return ajustes;
	}

	/** Called by SupportMapFragment with its view: the info window area and the list of markers. */
	void mostrarEn(FrameLayout ventana, LinearLayout lista) {
		this.ventana = ventana;
		this.lista = lista;
		for (Marker marcador : marcadores) {
			agregarFila(marcador);
		}
	}

	private void agregarFila(final Marker marcador) {
		TextView fila = new TextView(lista.getContext());
		fila.setText(marcador.getSnippet() != null ? marcador.getTitle() + "\n" + marcador.getSnippet() : marcador.getTitle());
		fila.setPadding(16, 12, 16, 12);
		fila.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				abrirVentana(marcador);
			}
		});
		lista.addView(fila);
	}

	private void abrirVentana(final Marker marcador) {
		View contenido = null;
		if (adaptadorVentana != null) {
			contenido = adaptadorVentana.getInfoWindow(marcador);
			if (contenido == null) {
				contenido = adaptadorVentana.getInfoContents(marcador);
			}
		}
		if (contenido == null) {
			TextView texto = new TextView(ventana.getContext());
			texto.setText(marcador.getTitle());
			contenido = texto;
		}
		contenido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (escuchaVentana != null) {
					escuchaVentana.onInfoWindowClick(marcador);
				}
			}
		});
		ventana.removeAllViews();
		ventana.addView(contenido);
	}
}
