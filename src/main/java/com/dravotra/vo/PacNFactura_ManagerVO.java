/*
 * Keeps one invoice, issuer and client in static fields shared across the process, and reads and
 * writes invoice settings in Android SharedPreferences. The getters return whatever was last
 * stored, which is null before initialize or a setter runs. The simple-mode flag lives in its own
 * preference file, while the four default invoice values and the create-invoice flag share a
 * second file. Writes use commit, so each value is saved by the time the setter returns.
 */
package com.dravotra.vo;

import android.content.Context;
import android.content.SharedPreferences;

public class PacNFactura_ManagerVO {

    private static PacNFacturaVO factura;
    private static EmisorVO emisor;
    private static PacNClientesVO cliente;
    private static PacNPreferenciasVO preferencias;
    private static boolean isInitialized;

    /**
     * The ctx argument is not read. An invoice, issuer or client set before the first call is
     * replaced by a new object here, so the setters should run after initialize.
     */
    public static void initialize(Context ctx) {
        // Only the first call creates the client, issuer and invoice; later calls keep the
        // current objects.
        if (!isInitialized) {
            cliente = new PacNClientesVO();
            emisor = new EmisorVO();
            factura = new PacNFacturaVO();
            isInitialized = true;
        }
    }

    public static void setFactura(PacNFacturaVO facturaVO) {
        factura = facturaVO;
    }

    public static PacNFacturaVO getFactura() {
        return factura;
    }

    public static void setEmisor(EmisorVO emisorVO) {
        emisor = emisorVO;
    }

    public static EmisorVO getEmisor() {
        return emisor;
    }

    public static void setCliente(PacNClientesVO clienteVO) {
        cliente = clienteVO;
    }

    public static PacNClientesVO getCliente() {
        return cliente;
    }

    public static boolean isPacSimple(Context context) {
        SharedPreferences settings = context.getSharedPreferences("PacNFactura_ManagerVO.setPacSimple", Context.MODE_PRIVATE);
        // Defaults to true when the flag has never been saved.
        boolean isSimple = settings.getBoolean("isPacSimple", true);

        return isSimple;
    }

    public static void setPacSimple(boolean isSimple, Context context) {
        SharedPreferences settings = context.getSharedPreferences("PacNFactura_ManagerVO.setPacSimple", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isPacSimple", isSimple);
        editor.commit();
    }

    /**
     * Builds a new object on each call and stores it in the static field, replacing the earlier
     * one. A key that was never saved reads back as the empty string, not null.
     */
    public static PacNPreferenciasVO getPreferencias(Context context) {
        preferencias = new PacNPreferenciasVO();
        SharedPreferences settings = context.getSharedPreferences("PacPreferencias", Context.MODE_PRIVATE);
        preferencias.setCiudad(settings.getString("Ciudad", ""));
        preferencias.setRegimen(settings.getString("Regimen", ""));
        preferencias.setFormaPago(settings.getString("FormaPago", ""));
        preferencias.setMetodoPago(settings.getString("MetodoPago", ""));
        return preferencias;
    }

    /**
     * pref must be non-null because its getters are called. A null value removes its key, so that
     * value later reads back as the empty string.
     */
    public static void setPreferencias(PacNPreferenciasVO pref, Context context) {
        SharedPreferences settings = context.getSharedPreferences("PacPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Ciudad", pref.getCiudad());
        editor.putString("Regimen", pref.getRegimen());
        editor.putString("MetodoPago", pref.getMetodoPago());
        editor.putString("FormaPago", pref.getFormaPago());
        editor.commit();
        preferencias = pref;
    }

    /**
     * Uses the same file as the default values but its own key, and defaults to true when it has
     * never been saved.
     */
    public static boolean isCrearFactura(Context context) {
        SharedPreferences settings = context.getSharedPreferences("PacPreferencias", Context.MODE_PRIVATE);
        boolean isCrearFactura = settings.getBoolean("isCrearFactura", true);

        return isCrearFactura;
    }

    public static void setCrearFactura(boolean isCrearFactura, Context context) {
        SharedPreferences settings = context.getSharedPreferences("PacPreferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isCrearFactura", isCrearFactura);
        editor.commit();
    }
}
