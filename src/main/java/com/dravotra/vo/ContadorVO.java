/*
 * Holds one record with a name, coordinates, address, phones, email, an area string and a
 * registration number. Gson's SerializedName maps the annotated fields to different JSON keys. The
 * HashMap constructor reads its own keys (cpr, name, latitude and the rest), so the two routes use
 * different names. A missing cpr becomes 0 from the no-argument constructor but -1 from the map
 * constructor.
 */
package com.dravotra.vo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ContadorVO {

    @SerializedName("nombre")
    private String name;
    /**
     * Coordinates are kept as strings and are never parsed here.
     */
    private String latitude;
    private String longitude;
    private String domicilio;
    @SerializedName("telefonos")
    private String telefono;
    @SerializedName("correoElectronico")
    private String correo;
    @SerializedName("administracionLocal")
    private String estado;
    @SerializedName("registroCPR")
    private Integer cpr;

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

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setCpr(Integer cpr) {
        this.cpr = cpr;
    }

    @Override
    public String toString() {
        // Example: cpr 15 with name "" gives "15 : ".
        return cpr + " : " + name;
    }

    /**
     * String concatenation turns a null cpr, possible through setCpr(null), into the text "null".
     */
    public String getCprNum() {
        return "" + cpr;
    }

    /**
     * Returns labelled display text; no getter returns the Integer itself.
     */
    public CharSequence getCpr() {
        return "Num. Registro CPR: " + cpr;
    }

    public ContadorVO() {
        this.cpr = 0;
        this.name = "";
        this.latitude = "";
        this.longitude = "";
        this.domicilio = "";
        this.telefono = "";
        this.correo = "";
        this.estado = "";
    }

    public ContadorVO(HashMap<?, ?> contador) {
        // Each cast throws ClassCastException if the map holds another type under that key, and a
        // key present with a null value yields null rather than the default.
        cpr = (contador.containsKey("cpr")) ? (Integer) contador.get("cpr") : -1;
        name = (contador.containsKey("name")) ? (String) contador.get("name") : "";
        latitude = (contador.containsKey("latitude")) ? (String) contador.get("latitude") : "";
        longitude = (contador.containsKey("longitude")) ? (String) contador.get("longitude") : "";
        domicilio = (contador.containsKey("domicilio")) ? (String) contador.get("domicilio") : "";
        telefono = (contador.containsKey("telefono")) ? (String) contador.get("telefono") : "";
        correo = (contador.containsKey("correo")) ? (String) contador.get("correo") : "";
        estado = (contador.containsKey("estado")) ? (String) contador.get("estado") : "";
    }

    /**
     * Neither constructor sets contadorId, so it stays 0 until setContadorId is called.
     */
    private int contadorId;

    public int getContadorId() {
        return this.contadorId;
    }

    public void setContadorId(int contadorId){
        this.contadorId = contadorId;
    }
}
