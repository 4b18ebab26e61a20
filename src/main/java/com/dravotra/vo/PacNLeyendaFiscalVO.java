/*
 * Maps one row of the leyendasFiscales table with ORMLite: a disposicionFiscal, a norma and the
 * leyendaFiscal text, tied to an invoice through facturaID. The public COL_ constants give the
 * column names for use in queries.
 */
package com.dravotra.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Entidad tipo BD de la leyeda fiscal
 *
 */

@DatabaseTable(tableName = "leyendasFiscales")

public class PacNLeyendaFiscalVO extends BaseVO implements Serializable {
	
	/**
	 * Fixed so that Java serialization sees the same class version across builds.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final String COL_DISPOSICION_FISCAL = "disposicionFiscal";
    public static final String COL_NORMA = "norma";
    public static final String COL_LEYENDA_FISCAL = "leyendaFiscal";
    public static final String COL_ID_LEYENDA_FISCAL = "idLeyendaFiscal";
    /**
     * The invoice link is stored as a plain string column. ORMLite is given no foreign-key setting
     * for it, so the link is kept only as a value.
     */
    public static final String COL_FACTURA_ID = "facturaID";

    @DatabaseField(columnName = COL_DISPOSICION_FISCAL)
    private String disposicionFiscal;

    @DatabaseField(columnName = COL_NORMA)
    private String norma;

    @DatabaseField(columnName = COL_LEYENDA_FISCAL)
    private String leyendaFiscal;

    /**
     * Not marked id or generatedId, so ORMLite does not assign this value; a new object holds 0
     * until it is set.
     */
    @DatabaseField(columnName = COL_ID_LEYENDA_FISCAL)
    private int idLeyendaFiscal;

    @DatabaseField(columnName = COL_FACTURA_ID)
    private String facturaID;

    public int getIdLeyendaFiscal() {
        return idLeyendaFiscal;
    }

    public void setIdLeyendaFiscal(int idLeyendaFiscal) {
        this.idLeyendaFiscal = idLeyendaFiscal;
    }

    public String getDisposicionFiscal() {
        return disposicionFiscal;
    }

    public void setDisposicionFiscal(String disposicionFiscal) {
        this.disposicionFiscal = disposicionFiscal;
    }

    public String getNorma() {
        return norma;
    }

    public void setNorma(String norma) {
        this.norma = norma;
    }

    public String getLeyendaFiscal() {
        return leyendaFiscal;
    }

    public void setLeyendaFiscal(String leyendaFiscal) {
        this.leyendaFiscal = leyendaFiscal;
    }

    public String getFacturaID() {
        return facturaID;
    }

    public void setFacturaID(String facturaID) {
        this.facturaID = facturaID;
    }

}
