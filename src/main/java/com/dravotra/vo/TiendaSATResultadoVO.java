/*
 * Bundles an outcome: a success flag, an error number, a message and a list of TiendaSATVO
 * entries. The fields start as false, 0 and null, so Resultado must be checked for null before
 * iterating.
 */
package com.dravotra.vo;

import java.util.ArrayList;

public class TiendaSATResultadoVO {

	private int NumeroError;
	private boolean Exito;
	private String Msg;
	private ArrayList<TiendaSATVO> Resultado;

	public int getNumeroError() {
		return NumeroError;
	}

	public void setNumeroError(int numeroError) {
		NumeroError = numeroError;
	}

	public boolean isExito() {
		return Exito;
	}

	public void setExito(boolean exito) {
		Exito = exito;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public ArrayList<TiendaSATVO> getResultado() {
		return Resultado;
	}

	public void setResultado(ArrayList<TiendaSATVO> resultado) {
		Resultado = resultado;
	}


}
