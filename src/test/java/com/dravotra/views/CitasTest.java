/*
 * Tests booking an appointment at an office from start to end. The path runs from the office list
 * in MainActivity to the office detail, the service list, the personal data form, the month of
 * free days, the confirmation screen and the receipt. abrirCitas must run first in each test: it
 * sets main, and through main datos() reads the "datos" preferences where each screen stores its
 * choices. ultimaReserva reads the booking requests ServidorSustituto received, so tests can check
 * exactly what was sent. The helpers servicios, calendario and control build on one another, each
 * taking the screen just started from the previous one's intent.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.adapters.CalendarioAdapter;
import com.dravotra.standin.ServidorSustituto;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CitasTest {

	/**
	 * Set by abrirCitas. datos() depends on it, so no helper that reads preferences works before
	 * abrirCitas has run.
	 */
	private MainActivity main;

	@Test
	public void elegirLaOficinaDeLaListaODeLaBusquedaYPedirCitaAhi() throws Exception {
		abrirCitas();
		ListView lista = main.findViewById(R.id.citasLv);
		// Before any search only these two offices are listed.
		assertEquals(List.of("Modulo Centro Historico", "Modulo Polanco"), nombres(lista));

		// The search result stays listed while the map moves to the matches.
		UbicanosTest.buscar(main, "modulo");
		// A submitted search appends its match to the listed offices rather than replacing them.
		assertEquals(List.of("Modulo Centro Historico", "Modulo Polanco", "Modulo Guadalajara"), nombres(lista));

		// A search result tapped before the map has moved opens that office.
		UbicanosTest.buscador(main).setQuery("guadalajara", false);
		// setQuery with submit false still filters the list down to the matching office.
		assertEquals(List.of("Modulo Guadalajara"), nombres(lista));
		lista.performItemClick(UbicanosTest.fila(lista, 0), 0, 0);
		CitasDetalleActivity detalle = siguiente(main, CitasDetalleActivity.class);
		assertEquals("Av. Américas 1500, Col. Country Club", UbicanosTest.texto(detalle, R.id.textDireccion));
		detalle.findViewById(R.id.caminar).performClick();
		// The walking route's daddr carries the office's latitude and longitude joined by a comma.
		android.net.Uri ruta = shadowOf(detalle).getNextStartedActivity().getData();
		assertEquals("20.6900,-103.3700", ruta.getQueryParameter("daddr"));
		// The route starts from the location set by UbicanosTest.ubicacion(true) in abrirCitas.
		UbicanosTest.assertDesdeElUsuario(ruta);

		detalle.findViewById(R.id.btnHacerCita).performClick();
		// Asking for an appointment stores the chosen office's id in the "datos" preferences
		// before the service screen starts.
		assertEquals("21", datos().getString("moduloId", null));
		assertEquals(CitasServiciosActivity.class.getName(), shadowOf(detalle).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sinServicioSeMuestranLasOficinasGuardadasConCoordenadas() throws Exception {
		abrirCitas();
		SharedPreferences guardadas = PreferenceManager.getDefaultSharedPreferences(main);
		// Blanks one office's latitude in the JSON saved under objetoCitas, so only offices that
		// still have coordinates should appear while the service is down.
		guardadas.edit().putString("objetoCitas", guardadas.getString("objetoCitas", "").replace("\"latitud\":\"19.4320\"", "\"latitud\":\"\"")).commit();
		Arranque.sinServicio(() -> {
			// Switching to another drawer entry and back rebuilds the office screen while the
			// service is unavailable.
			Arranque.abrir(main, main.getString(R.string.sat_redes_sociales_redes_sociales));
			Arranque.abrir(main, main.getString(R.string.sat_citas_control_citas));
			ListView lista = main.findViewById(R.id.citasLv);
			// The camera may first filter the list kept from the last visit; the saved offices follow.
			assertTrue(Arranque.esperar(() -> lista.getAdapter() != null && List.of("Modulo Centro Historico").equals(nombres(lista))));
		});
	}

	@Test
	public void elegirElServicioMuestraSuDetalleYSuAviso() throws Exception {
		abrirCitas();
		CitasServiciosActivity servicios = servicios(0);
		ListView lista = servicios.findViewById(R.id.serviciosLv);
		assertEquals("Actualizaciones y servicios al RFC", lista.getAdapter().getItem(0));
		// Office 0 offers three services, and Next stays disabled until one is chosen.
		assertEquals(3, lista.getAdapter().getCount());
		assertFalse(servicios.findViewById(R.id.btnSiguiente).isEnabled());

		// Choosing service 0 shows its notice dialog and its requirements, enables Next, and
		// stores an additional-RFC count of 2.
		elegir(servicios, 0);
		assertEquals(servicios.getString(R.string.sat_citas_actualizaciones_y_servicios_al_rfc),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals("Requisitos: identificación oficial y comprobante de domicilio.", UbicanosTest.texto(servicios, R.id.descripcion));
		assertTrue(servicios.findViewById(R.id.btnSiguiente).isEnabled());
		assertEquals("2", datos().getString("rfcAdicionalesCantidad", null));

		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		elegir(servicios, 1);
		// Service 1 shows no new dialog: the latest dialog is still the earlier notice. Its count
		// is reset to 0.
		assertSame(aviso, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("7", datos().getString("servicioId", null));
		assertEquals("0", datos().getString("rfcAdicionalesCantidad", null));
	}

	@Test
	public void losDatosPersonalesSeRevisanAntesDeGuardarseYLlevanAlCalendario() throws Exception {
		abrirCitas();
		CitasServiciosActivity servicios = servicios(0);
		elegir(servicios, 1);
		servicios.findViewById(R.id.btnSiguiente).performClick();
		CitasPerfilActivity perfil = siguiente(servicios, CitasPerfilActivity.class);

		// The RFC, email and phone are each incomplete, so the red-field notice appears, nothing
		// is stored and no screen starts.
		llenar(perfil, "juan perez", "PELJ80010", "juan@correo", "55123");
		assertEquals(perfil.getString(R.string.sat_verificar_datos_rojo), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertNull(datos().getString("rfc", null));
		assertNull(shadowOf(perfil).getNextStartedActivity());

		llenar(perfil, "juan perez", "pelj800101ab1", "juan@correo.mx", "5512345678");
		// Lowercase input is stored uppercased, for both the name and the RFC.
		assertEquals("JUAN PEREZ", datos().getString("nombrecompleto", null));
		assertEquals("PELJ800101AB1", datos().getString("rfc", null));
		assertEquals(CitasCalendarioActivity.class.getName(), shadowOf(perfil).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void elCalendarioMuestraLosDiasLibresYLasHorasLibresDelDiaElegido() throws Exception {
		abrirCitas();
		// An invalid-RFC flag left by an earlier booking does not block this one.
		datos().edit().putInt("RFCInvalido", 1).commit();
		// Office 1, service 1, with valid personal data.
		CitasCalendarioActivity calendario = calendario(1, 1);
		GridView dias = calendario.findViewById(R.id.gridview);
		CalendarioAdapter celdas = (CalendarioAdapter) dias.getAdapter();
		int elegido = primerDiaLibre(celdas);
		assertTrue("no free day this month", elegido >= 0);
		for (int i = 0; i < celdas.getCount(); i++) {
			// CalendarioAdapter.dayString is a static list of ISO dates, one for each grid cell,
			// in the same order as the adapter positions.
			LocalDate dia = LocalDate.parse(CalendarioAdapter.dayString.get(i));
			if (celdas.isEnabled(i) && dia.getMonth() == mesMostrado().getMonth()) {
				// Every enabled day of the shown month must be after today and Monday to Friday:
				// getValue gives 1 to 5 for those days, and Saturday's 6 fails.
				assertTrue(dia + " offered", dia.isAfter(LocalDate.now()) && dia.getDayOfWeek().getValue() <= 5);
			}
		}

		String fecha = CalendarioAdapter.dayString.get(elegido);
		// Tapping a day loads that day's free hours and stores the day under "fecha".
		dias.performItemClick(celdas.getView(elegido, null, dias), elegido, elegido);
		Spinner horas = calendario.findViewById(R.id.horarios);
		assertTrue(Arranque.esperar(() -> horas.getAdapter() != null && horas.getAdapter().getCount() > 0));
		// Four quarter-hour slots are offered for the day.
		assertEquals(List.of("09:00", "09:15", "09:30", "09:45"), elementos(horas));
		assertEquals(fecha, datos().getString("fecha", null));

		calendario.findViewById(R.id.solcita).performClick();
		CitasControlActivity control = siguiente(calendario, CitasControlActivity.class);
		Spinner libres = control.findViewById(R.id.sHorariosDiponibles);
		assertTrue(Arranque.esperar(() -> libres.getAdapter().getCount() > 1));
		// The confirmation spinner starts with an empty entry, which is why its wait needs more
		// than one item.
		assertEquals(List.of("", "09:00", "09:15", "09:30", "09:45"), elementos(libres));
	}

	@Test
	public void confirmarLaCitaDaElFolioYElAcuseConSuEventoDeCalendario() throws Exception {
		abrirCitas();
		// An extra RFC left from an earlier booking must not be sent again.
		datos().edit().putString("RFCAdicional1", "VIEJ800101AAA").commit();
		// Office 0, service 0: the service whose additional-RFC count is 2.
		CitasControlActivity control = control(calendario(0, 0));

		AlertDialog rfcs = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> campos = new ArrayList<>();
		juntar(rfcs.getWindow().getDecorView(), campos);
		// The dialog holds one field per additional RFC, two here. The RFC left from an earlier
		// booking is not filled back into the second field.
		assertEquals(2, campos.size());
		assertEquals("", campos.get(1).getText().toString());
		// An RFC entered and then cleared is not sent.
		campos.get(1).setText("GOMA900202");
		rfcs.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		control.findViewById(R.id.btnAgregarRFCs).performClick();
		rfcs = ShadowAlertDialog.getLatestAlertDialog();
		campos.clear();
		juntar(rfcs.getWindow().getDecorView(), campos);
		campos.get(1).setText("");
		campos.get(0).setText("GOMA900202XY2");
		rfcs.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Running the looper lets the toast be shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(control.getString(R.string.sat_citas_rfc_informacion_guardada), ShadowToast.getTextOfLatestToast());

		String hora = elegirHora(control);
		confirmar(control);
		// The success message begins with a fixed prefix followed by the booking number.
		assertTrue(Arranque.esperar(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.startsWith(control.getString(R.string.sat_citas_guarda_exito_numero))));
		JsonObject enviada = ultimaReserva();
		assertEquals("11", enviada.get("ModuloId").getAsString());
		assertEquals("6", enviada.get("ServicioId").getAsString());
		// Only the valid RFC is sent: neither the cleared one nor the one left from an earlier
		// booking.
		assertEquals("[\"GOMA900202XY2\"]", enviada.get("rfcAdicionales").toString());
		assertEquals(fechaHora(datos().getString("fecha", null), hora), enviada.get("FechaHoraCita").getAsString());

		// The positive button leads to the receipt, which starts an insert into the device
		// calendar.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CitasAcuseActivity acuse = siguiente(control, CitasAcuseActivity.class);
		Intent evento = shadowOf(acuse).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, evento.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, evento.getData());
		assertEquals(hora, UbicanosTest.texto(acuse, R.id.txthorario));
		assertEquals(datos().getString("numerocita", null), UbicanosTest.texto(acuse, R.id.txtnumerocita));
		// The confirmation number shown is expected to be longer than five characters.
		assertTrue(UbicanosTest.texto(acuse, R.id.txtnumeroconfirmacion).length() > 5);
	}

	@Test
	public void unHorarioTomadoEntreTantoSeRechazaYSinServicioSeAvisa() throws Exception {
		abrirCitas();
		// Office 0, service 1.
		CitasControlActivity control = control(calendario(0, 1));
		String hora = elegirHora(control);

		// Someone else takes the same slot first.
		JsonObject otra = new JsonObject();
		otra.addProperty("NombreCompleto", "OTRA PERSONA");
		otra.addProperty("RFC", "OTPE700101AA1");
		otra.addProperty("ModuloId", "11");
		otra.addProperty("ServicioId", "7");
		otra.addProperty("FechaHoraCita", fechaHora(datos().getString("fecha", null), hora));
		HttpURLConnection conexion = (HttpURLConnection) new URL(ConfiguracionesWS.URLGuardarCita()).openConnection();
		conexion.setDoOutput(true);
		conexion.setRequestProperty("Content-Type", "application/json");
		try (OutputStream salida = conexion.getOutputStream()) {
			salida.write(otra.toString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conexion.getResponseCode());

		confirmar(control);
		assertTrue(Arranque.esperar(() -> "El horario elegido ya no está disponible. Elija otro horario."
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		// A rejected booking leaves no booking number stored.
		assertNull(datos().getString("numerocita", null));

		// With the service out of reach, the user is told so.
		String servidor = System.getProperty("ws.host");
		try {
			System.setProperty("ws.host", "http://127.0.0.1:9");
			confirmar(control);
			assertTrue(Arranque.esperar(() -> UbicanosTest.mensajeDeAlerta().contains(
					control.getString(R.string.sat_servicio_no_disponible_intentar_tarde))));
		} finally {
			System.setProperty("ws.host", servidor);
		}
		// Neither failure opened the receipt screen.
		assertNull(shadowOf(control).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "large")
	public void enPantallaGrandeElCalendarioReservaElDiaYLaHoraElegidos() throws Exception {
		abrirCitas();
		// With the large qualifier the profile screen is expected to start the tablet calendar,
		// asserted through the class passed to siguiente.
		CitasCalendarioTabletActivity calendario = calendario(1, 0, CitasCalendarioTabletActivity.class);
		GridView dias = calendario.findViewById(R.id.gridview);
		int elegido = primerDiaLibre((CalendarioAdapter) dias.getAdapter());
		dias.performItemClick(dias.getAdapter().getView(elegido, null, dias), elegido, elegido);
		Spinner horas = calendario.findViewById(R.id.horarios);
		assertTrue(Arranque.esperar(() -> horas.getAdapter() != null && horas.getAdapter().getCount() > 1));
		assertEquals("12:00", horas.getAdapter().getItem(0));
		// The tablet's hour spinner has no empty first entry: index 0 is 12:00, so index 1 stores
		// 12:30.
		horas.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12:30", datos().getString("horario", null));

		// On the tablet, solcita books straight from the calendar through a confirmation dialog,
		// with no separate confirmation screen.
		calendario.findViewById(R.id.solcita).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Arranque.esperar(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.startsWith(calendario.getString(R.string.sat_citas_guarda_exito_numero))));
		assertEquals("12", ultimaReserva().get("ModuloId").getAsString());
		assertEquals(fechaHora(datos().getString("fecha", null), "12:30"), ultimaReserva().get("FechaHoraCita").getAsString());
		// Closing the success dialog with its neutral button opens the receipt without the
		// calendar-event intent that the phone flow starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CitasAcuseActivity acuse = siguiente(calendario, CitasAcuseActivity.class);
		assertNull(shadowOf(acuse).getNextStartedActivity());
		assertEquals(datos().getString("numerocon", null), UbicanosTest.texto(acuse, R.id.txtnumeroconfirmacion));
	}

	@Test
	public void laInscripcionAlRfcNoPideRfc() throws Exception {
		abrirCitas();
		CitasServiciosActivity servicios = servicios(0);
		// Row 2 is RFC registration. Its form accepts an empty RFC and phone, and stores the RFC
		// as an empty string.
		elegir(servicios, 2);
		assertEquals("Inscripción al RFC", datos().getString("descripcionServicio", null));
		servicios.findViewById(R.id.btnSiguiente).performClick();
		CitasPerfilActivity perfil = siguiente(servicios, CitasPerfilActivity.class);
		llenar(perfil, "ANA LOPEZ", "", "ana@correo.mx", "");
		assertEquals("", datos().getString("rfc", null));
		assertEquals(CitasCalendarioActivity.class.getName(), shadowOf(perfil).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- the steps, as a user takes them ----

	private void abrirCitas() throws Exception {
		// Starts the app, grants location with the providers on, opens the appointments entry and
		// waits until offices are listed.
		main = Arranque.iniciarApp().get();
		UbicanosTest.ubicacion(true);
		Arranque.abrir(main, main.getString(R.string.sat_citas_control_citas));
		ListView lista = main.findViewById(R.id.citasLv);
		assertTrue("no modules listed", Arranque.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0));
	}

	private CitasServiciosActivity servicios(int modulo) {
		ListView lista = main.findViewById(R.id.citasLv);
		// The row view comes from UbicanosTest.fila, and its position is passed as its id.
		lista.performItemClick(UbicanosTest.fila(lista, modulo), modulo, modulo);
		CitasDetalleActivity detalle = siguiente(main, CitasDetalleActivity.class);
		detalle.findViewById(R.id.btnHacerCita).performClick();
		CitasServiciosActivity servicios = siguiente(detalle, CitasServiciosActivity.class);
		ListView lv = servicios.findViewById(R.id.serviciosLv);
		// The service list becomes visible only once its reply has arrived.
		assertTrue("no services listed", Arranque.esperar(() -> lv.getAdapter() != null && lv.getVisibility() == View.VISIBLE));
		return servicios;
	}

	private static void elegir(CitasServiciosActivity servicios, int fila) {
		ListView lista = servicios.findViewById(R.id.serviciosLv);
		lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, fila);
		// Running the main looper lets the dialog and preference writes made by the click finish
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void llenar(CitasPerfilActivity perfil, String nombre, String rfc, String correo, String celular) {
		((EditText) perfil.findViewById(R.id.txtNombre)).setText(nombre);
		((EditText) perfil.findViewById(R.id.txtRFC)).setText(rfc);
		((EditText) perfil.findViewById(R.id.txtEmail)).setText(correo);
		((EditText) perfil.findViewById(R.id.txtCelular)).setText(celular);
		perfil.findViewById(R.id.guardar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Office, service, personal data, then the month of free days. */
	private CitasCalendarioActivity calendario(int modulo, int servicio) {
		return calendario(modulo, servicio, CitasCalendarioActivity.class);
	}

	/**
	 * Generic so the tablet test can require a different calendar class. It always fills in the
	 * same valid personal data.
	 */
	private <T extends Activity> T calendario(int modulo, int servicio, Class<T> pantalla) {
		CitasServiciosActivity servicios = servicios(modulo);
		elegir(servicios, servicio);
		servicios.findViewById(R.id.btnSiguiente).performClick();
		CitasPerfilActivity perfil = siguiente(servicios, CitasPerfilActivity.class);
		llenar(perfil, "JUAN PEREZ", "PELJ800101AB1", "juan@correo.mx", "5512345678");
		T calendario = siguiente(perfil, pantalla);
		GridView dias = calendario.findViewById(R.id.gridview);
		assertTrue("no month shown", Arranque.esperar(() -> dias.getAdapter() != null));
		return calendario;
	}

	/** The first free day, its hours, then the confirmation screen with its free hours. */
	private CitasControlActivity control(CitasCalendarioActivity calendario) {
		GridView dias = calendario.findViewById(R.id.gridview);
		int elegido = primerDiaLibre((CalendarioAdapter) dias.getAdapter());
		dias.performItemClick(dias.getAdapter().getView(elegido, null, dias), elegido, elegido);
		Spinner horas = calendario.findViewById(R.id.horarios);
		assertTrue(Arranque.esperar(() -> horas.getAdapter() != null && horas.getAdapter().getCount() > 0));
		calendario.findViewById(R.id.solcita).performClick();
		CitasControlActivity control = siguiente(calendario, CitasControlActivity.class);
		Spinner libres = control.findViewById(R.id.sHorariosDiponibles);
		assertTrue(Arranque.esperar(() -> libres.getAdapter().getCount() > 1));
		return control;
	}

	private static String elegirHora(CitasControlActivity control) {
		Spinner libres = control.findViewById(R.id.sHorariosDiponibles);
		// Index 1 because the first entry of this spinner is empty.
		libres.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		String hora = (String) libres.getSelectedItem();
		// The chosen hour must already be stored under "horario" when it is returned.
		assertEquals(hora, control.getSharedPreferences("datos", 0).getString("horario", null));
		return hora;
	}

	private static void confirmar(CitasControlActivity control) {
		control.findViewById(R.id.ivBotonCitas).performClick();
		// The ivBotonCitas tap opens a dialog, and its positive button sends the booking.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The grid also holds days of the adjoining months; only enabled days of the shown month
	 * count. Returns -1 when there are none.
	 */
	private static int primerDiaLibre(CalendarioAdapter celdas) {
		for (int i = 0; i < celdas.getCount(); i++) {
			if (celdas.isEnabled(i) && LocalDate.parse(CalendarioAdapter.dayString.get(i)).getMonth() == mesMostrado().getMonth()) {
				return i;
			}
		}
		return -1;
	}

	/** The middle of the grid always lies in the month shown. */
	private static LocalDate mesMostrado() {
		// For example, with up to six leading days from the previous month, cell 14 falls on day 9
		// to 15 of the shown month.
		return LocalDate.parse(CalendarioAdapter.dayString.get(14));
	}

	/** "/Date(ms)/" of a day and hour taken as UTC wall-clock time, as the service reads it. */
	private static String fechaHora(String fecha, String hora) {
		// The day's midnight UTC in epoch milliseconds plus the time of day: an hour of 09:15 adds
		// 33,300,000 ms.
		return "/Date(" + LocalDateTime.of(LocalDate.parse(fecha), LocalTime.parse(hora)).toInstant(ZoneOffset.UTC).toEpochMilli() + ")/";
	}

	private static JsonObject ultimaReserva() throws Exception {
		List<ServidorSustituto.Peticion> recibidas = ServidorSustituto.iniciar().recibidas();
		// Scanned newest first, so the latest booking request is returned when several were sent.
		for (int i = recibidas.size() - 1; i >= 0; i--) {
			if (recibidas.get(i).ruta.contains("ValidacionCreacionYConfirmacionDeCita")) {
				return JsonParser.parseString(recibidas.get(i).cuerpo).getAsJsonObject();
			}
		}
		throw new AssertionError("no booking sent");
	}

	private SharedPreferences datos() {
		return main.getSharedPreferences("datos", 0);
	}

	private static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		// Unlike AyudaContadores.siguiente, this reads the started intent once without waiting, so
		// it must follow the tap that starts the screen.
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertNotNull(clase.getSimpleName() + " not started", intent);
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	private static List<String> nombres(ListView lista) {
		List<String> textos = new ArrayList<>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			textos.add(((TextView) UbicanosTest.fila(lista, i).findViewById(R.id.citas_map_nombre)).getText().toString());
		}
		return textos;
	}

	private static List<String> elementos(Spinner spinner) {
		List<String> textos = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			textos.add(String.valueOf(spinner.getAdapter().getItem(i)));
		}
		return textos;
	}

	/**
	 * Depth-first in layout order, so index 0 is the first field in the dialog.
	 */
	private static void juntar(View vista, List<EditText> campos) {
		if (vista instanceof EditText) {
			campos.add((EditText) vista);
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				juntar(((ViewGroup) vista).getChildAt(i), campos);
			}
		}
	}
}
