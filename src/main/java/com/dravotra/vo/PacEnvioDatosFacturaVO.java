/*
 * Holds the body of one invoice request as plain fields. Scalar values such as dates, amounts,
 * series and payment terms are kept as strings. The line items, taxes, complement, receiver and
 * issuer are held as references to their own value objects. Callers fill it through the setters
 * and read it back through the getters. No setter checks, converts or copies its argument, so null
 * and any text pass through unchanged, and every field stays null (or false, for the flag) until
 * set.
 */
package com.dravotra.vo;

import java.util.ArrayList;

public class PacEnvioDatosFacturaVO {

	/**
	 * Kept as a single string that the class never parses or builds, so the getter returns exactly
	 * the text the caller set.
	 */
	private String Addenda;
	
	/**
	 * FolioFiscalOrig, SerieFolioFiscalOrig, MontoFolioFiscalOrig and FechaFolioFiscalOrig form
	 * one group with their own getters and setters further down; none is required by this class,
	 * and setting one does not fill or clear the others.
	 */
	private String FolioFiscalOrig;
	
	private String SerieFolioFiscalOrig;
	
	private String MontoFolioFiscalOrig;

	private String Moneda;

	private String NumCtaPago;

	private String TipoCambio;

	/**
	 * Separate from MontoFolioFiscalOrig: setting the amount leaves this flag false, so callers
	 * that rely on it must call setMontoFolioFiscalOrigSpecified(true) themselves.
	 */
	private boolean MontoFolioFiscalOrigSpecified;
	
	private String FechaFolioFiscalOrig;
	
	/**
	 * subTotal, descuento, total, TipoCambio and MontoFolioFiscalOrig are strings, not numbers, so
	 * this class does no arithmetic; for example total is not computed from subTotal minus
	 * descuento, and the caller must supply text already formatted.
	 */
	private String subTotal;
	
	private String folio;
	
	private String certificado;
	
	private String motivoDescuento;
	
	private String version;
	
	private String fecha;
	
	private String condicionesDePago;
	
	private String metodoDePago;
	
	private String formaDePago;

	private String serie;
	
	private String noCertificado;
	
	private String descuento;
	
	private String tipoDeComprobante;
	
	private String total;
	
	private String LugarExpedicion;
	
	private String sello;
	
	

	
	
	/**
	 * Null until setConceptos is called, so readers must handle both a null list and an empty one.
	 */
	private ArrayList<PacEnvioConceptoFacturaVO> Conceptos;
	
	/**
	 * Each nested object is stored and returned by reference, so changes made through a getter's
	 * result affect this invoice.
	 */
	private PacEnvioImpuestosFacturaVO Impuestos;
	
	private PacEnvioComplementoFacturaVO Complemento;
	
	private PacEnvioReceptorFacturaVO Receptor;
	
	private PacEnvioEmisorFacturaVO Emisor;

	public String getAddenda() {
		return Addenda;
	}

	public void setAddenda(String addenda) {
		Addenda = addenda;
	}

	public String getFolioFiscalOrig() {
		return FolioFiscalOrig;
	}

	public String getSerieFolioFiscalOrig() {
		return SerieFolioFiscalOrig;
	}

	public String getMontoFolioFiscalOrig() {
		return MontoFolioFiscalOrig;
	}

	public boolean isMontoFolioFiscalOrigSpecified() {
		return MontoFolioFiscalOrigSpecified;
	}

	public String getFechaFolioFiscalOrig() {
		return FechaFolioFiscalOrig;
	}

	public void setFolioFiscalOrig(String folioFiscalOrig) {
		FolioFiscalOrig = folioFiscalOrig;
	}

	public void setSerieFolioFiscalOrig(String serieFolioFiscalOrig) {
		SerieFolioFiscalOrig = serieFolioFiscalOrig;
	}

	public void setMontoFolioFiscalOrig(String montoFolioFiscalOrig) {
		MontoFolioFiscalOrig = montoFolioFiscalOrig;
	}

	public void setMontoFolioFiscalOrigSpecified(
			boolean montoFolioFiscalOrigSpecified) {
		MontoFolioFiscalOrigSpecified = montoFolioFiscalOrigSpecified;
	}

	public void setFechaFolioFiscalOrig(String fechaFolioFiscalOrig) {
		FechaFolioFiscalOrig = fechaFolioFiscalOrig;
	}

	
	
	public String getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(String subTotal) {
		this.subTotal = subTotal;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through the result changes this
	 * object's line items.
	 */
	public ArrayList<PacEnvioConceptoFacturaVO> getConceptos() {
		return Conceptos;
	}

	/**
	 * Stores the caller's list by reference; later changes the caller makes to that list show up
	 * here.
	 */
	public void setConceptos(ArrayList<PacEnvioConceptoFacturaVO> conceptos) {
		Conceptos = conceptos;
	}

	public PacEnvioImpuestosFacturaVO getImpuestos() {
		return Impuestos;
	}

	public PacEnvioComplementoFacturaVO getComplemento() {
		return Complemento;
	}

	public void setImpuestos(PacEnvioImpuestosFacturaVO impuestos) {
		Impuestos = impuestos;
	}

	public void setComplemento(PacEnvioComplementoFacturaVO complemento) {
		Complemento = complemento;
	}

	public PacEnvioReceptorFacturaVO getReceptor() {
		return Receptor;
	}

	public void setReceptor(PacEnvioReceptorFacturaVO receptor) {
		Receptor = receptor;
	}

	public PacEnvioEmisorFacturaVO getEmisor() {
		return Emisor;
	}

	public void setEmisor(PacEnvioEmisorFacturaVO emisor) {
		Emisor = emisor;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getCertificado() {
		return certificado;
	}

	public void setCertificado(String certificado) {
		this.certificado = certificado;
	}

	public String getMotivoDescuento() {
		return motivoDescuento;
	}

	public void setMotivoDescuento(String motivoDescuento) {
		this.motivoDescuento = motivoDescuento;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getCondicionesDePago() {
		return condicionesDePago;
	}

	public void setCondicionesDePago(String condicionesDePago) {
		this.condicionesDePago = condicionesDePago;
	}

	public String getMetodoDePago() {
		return metodoDePago;
	}

	public void setMetodoDePago(String metodoDePago) {
		this.metodoDePago = metodoDePago;
	}

	public String getFormaDePago() {
		return formaDePago;
	}

	public void setFormaDePago(String formaDePago) {
		this.formaDePago = formaDePago;
	}

	public String getTipoCambio() {
		return TipoCambio;
	}

	public void setTipoCambio(String tipoCambio) {
		TipoCambio = tipoCambio;
	}

	public String getNumCtaPago() {
		return NumCtaPago;
	}

	public void setNumCtaPago(String numCtaPago) {
		NumCtaPago = numCtaPago;
	}

	public String getMoneda() {
		return Moneda;
	}

	public void setMoneda(String moneda) {
		Moneda = moneda;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}

	

	public String getDescuento() {
		return descuento;
	}

	public void setDescuento(String descuento) {
		this.descuento = descuento;
	}

	public String getTipoDeComprobante() {
		return tipoDeComprobante;
	}

	public void setTipoDeComprobante(String tipoDeComprobante) {
		this.tipoDeComprobante = tipoDeComprobante;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getLugarExpedicion() {
		return LugarExpedicion;
	}

	public void setLugarExpedicion(String lugarExpedicion) {
		LugarExpedicion = lugarExpedicion;
	}

	public String getSello() {
		return sello;
	}

	public void setSello(String sello) {
		this.sello = sello;
	}
	
	
}
