/*
 * Carries two independent boolean flags about the fiscal situation. Both are primitives that read
 * false until set, so an unset object reports no acuse and a situation that is not positive.
 */
package com.dravotra.vo;

public class SemafaroSituacionFiscalVO {
	private boolean ExisteAcuseSituacionFiscal;
	private boolean SituacionFiscalPositiva;

	public boolean isExisteAcuseSituacionFiscal() {
		return ExisteAcuseSituacionFiscal;
	}
	public void setExisteAcuseSituacionFiscal(boolean existeAcuseSituacionFiscal) {
		ExisteAcuseSituacionFiscal = existeAcuseSituacionFiscal;
	}
	public boolean isSituacionFiscalPositiva() {
		return SituacionFiscalPositiva;
	}
	public void setSituacionFiscalPositiva(boolean situacionFiscalPositiva) {
		SituacionFiscalPositiva = situacionFiscalPositiva;
	}


}
