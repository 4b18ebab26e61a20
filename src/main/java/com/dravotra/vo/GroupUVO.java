/*
 * Holds a title, a fiscal day and a fiscal date as three independent Strings behind plain
 * accessors. Nothing parses or checks the day or the date, so empty or null values are kept as
 * given.
 */
package com.dravotra.vo;

public class GroupUVO {

	private String Titulo;
	private String DiaFiscal;
    private String FechaFiscal;
	
	public String getDiaFiscal() {
		return DiaFiscal;
	}

	public void setDiaFiscal(String diaFiscal) {
		this.DiaFiscal = diaFiscal;
	}

	public String getFechaFiscal() {
		return FechaFiscal;
	}

	public void setFechaFiscal(String fechaFiscal) {
		this.FechaFiscal = fechaFiscal;
	}
	
	public String getTitulo() {
		return Titulo;
	}

	public void setTitulo(String titulo) {
		this.Titulo = titulo;
	}
	
	
	
}
