package com.dravotra.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for table "delegado": the RFC whose session is delegated to this device. While a row
 * exists the app runs in delegate mode (DelegadoDao.isDelegado).
 */
@DatabaseTable(tableName = "delegado")
public class DelegadoVO extends BaseVO {

	public static final String COL_RFC = "rfc";
	public static final String COL_PASS = "pass";
	public static final String COL_TOKEN = "token";
	public static final String COL_STATUS = "status";

	@DatabaseField(columnName = COL_RFC)
	private String rfc;
	@DatabaseField(columnName = COL_PASS)
	private String pass;
	@DatabaseField(columnName = COL_TOKEN)
	private String token;
	@DatabaseField(columnName = COL_STATUS)
	private int status;

	/**
	 * ORMLite needs a no-argument constructor to build rows.
	 */
	public DelegadoVO() {
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
