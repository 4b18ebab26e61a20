/*
 * Exercises the offices map and list. ubicacion grants location and sets the phone's last known
 * fix, and abrir waits until the list is visible with an adapter. From there the tests move the
 * map or type in the toolbar search and read the rows back. They also open an office's detail
 * screen, where they check its call and directions intents, and check what shows when the service
 * is unreachable. Map markers and the info window are reached through fixed child positions in the
 * map fragment's view, so the helpers depend on that layout.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UbicanosTest {

	/** Where the phone is: central Mexico City, between the two offices of the city. */
	static final double LAT = 19.4350, LON = -99.1600;

	@Test
	public void lasOficinasVanAlMapaYLaListaSigueLaRegionVisible() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ubicacion(true);
		UbicanosFragment ubicanos = abrir(main);

		// All four offices become markers, but the list keeps only those inside the region shown
		// around the fix.
		assertEquals(4, marcadores(ubicanos).size());
		assertTrue(marcadores(ubicanos).contains("Monterrey\nAv. Constitución 2000, Col. Centro"));
		assertEquals(List.of("Oficina Centro", "Oficina Polanco"), filas(ubicanos));

		// The user moves the map to Monterrey: the list follows the visible region.
		mapa(ubicanos).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(25.68, -100.30)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Oficina Monterrey"), filas(ubicanos));
	}

	@Test
	public void buscarPorEstadoLlevaElMapaALaOficinaYSinCoincidenciasVaciaLaLista() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ubicacion(true);
		UbicanosFragment ubicanos = abrir(main);

		// The state name is typed in capitals and still matches.
		buscar(main, "JALISCO");
		assertEquals(List.of("Oficina Guadalajara"), filas(ubicanos));
		// The camera centres on the matching office, about 20.69 degrees north.
		assertEquals(20.69, mapa(ubicanos).getCameraPosition().target.latitude, 0.001);

		LatLng antes = mapa(ubicanos).getCameraPosition().target;
		buscar(main, "tijuana");
		assertEquals(List.of(), filas(ubicanos));
		// With no match the camera must not move at all, hence a delta of 0.
		assertEquals(antes.latitude, mapa(ubicanos).getCameraPosition().target.latitude, 0);

		// Matches in two cities stay listed while the map moves to them.
		buscar(main, "co");
		assertEquals(List.of("Oficina Centro", "Oficina Polanco", "Oficina Guadalajara"), filas(ubicanos));
	}

	@Test
	public void unaOficinaAbreSuDetalleConLlamadaYRutasDesdeDondeEstaElUsuario() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ubicacion(true);
		UbicanosFragment ubicanos = abrir(main);
		ListView lista = main.findViewById(R.id.ubicanosLv);

		// Row 1's phone icon places the call directly with ACTION_CALL rather than opening the
		// dialler.
		fila(lista, 1).findViewById(R.id.Ubicanos_phone).performClick();
		Intent llamada = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		assertEquals("tel:5552000200", llamada.getDataString());

		fila(lista, 1).performClick();
		UbicanosDetalleActivity detalle = detalle(main);
		assertEquals("Av. Presidente Masaryk 120, Col. Polanco", texto(detalle, R.id.textDireccion));
		assertEquals("Lunes a viernes de 9:00 a 15:00", texto(detalle, R.id.textHorario));
		SeccionesTest.muestraBoton(detalle.findViewById(R.id.caminar), main.getString(R.string.sat_boton_caminar));
		SeccionesTest.muestraBoton(detalle.findViewById(R.id.conducir), main.getString(R.string.sat_boton_conducir));
		detalle.findViewById(R.id.caminar).performClick();
		// daddr holds the office's coordinates; dirflg is "w" for walking and "d" for driving.
		Uri ruta = shadowOf(detalle).getNextStartedActivity().getData();
		assertEquals("19.4320,-99.1950", ruta.getQueryParameter("daddr"));
		assertEquals("w", ruta.getQueryParameter("dirflg"));
		assertDesdeElUsuario(ruta);
		detalle.findViewById(R.id.conducir).performClick();
		ruta = shadowOf(detalle).getNextStartedActivity().getData();
		assertEquals("d", ruta.getQueryParameter("dirflg"));
		assertDesdeElUsuario(ruta);

		// The info window of a marker opens that office only, though the city has two.
		ViewGroup vistaMapa = (ViewGroup) hijo(ubicanos).getView();
		// Child 1 of the map view holds the marker list; clicking a marker's text selects it.
		ViewGroup listaMarcadores = (ViewGroup) ((ViewGroup) vistaMapa.getChildAt(1)).getChildAt(0);
		for (int i = 0; i < listaMarcadores.getChildCount(); i++) {
			if (((TextView) listaMarcadores.getChildAt(i)).getText().toString().contains("Hidalgo 77")) {
				listaMarcadores.getChildAt(i).performClick();
			}
		}
		((ViewGroup) vistaMapa.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("Av. Hidalgo 77, Col. Guerrero", texto(detalle(main), R.id.textDireccion));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sinServicioMuestraLaUltimaDescargaEnLaUltimaPosicionYSinNadaAvisa() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ubicacion(true);
		abrir(main);
		String servidor = System.getProperty("ws.host");
		try {
			// The service cannot be reached and the phone has no fix now.
			System.setProperty("ws.host", "http://127.0.0.1:9");
			ubicacion(false);
			// Switching to another entry first makes Ubicanos build its fragment again instead of
			// reusing the one on screen.
			Arranque.abrir(main, main.getString(R.string.sat_redes_sociales_redes_sociales));
			UbicanosFragment ubicanos = abrir(main);
			// With no service and no fix, the list comes from the copy saved by the earlier
			// download, at the position saved with it.
			assertEquals(List.of("Oficina Centro", "Oficina Polanco"), filas(ubicanos));

			// Removing the saved copy leaves nothing to show, so reopening must end in the
			// unavailable-service alert.
			PreferenceManager.getDefaultSharedPreferences(main).edit().remove("objetoUbicanos").commit();
			Arranque.abrir(main, main.getString(R.string.sat_redes_sociales_redes_sociales));
			Arranque.abrir(main, main.getString(R.string.sat_ubicanos_ubicanos));
			assertTrue(mensajeDeAlerta(), Arranque.esperar(() -> mensajeDeAlerta().contains(main.getString(R.string.sat_servicio_no_disponible_intentar_tarde))));
		} finally {
			System.setProperty("ws.host", servidor);
		}
	}

	/** Directions start where the phone is (its fix goes through a float when saved). */
	static void assertDesdeElUsuario(Uri ruta) {
		String[] desde = ruta.getQueryParameter("saddr").split(",");
		// A float near 19.4 has a spacing of about 2e-6, so the saved fix stays within 1e-5 of LAT
		// and LON.
		assertEquals(LAT, Double.parseDouble(desde[0]), 1e-5);
		assertEquals(LON, Double.parseDouble(desde[1]), 1e-5);
	}

	/** Grants location and gives the phone a last known fix, or takes it away. */
	static void ubicacion(boolean conFix) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is always cleared, so the network provider is the only source. With
		// conFix false, the phone has no fix at all.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, conFix ? fix : null);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
	}

	private static UbicanosFragment abrir(MainActivity main) {
		Arranque.abrir(main, main.getString(R.string.sat_ubicanos_ubicanos));
		UbicanosFragment ubicanos = (UbicanosFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The list shows up before its adapter is set, so the wait checks both.
		assertTrue("no offices listed", Arranque.esperar(() -> ubicanos.getView() != null
				&& ubicanos.getView().findViewById(R.id.ubicanosLv).getVisibility() == View.VISIBLE
				&& ((ListView) ubicanos.getView().findViewById(R.id.ubicanosLv)).getAdapter() != null));
		return ubicanos;
	}

	private static SupportMapFragment hijo(UbicanosFragment ubicanos) {
		return (SupportMapFragment) ubicanos.getChildFragmentManager().findFragmentById(R.id.mapa);
	}

	static GoogleMap mapa(android.support.v4.app.Fragment pantalla) {
		GoogleMap[] mapa = new GoogleMap[1];
		((SupportMapFragment) pantalla.getChildFragmentManager().findFragmentById(R.id.mapa)).getMapAsync(m -> mapa[0] = m);
		shadowOf(Looper.getMainLooper()).idle();
		return mapa[0];
	}

	/** The markers as the map stand-in shows them: "title\nsnippet". */
	private static List<String> marcadores(UbicanosFragment ubicanos) {
		ViewGroup vista = (ViewGroup) hijo(ubicanos).getView();
		ViewGroup lista = (ViewGroup) ((ViewGroup) vista.getChildAt(1)).getChildAt(0);
		List<String> textos = new ArrayList<>();
		for (int i = 0; i < lista.getChildCount(); i++) {
			textos.add(((TextView) lista.getChildAt(i)).getText().toString());
		}
		return textos;
	}

	private static List<String> filas(UbicanosFragment ubicanos) {
		ListView lista = ubicanos.getView().findViewById(R.id.ubicanosLv);
		List<String> titulos = new ArrayList<>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// getView with no view to recycle builds a fresh row, so the name reflects the
			// adapter's current data.
			titulos.add(((TextView) fila(lista, i).findViewById(R.id.Ubicanos_name)).getText().toString());
		}
		return titulos;
	}

	static View fila(ListView lista, int i) {
		return lista.getAdapter().getView(i, null, lista);
	}

	/** Types in the search action of the toolbar and lets the map move. */
	static void buscar(MainActivity main, String texto) {
		// Passing false only changes the query text without submitting it, and the idle lets the
		// map and list react.
		buscador(main).setQuery(texto, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SearchView buscador(MainActivity main) {
		// Idling first lets the toolbar menu with the search item be inflated.
		shadowOf(Looper.getMainLooper()).idle();
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		return (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
	}

	private static UbicanosDetalleActivity detalle(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(UbicanosDetalleActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UbicanosDetalleActivity.class, intent).setup().get();
	}

	static String texto(android.app.Activity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	/** The text of the latest alert, whether set as its message or as a view of its own. */
	static String mensajeDeAlerta() {
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		if (alerta == null) {
			// An empty string keeps contains checks false instead of failing on null.
			return "";
		}
		StringBuilder textos = new StringBuilder(String.valueOf(shadowOf(alerta).getMessage()));
		// Some alerts set their own view instead of a message, so the text of every TextView in
		// the window is appended too.
		juntar(alerta.getWindow().getDecorView(), textos);
		return textos.toString();
	}

	private static void juntar(View vista, StringBuilder textos) {
		if (vista instanceof TextView) {
			textos.append(' ').append(((TextView) vista).getText());
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				juntar(((ViewGroup) vista).getChildAt(i), textos);
			}
		}
	}
}
