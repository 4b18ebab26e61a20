/*
 * Holds one catalog entry: a key, its description and an order value, all as strings.
 */
package com.dravotra.vo;

public class AcusesyDCatalogoVO {
    private String Clave;
    private String Descripcion;
    /**
     * Orden is text, so comparing it as a string puts "10" before "9".
     */
    private String Orden;

    public String getClave() {
        return Clave;
    }

    public void setClave(String clave) {
        Clave = clave;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getOrden() {
        return Orden;
    }

    public void setOrden(String orden) {
        Orden = orden;
    }
}
