/*
 * Serves both as a Gson target and as an ORMLite row in the table notificaciones. The annotations
 * decide which fields take part in each role. notificacionId, status, tipo and descripcion have
 * both JSON names and columns. rfc and isRfcNotificacion are stored but matched by Gson only by
 * their own names. estaActivo has no column annotation, so it is not persisted.
 */
package com.dravotra.vo;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "notificaciones")
public class NotificacionVO extends BaseVO {
    /**
     * Column names used by the annotations below. Query code that builds conditions with these
     * constants stays in step with the schema.
     */
    public static final String COL_NOTIFICACION_ID = "NotificacionId";
    public static final String COL_RFC = "Rfc";
    public static final String COL_STATUS = "Status";
    public static final String COL_TIPO = "Tipo";
    public static final String COL_DESCRIPCION = "Descripcion";
    public static final String COL_IS_RFC_NOTIFICATION = "RfcNotificacion";

    /**
     * ORMLite instantiates rows through this no-argument constructor.
     */
    public NotificacionVO() {
    }

    @SerializedName("NotificacionId")
    @DatabaseField(columnName = COL_NOTIFICACION_ID)
    private String notificacionId;

    /**
     * Has no JSON key mapping, so incoming notifications set it only if the payload uses the key
     * rfc. Otherwise the caller assigns it before saving.
     */
    @DatabaseField(columnName = COL_RFC)
    private String rfc;

    @SerializedName("Status")
    @DatabaseField(columnName = COL_STATUS)
    private int status;

    @SerializedName("Tipo")
    @DatabaseField(columnName = COL_TIPO)
    private int tipo;

    @SerializedName("Descripcion")
    @DatabaseField(columnName = COL_DESCRIPCION)
    private String descripcion;

    /**
     * Not persisted: a row read back from the database leaves this null.
     */
    private String estaActivo;

    /**
     * Persisted under RfcNotificacion. A primitive, so rows and objects that never set it read
     * false.
     */
    @DatabaseField(columnName = COL_IS_RFC_NOTIFICATION)
    private boolean isRfcNotificacion;

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The accessor pair uses a lowercase n after get/set, so bean-style lookups expecting
     * getNotificacionId will not find it.
     */
    public String getnotificacionId() {
        return notificacionId;
    }

    public void setnotificacionId(String notificacionId) {
        this.notificacionId = notificacionId;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getEstaActivo() {
        return estaActivo;
    }

    public void setEstaActivo(String estaActivo) {
        this.estaActivo = estaActivo;
    }

    public boolean isRfcNotificacion() {
        return isRfcNotificacion;
    }

    public void setRfcNotificacion(boolean rfcNotificacion) {
        isRfcNotificacion = rfcNotificacion;
    }
}
