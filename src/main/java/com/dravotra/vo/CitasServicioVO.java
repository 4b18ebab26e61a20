/*
 * Holds one service's description, details, id and extra-RFC information, all as strings.
 */
package com.dravotra.vo;

public class CitasServicioVO {
    private String descripcionServicio;
    private String detalle;
    private String rfcAdicionales;
    /**
     * The count is stored as text, so callers must parse it before using it as a number, and
     * parsing fails on non-numeric values.
     */
    private String rfcAdicionalesCantidad;
    private String servicioId;

    public String getDescripcionServicio() {
        return descripcionServicio;
    }

    public void setDescripcionServicio(String descripcionServicio) {
        this.descripcionServicio = descripcionServicio;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getRfcAdicionales() {
        return rfcAdicionales;
    }

    public void setRfcAdicionales(String rfcAdicionales) {
        this.rfcAdicionales = rfcAdicionales;
    }

    public String getRfcAdicionalesCantidad() {
        return rfcAdicionalesCantidad;
    }

    public void setRfcAdicionalesCantidad(String rfcAdicionalesCantidad) {
        this.rfcAdicionalesCantidad = rfcAdicionalesCantidad;
    }

    public String getServicioId() {
        return servicioId;
    }

    public void setServicioId(String servicioId) {
        this.servicioId = servicioId;
    }
}
