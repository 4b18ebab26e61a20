/*
 * Holds the data of a booking request: the person's type and regime codes, name, RFC, email and
 * two phone numbers, plus module and service ids. It also carries a list of extra RFCs and the
 * date-time as text. Nothing is validated or parsed here.
 */
package com.dravotra.vo;

import java.util.ArrayList;

public class CitasServicioCitaVO {
    /**
     * Both int codes read 0 when never set.
     */
    private int TipoDeContribuyente;
    private int RegimenFiscal;
    private String NombreCompleto;
    private String RFC;
    private String Correo;
    private String TelefonoCasa;
    private String TelefonoCelular;
    private String ModuloId;
    private String ServicioId;
    /**
     * A list here, while CitasServicioVO holds extra RFC data as a single string.
     */
    private ArrayList<String> rfcAdicionales;
    private String FechaHoraCita;

    public int getTipoDeContribuyente() {
        return TipoDeContribuyente;
    }

    public void setTipoDeContribuyente(int tipoDeContribuyente) {
        TipoDeContribuyente = tipoDeContribuyente;
    }

    public int getRegimenFiscal() {
        return RegimenFiscal;
    }

    public void setRegimenFiscal(int regimenFiscal) {
        RegimenFiscal = regimenFiscal;
    }

    public String getNombreCompleto() {
        return NombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        NombreCompleto = nombreCompleto;
    }

    public String getRFC() {
        return RFC;
    }

    public void setRFC(String RFC) {
        this.RFC = RFC;
    }

    public String getCorreo() {
        return Correo;
    }

    public void setCorreo(String correo) {
        Correo = correo;
    }

    public String getTelefonoCasa() {
        return TelefonoCasa;
    }

    public void setTelefonoCasa(String telefonoCasa) {
        TelefonoCasa = telefonoCasa;
    }

    public String getTelefonoCelular() {
        return TelefonoCelular;
    }

    public void setTelefonoCelular(String telefonoCelular) {
        TelefonoCelular = telefonoCelular;
    }

    public String getModuloId() {
        return ModuloId;
    }

    public void setModuloId(String moduloId) {
        ModuloId = moduloId;
    }

    public String getServicioId() {
        return ServicioId;
    }

    public void setServicioId(String servicioId) {
        ServicioId = servicioId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object; it is
     * null until set.
     */
    public ArrayList<String> getRfcAdicionales() {
        return rfcAdicionales;
    }

    public void setRfcAdicionales(ArrayList<String> rfcAdicionales) {
        this.rfcAdicionales = rfcAdicionales;
    }

    /**
     * The date-time stays an unparsed string, and its format is up to the code that sets it.
     */
    public String getFechaHoraCita() {
        return FechaHoraCita;
    }

    public void setFechaHoraCita(String fechaHoraCita) {
        FechaHoraCita = fechaHoraCita;
    }
}
