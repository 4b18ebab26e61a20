/*
 * Holds one day's number and its availability, both as unparsed strings.
 */
package com.dravotra.vo;

public class CitasServicioMesVO {
    private String disponibilidad;
    private String numeroDia;

    public String getDisponibilidad() {
        return disponibilidad;
    }

    public void setDisponibilidad(String disponibilidad) {
        this.disponibilidad = disponibilidad;
    }

    public String getNumeroDia() {
        return numeroDia;
    }

    public void setNumeroDia(String numeroDia) {
        this.numeroDia = numeroDia;
    }
}
