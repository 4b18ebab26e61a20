/*
 * Holds a short summary of one record: tax, operation number and submission date, all as strings.
 */
package com.dravotra.vo;

public class DevolucionesResultVO {
    private String Impuesto;
    private String NoControlOperacion;
    private String FechaPresentacion;

    public String getImpuesto() {
        return Impuesto;
    }

    public void setImpuesto(String impuesto) {
        Impuesto = impuesto;
    }

    /**
     * The date is returned as stored, with no parsing or formatting.
     */
    public String getFechaPresentacion() {
        return FechaPresentacion;
    }

    public void setFechaPresentacion(String fechaPresentacion) {
        FechaPresentacion = fechaPresentacion;
    }

    public String getNoControlOperacion() {
        return NoControlOperacion;
    }

    public void setNoControlOperacion(String noControlOperacion) {
        NoControlOperacion = noControlOperacion;
    }
}
