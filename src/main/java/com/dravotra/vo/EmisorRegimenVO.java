/*
 * Maps one row of table emisorRegimen through ORMLite, pairing an issuer RFC with a numeric regime
 * id and its text. No field is declared as an id or as unique, so nothing in this class prevents
 * duplicate rows for one RFC. The COL_* constants let queries use the same strings that the
 * annotations use.
 */
package com.dravotra.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for table "emisorRegimen": one tax regime of an issuer RFC, filled at login.
 */
@DatabaseTable(tableName = "emisorRegimen")
public class EmisorRegimenVO extends BaseVO {

	/**
	 * Same column name as EmisorVO.COL_RFC, and both use capitals.
	 */
	public static final String COL_RFC = "RFC";
	public static final String COL_REGIMEN_ID = "regimenid";
	public static final String COL_REGIMEN = "regimen";

	@DatabaseField(columnName = COL_RFC)
	private String rfc;
	@DatabaseField(columnName = COL_REGIMEN_ID)
	private int regimenid;
	@DatabaseField(columnName = COL_REGIMEN)
	private String regimen;

	/**
	 * Kept empty and public for ORMLite.
	 */
	public EmisorRegimenVO() {
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public int getRegimenid() {
		return regimenid;
	}

	public void setRegimenid(int regimenid) {
		this.regimenid = regimenid;
	}

	public String getRegimen() {
		return regimen;
	}

	public void setRegimen(String regimen) {
		this.regimen = regimen;
	}
}
