package com.dravotra.vo;

/**
 * One label/value row of the invoice verification result; valor may be null when the answer lacked
 * that field.
 */
public class VerificadorCodigosDataVO {

	private String nombre;
	private String valor;

	public VerificadorCodigosDataVO(String nombre, String valor) {
		this.nombre = nombre;
		this.valor = valor;
	}

	public String getNombre() {
		return nombre;
	}

	public String getValor() {
		return valor;
	}
}
