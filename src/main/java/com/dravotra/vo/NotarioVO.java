/*
 * Represents a registry contact whose cpr is kept as a String and filled either by Gson or from a
 * HashMap keyed by field names. Unlike NotarioTwoVO, it has no notary or broker switch: getCpr
 * always adds the same registry prefix, and getCprNum returns the stored text unchanged.
 */
package com.dravotra.vo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class NotarioVO {
    /**
     * Returns the bare stored value, so it can be null only after setCpr(null) or a map that holds
     * cpr mapped to null.
     */
    public String getCprNum() {
        return this.cpr;
    }
    
    /**
     * For example, cpr "345" gives Num. Registro CPR: 345.
     */
    public String getCpr() {
        return "Num. Registro CPR: " + this.cpr;
    }
    
    public void setCpr(String cpr) {
        this.cpr = cpr;
    }
    
    private String cpr;
    private String name;
    private String latitude;
    private String longitude;
    private String domicilio;

    /**
     * Gson reads this field from the JSON key telefonos, while the map constructor reads telefono.
     */
    @SerializedName("telefonos")
    private String telefono;

    @SerializedName("correoElectronico")
    private String correo;

    @SerializedName("administracionLocal")
    private String estado;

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

    /**
     * Not annotated, so Gson matches it by its own name. The map constructor never sets it,
     * leaving 0.
     */
    private int contadorId;

    public int getContadorId() {
        return contadorId;
    }

    public void setContadorId(int contadorId) {
        this.contadorId = contadorId;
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

    public NotarioVO() {
        this.cpr = "";
        this.name = "";
        this.latitude = "";
        this.longitude = "";
        this.domicilio = "";
        this.telefono = "";
        this.correo = "";
        this.estado = "";
        this.contadorId = 0;
    }

    /**
     * Any missing key falls back to "". Each present value is cast to String, so a non-String
     * value, such as a numeric cpr, throws ClassCastException.
     */
    public NotarioVO(HashMap<?, ?> map) {
        this.cpr = map.containsKey("cpr") ? (String) map.get("cpr") : "";
        this.name = map.containsKey("name") ? (String) map.get("name") : "";
        this.latitude = map.containsKey("latitude") ? (String) map.get("latitude") : "";
        this.longitude = map.containsKey("longitude") ? (String) map.get("longitude") : "";
        this.domicilio = map.containsKey("domicilio") ? (String) map.get("domicilio") : "";
        this.telefono = map.containsKey("telefono") ? (String) map.get("telefono") : "";
        this.correo = map.containsKey("correo") ? (String) map.get("correo") : "";
        this.estado = map.containsKey("estado") ? (String) map.get("estado") : "";
    }

    @Override
    public String toString() {
        return this.cpr + " : " + this.name;
    }
}
