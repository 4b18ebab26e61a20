/*
 * Robolectric tests for issuing an invoice: the totals, the summary screen, stamping, resending by
 * e-mail, looking an invoice up and cancelling it. They reuse FacturaCatalogosTest's steps to
 * reach the totals or summary screen, press a button and wait for the ProgressDialog to close.
 * They then check the alert or toast, the local database and the JSON bodies that
 * ServidorSustituto recorded for each route. Galeria is a ContentProvider registered under
 * MediaStore's authority, so the logo picker reads a JPEG drawn during the test. The invoicing
 * tables are emptied after every test.
 */
package com.dravotra.views;

import static com.dravotra.views.FacturaCatalogosTest.RFC;
import static com.dravotra.views.FacturaCatalogosTest.alerta;
import static com.dravotra.views.FacturaCatalogosTest.clic;
import static com.dravotra.views.FacturaCatalogosTest.conceptosDeFactura;
import static com.dravotra.views.FacturaCatalogosTest.escribir;
import static com.dravotra.views.FacturaCatalogosTest.fila;
import static com.dravotra.views.FacturaCatalogosTest.idle;
import static com.dravotra.views.FacturaCatalogosTest.mensaje;
import static com.dravotra.views.FacturaCatalogosTest.responder;
import static com.dravotra.views.FacturaCatalogosTest.siguiente;
import static com.dravotra.views.FacturaCatalogosTest.texto;
import static com.dravotra.views.FacturaCatalogosTest.totales;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.SessionManager;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.db.dao.PacNFacturaDao;
import com.dravotra.db.dao.PacNLeyendasFiscalesDao;
import com.dravotra.standin.ServidorSustituto;
import com.dravotra.vo.PacNFacturaVO;
import com.dravotra.vo.PacNFactura_ManagerVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Totals, summary, stamping, sending by e-mail, looking up and cancelling an invoice. */
@RunWith(RobolectricTestRunner.class)
public class FacturaEmisionTest {

	/**
	 * Rows are {description, unit value, quantity}: 100 x 2 + 50 x 1 = 250, the subtotal the
	 * totals test expects.
	 */
	static final String[][] CONCEPTOS = {{"Resma de papel", "100", "2"}, {"Engrapadora", "50", "1"}};

	@After
	public void alTerminar() throws Exception {
		FacturaCatalogosTest.limpiar();
	}

	static double monto(Activity a, int id) {
		// Strips the dollar sign and thousands commas, so "$1,250.00" gives 1250.0; an empty field
		// counts as 0.
		String t = texto(a, id).replace("$", "").replace(",", "").trim();
		return t.isEmpty() ? 0 : Double.parseDouble(t);
	}

	static PacNResumenFacturaActivity resumen(int tipoFactura) throws Exception {
		// Uses the default concepts and moves from the totals to the summary.
		PacNTotalesActvitiy totales = totales(conceptosDeFactura(tipoFactura), CONCEPTOS);
		clic(totales, R.id.btnSiguiente);
		return siguiente(totales, PacNResumenFacturaActivity.class);
	}

	static void datosDePago(PacNResumenFacturaActivity resumen) {
		escribir(resumen, R.id.txtLugar, "Monterrey, Nuevo Leon");
		escribir(resumen, R.id.txtMetodoPago, "Transferencia");
		escribir(resumen, R.id.txtFormaPago, "Pago en una sola exhibicion");
	}

	/** Generar, then the wait for the stand-in's answer: the wait dialog goes away. */
	static void generar(PacNResumenFacturaActivity resumen) {
		clic(resumen, R.id.btnGenerar);
		esperarRespuesta();
	}

	static void esperarRespuesta() {
		Dialog espera = null;
		// Keeps the last ProgressDialog ever shown, then polls until it closes; a dialog that
		// never closes fails the test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) espera = d;
		}
		assertNotNull(espera);
		Dialog ultima = espera;
		assertTrue("the wait dialog stays up", Arranque.esperar(() -> !ultima.isShowing()));
	}

	/** An invoice issued from the app's start, its summary screen left showing the stamp. */
	static PacNResumenFacturaActivity emitida() throws Exception {
		PacNResumenFacturaActivity resumen = resumen(1);
		datosDePago(resumen);
		generar(resumen);
		// The stamp must look like an upper-case version-4 UUID.
		assertTrue(texto(resumen, R.id.txtUUID).matches("[0-9A-F]{8}-[0-9A-F]{4}-4[0-9A-F]{3}-[89AB][0-9A-F]{3}-[0-9A-F]{12}"));
		return resumen;
	}

	/** Envío por correo accepted to the address it offers, then the wait for the answer. */
	static void reenviar(PacNResumenFacturaActivity resumen) {
		clic(resumen, R.id.btnEnvioCorreo);
		// Accepts the address the dialog already offers.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnaceptar_reenvio).performClick();
		esperarRespuesta();
	}

	/** Cancelar on the summary, confirmed, then the wait for the answer. */
	static void cancelar(PacNResumenFacturaActivity resumen) {
		clic(resumen, R.id.btnCancelar);
		responder(DialogInterface.BUTTON_POSITIVE);
		esperarRespuesta();
	}

	static JsonObject ultimaPeticion(String ruta) throws Exception {
		List<ServidorSustituto.Peticion> recibidas = ServidorSustituto.iniciar().recibidas();
		// Scans the recorded requests from newest to oldest, so the latest post to a route wins;
		// after a resend, "/Facturar/" still finds the stamping request.
		for (int i = recibidas.size() - 1; i >= 0; i--) {
			if (recibidas.get(i).ruta.contains(ruta)) return JsonParser.parseString(recibidas.get(i).cuerpo).getAsJsonObject();
		}
		throw new AssertionError("nothing posted to " + ruta);
	}

	static String hoy() {
		// Today in yyyy-MM-dd, matched against the start of the stamp date.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	static void elegirFecha(Activity a, int id, Calendar dia) {
		clic(a, id);
		DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar and updateDate both count months from zero, so the day passes through
		// unchanged.
		calendario.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
		calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The look-up screen reached from menu row 1, the RFC already logged in. */
	static PacNConsultarFacturasActivity buscar(Activity cualquiera, String nombre, Calendar desde, Calendar hasta) {
		// Starts from FacturaCatalogosTest.main, the main screen of the last start, and picks menu
		// row 1.
		PacNConsultarFacturaActivity consulta = (PacNConsultarFacturaActivity) FacturaCatalogosTest.elegirRFC(FacturaCatalogosTest.main, 1);
		escribir(consulta, R.id.txtNombre, nombre);
		// A null date leaves its range field as the screen set it.
		if (desde != null) elegirFecha(consulta, R.id.txtFechaInicial, desde);
		if (hasta != null) elegirFecha(consulta, R.id.txtFechaFinal, hasta);
		clic(consulta, R.id.btnBuscar);
		return siguiente(consulta, PacNConsultarFacturasActivity.class);
	}

	// ---- the jobs ----

	@Test
	public void losTotalesSumanDescuentoIVAIEPSYRetencionesYNoFallanSinPorcentajeDeDescuento() throws Exception {
		PacNTotalesActvitiy t = totales(conceptosDeFactura(2), CONCEPTOS);
		// Type 2 with CONCEPTOS: subtotal 250, IVA 40 at 16%, partial total 290.
		assertEquals(250, monto(t, R.id.tvSubtotal), 0.001);
		assertEquals(40, monto(t, R.id.etIVAMonto), 0.001);
		assertEquals(290, monto(t, R.id.tvTotalParcialMonto), 0.001);

		escribir(t, R.id.etDescuentoPorcentaje, "10");
		escribir(t, R.id.etIEPSPorcentaje, "8");
		((CheckBox) t.findViewById(R.id.cboxRetenciones)).setChecked(true);
		idle();
		// A 10% discount takes 25 off, leaving 225; IVA is 16% of 225 = 36, IEPS 8% = 18, and the
		// partial total is 225 + 36 + 18 = 279.
		assertEquals(25, monto(t, R.id.etDescuentoMonto), 0.001);
		assertEquals(225, monto(t, R.id.tvSubtotal), 0.001);
		assertEquals(36, monto(t, R.id.etIVAMonto), 0.001);
		assertEquals(18, monto(t, R.id.etIEPSMonto), 0.001);
		assertEquals(279, monto(t, R.id.tvTotalParcialMonto), 0.001);
		double retenciones = monto(t, R.id.etRetencionesIVAMonto) + monto(t, R.id.etRetencionesISRMonto);
		// The ISR retention is 10% of 225 = 22.5; the IVA retention is read back instead, and the
		// totals are checked to about a cent.
		assertEquals(22.5, monto(t, R.id.etRetencionesISRMonto), 0.001);
		assertEquals(retenciones, monto(t, R.id.tvRetencionesTotal), 0.011);
		assertEquals(279 - retenciones, monto(t, R.id.tvTotal), 0.011);

		// Clearing the discount and typing a lone "." must not throw; after 16 is typed again, the
		// partial total still equals the sum of its parts.
		escribir(t, R.id.etDescuentoPorcentaje, "");
		escribir(t, R.id.etIVAPorcentaje, ".");
		((CheckBox) t.findViewById(R.id.cboxIvaDesglosado)).setChecked(true);
		escribir(t, R.id.etIVAPorcentaje, "16");
		assertEquals(monto(t, R.id.tvSubtotal) + monto(t, R.id.etIVAMonto) + monto(t, R.id.etIEPSMonto), monto(t, R.id.tvTotalParcialMonto), 0.011);

		clic(t, R.id.btnSiguiente);
		PacNFacturaVO enCurso = PacNFactura_ManagerVO.getFactura();
		// Moving on records on the invoice in progress that retentions apply.
		assertTrue(enCurso.isHasRetenciones());
		siguiente(t, PacNResumenFacturaActivity.class);
	}

	@Test
	public void elResumenPideLosDatosDePagoAcotaLaFechaYLlevaLasLeyendasFiscales() throws Exception {
		PacNResumenFacturaActivity resumen = resumen(2);
		assertEquals(RFC, texto(resumen, R.id.txtRFCEmisor));
		assertEquals("SUR800101AB1", texto(resumen, R.id.txtRFCCliente));
		// Generating before the payment fields are filled is refused.
		clic(resumen, R.id.btnGenerar);
		assertEquals(resumen.getString(R.string.sat_campos_invalidos_o_incorrectos), mensaje(alerta()));
		datosDePago(resumen);

		Calendar manana = Calendar.getInstance();
		manana.add(Calendar.DAY_OF_MONTH, 1);
		// A date after today is refused with a toast, and so is one four days back; today is then
		// accepted.
		elegirFecha(resumen, R.id.txtFecha, manana);
		assertEquals(resumen.getString(R.string.sat_fecha_seleccionada_no_mayor_actual), ShadowToast.getTextOfLatestToast());
		Calendar antes = Calendar.getInstance();
		antes.add(Calendar.DAY_OF_MONTH, -4);
		elegirFecha(resumen, R.id.txtFecha, antes);
		assertEquals(resumen.getString(R.string.sat_fecha_seleccionada_sobrepasa_setenta), ShadowToast.getTextOfLatestToast());
		elegirFecha(resumen, R.id.txtFecha, Calendar.getInstance());

		((CheckBox) resumen.findViewById(R.id.ckLeyendaFiscal)).setChecked(true);
		// Two legends are added, each through its own screen whose result is handed back; the
		// counter then reads 2.
		for (String leyenda : new String[] {"Efectos fiscales al pago", "Pago en parcialidades"}) {
			clic(resumen, R.id.btAddLeyendaFiscal);
			Intent pedida = shadowOf(resumen).getNextStartedActivityForResult().intent;
			PacNLeyendaFiscalAddActivity alta = Robolectric.buildActivity(PacNLeyendaFiscalAddActivity.class, pedida).setup().get();
			escribir(alta, R.id.etNumeroCuentaPredial, "Articulo 29");
			escribir(alta, R.id.etTextoLeyenda, leyenda);
			clic(alta, R.id.btGuardar);
			shadowOf(resumen).receiveResult(pedida, shadowOf(alta).getResultCode(), shadowOf(alta).getResultIntent());
		}
		assertEquals("2", texto(resumen, R.id.tvTotalLeyendas).trim());

		clic(resumen, R.id.llvLeyendafiscal);
		Intent pedida = shadowOf(resumen).getNextStartedActivityForResult().intent;
		PacNLeyendaFiscalActivity lista = Robolectric.buildActivity(PacNLeyendaFiscalActivity.class, pedida).setup().get();
		ListView leyendas = lista.findViewById(R.id.lvLeyendasFiscales);
		assertEquals(2, leyendas.getAdapter().getCount());
		// Deleting the first row after confirmation leaves "Pago en parcialidades", the only
		// legend later sent.
		assertTrue(leyendas.getAdapter().getView(0, null, leyendas).findViewById(R.id.ivBorrarLeyenda).performClick());
		idle();
		responder(DialogInterface.BUTTON_POSITIVE);
		clic(lista, R.id.btAceptarLeyendas);
		shadowOf(resumen).receiveResult(pedida, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
		assertEquals("1", texto(resumen, R.id.tvTotalLeyendas).trim());

		((CheckBox) resumen.findViewById(R.id.ckDonatarias)).setChecked(true);
		clic(resumen, R.id.btnGenerar);
		// Donatarias ticked with its fields empty is refused.
		assertEquals(resumen.getString(R.string.sat_campos_invalidos_o_incorrectos), mensaje(alerta()));
		((CheckBox) resumen.findViewById(R.id.ckDonatarias)).setChecked(false);
		((CheckBox) resumen.findViewById(R.id.ckPagoEnEspecie)).setChecked(true);
		escribir(resumen, R.id.etClavePadron, "ABC800101AB1-20240101-001");
		escribir(resumen, R.id.etFolioDonacion, "PE-12-34567");
		escribir(resumen, R.id.etNombrePiezaArte, "Paisaje");
		escribir(resumen, R.id.etTecnicaProduccion, "Oleo & acrilico");
		escribir(resumen, R.id.etDimensiones, "60x80");
		escribir(resumen, R.id.etAnioProduccion, "98");
		clic(resumen, R.id.btnGenerar);
		// A two-digit production year is refused; the four-digit one typed next passes.
		assertEquals(resumen.getString(R.string.sat_campos_invalidos_o_incorrectos), mensaje(alerta()));
		escribir(resumen, R.id.etAnioProduccion, "1998");

		generar(resumen);
		JsonObject enviada = ultimaPeticion("/Facturar/");
		// The complement's Any array carries the remaining legend and the art data, with & escaped
		// as &amp;.
		String complemento = enviada.getAsJsonObject("DatosFactura").getAsJsonObject("Complemento").getAsJsonArray("Any").toString();
		assertTrue(complemento, complemento.contains("Pago en parcialidades") && !complemento.contains("Efectos fiscales al pago"));
		assertTrue(complemento, complemento.contains("PE-12-34567") && complemento.contains("1998") && complemento.contains("Oleo &amp; acrilico"));
		String facturaID = PacNFacturaDao.Consultar(resumen, RFC, "", "", "", "").get(0).getFacturaID();
		// The stored invoice keeps only the one remaining legend.
		assertEquals(1, PacNLeyendasFiscalesDao.ConsultarPorFacturaID(resumen, facturaID).size());
	}

	/** The phone's gallery: the picked picture's path (MediaStore DATA) and its bytes. */
	public static class Galeria extends ContentProvider {
		/**
		 * The picture that both query and openFile serve; elegirLogo sets it before each pick.
		 */
		static File imagen;
		/** A gallery whose pictures have no local path: only their content can be read. */
		static boolean sinRuta;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columnas, String seleccion, String[] argumentos, String orden) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			// One row in the DATA column: the file's absolute path, or null when sinRuta is set.
			cursor.addRow(new Object[] {sinRuta ? null : imagen.getAbsolutePath()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String modo) throws FileNotFoundException {
			// Hands out the picture's bytes read-only, whatever URI is asked for.
			return ParcelFileDescriptor.open(imagen, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports image/jpeg.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues valores) {
			// insert, delete and update change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String seleccion, String[] argumentos) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues valores, String seleccion, String[] argumentos) {
			return 0;
		}
	}

	static File foto(int lado) throws Exception {
		// Draws a lado x lado JPEG with a blue disc inset 10 px on each side and writes it to the
		// cache dir as logo<lado>.jpg, for example logo225.jpg.
		BufferedImage imagen = new BufferedImage(lado, lado, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imagen.createGraphics();
		g.setColor(java.awt.Color.BLUE);
		g.fillOval(10, 10, lado - 20, lado - 20);
		g.dispose();
		File archivo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo" + lado + ".jpg");
		ImageIO.write(imagen, "jpg", archivo);
		return archivo;
	}

	static void elegirLogo(PacNResumenFacturaActivity resumen, File archivo) {
		Galeria.imagen = archivo;
		Galeria.sinRuta = false;
		clic(resumen, R.id.btnAdjuntar);
		Intent galeria = shadowOf(resumen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, galeria.getAction());
		// The pick returns a content URI under MediaStore's authority, which Robolectric routes to
		// Galeria.
		shadowOf(resumen).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
	}

	@Test
	public void elLogoSoloSeAceptaDe225PorLadoYViajaConLaFacturaYConSuReenvio() throws Exception {
		// Registers Galeria for MediaStore.AUTHORITY in this test.
		Robolectric.setupContentProvider(Galeria.class, MediaStore.AUTHORITY);
		PacNResumenFacturaActivity resumen = resumen(1);
		datosDePago(resumen);
		elegirLogo(resumen, foto(300));
		// A 300 px picture is refused; a 225 px one is shown and the label switches to the
		// change-picture text.
		assertEquals(resumen.getString(R.string.sat_pac_factura_imagen_no_debe_mayor), mensaje(alerta()));
		elegirLogo(resumen, foto(225));
		assertEquals(View.VISIBLE, resumen.findViewById(R.id.imgLogo).getVisibility());
		assertEquals(resumen.getString(R.string.sat_pac_factura_cambiar_imagen), texto(resumen, R.id.lblAdjuntar));

		generar(resumen);
		JsonObject emitida = ultimaPeticion("/Facturar/");
		// The stamping request carries the file name and a non-empty Base64 of the picture, and
		// the resend carries the name as well.
		assertEquals("logo225.jpg", emitida.get("ImagenNombre").getAsString());
		assertFalse(emitida.get("ImagenBase64").getAsString().isEmpty());

		reenviar(resumen);
		assertEquals(resumen.getString(R.string.sat_pac_factura_reenvio_correo_exitoso), mensaje(alerta()));
		assertEquals("logo225.jpg", ultimaPeticion("/EnviarFactura/").get("ImagenNombre").getAsString());
	}

	@Test
	public void timbrarMuestraElUUIDGuardaLaFacturaYAvanzaElFolio() throws Exception {
		PacNResumenFacturaActivity resumen = emitida();
		JsonObject enviada = ultimaPeticion("/Facturar/");
		assertEquals(RFC, enviada.getAsJsonObject("DatosFactura").getAsJsonObject("Emisor").get("rfc").getAsString());
		// The first invoice is sent with folio 1, and the issuer's stored folio then becomes 2.
		assertEquals("1", enviada.getAsJsonObject("DatosFactura").get("folio").getAsString());
		assertEquals(resumen.getString(R.string.sat_pac_factura_factura_generada), ShadowToast.getTextOfLatestToast());
		assertTrue(texto(resumen, R.id.txtFechaTimbrado).startsWith(hoy()));
		assertFalse(texto(resumen, R.id.txtSelloSAT).isEmpty());

		PacNFacturaVO guardada = PacNFacturaDao.Consultar(resumen, RFC, "", "", "", "").get(0);
		assertEquals(texto(resumen, R.id.txtUUID), guardada.getFolioFiscaluuid());
		assertEquals(resumen.getString(R.string.sat_pac_factura_vigente), guardada.getEstatus());
		assertEquals("2", PacNEmisorDao.ConsultarEmisor(resumen, RFC).getFolio());
	}

	@Test
	public void conIEPSElTotalEnviadoEsSubtotalMasTrasladosMenosRetenciones() throws Exception {
		PacNTotalesActvitiy t = totales(conceptosDeFactura(2), CONCEPTOS);
		// IEPS 8% plus retentions give two transferred taxes; the total sent must equal subtotal +
		// transfers - retentions to about a cent.
		escribir(t, R.id.etIEPSPorcentaje, "8");
		((CheckBox) t.findViewById(R.id.cboxRetenciones)).setChecked(true);
		idle();
		clic(t, R.id.btnSiguiente);
		PacNResumenFacturaActivity resumen = siguiente(t, PacNResumenFacturaActivity.class);
		datosDePago(resumen);
		generar(resumen);
		JsonObject datos = ultimaPeticion("/Facturar/").getAsJsonObject("DatosFactura");
		JsonObject impuestos = datos.getAsJsonObject("Impuestos");
		double traslados = 0, retenciones = 0;
		for (JsonElement e : impuestos.getAsJsonArray("Traslados")) traslados += Double.parseDouble(e.getAsJsonObject().get("importe").getAsString());
		// Retention amounts are trimmed before parsing, while transfer amounts are parsed as sent.
		for (JsonElement e : impuestos.getAsJsonArray("Retenciones")) retenciones += Double.parseDouble(e.getAsJsonObject().get("importe").getAsString().trim());
		assertEquals(2, impuestos.getAsJsonArray("Traslados").size());
		assertEquals(traslados, impuestos.get("totalImpuestosTrasladados").getAsDouble(), 0.001);
		assertEquals(datos.get("subTotal").getAsDouble() + traslados - retenciones, datos.get("total").getAsDouble(), 0.011);
	}

	@Test
	public void conLaSesionVencidaTimbrarLlevaAlInicioSinDejarElAvisoDeEspera() throws Exception {
		PacNResumenFacturaActivity resumen = resumen(1);
		// Replaces the RFC's token with TK-VENCIDO; stamping then shows the expired-token alert
		// and stores no invoice.
		SessionManager.SetToken(RFC, "TK-VENCIDO", resumen);
		datosDePago(resumen);
		generar(resumen);
		assertEquals(resumen.getString(R.string.sat_token_expirado), mensaje(alerta()));
		assertTrue(PacNFacturaDao.Consultar(resumen, RFC, "", "", "", "").isEmpty());
	}

	@Test
	public void enviarPorCorreoMandaLaFacturaTimbradaALaDireccionDelCliente() throws Exception {
		PacNResumenFacturaActivity resumen = emitida();
		clic(resumen, R.id.btnEnvioCorreo);
		Dialog correo = ShadowDialog.getLatestDialog();
		EditText para = correo.findViewById(R.id.etxtcorreoalerta);
		// The dialog offers the customer's e-mail; the address typed over it is the one sent.
		assertEquals("compras@sur.mx", para.getText().toString());
		para.setText("contabilidad@sur.mx");
		correo.findViewById(R.id.btnaceptar_reenvio).performClick();
		esperarRespuesta();
		assertEquals(resumen.getString(R.string.sat_pac_factura_reenvio_correo_exitoso), mensaje(alerta()));
		JsonObject enviada = ultimaPeticion("/EnviarFactura/");
		assertEquals("contabilidad@sur.mx", enviada.get("EmailReceptor").getAsString());
		// With no logo picked, the resend leaves out ImagenBase64, and its last Any entry holds
		// the stamp's UUID.
		assertFalse("no logo was picked", enviada.has("ImagenBase64"));
		JsonArray any = enviada.getAsJsonObject("DatosFactura").getAsJsonObject("Complemento").getAsJsonArray("Any");
		assertTrue(any.get(any.size() - 1).getAsString().contains(texto(resumen, R.id.txtUUID)));
	}

	@Test
	public void buscarPorClienteYFechasQueAcabanHoyEncuentraLaFacturaYLaAbre() throws Exception {
		PacNResumenFacturaActivity emitidaHoy = emitida();
		String uuid = texto(emitidaHoy, R.id.txtUUID);
		// Start and end dates are both today, and "papeleria" matches the customer's name
		// regardless of case.
		PacNConsultarFacturasActivity lista = buscar(emitidaHoy, "papeleria", Calendar.getInstance(), Calendar.getInstance());
		ListView filas = lista.findViewById(R.id.lvResultados);
		assertEquals(1, filas.getAdapter().getCount());

		fila(filas, 0);
		// Tapping a row opens a dialog whose detail button starts the summary for a result, with
		// Generar hidden.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDetalle).performClick();
		Intent detalle = shadowOf(lista).getNextStartedActivityForResult().intent;
		PacNResumenFacturaActivity vista = Robolectric.buildActivity(PacNResumenFacturaActivity.class, detalle).setup().get();
		assertEquals(uuid, texto(vista, R.id.txtUUID));
		assertEquals("Papeleria Sur", texto(vista, R.id.txtNombreCliente));
		assertEquals(View.GONE, vista.findViewById(R.id.btnGenerar).getVisibility());

		// "ferreteria" matches nothing, so the no-records alert is shown.
		PacNConsultarFacturasActivity nada = buscar(emitidaHoy, "ferreteria", null, null);
		assertEquals(nada.getString(R.string.sat_sin_registros_criterios), mensaje(alerta()));
	}

	@Test
	public void cancelarMarcaLaFacturaComoCanceladaYNoVuelveAOfrecerlo() throws Exception {
		PacNResumenFacturaActivity resumen = emitida();
		PacNConsultarFacturasActivity lista = buscar(resumen, "", null, null);
		ListView filas = lista.findViewById(R.id.lvResultados);
		fila(filas, 0);
		// Cancelling from the row dialog is confirmed and then waits for the answer.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelar).performClick();
		idle();
		responder(DialogInterface.BUTTON_POSITIVE);
		esperarRespuesta();
		assertEquals("Cancelada", PacNFacturaDao.Consultar(lista, RFC, "", "", "", "").get(0).getEstatus());
		assertEquals(lista.getString(R.string.sat_pac_factura_cancelada), ShadowToast.getTextOfLatestToast());
		assertEquals(texto(resumen, R.id.txtUUID), ultimaPeticion("/CancelarFactura/").get("UUID").getAsString());

		fila(filas, 0);
		// Once the invoice is cancelled, its row dialog hides the cancel button.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelar).getVisibility());
	}

	@Test
	public void cancelarUnaFacturaQueElServicioYaTieneCanceladaSeRechaza() throws Exception {
		PacNResumenFacturaActivity resumen = emitida();
		PacNFacturaVO factura = PacNFacturaDao.Consultar(resumen, RFC, "", "", "", "").get(0);
		// The stored UUID is swapped for a fixed one before cancelling; the answer then contains
		// "ya estaba cancelada" and the status stays vigente.
		factura.setFolioFiscaluuid("3F2A9C1E-5B7D-4E8A-9C2B-1D4E6F8A0B2C");
		com.dravotra.db.SatDBManager.getHelper(resumen).getFacturaDao().update(factura);
		PacNConsultarFacturasActivity lista = buscar(resumen, "", null, null);
		fila(lista.findViewById(R.id.lvResultados), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelar).performClick();
		idle();
		responder(DialogInterface.BUTTON_POSITIVE);
		esperarRespuesta();
		assertTrue(mensaje(alerta()), mensaje(alerta()).contains("ya estaba cancelada"));
		assertEquals(resumen.getString(R.string.sat_pac_factura_vigente), PacNFacturaDao.Consultar(lista, RFC, "", "", "", "").get(0).getEstatus());
	}

	@Test
	public void sinServicioReenviarYCancelarAvisanSinCancelarLaFacturaYAlVolverFuncionan() throws Exception {
		PacNResumenFacturaActivity resumen = emitida();
		String aviso = resumen.getString(R.string.sat_servicio_no_disponible_intentar_tarde);
		// Inside sinServicio, both the resend and the cancel show the unavailable alert and the
		// invoice stays vigente; after it, both succeed.
		Arranque.sinServicio(() -> {
			reenviar(resumen);
			assertEquals(aviso, mensaje(alerta()));
			cancelar(resumen);
			assertEquals(aviso, mensaje(alerta()));
		});
		assertEquals(resumen.getString(R.string.sat_pac_factura_vigente), PacNFacturaDao.Consultar(resumen, RFC, "", "", "", "").get(0).getEstatus());
		reenviar(resumen);
		assertEquals(resumen.getString(R.string.sat_pac_factura_reenvio_correo_exitoso), mensaje(alerta()));
		cancelar(resumen);
		assertEquals("Cancelada", PacNFacturaDao.Consultar(resumen, RFC, "", "", "", "").get(0).getEstatus());
	}
}
