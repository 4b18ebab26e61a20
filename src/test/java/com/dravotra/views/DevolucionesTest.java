/*
 * Robolectric tests of the refunds screens. tipos opens refunds through SesionRFC for an RFC and
 * picks fiscal year 2025; detalle taps a type and then a row, and returns the detail. The tests
 * compare field texts and which label rows are visible for each type and status. The last test
 * covers an RFC with no refunds and a session whose token the service refuses.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.app.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevolucionesTest {

	private static DevolucionesTipoActivity tipos(String rfc) throws Exception {
		DevolucionesTipoActivity tipos = SesionRFC.abrir(RuntimeEnvironment.getApplication().getString(R.string.sat_devoluciones_mis_devoluciones), rfc, DevolucionesTipoActivity.class);
		// The year is set before any type is tapped, so each list below is for 2025 until a test
		// picks another year.
		SesionRFC.elegir(tipos, R.id.ejercicioFiscalSp, "2025");
		return tipos;
	}

	/** Taps a refund type, then the refund in the given row, and returns its detail screen. */
	private static DevolucionesDetalleActivity detalle(DevolucionesTipoActivity tipos, int tipo, int fila, int filas) {
		SesionRFC.tocar(tipos.findViewById(R.id.tipoDeclaracioLv), tipo);
		DevolucionesListActivity lista = SesionRFC.siguiente(tipos, DevolucionesListActivity.class);
		ListView filasVista = lista.findViewById(R.id.devolucionesLv);
		assertEquals(filas, filasVista.getAdapter().getCount());
		SesionRFC.tocar(filasVista, fila);
		return SesionRFC.siguiente(lista, DevolucionesDetalleActivity.class);
	}

	private static String texto(View pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts as shown; both GONE and INVISIBLE count as hidden.
	 */
	private static boolean visible(DevolucionesDetalleActivity pantalla, int id) {
		return pantalla.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void unaDevolucionManualAutorizadaSeSigueDelAnioHastaSuPago() throws Exception {
		DevolucionesTipoActivity tipos = tipos(SesionRFC.PERSONA);
		ListView lista = tipos.findViewById(R.id.tipoDeclaracioLv);
		// Two types are listed, and the second is the automatic one.
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals(tipos.getString(R.string.sat_devoluciones_devoluciones_automaticas), SesionRFC.textoDe(lista, 1));

		SesionRFC.tocar(lista, 0);
		DevolucionesListActivity devoluciones = SesionRFC.siguiente(tipos, DevolucionesListActivity.class);
		ListView filas = devoluciones.findViewById(R.id.devolucionesLv);
		// Row 1 is read without being tapped; row 0, tapped below, is the authorized refund.
		View fila = filas.getAdapter().getView(1, null, filas);
		assertEquals("IVA", texto(fila, R.id.devoluciones_impuesto));
		assertEquals("DM-2025-00988", texto(fila, R.id.devoluciones_numero_control));

		SesionRFC.tocar(filas, 0);
		DevolucionesDetalleActivity detalle = SesionRFC.siguiente(devoluciones, DevolucionesDetalleActivity.class);
		assertEquals("DM-2025-00417", texto(detalle.getWindow().getDecorView(), R.id.txtNoControl));
		assertEquals("Banco del Centro", texto(detalle.getWindow().getDecorView(), R.id.txtBanco));
		assertEquals("27/06/2025", texto(detalle.getWindow().getDecorView(), R.id.txtFechaNotificacion));
		// An authorized manual refund hides the reason, the concept and the automatic-bank rows.
		assertEquals(false, visible(detalle, R.id.lblMotivo) || visible(detalle, R.id.lblConcepto) || visible(detalle, R.id.lblBancoAuto));
	}

	@Test
	public void elDetalleMuestraLasFilasDeSuTipoYEstado() throws Exception {
		DevolucionesTipoActivity tipos = tipos(SesionRFC.PERSONA);
		// Row 1 of the 2 manual refunds is rejected: its reason is shown and its payment rows are
		// hidden.
		DevolucionesDetalleActivity rechazada = detalle(tipos, 0, 1, 2);
		assertEquals("No se acreditó el saldo a favor", texto(rechazada.getWindow().getDecorView(), R.id.txtMotivo));
		assertEquals(false, visible(rechazada, R.id.lblTipoPago) || visible(rechazada, R.id.lblBanco) || visible(rechazada, R.id.lblFechaNotificacion));

		// The automatic list for 2025 has a single row, shown with bank and authorization date
		// rows.
		DevolucionesDetalleActivity automatica = detalle(tipos, 1, 0, 1);
		View vista = automatica.getWindow().getDecorView();
		assertEquals("ISR anual", texto(vista, R.id.txtConcepto));
		assertEquals("2024", texto(vista, R.id.txtEjercicio));
		assertEquals("25/04/2025", texto(vista, R.id.txtFechaDeResolucion));
		assertEquals("DA-2025-31870", texto(vista, R.id.txtNumeroOperacion));
		assertEquals(true, visible(automatica, R.id.lblBancoAuto) && visible(automatica, R.id.lblFechaAutorizacion));
		assertEquals(false, visible(automatica, R.id.lblNoControl) || visible(automatica, R.id.lblMotivoAutomatica) || visible(automatica, R.id.lblBanco));

		// A rejected automatic refund comes without a payment confirmation: its reason shows, the payment rows do not.
		SesionRFC.elegir(tipos, R.id.ejercicioFiscalSp, "2024");
		DevolucionesDetalleActivity sinPago = detalle(tipos, 1, 0, 1);
		assertEquals("Saldo a favor no comprobado", texto(sinPago.getWindow().getDecorView(), R.id.txtMotivoAutomatica));
		assertEquals(false, visible(sinPago, R.id.lblBancoAuto) || visible(sinPago, R.id.lblFechaAutorizacion));
	}

	@Test
	public void unRFCSinDevolucionesSoloVeLasManualesYSeLeAvisaYConLaSesionVencidaVeElMensajeDelServicio() throws Exception {
		MainActivity main = SesionRFC.iniciarConRFC(RuntimeEnvironment.getApplication().getString(R.string.sat_devoluciones_mis_devoluciones), SesionRFC.EMPRESA, true);
		SesionRFC.tocarRFC(main, SesionRFC.EMPRESA);
		DevolucionesTipoActivity tipos = SesionRFC.siguiente(main, DevolucionesTipoActivity.class);
		ListView lista = tipos.findViewById(R.id.tipoDeclaracioLv);
		// This RFC sees a single type, and tapping it shows the no-refunds notice.
		assertEquals(1, lista.getAdapter().getCount());
		SesionRFC.tocar(lista, 0);
		SesionRFC.aviso(tipos.getString(R.string.sat_devoluciones_rfc_sin_devolucion));

		// The stored token is replaced with one the service rejects, and the message shown is the
		// service's own text.
		SessionManager.SetToken(SesionRFC.EMPRESA, "TKN-VENCIDO", main);
		SesionRFC.tocarRFC(main, SesionRFC.EMPRESA);
		tipos = SesionRFC.siguiente(main, DevolucionesTipoActivity.class);
		SesionRFC.tocar(tipos.findViewById(R.id.tipoDeclaracioLv), 0);
		SesionRFC.aviso("La sesión no es válida o ha expirado");
	}
}
