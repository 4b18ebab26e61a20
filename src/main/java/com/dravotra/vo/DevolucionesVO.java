/*
 * Holds one record whose three annotated fields Gson fills from the JSON keys FechaPresentacion,
 * Impuesto and NoControlOperacion. Every value stays a String, so nothing here parses dates or
 * amounts.
 */
package com.dravotra.vo;

import com.google.gson.annotations.SerializedName;

public class DevolucionesVO {
	@SerializedName("FechaPresentacion")
	private String fecha_presentacion;
	
	@SerializedName("Impuesto")
	private String impuesto;
	
	@SerializedName("NoControlOperacion")
	private String numero_control;
	
	private String name;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getImpuesto() {
		return impuesto;
	}
	public void setImpuesto(String impuesto) {
		this.impuesto = impuesto;
	}
	
	public String getFechaPresentacion() {
		return fecha_presentacion;
	}
	public void setFechaPresentacion(String fecha_presentacion) {
		this.fecha_presentacion = fecha_presentacion;
	}
	public String getNumeroControl() {
		return numero_control;
	}
	public void setNumeroControl(String numero_control) {
		this.numero_control = numero_control;
	}
	
    
}
