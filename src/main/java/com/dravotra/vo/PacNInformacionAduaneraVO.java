/*
 * Maps one row of the informacionAduanera table with ORMLite, holding numeroPedimento,
 * fechaPedimento, the Aduana value and the concept id the row belongs to. Each field's annotation
 * names its column through a public COL_ constant, which queries can reuse instead of repeating
 * the literal.
 */
package com.dravotra.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Entidad respecto a la informacion Aduanera de la factura 
 *
 */

@DatabaseTable(tableName = "informacionAduanera")

public class PacNInformacionAduaneraVO extends BaseVO implements Serializable {

	/**
	 * Fixed so that Java serialization treats stored instances as the same class version across
	 * builds.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final String COL_ADUANA = "Aduana";
    public static final String COL_INFORMACION_ADUANERA_ID = "informacionAduaneraId";
    public static final String COL_FECHA_PEDIMENTO = "fechaPedimento";
    public static final String COL_NUMERO_PEDIMENTO = "numeroPedimento";
    /**
     * The link to the concept is a plain string column with no foreign-key setting.
     */
    public static final String COL_CONCEPTO_ID = "idConcepto";

    @DatabaseField(columnName = COL_CONCEPTO_ID)
    private String idConcepto;

    @DatabaseField(columnName = COL_NUMERO_PEDIMENTO)
    private String numeroPedimento;

    @DatabaseField(columnName = COL_ADUANA)
    private String Aduana;

    /**
     * Kept as text, so no date parsing or check happens when the value is stored.
     */
    @DatabaseField(columnName = COL_FECHA_PEDIMENTO)
    private String fechaPedimento;

    /**
     * Not marked id or generatedId, so ORMLite never assigns this value; it stays 0 until set.
     */
    @DatabaseField(columnName = COL_INFORMACION_ADUANERA_ID)
    private int informacionAduaneraId;

    public String getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(String idConcepto) {
        this.idConcepto = idConcepto;
    }

    public String getNumeroPedimento() {
        return numeroPedimento;
    }

    public void setNumeroPedimento(String numeroPedimento) {
        this.numeroPedimento = numeroPedimento;
    }

    public String getAduana() {
        return Aduana;
    }

    public void setAduana(String aduana) {
        Aduana = aduana;
    }

    public String getFechaPedimento() {
        return fechaPedimento;
    }

    public void setFechaPedimento(String fechaPedimento) {
        this.fechaPedimento = fechaPedimento;
    }

    public int getInformacionAduaneraId() {
        return informacionAduaneraId;
    }

    public void setInformacionAduaneraId(int informacionAduaneraId) {
        this.informacionAduaneraId = informacionAduaneraId;
    }
}
