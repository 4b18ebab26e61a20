/*
 * Groups eleven table-name string constants, one for each entity type SatDBManager creates; as
 * interface fields they are implicitly static and final.
 */
package com.dravotra.db;

public interface TableNames {
	public static final String SAT_MENU = "menu";
	public static final String SAT_NOTIFICACIONES = "notificaciones";
	public static final String SAT_EMISOR = "emisor";
	public static final String SAT_DELEGADO = "delegado";
	public static final String SAT_EMISOR_REGIMEN = "emisorRegimen";
	public static final String SAT_CLIENTES= "clientes";
	public static final String SAT_CONCEPTOS = "conceptos";
	public static final String SAT_INFORMACION_ADUANERA = "informacionAduanera";
	public static final String SAT_CUENTA_PREDIAL = "cuentaPredial";
	public static final String SAT_FACTURA = "factura";
	public static final String SAT_LEYENDAS_FISCALES = "leyendasFiscales";
}
