/*
 * Maps a property account string to the cuentaPredial table via ORMLite, and stores idConcepto as
 * a string of the same type as conceptoID in PacNConceptosVO.
 */
package com.dravotra.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "cuentaPredial")
public class PacNCuentaPredialVO extends BaseVO implements Serializable{
	
	/**
	 * Fixed at 1L, so Java serialization accepts older serialized forms after compatible field
	 * changes unless this value is changed.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final String COL_CUENTA_PREDIAL = "cuentaPredial";
	public static final String COL_CUENTA_PREDIAL_ID = "cuentaPredialId";
	public static final String COL_ID_CONCEPTO = "idConcepto";
	
	@DatabaseField(columnName = COL_CUENTA_PREDIAL) 
	private String cuentaPredial;
	/**
	 * An int column that is 0 on a new object until set; the annotation does not mark it as an id.
	 */
	@DatabaseField(columnName = COL_CUENTA_PREDIAL_ID) 
	private int cuentaPredialId;
	@DatabaseField(columnName = COL_ID_CONCEPTO) 
	private String idConcepto;
	
	public String getCuentaPredial() {
		return cuentaPredial;
	}
	public void setCuentaPredial(String cuentaPredial) {
		this.cuentaPredial = cuentaPredial;
	}
	public String getIdConcepto() {
		return idConcepto;
	}
	public void setIdConcepto(String idConcepto) {
		this.idConcepto = idConcepto;
	}
	public int getCuentaPredialId() {
		return cuentaPredialId;
	}
	public void setCuentaPredialId(int cuentaPredialId) {
		this.cuentaPredialId = cuentaPredialId;
	} 
	
	

}
