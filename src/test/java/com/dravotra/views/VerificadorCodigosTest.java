/*
 * Tests the QR verification flow under Robolectric, from the main screen's scan button to the list
 * of verified invoice data. The camera screen gets its text either from the capture screen's
 * result or from a raw preview frame. It then opens the captcha screen, a web page, an outside
 * view or a toast. The helpers are used in a fixed order: escanear opens the camera screen, leer
 * answers its capture request, siguiente waits for the next started screen, captchaMostrada and
 * enviar answer the captcha, and datosVerificados and filas read the result. State passes between
 * screens through the SATApplication singleton's QR result and through the ws.host system
 * property.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.SATApplication;
import com.dravotra.standin.ServidorSustituto;
import com.dravotra.utils.OrientationCaptureActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.zbar.android.CameraQR.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerificadorCodigosTest {

	/**
	 * The query of an invoice QR; the app is expected to store it with a double quote appended,
	 * and captchaDe seeds that same form.
	 */
	private static final String FACTURA = "?re=AAA010101AAA&rr=XAXX010101000&tt=0000001160.000000&id=6128396F-C09B-4EC6-8699-43C5F7E3B230";
	/**
	 * Its first value contains '&', so splitting the query on '&' would cut it short; the last
	 * captcha test expects the list to show that value whole.
	 */
	private static final String FACTURA_CON_AMPERSAND = "?re=R&M990101KT4&rr=MAGJ800415HD2&tt=0000000348.000000&id=0F3A6C1E-5D2B-4B8E-9A71-2C4D8E6F1B93";

	@Test
	public void escanearPideUnQrAlEscanerYUnaLecturaCanceladaAvisaYCierra() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Arranque.abrir(main, main.getString(R.string.sat_verificador_verificador_codigos));
		// Without a connection the scanner does not start.
		ConnectivityManager red = main.getSystemService(ConnectivityManager.class);
		// Kept so the network can be restored below; otherwise the rest of this test would run
		// with no connection.
		NetworkInfo conectada = red.getActiveNetworkInfo();
		// A null active network is how ConnectivityManager reports being offline.
		shadowOf(red).setActiveNetworkInfo(null);
		main.findViewById(R.id.escanearbt).performClick();
		aviso(main.getString(R.string.sat_sin_internet_revisa));
		// Beyond the alert, no screen may have been started.
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(red).setActiveNetworkInfo(conectada);

		// Clicks the scan button again, now with the network back.
		CameraActivity camara = escanear(main);
		// Peeked rather than taken, because receiveResult needs the same intent to match the
		// pending request.
		ShadowActivity.IntentForResult pedido = shadowOf(camara).peekNextStartedActivityForResult();
		assertEquals(OrientationCaptureActivity.class.getName(), pedido.intent.getComponent().getClassName());
		assertEquals(49374, pedido.requestCode);
		assertEquals("QR_CODE", pedido.intent.getStringExtra("SCAN_FORMATS"));
		assertEquals("Coloca el código QR dentro del recuadro", pedido.intent.getStringExtra("PROMPT_MESSAGE"));

		// A cancelled capture comes back with no data intent.
		shadowOf(camara).receiveResult(pedido.intent, Activity.RESULT_CANCELED, null);
		assertEquals("El contenido del QR no es valido", ShadowToast.getTextOfLatestToast());
		assertTrue(camara.isFinishing());
	}

	@Test
	public void unQrDeFacturaVaALaVerificacionYUnoDelPortalSeAbreEnLaApp() throws Exception {
		CameraActivity camara = escanear();
		leer(camara, FACTURA);
		assertEquals(VerificadorCodigosCaptchaActivity.class.getName(), siguiente(camara).getComponent().getClassName());
		assertEquals(FACTURA + "\"", SATApplication.getInstance().getQrResultado());
		assertTrue(camara.isFinishing());

		// A fresh camera screen, since the first one finished; setup starts a capture request
		// again, which leer then consumes.
		camara = Robolectric.buildActivity(CameraActivity.class).setup().get();
		leer(camara, "https://www.sat.gob.mx/consultas/verificacion");
		Intent web = siguiente(camara);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// Builds the web screen from the started intent to check which address its WebView
		// actually loads.
		WebViewActivity pagina = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals("https://www.sat.gob.mx/consultas/verificacion",
				shadowOf((WebView) pagina.findViewById(R.id.qrWebView)).getLastLoadedUrl());
		assertTrue(camara.isFinishing());
	}

	@Test
	public void unQrQueNoEsDeFacturaSigueSuEnlaceOMuestraSuTexto() throws Exception {
		ServidorSustituto servidor = Arranque.preparar();
		// A short link to the authority's domain opens in the app, as its own address would.
		CameraActivity camara = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// A link on the local server that the test expects to resolve to the portal address
		// checked below.
		leer(camara, servidor.base() + "/qr/portal");
		// Following the link is asynchronous, so the test waits for the camera screen to finish
		// before reading what it started.
		Arranque.esperar(camara::isFinishing);
		assertEquals(WebViewActivity.class.getName(), siguiente(camara).getComponent().getClassName());
		assertEquals("https://www.sat.gob.mx/consultas/verificacion", SATApplication.getInstance().getQrResultadoWebSite());

		// Any other address is only opened outside after the user confirms it.
		camara = Robolectric.buildActivity(CameraActivity.class).setup().get();
		leer(camara, servidor.base() + "/qr/tienda");
		// The alert shows the address the link resolves to, and the camera screen stays open until
		// the user answers.
		AlertDialog confirmacion = aviso("https://tienda.example.com/oferta");
		assertFalse(camara.isFinishing());
		confirmacion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent vista = siguiente(camara);
		// ACTION_VIEW hands the address to whatever app outside handles it.
		assertEquals(Intent.ACTION_VIEW, vista.getAction());
		assertEquals("https://tienda.example.com/oferta", vista.getDataString());
		assertTrue(camara.isFinishing());

		camara = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// Plain text, neither an invoice query nor a link, so only a toast with the content is
		// expected.
		leer(camara, "Folio 1234");
		assertEquals("El contenido del QR no es valido.\nContenido: Folio 1234", ShadowToast.getTextOfLatestToast());
		assertTrue(camara.isFinishing());
	}

	@Test
	public void laFacturaSeVerificaConLaCaptchaYSusDatosSeListan() throws Exception {
		CameraActivity camara = escanear();
		leer(camara, FACTURA);
		VerificadorCodigosCaptchaActivity captcha = Robolectric.buildActivity(VerificadorCodigosCaptchaActivity.class, siguiente(camara)).setup().get();
		enviar(captcha, captchaMostrada(captcha));

		List<String> filas = filas(datosVerificados(captcha));
		// Ten rows; rows 3 and 7 are not checked.
		assertEquals(10, filas.size());
		assertEquals("Estado: Vigente", filas.get(0));
		assertEquals("RFC del emisor: AAA010101AAA", filas.get(1));
		assertEquals("Razón social del emisor: Comercializadora del Bajío S.A. de C.V.", filas.get(2));
		assertEquals("Razón social del receptor: Público en general", filas.get(4));
		assertEquals("Folio fiscal: 6128396F-C09B-4EC6-8699-43C5F7E3B230", filas.get(5));
		assertEquals("Fecha de expedición: 2014-05-12T10:15:00", filas.get(6));
		// The amount is expected as currency with a thousands separator and two decimals.
		assertEquals("Total de la factura: $1,160.00", filas.get(8));
		assertEquals("Certificado por: SAT970701NN3", filas.get(9));
	}

	@Test
	public void unaCaptchaVaciaOErroneaAvisaYSePuedeReintentarConLosDatosBienCodificados() throws Exception {
		ServidorSustituto servidor = Arranque.preparar();
		// A full first check, so the second one starts after a completed verification.
		VerificadorCodigosCaptchaActivity captcha = captchaDe(FACTURA);
		String correcta = captchaMostrada(captcha);
		enviar(captcha, correcta);
		datosVerificados(captcha);

		// A later check keeps nothing of the earlier invoice: a wrong answer is an error.
		captcha = captchaDe(FACTURA_CON_AMPERSAND);
		correcta = captchaMostrada(captcha);
		// Counts the server's requests so the next assertion proves that an empty answer is
		// rejected without contacting it.
		int peticiones = servidor.recibidas().size();
		enviar(captcha, "");
		assertEquals(captcha.getString(R.string.sat_verificador_captcha_vacio), ShadowToast.getTextOfLatestToast());
		assertEquals(peticiones, servidor.recibidas().size());

		// An extra digit makes the answer wrong.
		enviar(captcha, correcta + "9");
		aviso(captcha.getString(R.string.error_captcha)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the error is dismissed, the screen stays open for another try.
		assertFalse(captcha.isFinishing());
		// The answer read before the wrong try is still accepted.
		enviar(captcha, correcta);
		List<String> filas = filas(datosVerificados(captcha));
		assertEquals("Estado: Cancelado", filas.get(0));
		assertEquals("RFC del emisor: R&M990101KT4", filas.get(1));
		assertEquals("Razón social del emisor: Reparaciones R&M S.C.", filas.get(2));
	}

	@Test
	public void sinLaPaginaDeVerificacionAvisaYCierra() throws Exception {
		Arranque.preparar();
		// Saved and restored in the finally block, because captchaMostrada and other tests read
		// this property.
		String host = System.getProperty("ws.host");
		// An address where no server is expected to answer, so loading the verification page
		// fails.
		System.setProperty("ws.host", "http://127.0.0.1:1");
		VerificadorCodigosCaptchaActivity captcha;
		try {
			// The property is only needed while the screen is set up, which is why it is restored
			// right afterwards.
			captcha = captchaDe(FACTURA);
		} finally {
			System.setProperty("ws.host", host);
		}
		aviso(captcha.getString(R.string.sat_verificador_sin_datos)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen is expected to close once the alert is dismissed.
		assertTrue(Arranque.esperar(captcha::isFinishing));
	}

	@Test
	public void unCuadroDeLaCamaraConElQrDaElMismoTextoQueElEscaner() throws Exception {
		CameraActivity camara = escanear();
		// Takes the capture request that setup started, so the frame below is the only source of
		// the text.
		assertEquals(OrientationCaptureActivity.class.getName(), shadowOf(camara).getNextStartedActivity().getComponent().getClassName());
		// The phone's camera hands a preview frame (grey plane first) to the callback.
		Camera dispositivo = Camera.open();
		// The frame must have the preview size that the callback decodes with.
		Camera.Size tamano = dispositivo.getParameters().getPreviewSize();
		camara.previewCb.onPreviewFrame(cuadro(FACTURA, tamano.width, tamano.height), dispositivo);

		assertEquals(VerificadorCodigosCaptchaActivity.class.getName(), siguiente(camara).getComponent().getClassName());
		// Decoding the frame yields the same stored value as a result from the capture screen.
		assertEquals(FACTURA + "\"", SATApplication.getInstance().getQrResultado());
	}

	/** From the app's start: the drawer entry, the scan button and the camera screen it opens. */
	private static CameraActivity escanear() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Arranque.abrir(main, main.getString(R.string.sat_verificador_verificador_codigos));
		return escanear(main);
	}

	/**
	 * Needs an active network; it checks that the button starts CameraActivity and builds it from
	 * that very intent, so any extras reach it.
	 */
	private static CameraActivity escanear(MainActivity main) {
		main.findViewById(R.id.escanearbt).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
	}

	/** Hands the camera screen the capture screen's answer. */
	private static void leer(CameraActivity camara, String texto) {
		// Consumes the capture request the camera screen started during setup and answers it with
		// the SCAN_RESULT extra.
		Intent pedido = shadowOf(camara).getNextStartedActivity();
		shadowOf(camara).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", texto));
	}

	/**
	 * Polls through Arranque.esperar until some screen has been started; the one-slot array lets
	 * the lambda hand out the intent, since captured locals must be effectively final.
	 */
	private static Intent siguiente(Activity actividad) {
		Intent[] intent = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so each call sees a later
		// start.
		assertTrue(Arranque.esperar(() -> (intent[0] = shadowOf(actividad).getNextStartedActivity()) != null));
		return intent[0];
	}

	/**
	 * Skips the camera: it stores the QR result in the same quoted form the camera screen does,
	 * then builds the captcha screen with no intent.
	 */
	private static VerificadorCodigosCaptchaActivity captchaDe(String qr) {
		SATApplication.getInstance().setQrResultado(qr + "\"");
		return Robolectric.buildActivity(VerificadorCodigosCaptchaActivity.class).setup().get();
	}

	/** Reads the captcha image the screen shows: the data file says what each image reads. */
	private static String captchaMostrada(VerificadorCodigosCaptchaActivity captcha) throws Exception {
		WebView imagen = captcha.findViewById(R.id.captchaWb);
		// The image loads asynchronously, so this waits for a first URL.
		assertTrue(Arranque.esperar(() -> shadowOf(imagen).getLastLoadedUrl() != null));
		String url = shadowOf(imagen).getLastLoadedUrl();
		assertTrue(url, url.startsWith(System.getProperty("ws.host") + "/CaptchaImage.axd?guid="));
		for (JsonElement e : JsonParser.parseString(ServidorSustituto.datos("verificador.json")).getAsJsonObject().getAsJsonArray("captchas")) {
			// Matches on the suffix after the last '='; for example, a URL ending in "=abc" picks
			// the entry whose imagen is "abc".
			if (url.endsWith("=" + e.getAsJsonObject().get("imagen").getAsString())) {
				return e.getAsJsonObject().get("texto").getAsString();
			}
		}
		// Fails with the URL when no entry in the data file matches it.
		throw new AssertionError(url);
	}

	private static void enviar(VerificadorCodigosCaptchaActivity captcha, String texto) {
		((TextView) captcha.findViewById(R.id.codigoCaptchaTv)).setText(texto);
		captcha.findViewById(R.id.enviarBt).performClick();
	}

	private static VerificadorCodigosDataListActivity datosVerificados(VerificadorCodigosCaptchaActivity captcha) {
		// Waits for the list screen and checks that the captcha screen closed itself.
		Intent intent = siguiente(captcha);
		assertEquals(VerificadorCodigosDataListActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(captcha.isFinishing());
		return Robolectric.buildActivity(VerificadorCodigosDataListActivity.class, intent).setup().get();
	}

	/**
	 * Builds one "name: value" string per adapter row by creating each row view with getView and
	 * no view to reuse.
	 */
	private static List<String> filas(VerificadorCodigosDataListActivity lista) {
		ListView datos = lista.findViewById(R.id.datosLv);
		List<String> filas = new ArrayList<>();
		for (int i = 0; i < datos.getAdapter().getCount(); i++) {
			android.view.View fila = datos.getAdapter().getView(i, null, datos);
			filas.add(((TextView) fila.findViewById(R.id.nombreTv)).getText() + ": " + ((TextView) fila.findViewById(R.id.valorTv)).getText());
		}
		return filas;
	}

	/** Waits for the alert with the given message and returns it. */
	private static AlertDialog aviso(String mensaje) {
		// The expected text is the assertion message, so a timeout names the alert that never
		// appeared.
		assertTrue(mensaje, Arranque.esperar(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into "null", so the comparison cannot throw.
			return d != null && d.isShowing() && mensaje.equals(String.valueOf(shadowOf(d).getMessage()));
		}));
		// Returns the latest alert again; it is the one just matched unless another appeared in
		// between.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A camera preview frame of the given size with the QR code of the text in its grey plane. */
	private static byte[] cuadro(String texto, int ancho, int alto) throws Exception {
		// The QR is a square of the smaller side; a 640x480 preview gives a 480x480 code in the
		// top-left corner.
		int lado = Math.min(ancho, alto);
		BitMatrix qr = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, lado, lado);
		// A YUV 4:2:0 frame holds width*height grey bytes and then half as many colour bytes;
		// 640x480 gives 460800 bytes, the colour part left at zero.
		byte[] datos = new byte[ancho * alto * 3 / 2];
		for (int y = 0; y < alto; y++) {
			for (int x = 0; x < ancho; x++) {
				// Set modules become black (0) and everything else white, including the strip
				// beside the square; the cast of 255 stores -1, which has the same bits.
				datos[y * ancho + x] = (byte) (x < lado && y < lado && qr.get(x, y) ? 0 : 255);
			}
		}
		return datos;
	}
}
