/*
 * Robolectric tests for the invoicing menu, the issuer data and the customer and concept
 * catalogues, together with the shared steps that FacturaEmisionTest reuses. Each test starts the
 * app, seeds a session and an issuer whose invoicing type is written straight into the database,
 * and opens the invoicing menu. It then walks from screen to screen by taking the intent each
 * screen started and building the next activity from it. Results of screens started for a result
 * are handed back by hand through receiveResult. The static field main holds the main screen of
 * the latest start, and elegirRFC callers in the other test class read it.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.SessionManager;
import com.dravotra.db.SatDBManager;
import com.dravotra.db.dao.InformacionAduaneraDao;
import com.dravotra.db.dao.PacNClientesDao;
import com.dravotra.db.dao.PacNConceptosDao;
import com.dravotra.db.dao.PacNCuentaPredialDao;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.PacNClientesVO;
import com.dravotra.vo.PacNConceptosVO;
import com.dravotra.vo.PacNFactura_ManagerVO;

import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The invoicing menu, the issuing RFC, the issuer's data and the catalogues of customers and concepts. */
@RunWith(RobolectricTestRunner.class)
public class FacturaCatalogosTest {

	/**
	 * Issuer RFC for every test; the self-invoicing test also gives it to a customer.
	 */
	static final String RFC = "AAA010101AAA";
	/** The main screen of the last start. */
	static MainActivity main;

	// ---- shared steps (also used by FacturaEmisionTest) ----

	/** The issuer logged in on the log-in screen against the stand-in, its stored invoicing type then set to the one asked. */
	static void sesion(Context ctx, String rfc, int tipoFactura) throws Exception {
		// Clears everything first, so the issuer row read below belongs to this log-in alone.
		limpiar();
		SesionRFC.agregar(rfc);
		// Reads back the issuer row the log-in stored and overwrites its flags: a tipoFactura of 0
		// marks it unable to invoice, and any other value enables it and is kept as its type.
		EmisorVO emisor = PacNEmisorDao.ConsultarEmisor(ctx, rfc);
		emisor.setPuedeFacturar(tipoFactura != 0);
		emisor.setTipoFactura(tipoFactura);
		PacNEmisorDao.Actualizar(ctx, emisor);
	}

	/** No session and empty invoicing tables: the database outlives a test. */
	static void limpiar() throws Exception {
		SessionManager.listaSesion = null;
		SatDBManager helper = SatDBManager.getHelper(RuntimeEnvironment.getApplication());
		for (Dao<?, Long> tabla : Arrays.asList(helper.getEmisorDao(), helper.getEmisorRegimenDao(), helper.getClientesDao(),
				helper.getConceptosDao(), helper.getInformacionAduaneraDao(), helper.getCuentaPredialDao(), helper.getFacturaDao(),
				helper.getLeyendasFiscalesDao())) {
			// Each listed table is emptied with an unconditioned delete; the helper is closed once
			// all are done.
			tabla.deleteBuilder().delete();
		}
		helper.close();
	}

	@After
	public void alTerminar() throws Exception {
		limpiar();
	}

	/** The app from its start with the invoicing menu open. */
	static MainActivity menuFactura(int tipoFactura) throws Exception {
		// Assigns the static main so that helpers taking no screen can reach it.
		main = Arranque.iniciarApp().get();
		sesion(main, RFC, tipoFactura);
		Arranque.abrir(main, main.getString(R.string.sat_pac_factura_movil));
		return main;
	}

	static void idle() {
		// Runs every task queued on the main looper, so posted UI updates and dialogs exist before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void fila(ListView lista, int posicion) {
		// Passes the row view, its position and its adapter id as a real tap would, then drains
		// the queue.
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, lista.getAdapter().getItemId(posicion));
		idle();
	}

	/** A finger held on a row of a list until the long press fires, then lifted. */
	static void mantenerPresionado(ListView lista, int posicion) {
		while (shadowOf((Activity) lista.getContext()).getNextStartedActivity() != null) ;
		// Measuring and laying out at a fixed 480x800 gives the list its child views; before
		// layout getChildAt has nothing to return.
		lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lista.layout(0, 0, 480, 800);
		View fila = lista.getChildAt(posicion);
		// The touch lands on the row's centre; for example, a row from top 0 with height 48 gives
		// y = 24.
		float x = fila.getLeft() + fila.getWidth() / 2f, y = fila.getTop() + fila.getHeight() / 2f;
		long inicio = SystemClock.uptimeMillis();
		lista.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the looper clock 200 ms past the long-press timeout while the finger is down,
		// so the pending long-press callback runs before the UP event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		lista.dispatchTouchEvent(MotionEvent.obtain(inicio, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void clic(Activity a, int id) {
		// Fails when the view has no click listener, because performClick then returns false.
		assertTrue(a.findViewById(id).performClick());
		idle();
	}

	static void escribir(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
		idle();
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen the given one started, brought up as Android would. */
	static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		// Consumes the next started intent, so a second call without a new start finds none and
		// fails.
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertNotNull("no screen started from " + desde.getClass().getSimpleName(), intent);
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		// setup drives the activity through create, start, resume and visible, as a launch would.
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	static AlertDialog alerta() {
		// The latest alert shown anywhere in the test, not only one on a given screen.
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(a);
		return a;
	}

	static String mensaje(AlertDialog a) {
		return shadowOf(a).getMessage().toString();
	}

	static void responder(int boton) {
		AlertDialog a = alerta();
		// boton is one of the DialogInterface.BUTTON_ constants; the queue is drained after the
		// press.
		a.getButton(boton).performClick();
		idle();
	}

	/** Menu row 0 or 1 with a logged-in issuer: the RFC list, the RFC picked, the next screen. */
	static Activity elegirRFC(MainActivity main, int opcion) {
		while (shadowOf(main).getNextStartedActivity() != null) ;
		// opcion is the menu row; the RFC list it opens then has its first row picked.
		fila(main.findViewById(R.id.pac_list), opcion);
		PacRFCsActivity rfcs = siguiente(main, PacRFCsActivity.class);
		fila(rfcs.findViewById(R.id.list), 0);
		Intent intent = shadowOf(rfcs).getNextStartedActivity();
		assertNotNull(intent);
		try {
			// The destination differs by row, so its class is loaded by the name in the intent's
			// component; a name that fails to load becomes an AssertionError.
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A customer typed into the customer screen and saved. */
	static void capturarCliente(PacNConsultarClienteActivity alta, String rfc, String nombre, String correo) {
		// Only types into the three fields; the caller chooses whether to save or to go on with
		// pac_siguiente.
		escribir(alta, R.id.pac_txtRfc, rfc);
		escribir(alta, R.id.pac_txtNombre, nombre);
		escribir(alta, R.id.pac_txtCorreo, correo);
	}

	/** A concept typed into the concept screen. */
	static void capturarConcepto(PacNConsultarConceptoActivity alta, String descripcion, String unidad, String valor) {
		// Likewise only types; the caller presses the save button.
		escribir(alta, R.id.etDescripcion, descripcion);
		escribir(alta, R.id.etUnidad, unidad);
		escribir(alta, R.id.etValorUnitario, valor);
	}

	// ---- the jobs ----

	@Test
	public void elegirElRFCQueFacturaPasaALosDatosDelEmisorEnElModoDeSuTipo() throws Exception {
		// Type 1 gives a four-row menu; row 0 opens the issuer data, and the manager flags record
		// that a simple invoice is being created.
		MainActivity main = menuFactura(1);
		ListView menu = main.findViewById(R.id.pac_list);
		assertEquals(4, menu.getAdapter().getCount());

		Activity emisor = elegirRFC(main, 0);
		assertTrue(emisor instanceof PacNDatosEmisorActivity);
		assertEquals(RFC, emisor.getIntent().getStringExtra("MiRFC"));
		assertTrue(PacNFactura_ManagerVO.isPacSimple(main));
		assertTrue(PacNFactura_ManagerVO.isCrearFactura(main));

		// Row 1 leads to the look-up screen and clears the create flag.
		Activity consulta = elegirRFC(main, 1);
		assertTrue(consulta instanceof PacNConsultarFacturaActivity);
		assertFalse(PacNFactura_ManagerVO.isCrearFactura(main));
	}

	@Test
	public void unRFCQueNoFacturaSeRechazaYUnoSinSesionPideIniciarla() throws Exception {
		// Type 0 is stored as unable to invoice, so picking the RFC shows the not-facturable alert
		// and starts nothing.
		MainActivity main = menuFactura(0);
		fila(main.findViewById(R.id.pac_list), 0);
		PacRFCsActivity rfcs = siguiente(main, PacRFCsActivity.class);
		fila(rfcs.findViewById(R.id.list), 0);
		assertEquals(main.getString(R.string.sat_rfc_no_facturable), mensaje(alerta()));
		assertNull(shadowOf(rfcs).getNextStartedActivity());

		// With the session cleared, the same row instead starts the log-in for a result and passes
		// the RFC along.
		SessionManager.listaSesion = null;
		fila(rfcs.findViewById(R.id.list), 0);
		Intent login = shadowOf(rfcs).getNextStartedActivityForResult().intent;
		assertEquals(InicioDeSesionActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(RFC, login.getStringExtra("RFC"));
	}

	@Test
	public void losDatosDelEmisorGuardanElCorreoNuevoSiSeAceptaYLlevanLaDireccionDeExpedicion() throws Exception {
		PacNDatosEmisorActivity emisor = (PacNDatosEmisorActivity) elegirRFC(menuFactura(2), 0);
		assertEquals(RFC, texto(emisor, R.id.etxtRFC));
		assertEquals("Regimen General de Ley Personas Morales", texto(emisor, R.id.etxtRegimen));

		// A malformed address is refused before anything is stored.
		escribir(emisor, R.id.etxtCorreo, "correo-malo");
		clic(emisor, R.id.Button01);
		assertEquals(emisor.getString(R.string.sat_campos_invalidos_o_incorrectos), mensaje(alerta()));

		escribir(emisor, R.id.etxtCorreo, "ventas@norte.mx");
		((CheckBox) emisor.findViewById(R.id.ckExpedidoEn)).setChecked(true);
		escribir(emisor, R.id.etColonia, "Centro");
		escribir(emisor, R.id.etLocalidad, "Monterrey");
		// Ticking the expedition address with the country empty brings the expedition-address
		// prompt; once the country is filled, the change-of-address confirmation follows.
		clic(emisor, R.id.Button01);
		assertEquals(emisor.getString(R.string.sat_pac_emisor_ingresar_expedido_en), mensaje(alerta()));

		escribir(emisor, R.id.etPais, "Mexico");
		clic(emisor, R.id.Button01);
		assertEquals(emisor.getString(R.string.sat_pac_emisor_actualizara_correo), mensaje(alerta()));
		// Accepting stores the new e-mail, copies the expedition fields into the invoice in
		// progress and opens the customers screen.
		responder(DialogInterface.BUTTON_POSITIVE);

		assertEquals("ventas@norte.mx", PacNEmisorDao.ConsultarEmisor(emisor, RFC).getCorreo());
		EmisorVO enFactura = PacNFactura_ManagerVO.getEmisor();
		assertEquals("Centro", enFactura.getColoniaEx());
		assertEquals("Monterrey", enFactura.getLocalidadEx());
		assertEquals("Mexico", enFactura.getPaisEx());
		siguiente(emisor, PacNClientesActivity.class);
	}

	@Test
	public void elCatalogoDeClientesAltaFiltraEditaYBorraYRechazaUnRFCMalo() throws Exception {
		MainActivity main = menuFactura(1);
		// Menu row 2 opens the customers catalogue directly, outside any invoice, so the next-step
		// button is hidden.
		fila(main.findViewById(R.id.pac_list), 2);
		PacNClientesActivity clientes = siguiente(main, PacNClientesActivity.class);

		clic(clientes, R.id.pac_agregar);
		PacNConsultarClienteActivity alta = siguiente(clientes, PacNConsultarClienteActivity.class);
		assertEquals(View.GONE, alta.findViewById(R.id.pac_siguiente).getVisibility());
		capturarCliente(alta, "XY12345", "Papeleria Sur", "compras@sur.mx");
		clic(alta, R.id.pac_guardarcliente);
		// XY12345 is not a valid RFC, so the alert appears and the table stays empty.
		assertEquals(alta.getString(R.string.sat_campos_invalidos_o_incorrectos), mensaje(alerta()));
		assertTrue(PacNClientesDao.Consultar(alta).isEmpty());

		// A lower-case RFC is accepted and stored upper-cased, as the check on SUR800101AB1 shows;
		// a street with no country first asks for the full address.
		capturarCliente(alta, "sur800101ab1", "Papeleria Sur", "compras@sur.mx");
		escribir(alta, R.id.receptor_calle, "Hidalgo");
		clic(alta, R.id.pac_guardarcliente);
		assertEquals(alta.getString(R.string.sat_pac_clientes_capturar_domicilio), mensaje(alerta()));
		escribir(alta, R.id.receptor_pais, "Mexico");
		escribir(alta, R.id.pac_txtCorreo, "compras@papeleriasur.online");
		clic(alta, R.id.pac_guardarcliente);
		assertTrue(alta.isFinishing());
		PacNClientesVO guardado = PacNClientesDao.Consultar(alta).get(0);
		assertEquals("SUR800101AB1", guardado.getRfc());
		assertEquals("compras@papeleriasur.online", guardado.getCorreo());
		assertEquals("R", guardado.getBandera());

		PacNClientesVO otro = new PacNClientesVO();
		otro.setClienteID("c-2");
		otro.setRfc("ABC800101AB2");
		otro.setRazonsocial("Abarrotes Centro");
		PacNClientesDao.Insertar(alta, otro);
		// The second customer goes straight into the database, and the screen is rebuilt so that
		// its list reloads with both rows.
		clientes = Robolectric.buildActivity(PacNClientesActivity.class, clientes.getIntent()).setup().get();
		ListView lista = clientes.findViewById(R.id.pac_clienteslist);
		assertEquals(2, lista.getAdapter().getCount());
		// Filtering ignores case: "papel" matches only Papeleria Sur.
		escribir(clientes, R.id.pac_txtBuscar, "papel");
		assertEquals(1, lista.getAdapter().getCount());

		fila(lista, 0);
		PacNConsultarClienteActivity edicion = siguiente(clientes, PacNConsultarClienteActivity.class);
		// When editing, the RFC field is disabled, and the new name is saved under the same
		// ClienteID.
		assertFalse(edicion.findViewById(R.id.pac_txtRfc).isEnabled());
		escribir(edicion, R.id.pac_txtNombre, "Papeleria del Sur");
		clic(edicion, R.id.pac_guardarcliente);
		assertEquals("Papeleria del Sur", PacNClientesDao.ConsultarPorUuid(edicion, guardado.getClienteID()).getRazonsocial());

		// A long press must not open the row; confirming the alert deletes that customer and
		// leaves only Abarrotes Centro.
		mantenerPresionado(lista, 0);
		assertNull("a long press opens no customer", shadowOf(clientes).getNextStartedActivity());
		responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, PacNClientesDao.Consultar(clientes).size());
		assertEquals("ABC800101AB2", PacNClientesDao.Consultar(clientes).get(0).getRfc());
	}

	@Test
	public void alFacturarUnClienteConElRFCDelEmisorSeRechaza() throws Exception {
		MainActivity main = menuFactura(1);
		PacNDatosEmisorActivity emisor = (PacNDatosEmisorActivity) elegirRFC(main, 0);
		// Accepting the issuer data unchanged leads to the customers screen.
		clic(emisor, R.id.Button01);
		PacNClientesActivity clientes = siguiente(emisor, PacNClientesActivity.class);
		PacNClientesVO mismo = new PacNClientesVO();
		mismo.setClienteID("c-1");
		mismo.setRfc(RFC);
		mismo.setRazonsocial("Yo mismo");
		PacNClientesDao.Insertar(clientes, mismo);
		// Reloads the list so that the customer inserted directly appears.
		clientes.ConsultarListaClientes();
		fila(clientes.findViewById(R.id.pac_clienteslist), 0);
		// A customer whose RFC equals the issuer's is refused and no screen starts.
		assertEquals(clientes.getString(R.string.sat_pac_clientes_rfc_igual_emisor), mensaje(alerta()));
		assertNull(shadowOf(clientes).getNextStartedActivity());
	}

	@Test
	public void unConceptoSeDaDeAltaConSuInformacionAduaneraYSuCuentaPredialYSeBorra() throws Exception {
		MainActivity main = menuFactura(2);
		// Row 3 opens the concept catalogue; its add-to-invoice button is hidden outside an
		// invoice.
		fila(main.findViewById(R.id.pac_list), 3);
		PacNConceptosActivity conceptos = siguiente(main, PacNConceptosActivity.class);
		assertEquals(View.GONE, conceptos.findViewById(R.id.pac_agregar_factura).getVisibility());

		clic(conceptos, R.id.pac_agregar);
		PacNConsultarConceptoActivity alta = siguiente(conceptos, PacNConsultarConceptoActivity.class);
		capturarConcepto(alta, "Resma de papel", "Pieza", "85.50");

		clic(alta, R.id.btAgregarInformacionAduanera);
		// The customs screen is started for a result, built from that intent, and its result is
		// handed back to the concept screen by hand.
		Intent pedida = shadowOf(alta).getNextStartedActivityForResult().intent;
		PacNInformacionAduaneraAddActivity aduana = Robolectric.buildActivity(PacNInformacionAduaneraAddActivity.class, pedida).setup().get();
		escribir(aduana, R.id.etNumeroPedimento, "10 47 3807 0001234");
		escribir(aduana, R.id.etAduana, "Nuevo Laredo");
		clic(aduana, R.id.btGuardar);
		// Without a pedimento date the save is refused.
		assertEquals(aduana.getString(R.string.sat_campos_invalidos_o_incorrectos), mensaje(alerta()));
		clic(aduana, R.id.tvFechaPedimento);
		DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 2 is March and the field then shows 2024-03-05.
		calendario.updateDate(2024, 2, 5);
		calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2024-03-05", texto(aduana, R.id.tvFechaPedimento));
		clic(aduana, R.id.btGuardar);
		shadowOf(alta).receiveResult(pedida, shadowOf(aduana).getResultCode(), shadowOf(aduana).getResultIntent());

		clic(alta, R.id.btAgregarCuentaPredial);
		pedida = shadowOf(alta).getNextStartedActivityForResult().intent;
		PacNCuentaPredialAddActivity cuenta = Robolectric.buildActivity(PacNCuentaPredialAddActivity.class, pedida).setup().get();
		escribir(cuenta, R.id.etNumeroCuentaPredial, "098-765-4321");
		clic(cuenta, R.id.btGuardar);
		shadowOf(alta).receiveResult(pedida, shadowOf(cuenta).getResultCode(), shadowOf(cuenta).getResultIntent());
		// Each sub-list now holds the one entry returned to it.
		assertEquals(1, ((ListView) alta.findViewById(R.id.lvInformacionAduanera)).getAdapter().getCount());
		assertEquals(1, ((ListView) alta.findViewById(R.id.lvCuentaPredial)).getAdapter().getCount());

		clic(alta, R.id.btGuardarConcepto);
		assertTrue(alta.isFinishing());
		PacNConceptosVO guardado = PacNConceptosDao.Consultar(alta).get(0);
		// The unit value is stored as the text typed, 85.50.
		assertEquals("85.50", guardado.getValor_unitario());
		assertEquals("2024-03-05", InformacionAduaneraDao.ConsultarPorConceptouuid(alta, guardado.getConceptoID()).get(0).getFechaPedimento());
		assertEquals("098-765-4321", PacNCuentaPredialDao.ConsultarPorConceptouuid(alta, guardado.getConceptoID()).get(0).getCuentaPredial());

		// The rebuilt screen reloads the catalogue; "resma" matches the saved concept regardless
		// of case.
		conceptos = Robolectric.buildActivity(PacNConceptosActivity.class, conceptos.getIntent()).setup().get();
		escribir(conceptos, R.id.pac_txtBuscar, "resma");
		ListView lista = conceptos.findViewById(R.id.pac_conceptoslist);
		assertEquals(1, lista.getAdapter().getCount());
		mantenerPresionado(lista, 0);
		assertNull("a long press opens no concept", shadowOf(conceptos).getNextStartedActivity());
		responder(DialogInterface.BUTTON_POSITIVE);
		assertTrue(PacNConceptosDao.Consultar(conceptos).isEmpty());
	}

	/** Issuer and customer chosen while invoicing: the concept list with its check boxes (invoice mode). */
	static PacNConceptosActivity conceptosDeFactura(int tipoFactura) throws Exception {
		// Goes through a new customer with pac_siguiente rather than save, which first asks to
		// save the customer; accepting makes it the invoice's customer and opens the concepts in
		// invoice mode.
		MainActivity main = menuFactura(tipoFactura);
		PacNDatosEmisorActivity emisor = (PacNDatosEmisorActivity) elegirRFC(main, 0);
		clic(emisor, R.id.Button01);
		PacNClientesActivity clientes = siguiente(emisor, PacNClientesActivity.class);
		clic(clientes, R.id.pac_agregar);
		PacNConsultarClienteActivity alta = siguiente(clientes, PacNConsultarClienteActivity.class);
		capturarCliente(alta, "SUR800101AB1", "Papeleria Sur", "compras@sur.mx");
		clic(alta, R.id.pac_siguiente);
		assertEquals(alta.getString(R.string.sat_pac_clientes_guardar_cliente), mensaje(alerta()));
		responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals("SUR800101AB1", PacNFactura_ManagerVO.getCliente().getRfc());
		return siguiente(alta, PacNConceptosActivity.class);
	}

	/** The concepts of the catalogue picked for the invoice with their quantities: the totals screen. */
	static PacNTotalesActvitiy totales(PacNConceptosActivity lista, String[][] conceptos) throws Exception {
		// Each row c is {description, unit value, quantity}, and each concept is first saved
		// through the concept screen.
		for (String[] c : conceptos) {
			clic(lista, R.id.pac_agregar);
			PacNConsultarConceptoActivity alta = siguiente(lista, PacNConsultarConceptoActivity.class);
			capturarConcepto(alta, c[0], "Pieza", c[1]);
			clic(alta, R.id.btGuardarConcepto);
		}
		// Rebuilding reloads the list with the new concepts, whose check boxes are then ticked
		// through views built by the adapter.
		lista = Robolectric.buildActivity(PacNConceptosActivity.class, lista.getIntent()).setup().get();
		ListView filas = lista.findViewById(R.id.pac_conceptoslist);
		for (int i = 0; i < conceptos.length; i++) {
			((CheckBox) filas.getAdapter().getView(i, null, filas).findViewById(R.id.cboxConcepto)).setChecked(true);
		}
		idle();
		// The detail screen lists the ticked concepts, one quantity field per row in the same
		// order as conceptos.
		clic(lista, R.id.pac_agregar_factura);
		PacNDetalleConceptoActivity detalle = siguiente(lista, PacNDetalleConceptoActivity.class);
		ListView cantidades = detalle.findViewById(R.id.lvDetalleConceptos);
		for (int i = 0; i < conceptos.length; i++) {
			View renglon = cantidades.getAdapter().getView(i, null, cantidades);
			((EditText) renglon.findViewById(R.id.txtCantidad)).setText(conceptos[i][2]);
		}
		idle();
		clic(detalle, R.id.btnSiguienteConceptos);
		return siguiente(detalle, PacNTotalesActvitiy.class);
	}

	@Test
	public void lasCantidadesDeLosConceptosElegidosDanSuImporteYLlevanALosTotales() throws Exception {
		PacNConceptosActivity lista = conceptosDeFactura(1);
		// With nothing ticked, the add-to-invoice button starts no screen.
		clic(lista, R.id.pac_agregar_factura);
		assertNull(shadowOf(lista).getNextStartedActivity());

		PacNTotalesActvitiy totales = totales(lista, new String[][] {{"Resma de papel", "85.50", "3"}, {"Engrapadora", "120", "1"}});
		List<PacNConceptosVO> elegidos = PacNConceptosDao.ConsultarSeleccionado(totales, true);
		assertEquals(2, elegidos.size());
		for (PacNConceptosVO c : elegidos) {
			// The amount is quantity times unit value: 3 x 85.50 = 256.50 and 1 x 120 = 120.
			assertEquals(c.getCantidad() * Double.parseDouble(c.getValor_unitario()), c.getImporteTotal(), 0.001);
		}
		assertEquals("2", texto(totales, R.id.tvNumConceptos));
	}
}
