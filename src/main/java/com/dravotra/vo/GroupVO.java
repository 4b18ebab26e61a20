/*
 * Matches GroupUVO field for field: a title, a fiscal day and a fiscal date. All three are
 * unvalidated Strings, and the two classes are not related by inheritance.
 */
package com.dravotra.vo;

public class GroupVO {

	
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
