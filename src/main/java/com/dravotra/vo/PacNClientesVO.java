/*
 * Maps one row of the clientes table to a Java object that ORMLite fills by reflection and writes
 * back on save. The COL_ constants are the single source of each column name: the annotations
 * below read them and queries can name the same strings, so a column is renamed in one place.
 * Every column is text, and the object keeps no rules of its own; callers decide which fields are
 * filled.
 */
package com.dravotra.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for table "clientes": the invoice customers catalogue. The DAO queries clienteID, rfc
 * and razonsocial by name; the address columns match the ones DBManager adds on upgrade.
 */
@DatabaseTable(tableName = "clientes")
public class PacNClientesVO extends BaseVO {

	/**
	 * Changing any of these values changes the column that is read and written, so rows already
	 * stored under the old name would no longer be reached through it.
	 */
	public static final String COL_CLIENTE_ID = "clienteID";
	public static final String COL_RFC = "rfc";
	public static final String COL_RAZONSOCIAL = "razonsocial";
	public static final String COL_CORREO = "correo";
	/**
	 * The address columns, from calle through cpostal, hold the customer's postal address field by
	 * field.
	 */
	public static final String COL_CALLE = "calle";
	/**
	 * Exterior and interior numbers are text, so values such as "12-B" or an empty interior number
	 * fit.
	 */
	public static final String COL_NUM_EXTERIOR = "numExterior";
	public static final String COL_NUM_INTERIOR = "numInterior";
	public static final String COL_COLONIA = "colonia";
	public static final String COL_LOCALIDAD = "localidad";
	public static final String COL_REFERENCIA = "referencia";
	public static final String COL_DELEGACION = "delegacion";
	public static final String COL_ESTADO = "estado";
	public static final String COL_PAIS = "pais";
	/**
	 * Postal code kept as text, so a code like "01000" keeps its leading zero; stored as a number
	 * it would come back as 1000.
	 */
	public static final String COL_CPOSTAL = "cpostal";
	public static final String COL_BANDERA = "bandera";

	/**
	 * columnName is given explicitly, so the Java field name may differ from the column without
	 * breaking the mapping.
	 */
	@DatabaseField(columnName = COL_CLIENTE_ID)
	private String clienteID;
	@DatabaseField(columnName = COL_RFC)
	private String rfc;
	@DatabaseField(columnName = COL_RAZONSOCIAL)
	private String razonsocial;
	@DatabaseField(columnName = COL_CORREO)
	private String correo;
	@DatabaseField(columnName = COL_CALLE)
	private String calle;
	@DatabaseField(columnName = COL_NUM_EXTERIOR)
	private String numExterior;
	@DatabaseField(columnName = COL_NUM_INTERIOR)
	private String numInterior;
	@DatabaseField(columnName = COL_COLONIA)
	private String colonia;
	@DatabaseField(columnName = COL_LOCALIDAD)
	private String localidad;
	@DatabaseField(columnName = COL_REFERENCIA)
	private String referencia;
	@DatabaseField(columnName = COL_DELEGACION)
	private String delegacion;
	@DatabaseField(columnName = COL_ESTADO)
	private String estado;
	@DatabaseField(columnName = COL_PAIS)
	private String pais;
	@DatabaseField(columnName = COL_CPOSTAL)
	private String cpostal;
	/**
	 * "R" once saved from the customer screen; null until then.
	 */
	@DatabaseField(columnName = COL_BANDERA)
	private String bandera;

	/**
	 * ORMLite needs a no-argument constructor to build rows.
	 */
	public PacNClientesVO() {
	}

	/**
	 * Plain accessors with no trimming or validation, so whatever a caller sets is what ORMLite
	 * stores.
	 */
	public String getClienteID() {
		return clienteID;
	}

	public void setClienteID(String clienteID) {
		this.clienteID = clienteID;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getRazonsocial() {
		return razonsocial;
	}

	public void setRazonsocial(String razonsocial) {
		this.razonsocial = razonsocial;
	}

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getNumExterior() {
		return numExterior;
	}

	public void setNumExterior(String numExterior) {
		this.numExterior = numExterior;
	}

	public String getNumInterior() {
		return numInterior;
	}

	public void setNumInterior(String numInterior) {
		this.numInterior = numInterior;
	}

	public String getColonia() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia = colonia;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getDelegacion() {
		return delegacion;
	}

	public void setDelegacion(String delegacion) {
		this.delegacion = delegacion;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getCpostal() {
		return cpostal;
	}

	public void setCpostal(String cpostal) {
		this.cpostal = cpostal;
	}

	public String getBandera() {
		return bandera;
	}

	public void setBandera(String bandera) {
		this.bandera = bandera;
	}
}
