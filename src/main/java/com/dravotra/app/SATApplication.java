/*
 * Keeps, in the one Application object, the text read from a scanned QR code, the values that go
 * with it, a session value and the ten fields of a verification result, so that screens can hand
 * them to one another through getInstance. onCreate stores the instance and starts crash reporting
 * before any screen runs. Screens write a value with its setter and later read it with the
 * matching getter. limpiarVerificacion empties only the result fields before a new check. All
 * fields are plain strings with no synchronization.
 */
package com.dravotra.app;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Aplicación: guarda la instancia y los datos del verificador de códigos QR que se pasan entre
 * pantallas, y registra ACRAReportSender para los reportes de fallas.
 */
@ReportsCrashes(formKey = "")
public class SATApplication extends Application {

	/**
	 * Set only in onCreate, so getInstance returns null if it is called before the application
	 * object has been created.
	 */
	private static SATApplication instance;

	/**
	 * Input side of a check: these values are kept when limpiarVerificacion runs, so they live
	 * until a setter replaces them.
	 */
	private String qrResultado;
	private String qrResultadoWebSite;
	private String re;
	private String rr;
	private String id;
	private String captchaImg;
	private String session;

	/**
	 * Result of the last verification: each field is null until its setter runs, and null again
	 * after limpiarVerificacion.
	 */
	private String estado;
	private String rfcEmisor;
	private String razonSocialEmisor;
	private String rfcReceptor;
	private String razonSocialReceptor;
	private String folioFiscal;
	private String fechaDeExpedicion;
	private String fechaDeCertificacion;
	private String totalDeFactura;
	private String certificadoPor;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// ACRA.init sets up the error reporter that the next line fetches, so these two lines must
		// stay in this order.
		ACRA.init(this);
		// Replaces the senders ACRA would use with one ACRAReportSender built from the application
		// context.
		ACRA.getErrorReporter().setReportSender(new ACRAReportSender("", "", getApplicationContext()));
	}

	public static SATApplication getInstance() {
		return instance;
	}

	public String getQrResultado() {
		return qrResultado;
	}

	public void setQrResultado(String qrResultado) {
		this.qrResultado = qrResultado;
	}

	public String getQrResultadoWebSite() {
		return qrResultadoWebSite;
	}

	public void setQrResultadoWebSite(String qrResultadoWebSite) {
		this.qrResultadoWebSite = qrResultadoWebSite;
	}

	public String getRe() {
		return re;
	}

	public void setRe(String re) {
		this.re = re;
	}

	public String getRr() {
		return rr;
	}

	public void setRr(String rr) {
		this.rr = rr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCaptchaImg(String captchaImg) {
		this.captchaImg = captchaImg;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getRfcEmisor() {
		return rfcEmisor;
	}

	public void setRfcEmisor(String rfcEmisor) {
		this.rfcEmisor = rfcEmisor;
	}

	public String getRazonSocialEmisor() {
		return razonSocialEmisor;
	}

	public void setRazonSocialEmisor(String razonSocialEmisor) {
		this.razonSocialEmisor = razonSocialEmisor;
	}

	public String getRfcReceptor() {
		return rfcReceptor;
	}

	public void setRfcReceptor(String rfcReceptor) {
		this.rfcReceptor = rfcReceptor;
	}

	public String getRazonSocialReceptor() {
		return razonSocialReceptor;
	}

	public void setRazonSocialReceptor(String razonSocialReceptor) {
		this.razonSocialReceptor = razonSocialReceptor;
	}

	public String getFolioFiscal() {
		return folioFiscal;
	}

	public void setFolioFiscal(String folioFiscal) {
		this.folioFiscal = folioFiscal;
	}

	public String getFechaDeExpedicion() {
		return fechaDeExpedicion;
	}

	public void setFechaDeExpedicion(String fechaDeExpedicion) {
		this.fechaDeExpedicion = fechaDeExpedicion;
	}

	public String getFechaDeCertificacion() {
		return fechaDeCertificacion;
	}

	public void setFechaDeCertificacion(String fechaDeCertificacion) {
		this.fechaDeCertificacion = fechaDeCertificacion;
	}

	public String getTotalDeFactura() {
		return totalDeFactura;
	}

	public void setTotalDeFactura(String totalDeFactura) {
		this.totalDeFactura = totalDeFactura;
	}

	public String getCertificadoPor() {
		return certificadoPor;
	}

	public void setCertificadoPor(String certificadoPor) {
		this.certificadoPor = certificadoPor;
	}

	/**
	 * Borra el resultado de la verificación anterior.
	 */
	public void limpiarVerificacion() {
		// Chained assignment resets the ten result fields across these two lines; qrResultado,
		// qrResultadoWebSite, re, rr, id, captchaImg and session are left as they are.
		estado = rfcEmisor = razonSocialEmisor = rfcReceptor = razonSocialReceptor = null;
		folioFiscal = fechaDeExpedicion = fechaDeCertificacion = totalDeFactura = certificadoPor = null;
	}
}
