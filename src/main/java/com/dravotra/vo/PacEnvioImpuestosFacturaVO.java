package com.dravotra.vo;

import java.util.ArrayList;

/**
 * Taxes of the invoice (Gson, keys = field names): transferred IVA and, with retentions, the IVA and
 * ISR withheld. Amounts are plain decimal text.
 */
public class PacEnvioImpuestosFacturaVO {

	private ArrayList<PacEnvioTrasladosFacturaVO> Traslados;
	private String totalImpuestosTrasladados;
	private ArrayList<PacEnviRetencionesFacturaVO> Retenciones;
	private String totalImpuestosRetenidos;

	public void setTraslados(ArrayList<PacEnvioTrasladosFacturaVO> traslados) {
		this.Traslados = traslados;
	}

	public void setTotalImpuestosTrasladados(String totalImpuestosTrasladados) {
		this.totalImpuestosTrasladados = totalImpuestosTrasladados;
	}

	public void setRetenciones(ArrayList<PacEnviRetencionesFacturaVO> retenciones) {
		this.Retenciones = retenciones;
	}

	public void setTotalImpuestosRetenidos(String totalImpuestosRetenidos) {
		this.totalImpuestosRetenidos = totalImpuestosRetenidos;
	}

	/**
	 * One transferred tax: impuesto "0" is IVA; tasa in percent.
	 */
	public static class PacEnvioTrasladosFacturaVO {

		private String impuesto;
		private String tasa;
		private String importe;

		public void setImpuesto(String impuesto) {
			this.impuesto = impuesto;
		}

		public void setTasa(String tasa) {
			this.tasa = tasa;
		}

		public void setImporte(String importe) {
			this.importe = importe;
		}
	}

	/**
	 * One withheld tax: impuesto "1" is IVA, "0" is ISR.
	 */
	public static class PacEnviRetencionesFacturaVO {

		private String impuesto;
		private String importe;

		public void setImpuesto(String impuesto) {
			this.impuesto = impuesto;
		}

		public void setImporte(String importe) {
			this.importe = importe;
		}
	}
}
