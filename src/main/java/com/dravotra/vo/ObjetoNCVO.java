/*
 * Holds one catalog entry with a key, a description, an integer order and a type, all behind plain
 * accessors. Nothing here sorts by Orden or checks that Clave is unique.
 */
package com.dravotra.vo;

public class ObjetoNCVO {
    private String Clave;
    private String Descripcion;
    /**
     * Primitive, so an entry that never received an order reads 0.
     */
    private int Orden;
    private String Tipo;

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

    public int getOrden() {
        return Orden;
    }

    public void setOrden(int orden) {
        Orden = orden;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }
}
