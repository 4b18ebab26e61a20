/*
 * Describes one invoice line for sending: unit, quantity, unit value, amount, identifier and
 * description, plus optional customs and property-account lists. Every amount is a String, and
 * nothing here computes importe from cantidad and valorUnitario, so the caller must keep them
 * consistent.
 */
package com.dravotra.vo;

import java.util.ArrayList;

public class PacEnvioConceptoFacturaVO {
    private String unidad;
    /**
     * Kept as text, so formatting such as decimal places is preserved exactly as set, and no
     * arithmetic happens here.
     */
    private String importe;
    private String noIdentificacion;
    /**
     * Both lists stay null until set. They are exposed by reference, so callers should check for
     * null and know that edits through the getters change this concept.
     */
    private ArrayList<PacEnvioInformacionAduaneraFacturaVO> InformacionAduanera;
    private ArrayList<PacEnvioCuentaPredialFacturaVO> CuentaPredial;
    /**
     * Stored as a String like the other scalar fields; this class gives it no numeric meaning.
     */
    private String items;
    private String descripcion;
    private String cantidad;
    private String valorUnitario;

    public ArrayList<PacEnvioInformacionAduaneraFacturaVO> getInformacionAduanera() {
        return InformacionAduanera;
    }

    public ArrayList<PacEnvioCuentaPredialFacturaVO> getCuentaPredial() {
        return CuentaPredial;
    }

    public void setInformacionAduanera(ArrayList<PacEnvioInformacionAduaneraFacturaVO> informacionAduanera) {
        InformacionAduanera = informacionAduanera;
    }

    public void setCuentaPredial(ArrayList<PacEnvioCuentaPredialFacturaVO> cuentaPredial) {
        CuentaPredial = cuentaPredial;
    }

    public String getUnidad() {
        return unidad;
    }

    public String getImporte() {
        return importe;
    }

    public String getNoIdentificacion() {
        return noIdentificacion;
    }

    public String getItems() {
        return items;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getCantidad() {
        return cantidad;
    }

    public String getValorUnitario() {
        return valorUnitario;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public void setImporte(String importe) {
        this.importe = importe;
    }

    public void setNoIdentificacion(String noIdentificacion) {
        this.noIdentificacion = noIdentificacion;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public void setValorUnitario(String valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    /**
     * A static nested class, so it can be created with new without an enclosing concept. Number,
     * date and customs office are unchecked Strings.
     */
    public static class PacEnvioInformacionAduaneraFacturaVO {
        private String numero;
        private String fecha;
        private String aduana;

        public String getAduana() {
            return aduana;
        }

        public String getFecha() {
            return fecha;
        }

        public String getNumero() {
            return numero;
        }

        public void setAduana(String aduana) {
            this.aduana = aduana;
        }

        public void setFecha(String fecha) {
            this.fecha = fecha;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }
    }

    /**
     * Holds a single property-account number as a String. Entries are attached to a concept
     * through setCuentaPredial.
     */
    public static class PacEnvioCuentaPredialFacturaVO {
        private String numero;

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }
    }
}
