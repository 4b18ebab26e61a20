/*
 * Represents a notary or broker entry that is filled either by Gson, through the annotated key
 * names, or from a HashMap whose keys are the plain field names. The esnotario value then drives
 * how getCpr labels the registry number. Fields start as empty Strings or zero, except esnotario,
 * which stays null unless set. Because null counts as a notary, an entry without that value is
 * labelled a notary.
 */
package com.dravotra.vo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class NotarioTwoVO {

    /**
     * Leaves esnotario null, so getCpr on a fresh instance returns the notary label.
     */
    public NotarioTwoVO() {
        this.cpr = 0;
        this.name = "";
        this.latitude = "";
        this.longitude = "";
        this.domicilio = "";
        this.telefono = "";
        this.correo = "";
        this.estado = "";
        this.notarioId = 0;
    }

    /**
     * Reads the keys cpr, name, latitude and so on, not the JSON names. A missing cpr becomes -1,
     * while a present key mapped to null leaves that field null. Each value is cast, so a cpr
     * stored as a String, or a name stored as a number, throws ClassCastException. notarioId and
     * esnotario are not read and stay 0 and null.
     */
    public NotarioTwoVO(HashMap<?, ?> map) {
        this.cpr = map.containsKey("cpr") ? (Integer) map.get("cpr") : -1;
        this.name = map.containsKey("name") ? (String) map.get("name") : "";
        this.latitude = map.containsKey("latitude") ? (String) map.get("latitude") : "";
        this.longitude = map.containsKey("longitude") ? (String) map.get("longitude") : "";
        this.domicilio = map.containsKey("domicilio") ? (String) map.get("domicilio") : "";
        this.telefono = map.containsKey("telefono") ? (String) map.get("telefono") : "";
        this.correo = map.containsKey("correo") ? (String) map.get("correo") : "";
        this.estado = map.containsKey("estado") ? (String) map.get("estado") : "";
    }

    /**
     * Boxed Integer, so it can be null, and then the label getters print null.
     */
    @SerializedName("numeroNotaria")
    private Integer cpr;

    @SerializedName("nombre")
    private String name;

    /**
     * Coordinates are kept as Strings and are not parsed here.
     */
    private String latitude;
    private String longitude;
    private String domicilio;

    private String telefono;

    @SerializedName("correoElectronico")
    private String correo;

    @SerializedName("administracionLocal")
    private String estado;

    /**
     * Only the value "1" or null counts as a notary in getCpr. Any other String, including "0" or
     * "", selects the broker label.
     */
    @SerializedName("esNotario")
    private String esnotario;

    public String getEsnotario() {
        return esnotario;
    }


    public void setEsnotario(String esnotario) {

        this.esnotario = esnotario;
    }

    public String getEstado() {

        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCorreo() {

        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    @SerializedName("notarioId")
    private int notarioId;

    public int getNotarioId() {
        return notarioId;
    }

    public void setNotarioId(int notarioId) {
        this.notarioId = notarioId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefonoFijo) {
        this.telefono = telefonoFijo;
    }

    @Override
    public String toString() {
        return this.cpr + " : " + this.name;
    }

    /**
     * For example, cpr 12 with esnotario "1" or null gives Notaría: 12, while esnotario "0" gives
     * Correduría: 12.
     */
    public String getCpr() {
        if (this.esnotario == null || this.esnotario.equals("1")) {
            return "Notar\u00eda: " + this.cpr;
        } else {
            return "Corredur\u00eda: " + this.cpr;
        }
    }

    /**
     * Always uses the Corredor prefix, whatever esnotario holds.
     */
    public CharSequence getCorredor() {
        return "Corredor: " + this.cpr;
    }

    public void setCpr(Integer cpr) {
        this.cpr = cpr;
    }

    /**
     * Concatenating with "" turns a null cpr into the text null instead of throwing.
     */
    public String getCprNum() {
        return "" + this.cpr;
    }
}
