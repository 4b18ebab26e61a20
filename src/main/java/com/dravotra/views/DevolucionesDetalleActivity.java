/*
 * Shows the detail of one refund request. onCreate reads the taxpayer RFC, business name, a
 * service type and a JSON string from the launching Intent's extras, and Gson parses the JSON into
 * a DevolucionDetalleVO. The values then fill a screen of label/value/border rows. Service type 1
 * (manual) and 2 (automatic) each hide the rows of the other kind, and within each kind the
 * authorized flag chooses between payment-confirmation rows and a reason row. Failures while
 * parsing or filling are caught and printed, and a parsed detail whose key fields are all empty
 * raises a warning dialog that closes the activity.
 */
package com.dravotra.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.DevolucionDetalleVO;

/**
 * Muestra el resumen de una solicitud de devolución.
 */
public class DevolucionesDetalleActivity extends BaseActivity {
    private TextView txtRFC;
    private TextView txtRazonsocial;
    /**
     * Each detail row is a triplet of label, value and border views that share a suffix. A row
     * leaves the layout only when all three are set to GONE, and every branch below hides rows
     * that way.
     */
    private TextView lblNoControl;
    private TextView txtNoControl;
    private TextView borderNoControl;
    private TextView lblNoFolio;
    private TextView txtNoFolio;
    private TextView borderNoFolio;
    private TextView lblALR;
    private TextView txtALR;
    private TextView borderALR;
    private TextView lblFechaPresentacion;
    private TextView txtFechaPresentacion;
    private TextView borderFechaPresentacion;
    private TextView lblImpuesto;
    private TextView txtImpuesto;
    private TextView borderImpuesto;
    private TextView lblEstado;
    private TextView txtEstado;
    private TextView borderEstado;
    private TextView lblFechaNotificacion;
    private TextView txtFechaNotificacion;
    private TextView borderFechaNotificacion;
    private TextView lblMotivo;
    private TextView txtMotivo;
    private TextView borderMotivo;
    private TextView lblTipoPago;
    private TextView txtTipoPago;
    private TextView borderTipoPago;
    private TextView lblBanco;
    private TextView txtBanco;
    private TextView borderBanco;
    private TextView lblFechaPagoCobro;
    private TextView txtFechaPagoCobro;
    private TextView borderFechaPagoCobro;
    /**
     * Rows whose names end in Automatica or Auto belong to the automatic-refund layout and are
     * hidden for manual refunds by hideControlsInManualService.
     */
    private TextView lblMotivoAutomatica;
    private TextView txtMotivoAutomatica;
    private TextView borderMotivoAutomatica;
    private TextView lblTipoPagoAuto;
    private TextView txtTipoPagoAuto;
    private TextView borderTipoPagoAuto;
    private TextView lblBancoAuto;
    private TextView txtBancoAuto;
    private TextView borderBancoAuto;
    private TextView lblFechaPagoCobroAutomatica;
    private TextView txtFechaPagoCobroAutomatica;
    private TextView borderFechaPagoCobroAutomatica;
    private TextView lblConcepto;
    private TextView txtConcepto;
    private TextView borderConcepto;
    private TextView lblPeriodo;
    private TextView txtPeriodo;
    private TextView borderPeriodo;
    private TextView lblEjercicio;
    private TextView txtEjercicio;
    private TextView borderEjercicio;
    private TextView lblEstadoTransaccion;
    private TextView txtEstadoTransaccion;
    private TextView borderEstadoTransaccion;
    private TextView lblFechaDeResolucion;
    private TextView txtFechaDeResolucion;
    private TextView borderFechaDeResolucion;
    private TextView lblFechaAutorizacion;
    private TextView txtFechaAutorizacion;
    private TextView borderFechaAutorizacion;
    private TextView lblNumeroOperacion;
    private TextView txtNumeroOperacion;
    private TextView borderNumeroOperacion;
    private TextView lblFechaPresentacionAutomatica;
    private TextView txtFechaPresentacionAutomatica;
    private TextView borderFechaPresentacionAutomatica;
    /**
     * Heading text inside the layout, set to the same string as the toolbar title for each service
     * type.
     */
    private TextView txtTitulo;

    /**
     * Copied from the extras in onCreate; nothing reads them after the header is filled.
     */
    private String RazonSocial;
    private String RFC;
    /**
     * Read from the extras: 1 selects the manual layout and 2 the automatic one. Any other value,
     * including the 0 that Bundle.getInt returns for a missing key, fills no row and hides none,
     * so every row stays as the layout declares it.
     */
    private int TipoServicio;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devoluciones_detalle_activity);
        // The toolbar is optional in the layout. When present it becomes the action bar with an up
        // arrow and starts with the manual title, which the automatic branch later replaces.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_devoluciones_devoluciones_manuales));
        }

        txtRFC = findViewById(R.id.dev_rfc);
        txtRazonsocial = findViewById(R.id.dev_razonsocial);
        txtTitulo = findViewById(R.id.dev_Titulo);
        lblNoControl = findViewById(R.id.lblNoControl);
        txtNoControl = findViewById(R.id.txtNoControl);
        borderNoControl = findViewById(R.id.borderNoControl);
        lblNoFolio = findViewById(R.id.lblNoFolio);
        txtNoFolio = findViewById(R.id.txtNoFolio);
        borderNoFolio = findViewById(R.id.borderNoFolio);
        lblALR = findViewById(R.id.lblALR);
        txtALR = findViewById(R.id.txtALR);
        borderALR = findViewById(R.id.borderALR);
        lblFechaPresentacion = findViewById(R.id.lblFechaPresentacion);
        txtFechaPresentacion = findViewById(R.id.txtFechaPresentacion);
        borderFechaPresentacion = findViewById(R.id.borderFechaPresentacion);
        lblImpuesto = findViewById(R.id.lblImpuesto);
        txtImpuesto = findViewById(R.id.txtImpuesto);
        borderImpuesto = findViewById(R.id.borderImpuesto);
        lblEstado = findViewById(R.id.lblEstado);
        txtEstado = findViewById(R.id.txtEstado);
        borderEstado = findViewById(R.id.borderEstado);
        lblFechaNotificacion = findViewById(R.id.lblFechaNotificacion);
        txtFechaNotificacion = findViewById(R.id.txtFechaNotificacion);
        borderFechaNotificacion = findViewById(R.id.borderFechaNotificacion);
        lblMotivo = findViewById(R.id.lblMotivo);
        txtMotivo = findViewById(R.id.txtMotivo);
        borderMotivo = findViewById(R.id.borderMotivo);
        lblTipoPago = findViewById(R.id.lblTipoPago);
        txtTipoPago = findViewById(R.id.txtTipoPago);
        borderTipoPago = findViewById(R.id.borderTipoPago);
        lblBanco = findViewById(R.id.lblBanco);
        txtBanco = findViewById(R.id.txtBanco);
        borderBanco = findViewById(R.id.borderBanco);
        lblFechaPagoCobro = findViewById(R.id.lblFechaPagoCobro);
        txtFechaPagoCobro = findViewById(R.id.txtFechaPagoCobro);
        borderFechaPagoCobro = findViewById(R.id.borderFechaPagoCobro);
        lblMotivoAutomatica = findViewById(R.id.lblMotivoAutomatica);
        txtMotivoAutomatica = findViewById(R.id.txtMotivoAutomatica);
        borderMotivoAutomatica = findViewById(R.id.borderMotivoAutomatica);
        lblTipoPagoAuto = findViewById(R.id.lblTipoPagoAuto);
        txtTipoPagoAuto = findViewById(R.id.txtTipoPagoAuto);
        borderTipoPagoAuto = findViewById(R.id.borderTipoPagoAuto);
        lblBancoAuto = findViewById(R.id.lblBancoAuto);
        txtBancoAuto = findViewById(R.id.txtBancoAuto);
        borderBancoAuto = findViewById(R.id.borderBancoAuto);
        lblFechaPagoCobroAutomatica = findViewById(R.id.lblFechaPagoCobroAutomatica);
        txtFechaPagoCobroAutomatica = findViewById(R.id.txtFechaPagoCobroAutomatica);
        borderFechaPagoCobroAutomatica = findViewById(R.id.borderFechaPagoCobroAutomatica);
        lblConcepto = findViewById(R.id.lblConcepto);
        txtConcepto = findViewById(R.id.txtConcepto);
        borderConcepto = findViewById(R.id.borderConcepto);
        lblPeriodo = findViewById(R.id.lblPeriodo);
        txtPeriodo = findViewById(R.id.txtPeriodo);
        borderPeriodo = findViewById(R.id.borderPeriodo);
        lblEjercicio = findViewById(R.id.lblEjercicio);
        txtEjercicio = findViewById(R.id.txtEjercicio);
        borderEjercicio = findViewById(R.id.borderEjercicio);
        lblEstadoTransaccion = findViewById(R.id.lblEstadoTransaccion);
        txtEstadoTransaccion = findViewById(R.id.txtEstadoTransaccion);
        borderEstadoTransaccion = findViewById(R.id.borderEstadoTransaccion);
        lblFechaDeResolucion = findViewById(R.id.lblFechaDeResolucion);
        txtFechaDeResolucion = findViewById(R.id.txtFechaDeResolucion);
        borderFechaDeResolucion = findViewById(R.id.borderFechaDeResolucion);
        lblFechaAutorizacion = findViewById(R.id.lblFechaAutorizacion);
        txtFechaAutorizacion = findViewById(R.id.txtFechaAutorizacion);
        borderFechaAutorizacion = findViewById(R.id.borderFechaAutorizacion);
        lblNumeroOperacion = findViewById(R.id.lblNumeroOperacion);
        txtNumeroOperacion = findViewById(R.id.txtNumeroOperacion);
        borderNumeroOperacion = findViewById(R.id.borderNumeroOperacion);
        lblFechaPresentacionAutomatica = findViewById(R.id.lblFechaPresentacionAutomatica);
        txtFechaPresentacionAutomatica = findViewById(R.id.txtFechaPresentacionAutomatica);
        borderFechaPresentacionAutomatica = findViewById(R.id.borderFechaPresentacionAutomatica);

        // The launching Intent must carry extras under RFC, RazonSocial, TipoServicio and json.
        // These reads sit outside the try block, so only the JSON handling below is guarded.
        Bundle extras = getIntent().getExtras();
        RFC = extras.getString("RFC");
        RazonSocial = extras.getString("RazonSocial");
        TipoServicio = extras.getInt("TipoServicio");
        // Declared outside the try so the empty-detail check after it can tell a failed parse
        // (still null) from a parsed but empty detail.
        DevolucionDetalleVO oJsonInfo = null;
        try {

            extras.getString("json");
            // Logs the raw JSON through the app's debug helper before it is parsed, so a blank
            // screen can be matched with the payload behind it.
            Utilidades.Debug.out("oJosn: " + extras.getString("json"));

            Gson gson = new Gson();
            // Gson maps the JSON fields onto DevolucionDetalleVO by name. A malformed string
            // throws here and jumps to the catch with oJsonInfo still null.
            oJsonInfo = gson.fromJson(extras.getString("json").toString(), DevolucionDetalleVO.class);

            if (TipoServicio == 1) { // Servicio de Devoluciones manuales

                txtTitulo.setText(getString(R.string.sat_devoluciones_devoluciones_manuales));
                getSupportActionBar().setTitle(getString(R.string.sat_devoluciones_devoluciones_manuales));

                // Manual refunds hide every automatic-only row first, so only the shared manual
                // rows and the authorization-dependent ones remain to decide.
                hideControlsInManualService();

                txtNoControl.setText(oJsonInfo.getNoControlOperacion());
                txtNoFolio.setText(oJsonInfo.getNoFolio());
                txtALR.setText(oJsonInfo.getAlr());
                // The presentation date is shown exactly as the JSON gives it; no date formatting
                // happens here.
                String fecha = oJsonInfo.getFechaPresentacion();
                txtFechaPresentacion.setText(fecha);
                txtImpuesto.setText(oJsonInfo.getImpuesto());
                txtEstado.setText(oJsonInfo.getEstado());

                // The authorized flag picks which group survives. Authorized shows the four
                // payment-confirmation rows (type, bank, payment date, notification date) and
                // hides the reason row; not authorized shows the reason and hides those four rows.
                if (oJsonInfo.isAutorizado()) {
                    lblMotivo.setVisibility(View.GONE);
                    txtMotivo.setVisibility(View.GONE);
                    borderMotivo.setVisibility(View.GONE);
                    // Every value in this branch comes from the nested payment confirmation
                    // object, so an authorized detail is expected to carry one.
                    txtTipoPago.setText(oJsonInfo.getConfirmacionPago().getTipoPago());
                    txtBanco.setText(oJsonInfo.getConfirmacionPago().getBanco());
                    String fechaPagoCobro = oJsonInfo.getConfirmacionPago().getFechaPago();
                    txtFechaPagoCobro.setText(fechaPagoCobro);
                    String fechaNotificacion = oJsonInfo.getConfirmacionPago().getFechaNotificacion();
                    txtFechaNotificacion.setText(fechaNotificacion);

                } else {
                    // The reason is filled only here because the authorized branch hides the
                    // reason row.
                    txtMotivo.setText(oJsonInfo.getMotivo());

                    //Quita los controles de la información de autorizado
                    lblTipoPago.setVisibility(View.GONE);
                    txtTipoPago.setVisibility(View.GONE);
                    borderTipoPago.setVisibility(View.GONE);
                    lblBanco.setVisibility(View.GONE);
                    txtBanco.setVisibility(View.GONE);
                    borderBanco.setVisibility(View.GONE);
                    lblFechaPagoCobro.setVisibility(View.GONE);
                    txtFechaPagoCobro.setVisibility(View.GONE);
                    borderFechaPagoCobro.setVisibility(View.GONE);
                    lblFechaNotificacion.setVisibility(View.GONE);
                    txtFechaNotificacion.setVisibility(View.GONE);
                    borderFechaNotificacion.setVisibility(View.GONE);
                }
            } else if (TipoServicio == 2) { // Servicio de Devoluciones automaticas
                // Automatic refunds swap both titles and hide the eleven manual-only rows inline,
                // since hideControlsInManualService covers the opposite set.
                getSupportActionBar().setTitle(getString(R.string.sat_devoluciones_devoluciones_automaticas));
                txtTitulo.setText(getString(R.string.sat_devoluciones_devoluciones_automaticas));

                // Esconde los campos que no se utilizan en las devoluciones automaticas
                lblNoControl.setVisibility(View.GONE);
                txtNoControl.setVisibility(View.GONE);
                borderNoControl.setVisibility(View.GONE);
                lblNoFolio.setVisibility(View.GONE);
                txtNoFolio.setVisibility(View.GONE);
                borderNoFolio.setVisibility(View.GONE);
                lblALR.setVisibility(View.GONE);
                txtALR.setVisibility(View.GONE);
                borderALR.setVisibility(View.GONE);
                lblImpuesto.setVisibility(View.GONE);
                txtImpuesto.setVisibility(View.GONE);
                borderImpuesto.setVisibility(View.GONE);
                lblFechaPresentacion.setVisibility(View.GONE);
                txtFechaPresentacion.setVisibility(View.GONE);
                borderFechaPresentacion.setVisibility(View.GONE);
                lblEstado.setVisibility(View.GONE);
                txtEstado.setVisibility(View.GONE);
                borderEstado.setVisibility(View.GONE);
                lblMotivo.setVisibility(View.GONE);
                txtMotivo.setVisibility(View.GONE);
                borderMotivo.setVisibility(View.GONE);
                lblFechaNotificacion.setVisibility(View.GONE);
                txtFechaNotificacion.setVisibility(View.GONE);
                borderFechaNotificacion.setVisibility(View.GONE);
                lblBanco.setVisibility(View.GONE);
                txtBanco.setVisibility(View.GONE);
                borderBanco.setVisibility(View.GONE);
                lblFechaPagoCobro.setVisibility(View.GONE);
                txtFechaPagoCobro.setVisibility(View.GONE);
                borderFechaPagoCobro.setVisibility(View.GONE);
                lblTipoPago.setVisibility(View.GONE);
                txtTipoPago.setVisibility(View.GONE);
                borderTipoPago.setVisibility(View.GONE);

                //Muestra los datos de las devoluciones Automaticas.
                txtConcepto.setText(oJsonInfo.getImpuesto());
                txtPeriodo.setText(oJsonInfo.getPeriodo());
                // If the year is numeric, appending an empty string turns it into text, so setText
                // receives a CharSequence rather than an int that TextView would read as a string
                // resource id.
                txtEjercicio.setText(oJsonInfo.getEjercicio() + "");
                String fecha = oJsonInfo.getFechaPresentacion();
                txtFechaPresentacionAutomatica.setText(fecha);
                txtEstadoTransaccion.setText(oJsonInfo.getEstado());
                // The resolution date is read from the payment confirmation when one is present,
                // and left empty otherwise.
                String fechaResolucion = oJsonInfo.getConfirmacionPago() != null
                        ? oJsonInfo.getConfirmacionPago().getFechaResolucion() : null;
                // A null text leaves the resolution row visible but blank.
                txtFechaDeResolucion.setText(fechaResolucion);

                // Same authorized split as the manual branch. Authorized fills payment type, bank,
                // payment date, authorization date and operation number from the confirmation and
                // hides the automatic reason row; otherwise only the reason shows and those five
                // rows are hidden.
                if (oJsonInfo.isAutorizado()) {
                    lblMotivoAutomatica.setVisibility(View.GONE);
                    txtMotivoAutomatica.setVisibility(View.GONE);
                    borderMotivoAutomatica.setVisibility(View.GONE);
                    txtTipoPagoAuto.setText(oJsonInfo.getConfirmacionPago().getTipoPago());
                    // The operation-number row shows the detail's control/operation number, the
                    // same field the manual layout shows as its control number.
                    txtNumeroOperacion.setText(oJsonInfo.getNoControlOperacion());
                    txtBancoAuto.setText(oJsonInfo.getConfirmacionPago().getBanco());
                    String fechaPagoCobro = oJsonInfo.getConfirmacionPago().getFechaPago();
                    txtFechaPagoCobroAutomatica.setText(fechaPagoCobro);
                    String fechaAutorizacion = oJsonInfo.getConfirmacionPago().getFechaAutorizacion();
                    txtFechaAutorizacion.setText(fechaAutorizacion);
                } else {
                    // Non-authorized automatic refunds show the reason in the automatic reason
                    // row, which stays visible on this path because hideControlsInManualService is
                    // not called here.
                    txtMotivoAutomatica.setText(oJsonInfo.getMotivo());

                    //Quita los controles de la información de autorizado
                    lblTipoPagoAuto.setVisibility(View.GONE);
                    txtTipoPagoAuto.setVisibility(View.GONE);
                    borderTipoPagoAuto.setVisibility(View.GONE);
                    lblBancoAuto.setVisibility(View.GONE);
                    txtBancoAuto.setVisibility(View.GONE);
                    borderBancoAuto.setVisibility(View.GONE);
                    lblFechaPagoCobroAutomatica.setVisibility(View.GONE);
                    txtFechaPagoCobroAutomatica.setVisibility(View.GONE);
                    borderFechaPagoCobroAutomatica.setVisibility(View.GONE);
                    lblFechaAutorizacion.setVisibility(View.GONE);
                    txtFechaAutorizacion.setVisibility(View.GONE);
                    borderFechaAutorizacion.setVisibility(View.GONE);
                    lblNumeroOperacion.setVisibility(View.GONE);
                    txtNumeroOperacion.setVisibility(View.GONE);
                    borderNumeroOperacion.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        // Set after the try block, so the RFC and business name show even if the JSON could not be
        // parsed.
        txtRFC.setText(RFC);
        txtRazonsocial.setText(RazonSocial);
        // A parsed detail whose periodo, estado, impuesto, fechaPresentacion and noFolio are all
        // null or empty counts as no data; the null check comes first, so the getters never run
        // after a failed parse. Example: periodo "", estado null, impuesto "", fechaPresentacion
        // null and noFolio "" raise the warning, while the same detail with noFolio "123" does
        // not.
        if ((oJsonInfo != null && (oJsonInfo.getPeriodo() == null || oJsonInfo.getPeriodo().length() == 0)) && (oJsonInfo.getEstado() == null || oJsonInfo.getEstado().length() == 0) && (oJsonInfo.getImpuesto() == null || oJsonInfo.getImpuesto().length() == 0) && (oJsonInfo.getFechaPresentacion() == null || oJsonInfo.getFechaPresentacion().length() == 0) && (oJsonInfo.getNoFolio() == null || oJsonInfo.getNoFolio().length() == 0)) {
            AlertaTextViewOnClick(getString(R.string.sat_advertencia),
                    getString(R.string.sat_devoluciones_error_detalle), this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling and then finishing closes the dialog and the activity
                            // together, returning to the previous screen instead of leaving an
                            // empty detail.
                            dialog.cancel();
                            finish();
                        }
                    });
        }
    }

    /**
     * Hides all twelve automatic-only rows, including the automatic presentation-date row that the
     * automatic branch fills; the manual branch calls it before filling its own rows.
     */
    private void hideControlsInManualService() {
        lblConcepto.setVisibility(View.GONE);
        txtConcepto.setVisibility(View.GONE);
        borderConcepto.setVisibility(View.GONE);
        lblPeriodo.setVisibility(View.GONE);
        txtPeriodo.setVisibility(View.GONE);
        borderPeriodo.setVisibility(View.GONE);
        lblEjercicio.setVisibility(View.GONE);
        txtEjercicio.setVisibility(View.GONE);
        borderEjercicio.setVisibility(View.GONE);
        lblEstadoTransaccion.setVisibility(View.GONE);
        txtEstadoTransaccion.setVisibility(View.GONE);
        borderEstadoTransaccion.setVisibility(View.GONE);
        lblFechaDeResolucion.setVisibility(View.GONE);
        txtFechaDeResolucion.setVisibility(View.GONE);
        borderFechaDeResolucion.setVisibility(View.GONE);
        lblFechaAutorizacion.setVisibility(View.GONE);
        txtFechaAutorizacion.setVisibility(View.GONE);
        borderFechaAutorizacion.setVisibility(View.GONE);
        lblNumeroOperacion.setVisibility(View.GONE);
        txtNumeroOperacion.setVisibility(View.GONE);
        borderNumeroOperacion.setVisibility(View.GONE);
        lblMotivoAutomatica.setVisibility(View.GONE);
        txtMotivoAutomatica.setVisibility(View.GONE);
        borderMotivoAutomatica.setVisibility(View.GONE);
        lblTipoPagoAuto.setVisibility(View.GONE);
        txtTipoPagoAuto.setVisibility(View.GONE);
        borderTipoPagoAuto.setVisibility(View.GONE);
        lblBancoAuto.setVisibility(View.GONE);
        txtBancoAuto.setVisibility(View.GONE);
        borderBancoAuto.setVisibility(View.GONE);
        lblFechaPagoCobroAutomatica.setVisibility(View.GONE);
        txtFechaPagoCobroAutomatica.setVisibility(View.GONE);
        borderFechaPagoCobroAutomatica.setVisibility(View.GONE);
        lblFechaPresentacionAutomatica.setVisibility(View.GONE);
        txtFechaPresentacionAutomatica.setVisibility(View.GONE);
        borderFechaPresentacionAutomatica.setVisibility(View.GONE);
    }
}
