/*
 * Holds a reply to a booking request: an id, a success flag, a message and a confirmation code.
 */
package com.dravotra.vo;

public class CitasServicioCitaRespuestaVO {
    private int CitaId;
    /**
     * Reads false and CitaId reads 0 when never set.
     */
    private boolean Estatus;
    private String Mensaje;
    private String NumeroConfirmacion;

    public int getCitaId() {
        return CitaId;
    }

    public void setCitaId(int citaId) {
        CitaId = citaId;
    }

    public boolean isEstatus() {
        return Estatus;
    }

    public void setEstatus(boolean estatus) {
        Estatus = estatus;
    }

    public String getMensaje() {
        return Mensaje;
    }

    public void setMensaje(String mensaje) {
        Mensaje = mensaje;
    }

    public String getNumeroConfirmacion() {
        return NumeroConfirmacion;
    }

    public void setNumeroConfirmacion(String numeroConfirmacion) {
        NumeroConfirmacion = numeroConfirmacion;
    }
}
