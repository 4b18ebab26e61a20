/*
 * Carries the same envelope as EmisorResultVO, with a success flag, a message and an error number.
 * Here Resultado is a plain String, so any structured payload stays text for the caller to decode.
 */
package com.dravotra.vo;

public class GeneralResult {
	private boolean Exito;
	private String Msg;
	private int NumeroError;
	private String Resultado;
	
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
	public int getNumeroError() {
		return NumeroError;
	}
	public void setNumeroError(int numeroError) {
		NumeroError = numeroError;
	}
	public String getResultado() {
		return Resultado;
	}
	public void setResultado(String resultado) {
		Resultado = resultado;
	}
	

}
