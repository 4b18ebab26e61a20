/*
 * Carries the four default invoice settings that PacNFactura_ManagerVO saves and loads through
 * SharedPreferences. The fields start null here, while getPreferencias fills any missing key with
 * the empty string.
 */
package com.dravotra.vo;

public class PacNPreferenciasVO {
    private String Ciudad;
    private String Regimen;
    private String MetodoPago;
    private String FormaPago;

    public String getMetodoPago() {
        return MetodoPago;
    }

    public void setMetodoPago(String metodoPago) {
        MetodoPago = metodoPago;
    }

    public String getFormaPago() {
        return FormaPago;
    }

    public void setFormaPago(String formaPago) {
        FormaPago = formaPago;
    }

    public String getCiudad() {
        return Ciudad;
    }

    public void setCiudad(String ciudad) {
        Ciudad = ciudad;
    }

    public String getRegimen() {
        return Regimen;
    }

    public void setRegimen(String regimen) {
        Regimen = regimen;
    }
}
