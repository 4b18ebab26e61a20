/*
 * Maps one row of table emisor through ORMLite: identity and contact data, a fiscal address,
 * invoicing settings and a second address whose fields end in Ex. Each field is bound to a column
 * named by a public COL_* constant. Changing a constant's string without the matching queries
 * would break those queries. Every field has a setter and every field except pass has a getter. No
 * value is validated, and the int and boolean fields start at 0 and false until they are set.
 */
package com.dravotra.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for table "emisor": an issuer RFC saved at login with its data from ConsultarEmisor.
 * The DAOs query and update the columns RFC, folio, serie and correo by name.
 */
@DatabaseTable(tableName = "emisor")
public class EmisorVO extends BaseVO {

	/**
	 * Queries should pass this constant instead of retyping the string, so the annotation and the
	 * query stay equal.
	 */
	public static final String COL_RFC = "RFC";
	public static final String COL_NOMBRE = "nombre";
	public static final String COL_CORREO = "correo";
	public static final String COL_PASS = "pass";
	public static final String COL_REGIMEN = "regimen";
	public static final String COL_REGIMENID = "regimenid";
	public static final String COL_TIPO_CONTRIBUYENTE = "tipoContribuyente";
	public static final String COL_TELEFONO = "telefono";
	public static final String COL_CELULAR = "celular";
	public static final String COL_CALLE = "calle";
	public static final String COL_NUM_EXTERIOR = "numExterior";
	public static final String COL_NUM_INTERIOR = "numInterior";
	public static final String COL_COLONIA = "colonia";
	public static final String COL_LOCALIDAD = "localidad";
	public static final String COL_CPOSTAL = "cpostal";
	public static final String COL_ESTADO = "estado";
	public static final String COL_DELEGACION = "delegacion";
	public static final String COL_FOLIO = "folio";
	public static final String COL_SERIE = "serie";
	public static final String COL_PUEDE_FACTURAR = "puedeFacturar";
	public static final String COL_TIPO_FACTURA = "tipoFactura";
	public static final String COL_LEYENDA_PDF = "leyendaPDF";
	public static final String COL_CALLE_EX = "calleEx";
	public static final String COL_NUM_EXT_EX = "numExtEx";
	public static final String COL_NUM_INT_EX = "numIntEx";
	public static final String COL_COLONIA_EX = "coloniaEx";
	public static final String COL_LOCALIDAD_EX = "localidadEx";
	public static final String COL_REFERENCIA_EX = "referenciaEx";
	public static final String COL_DELEGACION_EX = "delegacionEx";
	public static final String COL_ESTADO_EX = "estadoEx";
	public static final String COL_PAIS_EX = "paisEx";
	public static final String COL_CP_EX = "cpEx";

	/**
	 * The field is named in capitals, so its accessors are getRFC and setRFC, unlike getRfc in
	 * EmisorRegimenVO.
	 */
	@DatabaseField(columnName = COL_RFC)
	private String RFC;
	@DatabaseField(columnName = COL_NOMBRE)
	private String nombre;
	@DatabaseField(columnName = COL_CORREO)
	private String correo;
	/**
	 * Stored like any other column but reachable only through setPass, because no getter exists.
	 */
	@DatabaseField(columnName = COL_PASS)
	private String pass;
	/**
	 * Regime text. The numeric id sits separately in regimenid, and nothing here keeps the two
	 * consistent.
	 */
	@DatabaseField(columnName = COL_REGIMEN)
	private String regimen;
	/**
	 * Id of the last regime (other than 1117) read at login.
	 */
	@DatabaseField(columnName = COL_REGIMENID)
	private int regimenid;
	@DatabaseField(columnName = COL_TIPO_CONTRIBUYENTE)
	private String tipoContribuyente;
	@DatabaseField(columnName = COL_TELEFONO)
	private String telefono;
	@DatabaseField(columnName = COL_CELULAR)
	private String celular;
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
	/**
	 * Kept as text, so a code such as "01000" keeps its leading zero.
	 */
	@DatabaseField(columnName = COL_CPOSTAL)
	private String cpostal;
	@DatabaseField(columnName = COL_ESTADO)
	private String estado;
	@DatabaseField(columnName = COL_DELEGACION)
	private String delegacion;
	/**
	 * Next invoice number, kept as text (read with Integer.parseInt).
	 */
	@DatabaseField(columnName = COL_FOLIO)
	private String folio;
	@DatabaseField(columnName = COL_SERIE)
	private String serie;
	/**
	 * Defaults to false. It is independent of tipoFactura, so a caller that changes one must set
	 * the other itself.
	 */
	@DatabaseField(columnName = COL_PUEDE_FACTURAR)
	private boolean puedeFacturar;
	/**
	 * 0 cannot invoice, 1 simple invoice, 2 full invoice.
	 */
	@DatabaseField(columnName = COL_TIPO_FACTURA)
	private int tipoFactura;
	/**
	 * Legend for the PDF and the "expedido en" address (the *Ex fields), entered in
	 * PacNDatosEmisorActivity for the invoice in progress.
	 */
	@DatabaseField(columnName = COL_LEYENDA_PDF)
	private String leyendaPDF;
	/**
	 * The Ex address follows the fiscal one from calle to delegacion and adds referenciaEx and
	 * paisEx, which have no fiscal counterpart.
	 */
	@DatabaseField(columnName = COL_CALLE_EX)
	private String calleEx;
	@DatabaseField(columnName = COL_NUM_EXT_EX)
	private String numExtEx;
	@DatabaseField(columnName = COL_NUM_INT_EX)
	private String numIntEx;
	@DatabaseField(columnName = COL_COLONIA_EX)
	private String coloniaEx;
	@DatabaseField(columnName = COL_LOCALIDAD_EX)
	private String localidadEx;
	@DatabaseField(columnName = COL_REFERENCIA_EX)
	private String referenciaEx;
	@DatabaseField(columnName = COL_DELEGACION_EX)
	private String delegacionEx;
	@DatabaseField(columnName = COL_ESTADO_EX)
	private String estadoEx;
	@DatabaseField(columnName = COL_PAIS_EX)
	private String paisEx;
	@DatabaseField(columnName = COL_CP_EX)
	private String cpEx;

	/**
	 * ORMLite needs a no-argument constructor to build rows.
	 */
	public EmisorVO() {
	}

	/**
	 * Null until setRFC is called or ORMLite fills the row.
	 */
	public String getRFC() {
		return RFC;
	}

	public void setRFC(String rfc) {
		this.RFC = rfc;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	/**
	 * Write-only: the value reaches the pass column when the row is saved, but this object never
	 * hands it back.
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getRegimen() {
		return regimen;
	}

	public void setRegimen(String regimen) {
		this.regimen = regimen;
	}

	/**
	 * Returns 0 on an instance where it was never set, because int fields start at zero.
	 */
	public int getRegimenid() {
		return regimenid;
	}

	public void setRegimenid(int regimenid) {
		this.regimenid = regimenid;
	}

	public String getTipoContribuyente() {
		return tipoContribuyente;
	}

	public void setTipoContribuyente(String tipoContribuyente) {
		this.tipoContribuyente = tipoContribuyente;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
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

	public String getCpostal() {
		return cpostal;
	}

	public void setCpostal(String cpostal) {
		this.cpostal = cpostal;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getDelegacion() {
		return delegacion;
	}

	public void setDelegacion(String delegacion) {
		this.delegacion = delegacion;
	}

	/**
	 * Returns the stored text unchanged. A null or non-numeric folio makes Integer.parseInt throw
	 * NumberFormatException, while "15" parses to 15.
	 */
	public String getFolio() {
		return folio;
	}

	/**
	 * No check is made here, so only strings of digits keep that parse from failing.
	 */
	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public boolean isPuedeFacturar() {
		return puedeFacturar;
	}

	public void setPuedeFacturar(boolean puedeFacturar) {
		this.puedeFacturar = puedeFacturar;
	}

	/**
	 * Returns 0 (cannot invoice) for an instance where it was never set.
	 */
	public int getTipoFactura() {
		return tipoFactura;
	}

	public void setTipoFactura(int tipoFactura) {
		this.tipoFactura = tipoFactura;
	}

	public String getLeyendaPDF() {
		return leyendaPDF;
	}

	public void setLeyendaPDF(String leyendaPDF) {
		this.leyendaPDF = leyendaPDF;
	}

	public String getCalleEx() {
		return calleEx;
	}

	public void setCalleEx(String calleEx) {
		this.calleEx = calleEx;
	}

	public String getNumExtEx() {
		return numExtEx;
	}

	public void setNumExtEx(String numExtEx) {
		this.numExtEx = numExtEx;
	}

	public String getNumIntEx() {
		return numIntEx;
	}

	public void setNumIntEx(String numIntEx) {
		this.numIntEx = numIntEx;
	}

	public String getColoniaEx() {
		return coloniaEx;
	}

	public void setColoniaEx(String coloniaEx) {
		this.coloniaEx = coloniaEx;
	}

	public String getLocalidadEx() {
		return localidadEx;
	}

	public void setLocalidadEx(String localidadEx) {
		this.localidadEx = localidadEx;
	}

	public String getReferenciaEx() {
		return referenciaEx;
	}

	public void setReferenciaEx(String referenciaEx) {
		this.referenciaEx = referenciaEx;
	}

	public String getDelegacionEx() {
		return delegacionEx;
	}

	public void setDelegacionEx(String delegacionEx) {
		this.delegacionEx = delegacionEx;
	}

	public String getEstadoEx() {
		return estadoEx;
	}

	public void setEstadoEx(String estadoEx) {
		this.estadoEx = estadoEx;
	}

	public String getPaisEx() {
		return paisEx;
	}

	public void setPaisEx(String paisEx) {
		this.paisEx = paisEx;
	}

	/**
	 * Postal code of the Ex address, kept as text like cpostal.
	 */
	public String getCpEx() {
		return cpEx;
	}

	/**
	 * Adding a column follows the same pattern as this one: a COL_ constant, an annotated field
	 * and accessors.
	 */
	public void setCpEx(String cpEx) {
		this.cpEx = cpEx;
	}
}
