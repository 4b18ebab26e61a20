/*
 * Holds the detail of one record: period, year, operation number, status, submission date, reason,
 * tax, folio and an authorized flag. It also nests a ConfirmacionPagoResult with a bank, a payment
 * type and four dates. Every member is plain storage with no parsing, so dates stay strings as
 * received. The nested object is reached only through getConfirmacionPago and can be absent.
 */
package com.dravotra.vo;

public class DevolucionDetalleVO {

    private String Alr;
    private String Periodo;
    /**
     * Ejercicio is an int that reads 0 when never set, while the period and the other identifiers
     * are strings.
     */
    private int Ejercicio;
    private String NoControlOperacion;
    private String Estado;
    private String FechaPresentacion;
    /**
     * Null until setConfirmacionPago is called, so readers of the nested dates must check it
     * first.
     */
    private ConfirmacionPagoResult ConfirmacionPago;
    private String Motivo;
    /**
     * Reads false when never set.
     */
    private boolean Autorizado;
    private String Impuesto;
    private String NoFolio;

    /**
     * Static nested, so it can be created on its own without an enclosing DevolucionDetalleVO
     * instance.
     */
    public static class ConfirmacionPagoResult {
        private String Banco;
        private String TipoPago;
        /**
         * All four dates are kept as unparsed strings, and formatting is left to callers.
         */
        private String FechaPago;
        private String FechaResolucion;
        private String FechaAutorizacion;
        private String FechaNotificacion;

        public String getFechaNotificacion() {
            return FechaNotificacion;
        }

        public void setFechaNotificacion(String fechaNotificacion) {
            FechaNotificacion = fechaNotificacion;
        }

        public String getTipoPago() {
            return TipoPago;
        }

        public void setTipoPago(String tipoPago) {
            TipoPago = tipoPago;
        }

        public String getFechaResolucion() {
            return FechaResolucion;
        }

        public void setFechaResolucion(String fechaResolucion) {
            FechaResolucion = fechaResolucion;
        }

        public String getFechaPago() {
            return FechaPago;
        }

        public void setFechaPago(String fechaPago) {
            FechaPago = fechaPago;
        }

        public String getFechaAutorizacion() {
            return FechaAutorizacion;
        }

        public void setFechaAutorizacion(String fechaAutorizacion) {
            FechaAutorizacion = fechaAutorizacion;
        }

        public String getBanco() {
            return Banco;
        }

        public void setBanco(String banco) {
            Banco = banco;
        }
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public String getPeriodo() {
        return Periodo;
    }

    public void setPeriodo(String periodo) {
        Periodo = periodo;
    }

    public String getNoControlOperacion() {
        return NoControlOperacion;
    }

    public void setNoControlOperacion(String noControlOperacion) {
        NoControlOperacion = noControlOperacion;
    }

    public String getFechaPresentacion() {
        return FechaPresentacion;
    }

    public void setFechaPresentacion(String fechaPresentacion) {
        FechaPresentacion = fechaPresentacion;
    }

    public String getMotivo() {
        return Motivo;
    }

    public void setMotivo(String motivo) {
        Motivo = motivo;
    }

    public int getEjercicio() {
        return Ejercicio;
    }

    public void setEjercicio(int ejercicio) {
        Ejercicio = ejercicio;
    }

    public String getNoFolio() {
        return NoFolio;
    }

    public void setNoFolio(String noFolio) {
        NoFolio = noFolio;
    }

    public boolean isAutorizado() {
        return Autorizado;
    }

    public void setAutorizado(boolean autorizado) {
        Autorizado = autorizado;
    }

    public String getImpuesto() {
        return Impuesto;
    }

    public void setImpuesto(String impuesto) {
        Impuesto = impuesto;
    }

    /**
     * Returns the stored object itself, so changes made through it affect this record.
     */
    public ConfirmacionPagoResult getConfirmacionPago() {
        return ConfirmacionPago;
    }

    public void setConfirmacionPago(ConfirmacionPagoResult confirmacionPago) {
        ConfirmacionPago = confirmacionPago;
    }

    public String getAlr() {
        return Alr;
    }

    public void setAlr(String alr) {
        Alr = alr;
    }
}
