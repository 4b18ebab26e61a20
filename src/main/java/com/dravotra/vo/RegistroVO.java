/*
 * Holds one record with a receiver RFC, a regime, a date, service details and a set of money
 * amounts, plus tipo, tiporegistro, registroid, rfc and guid. Every amount is a String, so this
 * class does no arithmetic and never checks that subtotal, taxes and totals agree. Parsing and
 * formatting are left to the caller.
 */
package com.dravotra.vo;

public class RegistroVO {
    private String rfcreceptor;
    private String regimen;
    private String fecha;
    private String servicio;
    private String asesoria;
    /**
     * The amounts from importe through total are stored exactly as given, including empty strings
     * and null.
     */
    private String importe;
    private String descuento;
    private String subtotal;
    private String montoiva;
    private String totalantes;
    private String ivaretenido;
    private String isrretenido;
    /**
     * Stored on its own rather than computed from ivaretenido and isrretenido, so setting those
     * two leaves it unchanged.
     */
    private String totalretenido;
    /**
     * Also independent: changing subtotal, montoiva or any retained amount does not update total.
     */
    private String total;
    /**
     * A primitive int that reads 0 until set. It has no link to the String tiporegistro, so
     * setting one leaves the other as it was.
     */
    private int tipo;
    /**
     * registroid and guid are never generated here; both stay null until a setter fills them.
     */
    private String registroid;
    /**
     * rfc is a separate field from rfcreceptor, and nothing here copies one into the other.
     */
    private String rfc;
    private String tiporegistro;
    private String guid;


    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getRegistroid() {
        return registroid;
    }

    public void setRegistroid(String registroid) {
        this.registroid = registroid;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getRfcreceptor() {
        return rfcreceptor;
    }

    public void setRfcreceptor(String rfcreceptor) {
        this.rfcreceptor = rfcreceptor;
    }

    public String getTiporegistro() {
        return tiporegistro;
    }

    public void setTiporegistro(String tiporegistro) {
        this.tiporegistro = tiporegistro;
    }

    public String getRegimen() {
        return regimen;
    }

    public void setRegimen(String regimen) {
        this.regimen = regimen;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getServicio() {
        return servicio;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getAsesoria() {
        return asesoria;
    }

    public void setAsesoria(String asesoria) {
        this.asesoria = asesoria;
    }

    public String getImporte() {
        return importe;
    }

    public void setImporte(String importe) {
        this.importe = importe;
    }

    public String getDescuento() {
        return descuento;
    }

    public void setDescuento(String descuento) {
        this.descuento = descuento;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getMontoiva() {
        return montoiva;
    }

    public void setMontoiva(String montoiva) {
        this.montoiva = montoiva;
    }

    public String getTotalantes() {
        return totalantes;
    }

    public void setTotalantes(String totalantes) {
        this.totalantes = totalantes;
    }

    public String getIvaretenido() {
        return ivaretenido;
    }

    public void setIvaretenido(String ivaretenido) {
        this.ivaretenido = ivaretenido;
    }

    public String getIsrretenido() {
        return isrretenido;
    }

    public void setIsrretenido(String isrretenido) {
        this.isrretenido = isrretenido;
    }

    public String getTotalretenido() {
        return totalretenido;
    }

    public void setTotalretenido(String totalretenido) {
        this.totalretenido = totalretenido;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
