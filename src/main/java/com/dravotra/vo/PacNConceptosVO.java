/*
 * Maps a line item to the conceptos table through ORMLite annotations, one column per annotated
 * field. It relies on the implicit no-argument constructor that ORMLite needs to build objects
 * from query results.
 */
package com.dravotra.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "conceptos")
public class PacNConceptosVO extends BaseVO {
	
	/**
	 * Column names are public constants that the annotations also use, so queries written against
	 * these constants stay in step with the mapping when a name changes.
	 */
	public static final String COL_IMPORTE_TOTAL= "importeTotal";
	public static final String COL_SELECCIONADO= "isSeleccionado";
	public static final String COL_CONCEPTO_ID= "conceptoID";
	public static final String COL_DESCRIPCION= "descripcion";
	public static final String COL_UNIDAD= "unidad";
	public static final String COL_CANTIDAD= "cantidad";
	public static final String COL_NO_IDENTIFICACION= "no_identificacion";
	public static final String COL_VALOR_UNITARIO= "valor_unitario";
	public static final String COL_TIPO_COMPLEMENTO= "tipocomplemento";
	
	
	@DatabaseField(columnName = COL_CONCEPTO_ID) 
	private String conceptoID;
	@DatabaseField(columnName = COL_DESCRIPCION)
	private String descripcion;
	@DatabaseField(columnName = COL_UNIDAD)
	private String unidad;
	/**
	 * Quantity is a whole number, the unit value is text and the total is a double. Nothing in
	 * this class multiplies them, so importeTotal keeps whatever was set; for example, cantidad 3
	 * with valor_unitario "10.00" does not make it 30.
	 */
	@DatabaseField(columnName = COL_CANTIDAD)
	private int cantidad;
	@DatabaseField(columnName = COL_VALOR_UNITARIO)
	private String valor_unitario;
	@DatabaseField(columnName = COL_NO_IDENTIFICACION)
	private String no_identificacion;
	@DatabaseField(columnName = COL_IMPORTE_TOTAL)
	private double importeTotal;
	/**
	 * Persisted under the column name isSeleccionado, while the accessors drop the prefix as
	 * isSeleccionado() and setSeleccionado(boolean); a new object starts false.
	 */
	@DatabaseField(columnName = COL_SELECCIONADO) 
	private boolean isSeleccionado;
	@DatabaseField(columnName = COL_TIPO_COMPLEMENTO) 
	private String tipocomplemento;

	
	
	public int getCantidad() {
		return cantidad;
	}
	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}
	
	public double getImporteTotal() {
		return importeTotal;
	}
	public void setImporteTotal(double importeTotal) {
		this.importeTotal = importeTotal;
	}
	public boolean isSeleccionado() {
		return isSeleccionado;
	}
	public void setSeleccionado(boolean isSeleccionado) {
		this.isSeleccionado = isSeleccionado;
	}
	public String getConceptoID() {
		return conceptoID;
	}
	public void setConceptoID(String conceptoID) {
		this.conceptoID = conceptoID;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getUnidad() {
		return unidad;
	}
	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}
	public String getValor_unitario() {
		return valor_unitario;
	}
	public void setValor_unitario(String valor_unitario) {
		this.valor_unitario = valor_unitario;
	}
	public String getNo_identificacion() {
		return no_identificacion;
	}
	public void setNo_identificacion(String no_identificacion) {
		this.no_identificacion = no_identificacion;
	}
	public String getTipocomplemento() {
		return tipocomplemento;
	}
	public void setTipocomplemento(String tipocomplemento) {
		this.tipocomplemento = tipocomplemento;
	}
	
	
	

}
