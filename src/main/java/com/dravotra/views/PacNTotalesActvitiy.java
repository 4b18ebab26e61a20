/*
 * Shows the totals step of an invoice. It sums the amounts of the selected concepts, then lets the
 * user set a discount, IEPS, IVA (optionally split out of a gross amount), ISR and IVA
 * retenciones, and optional partial-payment data. Every figure lives as formatted text in the
 * views, and each calculation method parses labels that other methods have just written. For that
 * reason the text watchers call the methods in a fixed chain: discount, IVA and IEPS first, then
 * both retenciones, which read the subtotal and partial total left behind. The fields sTotal,
 * STotalInicial, SubtotalDesglosado, MontoIVAs and MontoIEPS carry amounts between these methods.
 * The next button copies what is shown into a PacNFacturaVO held by PacNFactura_ManagerVO and then
 * opens PacNResumenFacturaActivity.
 */
package com.dravotra.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.db.dao.PacNConceptosDao;
import com.dravotra.utils.Utility;
import com.dravotra.vo.PacNConceptosVO;
import com.dravotra.vo.PacNFacturaVO;
import com.dravotra.vo.PacNFactura_ManagerVO;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PacNTotalesActvitiy extends BaseActivity {
    /**
     * Subtotal plus IVA, at 16 percent on load or at the current rate when the breakdown box is
     * unchecked. It is only formatted into the partial-total label right after being set; the
     * other methods read that label, not this field.
     */
    private Double sTotalParcial = 0.0;
    /**
     * Working subtotal before discount. It is reset from STotalInicial before each full
     * recalculation and is the base for both discount methods. Those methods turn it into text
     * with toString and parse it back, so it never carries grouping commas.
     */
    private Double sTotal = 0.0;
    /**
     * Sum of the selected concepts' import totals as loaded in onCreate; sTotal is reset to it
     * whenever the IVA rate or the breakdown box changes.
     */
    private double STotalInicial;
    private Button btnSiguiente;
    private TextView tvNumConceptos, tvSubtotal, tvTotal, tvRetencionesTotal, tvTotalParcial, tvTotalParcialMonto;
    private View tvIEPSBorder, tvPagoParcialidadesBorder;
    private EditText etDescuentoMonto, etDescuentoPorcentaje, etDescuentoMotivo, etIEPSPorcentaje, etIEPSMonto, etPagoParcialidadesFolio, etPagoParcialidadesSerie, etPagoParcialidadesMontoTransaccion;
    private CheckBox cboxIvaDesglosado, cboxRetenciones, cboxPagoParcialidades;
    private EditText etIVAPorcentaje, etIVAMonto, etRetencionesIVAPorcentaje, etRetencionesISRPorcentaje, etRetencionesIVAMonto, etRetencionesISRMonto;
    private LinearLayout llvPagoParcialidades, llMotivoDescuento, llIEPS, llhPagosParciales;
    private List<PacNConceptosVO> listaConceptos;
    /**
     * Net subtotal left after removing IVA from a gross amount while the breakdown box is checked;
     * CalcularMontoIVA uses it as the IVA base instead of the subtotal label.
     */
    private double SubtotalDesglosado = 0.0;
    private boolean isPacSimple;
    /**
     * Last unrounded IVA amount. CalcularMontoIEPS adds it, and CalcularMontoIVA adds MontoIEPS,
     * so whichever of the two runs second in a chain leaves the partial total on screen.
     */
    private double MontoIVAs;
    /**
     * Last IEPS amount, added into the partial total by the IVA step and both discount methods.
     */
    private double MontoIEPS;
    private TextView tvPagoParcialidadesFechaExpedicion;
    /**
     * Captured once, when the activity object is built; getHour formats this instant, not the
     * current time.
     */
    private Calendar hora = Calendar.getInstance();

    /**
     * Today's date from setInitialFechaExpedicion, with a 1-based month, used as the date picker's
     * starting point.
     */
    private int mYear,mMonth,mDay;
    /**
     * Two-digit month and day plus the year of the last picked date; validarFecha joins them in
     * day-month-year order to check the date and in year-month-day order to show it.
     */
    private String sYear,sMonth,sDay;

    /**
     * Kept in a field so CalcularPorcentajeDescuento can detach it while it rewrites the
     * percentage text.
     */
    private TextWatcher descuentoTextWatcher;

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private final int DATE_DIALOG_ID = 0;

    /**
     * Set in onPause and cleared in onCreate and onResume, so onResume can tell a return from the
     * background from the first display.
     */
    private boolean returnBackground;

    /**
     * Wires every view and listener first and loads the concepts last. Setting the IVA rate to 16
     * at the end fires its watcher, which reads sTotal and STotalInicial, so those must already
     * hold the loaded sum.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pacn_totales_activity);
        returnBackground = false;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_pac_factura_totales_totales));
        }

        btnSiguiente = (Button) findViewById(R.id.btnSiguiente);

        tvNumConceptos = (TextView) findViewById(R.id.tvNumConceptos);
        tvSubtotal = (TextView) findViewById(R.id.tvSubtotal);

        etDescuentoMonto = (EditText) findViewById(R.id.etDescuentoMonto);
        etDescuentoPorcentaje = (EditText) findViewById(R.id.etDescuentoPorcentaje);
        etDescuentoMotivo = (EditText) findViewById(R.id.etDescuentoMotivo);

        etIEPSPorcentaje = (EditText) findViewById(R.id.etIEPSPorcentaje);
        etIEPSMonto = (EditText) findViewById(R.id.etIEPSMonto);

        cboxIvaDesglosado = (CheckBox) findViewById(R.id.cboxIvaDesglosado);
        etIVAMonto = (EditText) findViewById(R.id.etIVAMonto);
        etIVAPorcentaje = (EditText) findViewById(R.id.etIVAPorcentaje);

        tvTotalParcial = (TextView) findViewById(R.id.tvTotalParcial);
        tvTotalParcialMonto = (TextView) findViewById(R.id.tvTotalParcialMonto);

        cboxRetenciones = (CheckBox) findViewById(R.id.cboxRetenciones);
        etRetencionesIVAMonto = (EditText) findViewById(R.id.etRetencionesIVAMonto);
        etRetencionesIVAPorcentaje = (EditText) findViewById(R.id.etRetencionesIVAPorcentaje);

        etRetencionesISRMonto = (EditText) findViewById(R.id.etRetencionesISRMonto);
        etRetencionesISRPorcentaje = (EditText) findViewById(R.id.etRetencionesISRPorcentaje);

        tvRetencionesTotal = (TextView) findViewById(R.id.tvRetencionesTotal);
        tvTotal = (TextView) findViewById(R.id.tvTotal);

        cboxPagoParcialidades = (CheckBox) findViewById(R.id.cboxPagoParcialidades);
        etPagoParcialidadesFolio = (EditText) findViewById(R.id.etPagoParcialidadesFolio);
        etPagoParcialidadesSerie = (EditText) findViewById(R.id.etPagoParcialidadesSerie);
        etPagoParcialidadesMontoTransaccion = (EditText) findViewById(R.id.etPagoParcialidadesMontoTransaccion);
        tvPagoParcialidadesFechaExpedicion = (TextView) findViewById(R.id.tvPagoParcialidadesFechaExpedicion);
        llvPagoParcialidades = (LinearLayout) findViewById(R.id.llvPagoParcialidades);
        llMotivoDescuento = (LinearLayout)findViewById(R.id.llMotivoDescuento);
        tvIEPSBorder = (View) findViewById(R.id.tvIEPSBorder);
        llIEPS = (LinearLayout) findViewById(R.id.llIEPS);
        llhPagosParciales = (LinearLayout) findViewById(R.id.llhPagosParciales);
        tvPagoParcialidadesBorder = (View) findViewById(R.id.tvPagoParcialidadesBorder);

        // Gray marks the date as inactive until the partial-payment box is checked.
        tvPagoParcialidadesFechaExpedicion.setTextColor(Color.GRAY);

        tvPagoParcialidadesFechaExpedicion.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The date can be picked only while partial payments are on; the picker opens at
                // the date stored by setInitialFechaExpedicion.
                if(cboxPagoParcialidades.isChecked()) showDialog(DATE_DIALOG_ID);
            }
        });

        // Keeps at most two decimals in the transaction amount by dropping the last character
        // typed. Deleting from the Editable inside afterTextChanged runs this watcher again on the
        // shorter text.
        etPagoParcialidadesMontoTransaccion.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int length = etPagoParcialidadesMontoTransaccion.length();
                if (length > 0) {
                    if (nrOfDecimal(etPagoParcialidadesMontoTransaccion.getText().toString()) > 2) {
                        etPagoParcialidadesMontoTransaccion.getText().delete(length - 1, length);
                    }
                }
                // The combined condition holds only when the stripped text is exactly "00", which
                // is cut back to "0".
                String WithoutFormat = etPagoParcialidadesMontoTransaccion.getText().toString().replace(",","").replace("$ ","");
                if (WithoutFormat.length() != 0 && !WithoutFormat.equals("0") && !WithoutFormat.equals(".") && WithoutFormat.equals("00")) {
                    etPagoParcialidadesMontoTransaccion.getText().delete(length - 1, length);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Checking fills default rates of 10.66 and 10. Those setText calls fire the rate
        // watchers, which compute the amounts because the box already reads as checked. On
        // uncheck, the same watchers do nothing, since both retention methods skip work while the
        // box is unchecked, so the amounts and totals are cleared here by hand.
        cboxRetenciones.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etRetencionesIVAPorcentaje.setEnabled(true);
                    etRetencionesISRPorcentaje.setEnabled(true);
                    etRetencionesIVAPorcentaje.setText("10.66");
                    etRetencionesISRPorcentaje.setText("10");
                    // The partial-total caption now marks that amount as the total before
                    // retenciones.
                    tvTotalParcial.setText(getString(R.string.sat_pac_factura_total_antes_retenciones));
                } else {
                    etRetencionesIVAPorcentaje.setEnabled(false);
                    etRetencionesISRPorcentaje.setEnabled(false);
                    etRetencionesIVAPorcentaje.setText("");
                    etRetencionesISRPorcentaje.setText("");
                    etRetencionesIVAMonto.setText("");
                    etRetencionesISRMonto.setText("");
                    tvTotal.setText("");
                    tvRetencionesTotal.setText("");
                    tvTotalParcial.setText("Total:");
                }
            }
        });

        // Unchecking resets the date label to the placeholder and empties the fields, so the next
        // button finds no partial-payment data to send.
        cboxPagoParcialidades.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llvPagoParcialidades.setVisibility(View.VISIBLE);
                    etPagoParcialidadesFolio.setEnabled(true);
                    etPagoParcialidadesSerie.setEnabled(true);
                    etPagoParcialidadesMontoTransaccion.setEnabled(true);
                    tvPagoParcialidadesFechaExpedicion.setTextColor(Color.BLACK);
                } else {
                    setInitialFechaExpedicion();
                    etPagoParcialidadesFolio.setEnabled(false);
                    etPagoParcialidadesSerie.setEnabled(false);
                    etPagoParcialidadesMontoTransaccion.setEnabled(false);
                    etPagoParcialidadesFolio.setText("");
                    etPagoParcialidadesSerie.setText("");
                    etPagoParcialidadesMontoTransaccion.setText("");
                    tvPagoParcialidadesFechaExpedicion.setTextColor(Color.GRAY);
                    llvPagoParcialidades.setVisibility(View.GONE);
                }
            }
        });

        // Changing the ISR rate recomputes only that retention; the retention total and final
        // total are rebuilt using the IVA retention already shown.
        etRetencionesISRPorcentaje.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                RetencionesISR();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Changing the IVA retention rate recomputes only that retention; the totals use the ISR
        // amount already shown.
        etRetencionesIVAPorcentaje.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                RetencionesIVA();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // IEPS is computed first so MontoIEPS is current when the discount and IVA steps add it
        // into the partial total. The retenciones run last because they read the subtotal and
        // partial-total labels those steps write.
        etIEPSPorcentaje.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                CalcularMontoIEPS();
                if (!cboxIvaDesglosado.isChecked()) {
                    CalcularMontoDescuento();
                }
                CalcularMontoIVA(false);
                RetencionesIVA();
                RetencionesISR();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Repeats the logic of calcularTotales, except that when checked it takes the subtotal
        // label itself as a gross amount that already includes IVA and splits it.
        cboxIvaDesglosado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The discount step parses the IVA amount field, so an empty or lone-dot rate
                // first forces that field to 0.00.
                if (etIVAPorcentaje.getText().toString().length() == 0 || etIVAPorcentaje.getText().toString().equals(".")) {
                    etIVAMonto.setText("0.00");
                }

                // Only the unchecked path recomputes the discount percentage from the discount
                // amount; in the checked path the percentage field is disabled.
                boolean stopExecuteCalcDescuentoPorc = true;
                double IVAPorciento = 0;  //IVA Teórico No Negativo

                if (isChecked) {
                    etDescuentoPorcentaje.setEnabled(false);
                    sTotal = STotalInicial;
                    if (!etIVAPorcentaje.getText().toString().equals("") && !etIVAPorcentaje.getText().toString().equals(".")) {
                        IVAPorciento = Double.parseDouble(etIVAPorcentaje.getText().toString());
                    }

                    //Convertir de cadena dividir entre número y colocar en el monto del etiqueta Subtotal el subtotal neto calculado
                    double MontoTotal  = Double.parseDouble(tvSubtotal.getText().toString().replace(",", "").replace("$ ", ""));
                    // Splits the gross amount. With 116.00 on the label and a 16 percent rate,
                    // SubtotalBase is 116 / 116 = 1.0, the net subtotal is 100.00 and the IVA is
                    // 16.00.
                    double SubtotalBase = MontoTotal / (IVAPorciento + 100);
                    double Subtotal = SubtotalBase * 100;

                    //Calcular Subtotal Neto
                    SubtotalDesglosado = Subtotal;

                    //Calcular Monto IVA
                    etIVAMonto.setText("");
                    double IVAMonto = SubtotalBase * IVAPorciento;
                    IVAMonto = roundTwoDecimals(IVAMonto);
                    String strIVAMonto = String.format(Locale.ENGLISH, "%.2f", IVAMonto);
                    etIVAMonto.setText(Utility.getFormated(strIVAMonto));

                    //Calcular Total Parcial Menos IEPS Menos Descuento (colocar en etq. Total Parcial)
                    NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.US);
                    // The gross amount, unchanged, becomes the partial total.
                    String strTotalParcial = nf_in.format(MontoTotal);
                    tvTotalParcialMonto.setText(Utility.getFormated(strTotalParcial));

                    //Calcular Etiqueta Subtotal Neto
                    Double SubtotalDiv = roundTwoDecimals(SubtotalDesglosado);
                    String StrSubTotalDiv = NumberFormat.getNumberInstance(Locale.US).format(SubtotalDiv);
                    tvSubtotal.setText(Utility.getFormated(StrSubTotalDiv));

                } else {
                    stopExecuteCalcDescuentoPorc = false;
                    etDescuentoPorcentaje.setEnabled(true);
                    // Restores the original concept sum, shows it as the subtotal and puts
                    // subtotal plus IVA in the partial total; 100.00 at 16 percent gives 116.00.
                    sTotal = STotalInicial;
                    if (!etIVAPorcentaje.getText().toString().equals("") && !etIVAPorcentaje.getText().toString().equals(".")) {
                        IVAPorciento = Double.parseDouble(etIVAPorcentaje.getText().toString());
                    }
                    String WithoutFormat = NumberFormat.getNumberInstance(Locale.US).format(sTotal);
                    tvSubtotal.setText(Utility.getFormated(WithoutFormat));
                    STotalInicial = sTotal;
                    sTotalParcial = sTotal * (1 + (IVAPorciento / 100));
                    NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.US);
                    String strTotalParcial = nf_in.format(sTotalParcial);
                    tvTotalParcialMonto.setText(Utility.getFormated(strTotalParcial));
                    CalcularMontoDescuento();
                }

                if (stopExecuteCalcDescuentoPorc == false) {
                    CalcularPorcentajeDescuento();
                }

                // IVA must come before IEPS so MontoIVAs is current when IEPS writes the partial
                // total, and the retenciones come last.
                CalcularMontoIVA(false);
                CalcularMontoIEPS();
                RetencionesIVA();
                RetencionesISR();
            }
        });

        // An emptied percentage first sets the discount amount to 0.00; the chain then recomputes
        // the totals from the undiscounted subtotal.
        descuentoTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (etDescuentoPorcentaje.getText().toString().length() == 0 || etDescuentoPorcentaje.getText().toString().equals(".")) {
                    etDescuentoMonto.setText("0.00");
                }
                CalcularMontoDescuento();
                CalcularMontoIVA(false);
                CalcularMontoIEPS();
                RetencionesIVA();
                RetencionesISR();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        etDescuentoPorcentaje.addTextChangedListener(descuentoTextWatcher);

        // Any rate change reruns the whole totals computation with the current breakdown state;
        // the setText("16") at the end of onCreate also lands here.
        etIVAPorcentaje.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                calcularTotales(cboxIvaDesglosado.isChecked());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Copies what the screen shows into a new value object, with any "$ " prefix stripped from
        // amounts and blank percentages sent as "0". Any exception is printed and stops the flow
        // before navigation, so the user stays on this screen.
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PacNFacturaVO vo = new PacNFacturaVO();

                try {

                    // Nothing is stripped here because CalcularMontoIEPS writes this field with
                    // the "$ " prefix already removed.
                    vo.setIeps(etIEPSMonto.getText().toString());

                    if (etIEPSPorcentaje.getText().toString().trim().length() > 0) {
                        vo.setIEPSPorcentaje(etIEPSPorcentaje.getText().toString());
                    } else {
                        vo.setIEPSPorcentaje("0");
                    }

                    vo.setIva(etIVAMonto.getText().toString().replace("$ ", ""));

                    if (etIVAPorcentaje.getText().toString().trim().length() > 0) {
                        vo.setIVAPorcentaje(etIVAPorcentaje.getText().toString());
                    } else {
                        vo.setIVAPorcentaje("0");
                    }

                    vo.setDescuento(etDescuentoMonto.getText().toString().replace("$ ", ""));
                    if (etDescuentoPorcentaje.getText().toString().trim().length() > 0) {
                        vo.setDescuentoPorcentaje(etDescuentoPorcentaje.getText().toString());
                    } else {
                        vo.setDescuentoPorcentaje("0");
                    }

                    vo.setDescuentoMotivo(etDescuentoMotivo.getText().toString());
                    vo.setSubtotal(tvSubtotal.getText().toString().replace("$ ", ""));
                    vo.setTotalsinRetenciones(tvTotalParcialMonto.getText().toString().replace("$ ", ""));

                    // Retention data is attached only when the shown retention total parses above
                    // zero; an empty label counts as zero.
                    double TotalRetenciones =0;

                    if(tvRetencionesTotal.getText().toString().length() > 0) {
                        TotalRetenciones = Double.parseDouble(tvRetencionesTotal.getText().toString().replace("$ ",""));
                    }else{
                        TotalRetenciones = 0;
                    }

                    if (TotalRetenciones > 0) {
                        vo.setHasRetenciones(true);
                        vo.setTotalRetenciones(tvRetencionesTotal.getText().toString().replace("$ ", ""));
                        vo.setRetencionesIVA(etRetencionesIVAMonto.getText().toString().replace("$ ", ""));
                        if (etRetencionesIVAPorcentaje.getText().toString().trim().length() > 0) {
                            vo.setRetencionesIVAPorcentaje(etRetencionesIVAPorcentaje.getText().toString());
                        } else {
                            vo.setRetencionesIVAPorcentaje("0");
                        }
                        vo.setRetencionesISR(etRetencionesISRMonto.getText().toString().replace("$ ", ""));
                        if (etRetencionesISRPorcentaje.getText().toString().trim().length() > 0) {
                            vo.setRetencionesISRPorcentaje(etRetencionesISRPorcentaje.getText().toString());
                        } else {
                            vo.setRetencionesISRPorcentaje("0");
                        }
                    }

                    vo.setTotal(tvTotal.getText().toString().replace("$ ", ""));

                    // Partial-payment data is sent only if the box is checked and at least one
                    // field is filled or a real date was picked instead of the placeholder.
                    if (cboxPagoParcialidades.isChecked() && (etPagoParcialidadesFolio.getText().toString().length() > 0 || etPagoParcialidadesSerie.getText().toString().length() > 0 || etPagoParcialidadesMontoTransaccion.getText().toString().length() > 0 || !tvPagoParcialidadesFechaExpedicion.getText().toString().equals(getString(R.string.sat_formato_fecha)))) {
                        vo.setHasParcialidades(true);
                        vo.setpParcialidadesFolio(etPagoParcialidadesFolio.getText().toString());
                        vo.setpParcialidadesSerie(etPagoParcialidadesSerie.getText().toString());

                        // The placeholder is not a date, so the expedition date is set only when
                        // one was picked.
                        if (!tvPagoParcialidadesFechaExpedicion.getText().toString().equals(getString(R.string.sat_formato_fecha))) {
                            vo.setpParcialidadesFechaExpedicion(tvPagoParcialidadesFechaExpedicion.getText().toString());
                        }
                        vo.setpParcialidadesMontoTransaccion(etPagoParcialidadesMontoTransaccion.getText().toString());
                    }

                    // The invoice travels through PacNFactura_ManagerVO; the intent itself carries
                    // no extras.
                    PacNFactura_ManagerVO.setFactura(vo);
                    Intent intent = new Intent(getBaseContext(), PacNResumenFacturaActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows the placeholder date and stores today as the picker's starting date.
        setInitialFechaExpedicion();

        try {
            // Sums the import totals of the selected concepts. A concept whose total throws is
            // left out of the sum instead of stopping the load.
            listaConceptos = PacNConceptosDao.ConsultarSeleccionado(this, true);
            for (int i = 0; i <= listaConceptos.size() - 1; i++) {
                try {
                    double importeTotal = listaConceptos.get(i).getImporteTotal();
                    sTotal += importeTotal;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            tvNumConceptos.setText(listaConceptos.size() + "");
            NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.US);
            String strTotal = nf_in.format(sTotal);
            tvSubtotal.setText(Utility.getFormated(strTotal));
            STotalInicial = sTotal;
            // The first partial total assumes 16 percent IVA, matching the rate written into the
            // field just below.
            sTotalParcial = sTotal * 1.16;
            nf_in = NumberFormat.getNumberInstance(Locale.US);
            String strTotalParcial = nf_in.format(sTotalParcial);
            tvTotalParcialMonto.setText(Utility.getFormated(strTotalParcial));

            // This setText fires the rate watcher, so calcularTotales at once recomputes every
            // figure from the loaded sum.
            etIVAPorcentaje.setText("16");
            // In simple mode the partial-payment, discount-reason and IEPS sections are hidden;
            // their listeners stay attached.
            isPacSimple = PacNFactura_ManagerVO.isPacSimple(this);
            if (isPacSimple){
                llvPagoParcialidades.setVisibility(View.GONE);
                llMotivoDescuento.setVisibility(View.GONE);
                llIEPS.setVisibility(View.GONE);
                tvIEPSBorder.setVisibility(View.GONE);
                llhPagosParciales.setVisibility(View.GONE);
                tvPagoParcialidadesBorder.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputes all totals after the IVA rate changes. With the breakdown on, the discounted
     * concept sum is treated as a gross amount and the net subtotal is derived from it. With it
     * off, the concept sum is the net subtotal and IVA is added on top. Both paths then run IVA,
     * IEPS and the retenciones in that order.
     */
    private void calcularTotales(boolean isChecked) {
        if (etIVAPorcentaje.getText().toString().length() == 0 || etIVAPorcentaje.getText().toString().equals(".")) {
            etIVAMonto.setText("0.00");
        }

        boolean stopExecuteCalcDescuentoPorc = true;
        double IVAPorciento = 0;  //IVA Teórico No Negativo

        if (isChecked) {
            etDescuentoPorcentaje.setEnabled(false);
            sTotal = STotalInicial;
            if (!etIVAPorcentaje.getText().toString().equals("") && !etIVAPorcentaje.getText().toString().equals(".")) {
                IVAPorciento = Double.parseDouble(etIVAPorcentaje.getText().toString());
            }

            // Reads the discount percentage straight from its field. With sTotal 116, 0 percent
            // and a 16 percent rate, MontoTotal is 116 and SubtotalDesglosado is 116 / 1.16 = 100.
            double desMonto = (etDescuentoPorcentaje.length() > 0 ? Double.parseDouble(etDescuentoPorcentaje.getText().toString()) : 0) / 100 * sTotal;
            double MontoTotal = sTotal - desMonto;
            SubtotalDesglosado = MontoTotal / (1 + (0.01 * IVAPorciento));

            //Calcular Monto IVA
            etIVAMonto.setText("");
            // This figure is the rate applied to the gross amount. CalcularMontoIVA later
            // overwrites the field using SubtotalDesglosado, which gives 16.00 in the example
            // above.
            double IVAMonto = IVAPorciento / 100 * MontoTotal;
            IVAMonto = roundTwoDecimals(IVAMonto);
            String strIVAMonto = String.format(Locale.ENGLISH, "%.2f", IVAMonto);
            etIVAMonto.setText(Utility.getFormated(strIVAMonto));

            //Calcular Total Parcial Menos IEPS Menos Descuento (colocar en etq. Total Parcial)
            String strTotalParcial = NumberFormat.getNumberInstance(Locale.US).format(MontoTotal);
            tvTotalParcialMonto.setText(Utility.getFormated(strTotalParcial));

            //Calcular Etiqueta Subtotal Neto
            Double SubtotalDiv = roundTwoDecimals(SubtotalDesglosado);
            String StrSubTotalDiv = NumberFormat.getNumberInstance(Locale.US).format(SubtotalDiv);
            tvSubtotal.setText(Utility.getFormated(StrSubTotalDiv));
        } else {
            stopExecuteCalcDescuentoPorc = false;
            etDescuentoPorcentaje.setEnabled(true);
            sTotal = STotalInicial;
            if (!etIVAPorcentaje.getText().toString().equals("") && !etIVAPorcentaje.getText().toString().equals(".")) {
                IVAPorciento = Double.parseDouble(etIVAPorcentaje.getText().toString());
            }
            String strTotalParcial = NumberFormat.getNumberInstance(Locale.US).format(sTotal);
            tvSubtotal.setText(Utility.getFormated(strTotalParcial));
            STotalInicial = sTotal;
            sTotalParcial = sTotal * (1 + (IVAPorciento / 100));
            strTotalParcial = NumberFormat.getNumberInstance(Locale.US).format(sTotalParcial);
            tvTotalParcialMonto.setText(Utility.getFormated(strTotalParcial));
            // CalcularMontoDescuento applies the percentage to sTotal. CalcularPorcentajeDescuento
            // then derives the percentage back from the amount just written, so both fields agree.
            CalcularMontoDescuento();
        }

        if (stopExecuteCalcDescuentoPorc == false) {
            CalcularPorcentajeDescuento();
        }

        CalcularMontoIVA(false);
        CalcularMontoIEPS();
        RetencionesIVA();
        RetencionesISR();
    }

    /**
     * Counts the characters after the first dot; with no dot, or an empty string, the result is 0.
     * For "12.345" the dot is at index 2, indexDot becomes 3 and the count is 6 - 3 = 3.
     */
    private int nrOfDecimal(String s) {
        int nrOfDecimals = 0;
        int indexDot = 0;
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if (s.charAt(i) == '.') {
                indexDot = i + 1;
                break;
            } else {
                indexDot = length;
            }
        }
        nrOfDecimals = length - indexDot;
        return nrOfDecimals;
    }

    /**
     * Checks the IEPS rate in place and rebuilds the IEPS amount and the partial total from the
     * subtotal label. Edits made to the field here re-enter the IEPS watcher, which recalculates
     * with the trimmed text.
     */
    private void CalcularMontoIEPS() {
        double MontoTotal = 0, IEPSPorciento = 0;  //IEPS Teórico No Negativo

        int length = etIEPSPorcentaje.length();

        // A third decimal is cut off, so the rate keeps at most two.
        if (length > 0) {
            if (nrOfDecimal(etIEPSPorcentaje.getText().toString()) > 2) {
                etIEPSPorcentaje.getText().delete(length - 1, length);
            }
        }

        String WithoutFormat = etIEPSPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
        // Empty, "0" or "." leave the rate at 0, and "00" is cut back to "0".
        if (WithoutFormat.length() == 0 || WithoutFormat.equals("0") || WithoutFormat.equals(".")) {
        } else {
            if (WithoutFormat.equals("00")) {
                etIEPSPorcentaje.getText().delete(length - 1, length);
                WithoutFormat = etIEPSPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
            }
            IEPSPorciento = Double.parseDouble(WithoutFormat);
        }

        // A rate above 100 loses its last character, so "150" becomes "15".
        if (IEPSPorciento > 100) {
            etIEPSPorcentaje.getText().delete(length - 1, length);
            WithoutFormat = etIEPSPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
            IEPSPorciento = Double.parseDouble(WithoutFormat);
        }
        WithoutFormat = tvSubtotal.getText().toString().replace(",", "").replace("$ ", "");
        MontoTotal  = Double.parseDouble(WithoutFormat);
        // With a subtotal of 100.00, a rate of 8 and MontoIVAs of 16, the IEPS amount is 8 and the
        // partial total is 124.00.
        double IEPSMonto = (IEPSPorciento / 100) * MontoTotal ;
        MontoIEPS = IEPSMonto;
        MontoTotal = MontoTotal+IEPSMonto+MontoIVAs;
        MontoTotal = roundTwoDecimals(MontoTotal);
        String strMontoTotal = NumberFormat.getNumberInstance(Locale.US).format(MontoTotal);
        tvTotalParcialMonto.setText(Utility.getFormated(strMontoTotal));
        etIEPSMonto.setText("");
        String strIEPSMonto = String.format(Locale.ENGLISH,"%.2f", IEPSMonto);
        etIEPSMonto.setText(Utility.getFormated(strIEPSMonto).replace("$ ",""));

    }

    /**
     * Rounds by formatting with up to two decimals in the default locale, where DecimalFormat
     * rounds half-even, and parsing the text back. The comma-to-dot swap lets a locale with a
     * decimal comma still parse: 16.456 becomes "16,46" there and returns 16.46.
     */
    private double roundTwoDecimals(double a) {
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        String aa = twoDForm.format(a);
        aa = aa.replace(",",".");
        return Double.valueOf(aa);
    }

    /**
     * Checks the IVA rate the same way as the IEPS method and computes the IVA amount. Normally
     * the base is SubtotalDesglosado when the breakdown box is checked, or else the subtotal
     * label. The partial total becomes base plus IVA plus MontoIEPS. With the flag set, it works
     * backward instead, from the partial total to a new subtotal, which it also stores in sTotal.
     */
    private void CalcularMontoIVA(boolean stopExecuteCalcDespuesCambioIVA) {
        double MontoTotal = 0, IVAPorciento = 0, IVAMonto = 0;  //IVA Teórico No Negativo

        int length = etIVAPorcentaje.length();

        if (length > 0) {
            if (nrOfDecimal(etIVAPorcentaje.getText().toString()) > 2) {
                etIVAPorcentaje.getText().delete(length - 1, length);
            }
        }

        String WithoutFormat = etIVAPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
        if (WithoutFormat.length() == 0 || WithoutFormat.equals("0") || WithoutFormat.equals(".")) {
        } else {
            if (WithoutFormat.equals("00")) {
                etIVAPorcentaje.getText().delete(length - 1, length);
                WithoutFormat = etIVAPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
            }
            IVAPorciento = Double.parseDouble(WithoutFormat);
        }
        if (IVAPorciento > 100) {
            etIVAPorcentaje.getText().delete(length - 1, length);
            WithoutFormat = etIVAPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
            IVAPorciento = Double.parseDouble(WithoutFormat);
        }

        if (cboxIvaDesglosado.isChecked()) {
            MontoTotal  = SubtotalDesglosado;
        } else {
            WithoutFormat = tvSubtotal.getText().toString().replace(",", "").replace("$ ", "");
            MontoTotal  = Double.parseDouble(WithoutFormat);
        }

        if (stopExecuteCalcDespuesCambioIVA) {
            WithoutFormat = tvTotalParcialMonto.getText().toString().replace(",", "").replace("$ ", "");
            double TotalP = Double.parseDouble(WithoutFormat);
            // Backward split: a partial total of 116 at 16 percent gives a base of 1.0, a subtotal
            // of 100 and an IVA of 16.
            double SubTotalExtrapoladoBase = TotalP / (100 + IVAPorciento);
            double SubTotalExtrapolado = SubTotalExtrapoladoBase * 100;
            IVAMonto = SubTotalExtrapoladoBase * IVAPorciento;
            NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.US);
            String strSubTotalExtrapolado = nf_in.format(SubTotalExtrapolado);
            tvSubtotal.setText(Utility.getFormated(strSubTotalExtrapolado));

            sTotal = SubTotalExtrapolado;

        } else {
            // A base of 100 at 16 percent with MontoIEPS 8 gives an IVA of 16 and a partial total
            // of 124.00.
            IVAMonto = (IVAPorciento / 100) * MontoTotal;
            MontoTotal = MontoTotal + IVAMonto+MontoIEPS;
            MontoTotal = roundTwoDecimals(MontoTotal);
            NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.US);
            String strMontoTotal = nf_in.format(MontoTotal);
            tvTotalParcialMonto.setText(Utility.getFormated(strMontoTotal));
        }
        etIVAMonto.setText("");
        String strIVAMonto = String.format(Locale.ENGLISH,"%.2f", IVAMonto);
        // The unrounded amount is kept for CalcularMontoIEPS; only the shown value is rounded to
        // two decimals.
        MontoIVAs = IVAMonto;
        strIVAMonto = String.format(Locale.ENGLISH, "%.2f", roundTwoDecimals(Double.parseDouble(strIVAMonto)));
        etIVAMonto.setText(Utility.getFormated(strIVAMonto).replace("$ ", ""));
    }

    /**
     * Applies the discount percentage to sTotal, shows the discounted subtotal, and rebuilds the
     * partial total from it plus MontoIEPS and the IVA amount currently shown. For sTotal 200 and
     * 10 percent, the discount is 20.00 and the subtotal 180.00.
     */
    private void CalcularMontoDescuento() {
        double MontoTotal = 0, DescuentoPorciento = 0;  //Descuento Teórico No Negativo

        // The IVA amount field is parsed below, so an empty or lone-dot value is first replaced
        // with 0.00.
        if (etIVAMonto.getText().toString().length() == 0 || etIVAMonto.getText().toString().equals(".")) {
            etIVAMonto.setText("0.00");
        }

        int length = etDescuentoPorcentaje.length();

        if (length > 0) {
            if (nrOfDecimal(etDescuentoPorcentaje.getText().toString()) > 2) {
                etDescuentoPorcentaje.getText().delete(length - 1, length);
            }
        } else {
            etDescuentoMonto.setText("0.00");
        }

        String WithoutFormat = etDescuentoPorcentaje.getText().toString();
        if (WithoutFormat.length() == 0 || WithoutFormat.equals("0") || WithoutFormat.equals(".") || WithoutFormat.equals("")) {
        } else {
            if (WithoutFormat.equals("00")) {
                etDescuentoPorcentaje.getText().delete(length - 1, length);
                WithoutFormat = etDescuentoPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
            }
            DescuentoPorciento = Double.parseDouble(WithoutFormat);
        }
        WithoutFormat = sTotal.toString().replace(",", "").replace("$ ", "");
        MontoTotal  = Double.parseDouble(WithoutFormat);
        // Above 100, the last typed character is removed, as in the other rate fields.
        if (DescuentoPorciento > 100) {
            etDescuentoPorcentaje.getText().delete(length - 1, length);
            WithoutFormat = etDescuentoPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
            DescuentoPorciento = Double.parseDouble(WithoutFormat);
        }
        double DescuentoMonto = DescuentoPorciento / 100 * sTotal;
        double SubTotal = MontoTotal - DescuentoMonto;
        NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.US);
        String strSubTotal = nf_in.format(SubTotal);
        tvSubtotal.setText(Utility.getFormated(strSubTotal));
        // The IVA part is whatever the field shows now; in each chain the IVA step that follows
        // replaces this partial total with a fresh one.
        double Totalparcial = SubTotal+MontoIEPS + Double.parseDouble(etIVAMonto.getText().toString().replace(",", "").replace("$ ", ""));
        String strTotalParcial = NumberFormat.getNumberInstance(Locale.US).format(Totalparcial);
        tvTotalParcialMonto.setText(Utility.getFormated(strTotalParcial));
        etDescuentoMonto.setText("");
        String strDescuentoMonto = String.format(Locale.ENGLISH,"%.2f", DescuentoMonto);
        etDescuentoMonto.setText(Utility.getFormated(strDescuentoMonto).replace("$ ", ""));
    }

    /**
     * Inverse of CalcularMontoDescuento. It treats the discount amount field as the source, with
     * the local DescuentoPorciento holding that amount until the end, subtracts it from sTotal and
     * derives the percentage. With sTotal 200 and an amount of 30, the subtotal is 170.00 and the
     * percentage 15.00.
     */
    private void CalcularPorcentajeDescuento() {
        double MontoTotal = 0, DescuentoPorciento = 0;  //Descuento Teórico No Negativo

        int length = etDescuentoMonto.length();

        if (length > 0) {
            if (nrOfDecimal(etDescuentoMonto.getText().toString()) > 2) {
                etDescuentoMonto.getText().delete(length - 1, length);
            }
        }

        String WithoutFormat = etDescuentoMonto.getText().toString();
        if (WithoutFormat.length() == 0 || WithoutFormat.equals("0") || WithoutFormat.equals(".")) {
        } else {
            if (WithoutFormat.equals("00")) {
                etDescuentoMonto.getText().delete(length - 1, length);
                WithoutFormat = etDescuentoMonto.getText().toString().replace(",", "").replace("$ ", "");
            }
            DescuentoPorciento = Double.parseDouble(WithoutFormat);
        }
        WithoutFormat = sTotal.toString().replace(",", "").replace("$ ", "");
        MontoTotal  = Double.parseDouble(WithoutFormat);

        // An amount larger than sTotal loses its last character, or drops to 0.00 if only one
        // character is left.
        if (MontoTotal < DescuentoPorciento) {
            if (etDescuentoMonto.getText().length() > 1) {
                etDescuentoMonto.getText().delete(length - 1, length);
                WithoutFormat = etDescuentoMonto.getText().toString().replace(",", "").replace("$ ", "");
                DescuentoPorciento = Double.parseDouble(WithoutFormat);
            } else {
                DescuentoPorciento = 0;
                etDescuentoMonto.setText("0.00");
            }

        }
        double SubTotal = MontoTotal - DescuentoPorciento;
        NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.US);
        String strSubTotal = nf_in.format(SubTotal);
        tvSubtotal.setText(Utility.getFormated(strSubTotal));
        // The subtotal is read back from the label just written, so the partial total uses the
        // same shown value.
        WithoutFormat = tvSubtotal.getText().toString().replace(",", "").replace("$ ", "");
        double Subtotal = Double.parseDouble(WithoutFormat);
        WithoutFormat = etIVAMonto.getText().toString().replace(",", "").replace("$ ", "");
        double IVAmonto = Double.parseDouble(WithoutFormat);
        double MontoTotalP = Subtotal + IVAmonto+MontoIEPS;
        NumberFormat nf_inp = NumberFormat.getNumberInstance(Locale.US);
        String strMontoTotalP = nf_inp.format(MontoTotalP);
        tvTotalParcialMonto.setText(Utility.getFormated(strMontoTotalP));
        DescuentoPorciento = DescuentoPorciento / sTotal * 100;
        // Detaching the watcher stops this rewrite from recomputing the amount from the rounded
        // percentage and rerunning the whole discount chain.
        etDescuentoPorcentaje.removeTextChangedListener(descuentoTextWatcher);
        etDescuentoPorcentaje.setText("");
        String strDescuentoPorciento = String.format(Locale.ENGLISH,"%.2f", DescuentoPorciento);
        etDescuentoPorcentaje.setText(Utility.getFormated(strDescuentoPorciento).replace("$ ", ""));
        etDescuentoPorcentaje.addTextChangedListener(descuentoTextWatcher);
    }

    /**
     * Does nothing while the retention box is unchecked. Otherwise it checks the ISR rate and
     * takes that share of the subtotal label. The retention total becomes that amount plus the IVA
     * retention shown, and the final total is the partial total minus that sum. With a subtotal of
     * 1,000.00, a partial total of 1,160.00, ISR at 10 and 106.60 of IVA retention shown,
     * retenciones are 206.60 and the total is 953.40.
     */
    public void RetencionesISR() {
        double MontoTotal = 0, RetencionesISRPorciento = 0, RetencionesISRMonto = 0;

        if (cboxRetenciones.isChecked()) {
            int length = etRetencionesISRPorcentaje.length();

            if (length > 0) {
                if (nrOfDecimal(etRetencionesISRPorcentaje.getText().toString()) > 2) {
                    etRetencionesISRPorcentaje.getText().delete(length - 1, length);
                }
            } else {
                // An empty rate shows a 0.00 amount.
                etRetencionesISRMonto.setText("0.00");
            }

            String WithoutFormat = etRetencionesISRPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
            if (WithoutFormat.length() == 0 || WithoutFormat.equals("0") || WithoutFormat.equals(".")) {
            } else {
                if (WithoutFormat.equals("00")) {
                    etRetencionesISRPorcentaje.getText().delete(length - 1, length);
                    WithoutFormat = etRetencionesISRPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
                }
                RetencionesISRPorciento = Double.parseDouble(WithoutFormat);
            }

            if (RetencionesISRPorciento > 100) {
                etRetencionesISRPorcentaje.getText().delete(length - 1, length);
                WithoutFormat = etRetencionesISRPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
                RetencionesISRPorciento = Double.parseDouble(WithoutFormat);
            }

            WithoutFormat = tvSubtotal.getText().toString().replace(",", "").replace("$ ", "");
            MontoTotal  = Double.parseDouble(WithoutFormat);
            RetencionesISRMonto = (RetencionesISRPorciento / 100) * MontoTotal;
            RetencionesISRMonto = roundTwoDecimals(RetencionesISRMonto);
            String strISR = String.format(Locale.ENGLISH, "%.2f", RetencionesISRMonto);
            etRetencionesISRMonto.setText(Utility.getFormated(strISR).replace("$ ", "").replace("$ ", ""));
            WithoutFormat = tvTotalParcialMonto.getText().toString().replace(",", "").replace("$ ", "");
            MontoTotal = Double.parseDouble(WithoutFormat);

            double RetencionesIVAMonto = 0;

            // An empty IVA retention field counts as zero, so this total can be built before the
            // other retention has run.
            if (etRetencionesIVAMonto.getText().toString().length() > 0) {
                WithoutFormat = etRetencionesIVAMonto.getText().toString().replace(",", "").replace("$ ", "");
                RetencionesIVAMonto = Double.parseDouble(WithoutFormat);
            }
            double RetencionesISRIVAMonto = RetencionesISRMonto + RetencionesIVAMonto;
            RetencionesISRIVAMonto = roundTwoDecimals(RetencionesISRIVAMonto);
            String strRetenciones = NumberFormat.getNumberInstance(Locale.US).format(RetencionesISRIVAMonto);
            tvRetencionesTotal.setText(Utility.getFormated(strRetenciones));
            String strTotal = NumberFormat.getNumberInstance(Locale.US).format(MontoTotal - RetencionesISRIVAMonto);
            tvTotal.setText(Utility.getFormated(strTotal));
        }
    }

    /**
     * Mirror of RetencionesISR for the IVA retention; whichever of the two runs last writes the
     * retention total and final total, using the other's shown amount. At 10.66 percent of a
     * 1,000.00 subtotal, the IVA retention is 106.60.
     */
    public void RetencionesIVA() {

        double MontoTotal = 0, RetencionesIVAPorciento = 0, RetencionesIVAMonto = 0;

        if (cboxRetenciones.isChecked()) {
            int length = etRetencionesIVAPorcentaje.length();

            if (length > 0) {
                if (nrOfDecimal(etRetencionesIVAPorcentaje.getText().toString()) > 2) {
                    etRetencionesIVAPorcentaje.getText().delete(length - 1, length);
                }
            } else {
                etRetencionesIVAMonto.setText("0.00");
            }

            String WithoutFormat = etRetencionesIVAPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
            if (WithoutFormat.length() == 0 || WithoutFormat.equals("0") || WithoutFormat.equals(".")) {
            } else {
                if (WithoutFormat.equals("00")) {
                    etRetencionesIVAPorcentaje.getText().delete(length - 1, length);
                    WithoutFormat = etRetencionesIVAPorcentaje.getText().toString().replace(",", "").replace("$ ", "");
                }
                RetencionesIVAPorciento = Double.parseDouble(WithoutFormat);
            }

            if (RetencionesIVAPorciento > 100) {
                etRetencionesIVAPorcentaje.getText().delete(length - 1, length);
                WithoutFormat = etRetencionesIVAPorcentaje.getText().toString().replace(",","").replace("$ ", "");
                RetencionesIVAPorciento = Double.parseDouble(WithoutFormat);
            }
            WithoutFormat = tvSubtotal.getText().toString().replace(",","").replace("$ ", "");
            MontoTotal  = Double.parseDouble(WithoutFormat);
            RetencionesIVAMonto = (RetencionesIVAPorciento / 100) * (MontoTotal);
            RetencionesIVAMonto = roundTwoDecimals(RetencionesIVAMonto);
            String strIVA = String.format(Locale.ENGLISH, "%.2f", RetencionesIVAMonto);
            etRetencionesIVAMonto.setText(Utility.getFormated(strIVA).replace("$ ", "").replace("$ ", ""));

            WithoutFormat = tvTotalParcialMonto.getText().toString().replace(",","").replace("$ ", "");
            MontoTotal = Double.parseDouble(WithoutFormat);

            double RetencionesISRMonto = 0;

            // An empty ISR amount counts as zero.
            if (etRetencionesISRMonto.getText().toString().length() > 0) {
                WithoutFormat = etRetencionesISRMonto.getText().toString().replace(",","").replace("$ ", "");
                RetencionesISRMonto = Double.parseDouble(WithoutFormat);
            }
            double RetencionesISRIVAMonto = RetencionesIVAMonto + RetencionesISRMonto;
            RetencionesISRIVAMonto = roundTwoDecimals(RetencionesISRIVAMonto);
            String strRetenciones = NumberFormat.getNumberInstance(Locale.US).format(RetencionesISRIVAMonto);
            tvRetencionesTotal.setText(Utility.getFormated(strRetenciones));
            String strTotal = NumberFormat.getNumberInstance(Locale.US).format(MontoTotal - RetencionesISRIVAMonto);
            tvTotal.setText(Utility.getFormated(strTotal));
        }
    }


    /**
     * Builds "HH:mm:ss" from hora with zero padding, so 9:05:07 becomes "09:05:07".
     */
    public String getHour() {
        String HH = null, mm = null, ss = null;

        if (hora.get(Calendar.HOUR_OF_DAY) < 10) {
            HH = "0" + Integer.toString(hora.get(Calendar.HOUR_OF_DAY));
        } else if (hora.get(Calendar.HOUR_OF_DAY) > 9) {
            HH = Integer.toString(hora.get(Calendar.HOUR_OF_DAY));
        }

        if (hora.get(Calendar.MINUTE) < 10) {
            mm = "0" + Integer.toString(hora.get(Calendar.MINUTE));
        } else if (hora.get(Calendar.MINUTE) > 9) {
            mm = Integer.toString(hora.get(Calendar.MINUTE));
        }

        if (hora.get(Calendar.SECOND) < 10) {
            ss = "0" + Integer.toString(hora.get(Calendar.SECOND));
        } else if (hora.get(Calendar.SECOND) > 9) {
            ss = Integer.toString(hora.get(Calendar.SECOND));
        }

        String strHour = HH + ":" + mm + ":" + ss;

        return strHour;
    }

    /**
     * The Activity calls this the first time showDialog is used with this id. The picker takes a
     * 0-based month, hence mMonth - 1, and any other id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id)
        {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth-1, mDay);
        }

        return null;
    }

    /**
     * Receives a 0-based month and stores it 1-based with two digits, so month 0 becomes "01". It
     * pads the day the same way, then passes the date to validarFecha, which decides whether it is
     * shown.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                    if(monthOfYear < 10)
                    {
                        DecimalFormat formatter = new DecimalFormat("00");
                        sMonth = formatter.format(monthOfYear+1);
                    }else{
                        sMonth = Integer.toString(monthOfYear+1);
                    }

                    if(dayOfMonth < 10)
                    {
                        DecimalFormat formatter = new DecimalFormat("00");
                        sDay = formatter.format(dayOfMonth);
                    }else{
                        sDay = Integer.toString(dayOfMonth);
                    }

                    sYear = Integer.toString(year);

                    validarFecha();
                }
            };

    /**
     * Accepts a picked date only from 259200000 ms before today up to today. Both dates go through
     * Utility.FechaSinHoraToMilisegundos as day-month-year strings. A later date and an older one
     * each show their own message. With today as the 10th, the 7th is accepted and the 6th
     * rejected. On acceptance the label shows year-month-day in black and true is returned; on
     * android.net.ParseException the label is unchanged and false is returned.
     */
    public boolean validarFecha() {
        boolean bValida = false;

        try{
            long lSeleccionado = Utility.FechaSinHoraToMilisegundos(sDay + "-" + sMonth + "-" + sYear, false);

            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            DecimalFormat formatter;
            int month = cal.get(Calendar.MONTH)+1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String sMonthActual;
            String sDayActual;

            if(month < 10)
            {
                formatter = new DecimalFormat("00");
                sMonthActual = formatter.format(month);
            }else{
                sMonthActual = Integer.toString(month);
            }

            if(day < 10)
            {
                formatter = new DecimalFormat("00");
                sDayActual = formatter.format(day);
            }else{
                sDayActual = Integer.toString(day);
            }

            long lActual = Utility.FechaSinHoraToMilisegundos(sDayActual + "-" + sMonthActual + "-" + Integer.toString(year), false);

            if(lSeleccionado > lActual)
            {
                Toast.makeText(this.getBaseContext(), getString(R.string.sat_fecha_seleccionada_no_mayor_actual), Toast.LENGTH_SHORT).show();
            }else if((lActual - 259200000 > lSeleccionado) && (lSeleccionado != lActual)) //259200000 == 3 días.
            {
                Toast.makeText(this.getBaseContext(), getString(R.string.sat_fecha_seleccionada_sobrepasa_setenta), Toast.LENGTH_SHORT).show();
            }else{
                tvPagoParcialidadesFechaExpedicion.setText(sYear + "-" + sMonth + "-" + sDay);
                tvPagoParcialidadesFechaExpedicion.setTextColor(Color.BLACK);
                bValida = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return bValida;
    }

    /**
     * Stores today, with a 1-based month, as the picker's start and puts the placeholder
     * R.string.sat_formato_fecha in the label; the next button compares against that same string
     * to tell that no date was picked.
     */
    private void setInitialFechaExpedicion()
    {
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH)+1;
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        tvPagoParcialidadesFechaExpedicion.setText(getString(R.string.sat_formato_fecha));
    }

    /**
     * Opens MainActivity when returning after a pause and Utility.consultarNavegaSeccionFactura
     * returns true. The flag is cleared first, so the redirect happens once per return.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Utility.consultarNavegaSeccionFactura(this))
        {
            if (returnBackground) {
                returnBackground = false;
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Marks the next onResume as a return from the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        returnBackground = true;
    }
}
