/*
 * Exercises the complaint form end to end. abrirQuejas opens the form and answers the location
 * question, llenar fills the fields, and enviar taps Registrar, confirms, and closes the service's
 * answer. The server records every request, so ultimaQueja reads back the JSON body of the last
 * RegistrarQuejaDenuncia call to check what was sent. The tests cover a full registration with an
 * office and coordinates, field validation, a failed service followed by a retry, and images
 * attached from the camera or from a gallery item. Dialog order matters: each step fetches the
 * dialog shown after the previous one through dialogoNuevo.
 */
package com.dravotra.views;

import static com.dravotra.views.AyudaContadores.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.standin.ServidorSustituto;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QuejasTest {

	/**
	 * Position in the state spinner; the sent body then carries IdEstadoEntidadFederativa 9.
	 */
	private static final int CIUDAD_DE_MEXICO = 9;

	/** Opens the complaint form from the drawer and answers the location question. */
	private static View abrirQuejas(MainActivity main, boolean permitirUbicacion) {
		// The location question is the first dialog after opening, so dialogoNuevo(null) takes it.
		// The answer given decides whether the first test sees the form listening for updates and
		// whether the photo test sends Latitud 0.0.
		Arranque.abrir(main, main.getString(R.string.sat_quejas_denuncias_sat_quejas_denuncias));
		AlertDialog pregunta = dialogoNuevo(null);
		assertEquals(main.getString(R.string.sat_quejas_denuncias_utilizar_ubicacion), texto(pregunta));
		pregunta.getButton(permitirUbicacion ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		Arranque.esperar(() -> true);
		return pantalla(main);
	}

	/**
	 * Name, state and official are always filled. Phone, mail and facts vary so that callers can
	 * leave them empty or malformed.
	 */
	private static void llenar(View pantalla, String telefono, String correo, String hechos) {
		escribir(pantalla, R.id.quejas_txtDenuncianteNombre, "Rosa Elena Martínez");
		escribir(pantalla, R.id.etxtTel, telefono);
		escribir(pantalla, R.id.etxtCorreoE, correo);
		((Spinner) pantalla.findViewById(R.id.SpinnerEstados)).setSelection(CIUDAD_DE_MEXICO);
		escribir(pantalla, R.id.txtNombreFuncionario, "Juan Pérez");
		escribir(pantalla, R.id.txtDescripcionHechos, hechos);
		Arranque.esperar(() -> true);
	}

	/** Taps Registrar, confirms, and returns the service's answer as shown, then closes it. */
	private static AlertDialog enviar(View pantalla) {
		// The confirmation text is checked before it is accepted. The answer is then the dialog
		// after the confirmation; it is closed but returned so callers can still read its title
		// and text.
		tocar(pantalla, R.id.btnRegistrar);
		AlertDialog confirmar = dialogoNuevo(null);
		assertEquals(pantalla.getContext().getString(R.string.sat_quejas_denuncias_enviar_queja), texto(confirmar));
		confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog respuesta = dialogoNuevo(confirmar);
		respuesta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return respuesta;
	}

	/**
	 * Each RegistrarQuejaDenuncia request replaces the result, so the last body wins; the result
	 * is null if none was sent.
	 */
	private static JsonObject ultimaQueja(ServidorSustituto servidor) {
		JsonObject ultima = null;
		for (ServidorSustituto.Peticion p : servidor.recibidas()) {
			if (p.ruta.contains("/RegistrarQuejaDenuncia/")) ultima = JsonParser.parseString(p.cuerpo).getAsJsonObject();
		}
		return ultima;
	}

	@Test
	public void laQuejaConOficinaYUbicacionSeRegistraYMuestraSuFolio() throws Exception {
		ShadowLocationManager ubicacion = ubicacion(true);
		MainActivity main = Arranque.iniciarApp().get();
		View pantalla = abrirQuejas(main, true);
		// The fragment in content_frame must be among the location update listeners once location
		// was allowed.
		assertTrue(ubicacion.getLocationUpdateListeners().contains(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
		Spinner oficinas = pantalla.findViewById(R.id.SpinnerQueja);
		// Six offices are offered. Choosing index 3 below must send Clave 103 and the description
		// ADSC Ciudad de México Sur.
		assertEquals(6, oficinas.getAdapter().getCount());
		llenar(pantalla, "5512345678", "rosa@correo.com.mx", "Me pidió dinero para agilizar mi trámite.");
		oficinas.setSelection(3);
		Arranque.esperar(() -> true);

		AlertDialog respuesta = enviar(pantalla);
		assertEquals(main.getString(R.string.sat_utils_aviso), shadowOf(respuesta).getTitle());
		// The actual text is also the assertion message, so a mismatch shows it. The folio is QD-,
		// four digits, a dash, then six digits.
		assertTrue(texto(respuesta), texto(respuesta).matches("Su queja fue registrada con el folio QD-\\d{4}-\\d{6}"));
		JsonObject queja = ultimaQueja(ServidorSustituto.iniciar());
		assertEquals("9", queja.get("IdEstadoEntidadFederativa").getAsString());
		assertEquals("103", queja.getAsJsonObject("Administracion").get("Clave").getAsString());
		assertEquals("ADSC Ciudad de México Sur", queja.getAsJsonObject("Administracion").get("Descripcion").getAsString());
		assertEquals("Juan Pérez", queja.get("DenunciadoNombre").getAsString());
		assertTrue(queja.get("DescripcionHechos").getAsString(), queja.get("DescripcionHechos").getAsString()
				.matches("Me pidió dinero para agilizar mi trámite\\. - Mac:.* - Coordenadas: 19\\.4326,-99\\.1332"));
		assertEquals("", queja.get("ImagenBase64").getAsString());
	}

	@Test
	public void faltaDeHechosCorreoOTelefonoMalEscritosDetienenElEnvioYElTelefonoConLadaEntreParentesisPasa() throws Exception {
		ubicacion(true);
		MainActivity main = Arranque.iniciarApp().get();
		View pantalla = abrirQuejas(main, false);
		ServidorSustituto servidor = ServidorSustituto.iniciar();
		JsonObject antes = ultimaQueja(servidor);
		// Three rejected cases: everything empty; a mail with no domain suffix; a five-digit
		// phone. Each must show the capturar_campos alert.
		String[][] casos = {{"", "", ""}, {"", "rosa@correo", "Hechos"}, {"55123", "", "Hechos"}};
		AlertDialog anterior = null;
		for (String[] caso : casos) {
			llenar(pantalla, caso[0], caso[1], caso[2]);
			tocar(pantalla, R.id.btnRegistrar);
			// Each alert is taken as the one after the previous, so an alert left open by an
			// earlier case cannot pass for a new one.
			anterior = dialogoNuevo(anterior);
			// The case joined with "/" is the assertion message, naming the case that failed.
			assertEquals(String.join("/", caso), main.getString(R.string.sat_quejas_denuncias_capturar_campos), texto(anterior));
			anterior.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// No complaint may reach the server. The last recorded body must be the same object as
		// before the cases, which covers both being null, or equal to it.
		assertTrue(antes == ultimaQueja(servidor) || antes.equals(ultimaQueja(servidor)));

		// A phone with the area code in parentheses passes validation, shown by reaching the send
		// confirmation instead of the error.
		llenar(pantalla, "(555)1234567", "rosa@correo.com.mx", "Hechos");
		tocar(pantalla, R.id.btnRegistrar);
		assertEquals(main.getString(R.string.sat_quejas_denuncias_enviar_queja), texto(dialogoNuevo(anterior)));
	}

	@Test
	public void sinServicioLaQuejaNoSeDaPorRegistradaYAlVolverSeRegistra() throws Exception {
		ubicacion(true);
		MainActivity main = Arranque.iniciarApp().get();
		View pantalla = abrirQuejas(main, false);
		llenar(pantalla, "", "", "Me negaron el acuse.");
		assertTrue(texto(enviar(pantalla)).contains("folio QD-"));
		// Inside Arranque.sinServicio the same form shows the service-unavailable message instead
		// of a folio. The send after it registers again without refilling anything.
		Arranque.sinServicio(() -> assertEquals(main.getString(R.string.sat_servicio_no_disponible_intentar_tarde), texto(enviar(pantalla))));
		assertTrue(texto(enviar(pantalla)).contains("folio QD-"));
	}

	@Test
	public void unaFotoDeLaCamaraViajaConLaQueja() throws Exception {
		ubicacion(true);
		MainActivity main = Arranque.iniciarApp().get();
		View pantalla = abrirQuejas(main, false);
		llenar(pantalla, "", "", "Me negaron el acuse; adjunto la foto.");

		// Attaching first shows an information dialog. Accepting it brings up the chooser whose
		// tomarfotoDialog item starts the camera.
		tocar(pantalla, R.id.btnAdjuntarImagen);
		AlertDialog informacion = dialogoNuevo(null);
		informacion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Arranque.esperar(() -> true);
		ShadowDialog.getLatestDialog().findViewById(R.id.tomarfotoDialog).performClick();
		ShadowActivity.IntentForResult camara = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
		// The camera result carries a 40x30 bitmap in the "data" extra, as a capture without an
		// output location returns it.
		Intent foto = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(camara.intent, Activity.RESULT_OK, foto);
		Arranque.esperar(() -> true);
		String nombre = ((TextView) pantalla.findViewById(R.id.txtNombreImagen)).getText().toString();
		// The shown file name must end in imagen_, two digits, two digits, four digits, an
		// underscore, a number and .png. After attaching, the image row shows and the attach
		// button is disabled.
		assertTrue(nombre, nombre.matches(".*imagen_\\d\\d-\\d\\d-\\d{4}_\\d+\\.png"));
		assertEquals(View.VISIBLE, pantalla.findViewById(R.id.llImagen).getVisibility());
		assertFalse(pantalla.findViewById(R.id.btnAdjuntarImagen).isEnabled());

		assertTrue(texto(enviar(pantalla)).contains("folio QD-"));
		JsonObject queja = ultimaQueja(ServidorSustituto.iniciar());
		// The sent ImagenNombre is the end of the shown name, and Latitud is 0.0 because location
		// was refused.
		assertTrue(nombre.endsWith(queja.get("ImagenNombre").getAsString()));
		assertEquals("location refused", 0.0, queja.get("Latitud").getAsDouble(), 0);
		assertFalse(queja.get("ImagenBase64").getAsString().isEmpty());
	}

	@Test
	public void unaImagenDeLaGaleriaSinRutaLocalSeCopiaYViajaConLaQueja() throws Exception {
		// Galeria is set up through its static fields before its provider is registered: sinRuta,
		// plus a real JPEG temp file written from a 40x30 bitmap.
		FacturaEmisionTest.Galeria.sinRuta = true;
		FacturaEmisionTest.Galeria.imagen = File.createTempFile("galeria", ".jpg");
		try (FileOutputStream salida = new FileOutputStream(FacturaEmisionTest.Galeria.imagen)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
		}
		// Registering Galeria under this authority makes the content URI picked below resolve to
		// it.
		Robolectric.setupContentProvider(FacturaEmisionTest.Galeria.class, "com.google.android.gallery3d.provider");
		ubicacion(true);
		MainActivity main = Arranque.iniciarApp().get();
		View pantalla = abrirQuejas(main, false);
		llenar(pantalla, "", "", "Adjunto la foto del letrero.");

		tocar(pantalla, R.id.btnAdjuntarImagen);
		dialogoNuevo(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Arranque.esperar(() -> true);
		ShadowDialog.getLatestDialog().findViewById(R.id.seleccionarfotoDialog).performClick();
		ShadowActivity.IntentForResult galeria = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, galeria.intent.getAction());
		// The last segment of the picked URI, 5703, is what the body must carry as ImagenNombre.
		Intent elegida = new Intent().setData(Uri.parse("content://com.google.android.gallery3d.provider/picasa/item/5703"));
		shadowOf(main).receiveResult(galeria.intent, Activity.RESULT_OK, elegida);
		// Here the test waits on the image row becoming visible, not on a single pass.
		assertTrue(Arranque.esperar(() -> pantalla.findViewById(R.id.llImagen).getVisibility() == View.VISIBLE));

		assertTrue(texto(enviar(pantalla)).contains("folio QD-"));
		JsonObject queja = ultimaQueja(ServidorSustituto.iniciar());
		assertEquals("5703", queja.get("ImagenNombre").getAsString());
		assertFalse(queja.get("ImagenBase64").getAsString().isEmpty());
	}
}
