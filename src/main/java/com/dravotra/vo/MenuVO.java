/*
 * Maps one row of the ORMLite table menu to four persisted columns: a menu id, a name, an active
 * flag and a delegate marker. The column-name constants are used in the annotations below, so
 * query code that uses them names the same columns.
 */
package com.dravotra.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "menu")
public class MenuVO extends BaseVO {
    /**
     * Renaming any of these strings also renames the column ORMLite expects in the existing table.
     */
    public static final String COL_MENU_ID = "menuId";
    public static final String COL_NOMBRE_ID = "nombre";
    public static final String COL_ESTA_ACTIVO = "estaActivo";
    public static final String COL_DELEGADO = "delegado";
    /**
     * Candidate values for estaActivo. That field is a free String and nothing in this class
     * limits it to these two.
     */
    public static final String STATUS_ON = "on";
    public static final String STATUS_OFF = "off";
    /**
     * Compared against the delegado column by callers. The setter accepts any int.
     */
    public static final int DELEGADO_VALUE = 1;

    /**
     * ORMLite builds rows through this no-argument constructor, so it must stay available.
     */
    public MenuVO() {
    }

    @DatabaseField(columnName = COL_DELEGADO)
    private int delegado;

    @DatabaseField(columnName = COL_MENU_ID)
    private int menuId;

    @DatabaseField(columnName = COL_NOMBRE_ID)
    private String nombre;

    @DatabaseField(columnName = COL_ESTA_ACTIVO)
    private String estaActivo;

    public int getDelegado() {
        return delegado;
    }

    public void setDelegado(int delegado) {
        this.delegado = delegado;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getEstaActivo() {
        return estaActivo;
    }

    public void setEstaActivo(String estaActivo) {
        this.estaActivo = estaActivo;
    }
}
