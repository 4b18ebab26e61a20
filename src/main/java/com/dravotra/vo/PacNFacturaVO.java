/*
 * Holds one invoice record that ORMLite maps to and from the "factura" table, with one annotated
 * field per column. Almost every column is a String, including amounts and percentages. The
 * exceptions are fecha, stored as epoch milliseconds; folio, stored as an integer; and the two
 * has* flags, stored as booleans. The COL_ constants feed column names to the annotations and to
 * any code that builds queries by column. Line items exist twice, as the persisted conceptos
 * string and as the unpersisted ListaConceptos list, and nothing here keeps the two in step. The
 * accessors only read and write fields, with no checks or conversions.
 */
package com.dravotra.vo;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dravotra.db.dao.PacNConceptosDao;

import java.util.ArrayList;
import java.util.Date;

/**
 * ORMLite reads this annotation to bind the class to the table named "factura". Rows loaded from
 * that table are created through the no-argument constructor and then filled from their columns.
 */
@DatabaseTable(tableName = "factura")
public class PacNFacturaVO extends BaseVO {
  /**
   * Each constant's value is the literal column name and matches its field's name exactly, case
   * included: COL_TOTAL is "Total" for field Total, and COL_METODO_PAGO is "metododepago" for
   * field metododepago. Changing a value changes the column ORMLite reads and writes, so an
   * existing table would stop lining up with this class.
   */
  public static final String COL_FACTURA_ID = "facturaID";
  public static final String COL_FECHA = "fecha";
  public static final String COL_RFC_EMISOR = "rfcEmisor";
  public static final String COL_NOMBRE_EMISOR = "nombreEmisor";
  public static final String COL_RFC_CLIENTE = "rfcCliente";
  public static final String COL_NOMBRE_CLIENTE = "nombreCliente";
  public static final String COL_CONCEPTOS = "conceptos";
  public static final String COL_ESTATUS = "estatus";
  public static final String COL_SELLO = "sello";
  public static final String COL_NUMERO_CERTIFICADO = "numeroCertificado";
  public static final String COL_SUBTOTAL = "subtotal";
  public static final String COL_DESCUENTO = "descuento";
  public static final String COL_DOMICILIO_EMISOR = "domicilioEmisor";
  public static final String COL_DOMICILIO_RECEPTOR = "domicilioReceptor";
  public static final String COL_LUGAR_EXPEDICION = "lugarExpedicion";
  /**
   * This name starts with a capital letter, unlike most others here. Where the database treats
   * identifiers as case-sensitive, it must be written exactly as "Total", so going through the
   * constant avoids mismatches.
   */
  public static final String COL_TOTAL = "Total";
  public static final String COL_TIPO_CAMBIO = "tipoCambio";
  public static final String COL_IEPS = "ieps";
  public static final String COL_METODO_PAGO = "metododepago";
  public static final String COL_CERTIFICADO = "certificado";
  public static final String COL_SELLO_CFD = "selloCFD";
  public static final String COL_FORMA_PAGO = "formadePago";
  public static final String COL_TIPO_COMPROBANTE = "tipoComprobante";
  public static final String COL_SERIE = "serie";
  public static final String COL_FOLIO = "folio";
  public static final String COL_REGIMEN_FISCAL = "regimenfiscal";
  public static final String COL_IVA = "iva";
  public static final String COL_ISR = "isr";
  public static final String COL_FOLIO_FISCAL_UUID = "folioFiscaluuid";
  public static final String COL_FECHA_TIMBRADO = "fechaTimbrado";
  public static final String COL_NUMERO_CERTIFICADO_SAT = "numerodeCertificado_sat";
  public static final String COL_SELLO_SAT = "selloSat";
  public static final String COL_HORA = "hora";
  public static final String COL_MONEDA = "moneda";
  public static final String COL_IEPS_PORCENTAJE = "IEPSPorcentaje";
  public static final String COL_IVA_PORCENTAJE = "IVAPorcentaje";
  public static final String COL_DESCUENTO_PORCENTAJE = "descuentoPorcentaje";
  public static final String COL_DESCUENTO_MOTIVO = "descuentoMotivo";
  public static final String COL_RETENCIONES_IVA_PORCENTAJE =
    "retencionesIVAPorcentaje";
  public static final String COL_RETENCIONES_ISR_PORCENTAJE =
    "retencionesISRPorcentaje";
  public static final String COL_TOTAL_RETENCIONES = "totalRetenciones";
  public static final String COL_JSON = "json";
  /**
   * Both flags are independent booleans. Setting hasRetenciones or hasParcialidades neither
   * requires nor clears the retenciones or pParcialidades string columns, and no code here checks
   * that the flag and those values agree.
   */
  public static final String COL_HAS_RETENCIONES = "hasRetenciones";
  public static final String COL_HAS_PARCIALIDADES = "hasParcialidades";
  public static final String COL_PARCIALIDADES_SERIE = "pParcialidadesSerie";
  public static final String COL_PARCIALIDADES_FOLIO = "pParcialidadesFolio";
  public static final String COL_PARCIALIDADES_FECHA_EXPEDICION =
    "pParcialidadesFechaExpedicion";
  public static final String COL_PARCIALIDADES_MONTO_TRANSACCION =
    "pParcialidadesMontoTransaccion";
  public static final String COL_NUM_CUENTA_PAGO = "numeroCtaPago";
  public static final String COL_CONDICIONES_PAGO = "condicionesPago";
  public static final String COL_NO_AUTORIZACION_DONATARIAS =
    "noAutorizacionDonatarias";
  public static final String COL_FECHA_DONATARIAS =
    "fechaAutorizacionDonatarias";
  public static final String COL_LEYENDAS_DONATARIAS = "leyendaDonatarias";
  public static final String COL_CLAVE_PADRON_PAGOESPECIE =
    "claveInscripcionPadronPagoE";
  public static final String COL_FOLIO_PAGOESPECIE = "folioSolicitudPagoE";
  public static final String COL_NOMBRE_PIEZA_PAGOESPECIE =
    "nombrePiezaArtePagoE";
  public static final String COL_TECNICA_PAGOESPECIE =
    "tecnicaProduccionPagoE";
  public static final String COL_ANIO_PRODUCCION_PAGOESPECIE =
    "anioProduccionPagoE";
  public static final String COL_DIMENSIONES_PAGOESPECIE = "dimensionesPagoE";
  public static final String COL_TOTAL_SIN_RETENCIONES = "TotalsinRetenciones";
  public static final String COL_LEYENDA_PDF = "leyendaPDF";
  public static final String COL_REGIMEN_ID = "RegimenId";
  public static final String COL_EMAIL_EMISOR = "EmailEmisor";
  public static final String COL_EMAIL_RECEPTOR = "EmailReceptor";
  public static final String COL_IMAGEN_NOMBRE = "ImagenNombre";
  public static final String COL_IMAGEN_BASE_64 = "ImagenBase64";
  public static final String COL_RETENCIONES_IVA = "RetencionesIVA";
  public static final String COL_RETENCIONES_ISR = "RetencionesISR";
  /**
   * The image name and its content are kept as two plain string columns. The content string is
   * written whole into the row, and this class applies no size or format check to it.
   */
  @DatabaseField(columnName = COL_IMAGEN_NOMBRE)
  private String ImagenNombre;
  @DatabaseField(columnName = COL_IMAGEN_BASE_64)
  private String ImagenBase64;
  @DatabaseField(columnName = COL_EMAIL_EMISOR)
  private String EmailEmisor;
  @DatabaseField(columnName = COL_EMAIL_RECEPTOR)
  private String EmailReceptor;
  @DatabaseField(columnName = COL_REGIMEN_ID)
  private String RegimenId;
  /**
   * TotalsinRetenciones is a stored string, not a derived value. Setting Total or totalRetenciones
   * does not recompute it, so any relation between the three holds only if callers keep it.
   */
  @DatabaseField(columnName = COL_TOTAL_SIN_RETENCIONES)
  private String TotalsinRetenciones;
  @DatabaseField(columnName = COL_LEYENDA_PDF)
  private String leyendaPDF;
  @DatabaseField(columnName = COL_DIMENSIONES_PAGOESPECIE)
  private String dimensionesPagoE;
  @DatabaseField(columnName = COL_ANIO_PRODUCCION_PAGOESPECIE)
  private String anioProduccionPagoE;
  @DatabaseField(columnName = COL_TECNICA_PAGOESPECIE)
  private String tecnicaProduccionPagoE;
  @DatabaseField(columnName = COL_NOMBRE_PIEZA_PAGOESPECIE)
  private String nombrePiezaArtePagoE;
  @DatabaseField(columnName = COL_FOLIO_PAGOESPECIE)
  private String folioSolicitudPagoE;
  @DatabaseField(columnName = COL_CLAVE_PADRON_PAGOESPECIE)
  private String claveInscripcionPadronPagoE;
  @DatabaseField(columnName = COL_LEYENDAS_DONATARIAS)
  private String leyendaDonatarias;
  @DatabaseField(columnName = COL_FECHA_DONATARIAS)
  private String fechaAutorizacionDonatarias;
  @DatabaseField(columnName = COL_NO_AUTORIZACION_DONATARIAS)
  private String noAutorizacionDonatarias;
  @DatabaseField(columnName = COL_CONDICIONES_PAGO)
  private String condicionesPago;
  @DatabaseField(columnName = COL_NUM_CUENTA_PAGO)
  private String numeroCtaPago;
  @DatabaseField(columnName = COL_MONEDA)
  private String moneda;
  @DatabaseField(columnName = COL_TIPO_CAMBIO)
  private String tipoCambio;
  /**
   * To this class the json column is an opaque string: it is stored and returned exactly as given
   * and never parsed or validated here.
   */
  @DatabaseField(columnName = COL_JSON)
  private String json;
  @DatabaseField(columnName = COL_FACTURA_ID)
  private String facturaID;
  @DatabaseField(columnName = COL_CERTIFICADO)
  private String certificado;
  /**
   * This conceptos column is the only persisted form of the line items. ListaConceptos is a
   * separate in-memory list, and writing one leaves the other untouched.
   */
  @DatabaseField(columnName = COL_CONCEPTOS)
  private String conceptos;
  /**
   * This amount and the others here, such as subtotal, Total, iva, isr and ieps, are strings, so
   * all arithmetic happens in callers. SQL ordering or comparison on these columns is textual. For
   * example, "100.00" sorts before "99.50" because the character '1' precedes '9'.
   */
  @DatabaseField(columnName = COL_DESCUENTO)
  private String descuento;
  @DatabaseField(columnName = COL_DESCUENTO_MOTIVO)
  private String descuentoMotivo;
  @DatabaseField(columnName = COL_DESCUENTO_PORCENTAJE)
  private String descuentoPorcentaje;
  @DatabaseField(columnName = COL_DOMICILIO_EMISOR)
  private String domicilioEmisor;
  @DatabaseField(columnName = COL_DOMICILIO_RECEPTOR)
  private String domicilioReceptor;
  @DatabaseField(columnName = COL_ESTATUS)
  private String estatus;
  /**
   * With DATE_LONG, ORMLite writes the Date as a long count of milliseconds since the epoch, so a
   * Date one second after the epoch is stored as 1000. SQL comparisons on this column are numeric
   * and therefore chronological.
   */
  @DatabaseField(columnName = COL_FECHA, dataType = DataType.DATE_LONG)
  private Date fecha;
  /**
   * fechaTimbrado and hora are free strings with no link to fecha. A change to fecha leaves them
   * as they were, and nothing checks that they describe the same moment.
   */
  @DatabaseField(columnName = COL_FECHA_TIMBRADO)
  private String fechaTimbrado;
  @DatabaseField(columnName = COL_FOLIO_FISCAL_UUID)
  private String folioFiscaluuid;
  /**
   * Because folio is a primitive int, it cannot hold "no value". A freshly constructed record has
   * folio 0 until setFolio is called.
   */
  @DatabaseField(columnName = COL_FOLIO, dataType = DataType.INTEGER)
  private int folio;
  @DatabaseField(columnName = COL_FORMA_PAGO)
  private String formadePago;
  /**
   * A newly constructed record starts with both flags false, as Java initializes boolean fields.
   */
  @DatabaseField(columnName = COL_HAS_PARCIALIDADES)
  private boolean hasParcialidades;
  @DatabaseField(columnName = COL_HAS_RETENCIONES)
  private boolean hasRetenciones;
  @DatabaseField(columnName = COL_HORA)
  private String hora;
  @DatabaseField(columnName = COL_IEPS)
  private String ieps;
  @DatabaseField(columnName = COL_IEPS_PORCENTAJE)
  private String IEPSPorcentaje;
  @DatabaseField(columnName = COL_ISR)
  private String isr;
  @DatabaseField(columnName = COL_IVA)
  private String iva;
  @DatabaseField(columnName = COL_IVA_PORCENTAJE)
  private String IVAPorcentaje;
  @DatabaseField(columnName = COL_LUGAR_EXPEDICION)
  private String lugarExpedicion;
  @DatabaseField(columnName = COL_METODO_PAGO)
  private String metododepago;
  @DatabaseField(columnName = COL_NOMBRE_CLIENTE)
  private String nombreCliente;
  @DatabaseField(columnName = COL_NOMBRE_EMISOR)
  private String nombreEmisor;
  @DatabaseField(columnName = COL_NUMERO_CERTIFICADO)
  private String numeroCertificado;
  @DatabaseField(columnName = COL_NUMERO_CERTIFICADO_SAT)
  private String numerodeCertificado_sat;
  /**
   * The partial-payment details, including their date and amount, are all stored as strings
   * exactly as set. Nothing here parses them or ties them to hasParcialidades.
   */
  @DatabaseField(columnName = COL_PARCIALIDADES_FECHA_EXPEDICION)
  private String pParcialidadesFechaExpedicion;
  @DatabaseField(columnName = COL_PARCIALIDADES_FOLIO)
  private String pParcialidadesFolio;
  @DatabaseField(columnName = COL_PARCIALIDADES_MONTO_TRANSACCION)
  private String pParcialidadesMontoTransaccion;
  @DatabaseField(columnName = COL_PARCIALIDADES_SERIE)
  private String pParcialidadesSerie;
  @DatabaseField(columnName = COL_REGIMEN_FISCAL)
  private String regimenfiscal;
  /**
   * Percentages are strings as well and are stored as given. No scale or format is enforced, so
   * every writer and reader of these columns must use the same convention.
   */
  @DatabaseField(columnName = COL_RETENCIONES_ISR_PORCENTAJE)
  private String retencionesISRPorcentaje;
  @DatabaseField(columnName = COL_RETENCIONES_IVA_PORCENTAJE)
  private String retencionesIVAPorcentaje;
  @DatabaseField(columnName = COL_RFC_CLIENTE)
  private String rfcCliente;
  @DatabaseField(columnName = COL_RFC_EMISOR)
  private String rfcEmisor;
  @DatabaseField(columnName = COL_SELLO)
  private String sello;
  @DatabaseField(columnName = COL_SELLO_CFD)
  private String selloCFD;
  @DatabaseField(columnName = COL_SELLO_SAT)
  private String selloSat;
  @DatabaseField(columnName = COL_SERIE)
  private String serie;
  @DatabaseField(columnName = COL_SUBTOTAL)
  private String subtotal;
  @DatabaseField(columnName = COL_TIPO_COMPROBANTE)
  private String tipoComprobante;
  /**
   * Total is persisted independently of subtotal, descuento and the tax fields. Nothing in this
   * class sums them.
   */
  @DatabaseField(columnName = COL_TOTAL)
  private String Total;
  @DatabaseField(columnName = COL_TOTAL_RETENCIONES)
  private String totalRetenciones;
  @DatabaseField(columnName = COL_RETENCIONES_IVA)
  private String RetencionesIVA;
  @DatabaseField(columnName = COL_RETENCIONES_ISR)
  private String RetencionesISR;
  ArrayList<PacNConceptosDao> ListaConceptos;

  /**
   * ORMLite builds each loaded row through a no-argument constructor. Creating the list here means
   * getListaConceptos returns an empty list rather than null, until setListaConceptos replaces it.
   */
  public PacNFacturaVO() {
    ListaConceptos = new ArrayList<PacNConceptosDao>();
  }

  public String getLeyendaPDF() {
    return leyendaPDF;
  }

  public String getRegimenId() {
    return RegimenId;
  }

  public String getEmailEmisor() {
    return EmailEmisor;
  }

  public String getEmailReceptor() {
    return EmailReceptor;
  }

  public String getImagenNombre() {
    return ImagenNombre;
  }

  public String getImagenBase64() {
    return ImagenBase64;
  }

  public void setLeyendaPDF(String leyendaPDF) {
    this.leyendaPDF = leyendaPDF;
  }

  public void setRegimenId(String RegimenId) {
    this.RegimenId = RegimenId;
  }

  public void setEmailEmisor(String EmailEmisor) {
    this.EmailEmisor = EmailEmisor;
  }

  public void setEmailReceptor(String EmailReceptor) {
    this.EmailReceptor = EmailReceptor;
  }

  public void setImagenNombre(String ImagenNombre) {
    this.ImagenNombre = ImagenNombre;
  }

  public void setImagenBase64(String ImagenBase64) {
    this.ImagenBase64 = ImagenBase64;
  }

  public String getRetencionesIVA() {
    return RetencionesIVA;
  }

  public String getRetencionesISR() {
    return RetencionesISR;
  }

  public void setRetencionesIVA(String RetencionesIVA) {
    this.RetencionesIVA = RetencionesIVA;
  }

  public void setRetencionesISR(String RetencionesISR) {
    this.RetencionesISR = RetencionesISR;
  }

  public String getLugarExpedicion() {
    return lugarExpedicion;
  }

  public String getMetododepago() {
    return metododepago;
  }

  public String getFormadePago() {
    return formadePago;
  }

  public String getSerie() {
    return serie;
  }

  /**
   * Returns 0 for a record whose folio was never set, because of the primitive int default.
   */
  public int getFolio() {
    return folio;
  }

  public String getRegimenfiscal() {
    return regimenfiscal;
  }

  public String getIva() {
    return iva;
  }

  public String getIsr() {
    return isr;
  }

  public String getFolioFiscaluuid() {
    return folioFiscaluuid;
  }

  public String getFechaTimbrado() {
    return fechaTimbrado;
  }

  public String getNumerodeCertificado_sat() {
    return numerodeCertificado_sat;
  }

  public String getSelloSat() {
    return selloSat;
  }

  public String getDomicilioEmisor() {
    return domicilioEmisor;
  }

  public String getDomicilioReceptor() {
    return domicilioReceptor;
  }

  public String getTotal() {
    return Total;
  }

  public String getIeps() {
    return ieps;
  }

  public void setLugarExpedicion(String lugarExpedicion) {
    this.lugarExpedicion = lugarExpedicion;
  }

  public void setMetododepago(String metododepago) {
    this.metododepago = metododepago;
  }

  public void setFormadePago(String formadePago) {
    this.formadePago = formadePago;
  }

  public void setSerie(String serie) {
    this.serie = serie;
  }

  public void setFolio(int folio) {
    this.folio = folio;
  }

  public void setRegimenfiscal(String regimenfiscal) {
    this.regimenfiscal = regimenfiscal;
  }

  public void setIva(String iva) {
    this.iva = iva;
  }

  public void setIsr(String isr) {
    this.isr = isr;
  }

  public void setFolioFiscaluuid(String folioFiscaluuid) {
    this.folioFiscaluuid = folioFiscaluuid;
  }

  public void setFechaTimbrado(String fechaTimbrado) {
    this.fechaTimbrado = fechaTimbrado;
  }

  public void setNumerodeCertificado_sat(String numerodeCertificado_sat) {
    this.numerodeCertificado_sat = numerodeCertificado_sat;
  }

  public void setSelloSat(String selloSat) {
    this.selloSat = selloSat;
  }

  public void setDomicilioEmisor(String domicilioEmisor) {
    this.domicilioEmisor = domicilioEmisor;
  }

  public void setDomicilioReceptor(String domicilioReceptor) {
    this.domicilioReceptor = domicilioReceptor;
  }

  /**
   * Stores the string exactly as passed. It does not update TotalsinRetenciones, totalRetenciones
   * or any other amount.
   */
  public void setTotal(String Total) {
    this.Total = Total;
  }

  public void setIeps(String ieps) {
    this.ieps = ieps;
  }

  public void ObtenerISR(int monto, int porcentaje) {
  }

  public String getFacturaID() {
    return facturaID;
  }

  public void setFacturaID(String facturaID) {
    this.facturaID = facturaID;
  }

  /**
   * Returns the stored flag as is, which is false on a fresh instance. The parcialidades values
   * are not consulted.
   */
  public boolean isHasParcialidades() {
    return hasParcialidades;
  }

  public void setHasParcialidades(boolean hasParcialidades) {
    this.hasParcialidades = hasParcialidades;
  }

  /**
   * Returns only the stored flag. It does not look at retencionesIVAPorcentaje,
   * retencionesISRPorcentaje or totalRetenciones to decide.
   */
  public boolean isHasRetenciones() {
    return hasRetenciones;
  }

  public void setHasRetenciones(boolean hasRetenciones) {
    this.hasRetenciones = hasRetenciones;
  }

  public String getpParcialidadesFolio() {
    return pParcialidadesFolio;
  }

  public void setpParcialidadesFolio(String pParcialidadesFolio) {
    this.pParcialidadesFolio = pParcialidadesFolio;
  }

  public String getpParcialidadesSerie() {
    return pParcialidadesSerie;
  }

  public void setpParcialidadesSerie(String pParcialidadesSerie) {
    this.pParcialidadesSerie = pParcialidadesSerie;
  }

  public String getpParcialidadesFechaExpedicion() {
    return pParcialidadesFechaExpedicion;
  }

  public void setpParcialidadesFechaExpedicion(String pParcialidadesFechaExpedicion) {
    this.pParcialidadesFechaExpedicion = pParcialidadesFechaExpedicion;
  }

  public String getpParcialidadesMontoTransaccion() {
    return pParcialidadesMontoTransaccion;
  }

  public void setpParcialidadesMontoTransaccion(String pParcialidadesMontoTransaccion) {
    this.pParcialidadesMontoTransaccion = pParcialidadesMontoTransaccion;
  }

  public String getIVAPorcentaje() {
    return IVAPorcentaje;
  }

  public void setIVAPorcentaje(String IVAPorcentaje) {
    this.IVAPorcentaje = IVAPorcentaje;
  }

  public String getIEPSPorcentaje() {
    return IEPSPorcentaje;
  }

  public void setIEPSPorcentaje(String IEPSPorcentaje) {
    this.IEPSPorcentaje = IEPSPorcentaje;
  }

  public String getDescuentoPorcentaje() {
    return descuentoPorcentaje;
  }

  public void setDescuentoPorcentaje(String descuentoPorcentaje) {
    this.descuentoPorcentaje = descuentoPorcentaje;
  }

  public String getDescuentoMotivo() {
    return descuentoMotivo;
  }

  public void setDescuentoMotivo(String descuentoMotivo) {
    this.descuentoMotivo = descuentoMotivo;
  }

  public String getRetencionesIVAPorcentaje() {
    return retencionesIVAPorcentaje;
  }

  public void setRetencionesIVAPorcentaje(String retencionesIVAPorcentaje) {
    this.retencionesIVAPorcentaje = retencionesIVAPorcentaje;
  }

  public String getRetencionesISRPorcentaje() {
    return retencionesISRPorcentaje;
  }

  public void setRetencionesISRPorcentaje(String retencionesISRPorcentaje) {
    this.retencionesISRPorcentaje = retencionesISRPorcentaje;
  }

  public String getTotalRetenciones() {
    return totalRetenciones;
  }

  public void setTotalRetenciones(String totalRetenciones) {
    this.totalRetenciones = totalRetenciones;
  }

  public String getJson() {
    return json;
  }

  /**
   * Replaces the whole json text. No merge with the previous content and no validation takes
   * place.
   */
  public void setJson(String json) {
    this.json = json;
  }

  public String getTipoCambio() {
    return tipoCambio;
  }

  public void setTipoCambio(String tipoCambio) {
    this.tipoCambio = tipoCambio;
  }

  public String getMoneda() {
    return moneda;
  }

  public void setMoneda(String moneda) {
    this.moneda = moneda;
  }

  public String getNumeroCtaPago() {
    return numeroCtaPago;
  }

  public void setNumeroCtaPago(String numeroCtaPago) {
    this.numeroCtaPago = numeroCtaPago;
  }

  public String getCondicionesPago() {
    return condicionesPago;
  }

  public void setCondicionesPago(String condicionesPago) {
    this.condicionesPago = condicionesPago;
  }

  public String getNoAutorizacionDonatarias() {
    return noAutorizacionDonatarias;
  }

  public void setNoAutorizacionDonatarias(String noAutorizacionDonatarias) {
    this.noAutorizacionDonatarias = noAutorizacionDonatarias;
  }

  public String getFechaAutorizacionDonatarias() {
    return fechaAutorizacionDonatarias;
  }

  public void setFechaAutorizacionDonatarias(String fechaAutorizacionDonatarias) {
    this.fechaAutorizacionDonatarias = fechaAutorizacionDonatarias;
  }

  public String getLeyendaDonatarias() {
    return leyendaDonatarias;
  }

  public void setLeyendaDonatarias(String leyendaDonatarias) {
    this.leyendaDonatarias = leyendaDonatarias;
  }

  public String getClaveInscripcionPadronPagoE() {
    return claveInscripcionPadronPagoE;
  }

  public void setClaveInscripcionPadronPagoE(String claveInscripcionPadronPagoE) {
    this.claveInscripcionPadronPagoE = claveInscripcionPadronPagoE;
  }

  public String getFolioSolicitudPagoE() {
    return folioSolicitudPagoE;
  }

  public void setFolioSolicitudPagoE(String folioSolicitudPagoE) {
    this.folioSolicitudPagoE = folioSolicitudPagoE;
  }

  public String getNombrePiezaArtePagoE() {
    return nombrePiezaArtePagoE;
  }

  public void setNombrePiezaArtePagoE(String nombrePiezaArtePagoE) {
    this.nombrePiezaArtePagoE = nombrePiezaArtePagoE;
  }

  public String getTecnicaProduccionPagoE() {
    return tecnicaProduccionPagoE;
  }

  public void setTecnicaProduccionPagoE(String tecnicaProduccionPagoE) {
    this.tecnicaProduccionPagoE = tecnicaProduccionPagoE;
  }

  public String getAnioProduccionPagoE() {
    return anioProduccionPagoE;
  }

  public void setAnioProduccionPagoE(String anioProduccionPagoE) {
    this.anioProduccionPagoE = anioProduccionPagoE;
  }

  public String getDimensionesPagoE() {
    return dimensionesPagoE;
  }

  public void setDimensionesPagoE(String dimensionesPagoE) {
    this.dimensionesPagoE = dimensionesPagoE;
  }

  public String getTotalsinRetenciones() {
    return TotalsinRetenciones;
  }

  /**
   * The parameter starts with a lower-case 't' while the field starts with 'T', so the bare name
   * on the left already refers to the field and no "this." is needed.
   */
  public void setTotalsinRetenciones(String totalsinRetenciones) {
    TotalsinRetenciones = totalsinRetenciones;
  }

  public String getRfcEmisor() {
    return rfcEmisor;
  }

  public void setRfcEmisor(String rfcEmisor) {
    this.rfcEmisor = rfcEmisor;
  }

  public String getNombreEmisor() {
    return nombreEmisor;
  }

  public void setNombreEmisor(String nombreEmisor) {
    this.nombreEmisor = nombreEmisor;
  }

  public String getRfcCliente() {
    return rfcCliente;
  }

  public void setRfcCliente(String rfcCliente) {
    this.rfcCliente = rfcCliente;
  }

  public String getNombreCliente() {
    return nombreCliente;
  }

  public void setNombreCliente(String nombreCliente) {
    this.nombreCliente = nombreCliente;
  }

  public String getConceptos() {
    return conceptos;
  }

  /**
   * Replaces only the persisted string form of the line items. ListaConceptos keeps whatever it
   * held before.
   */
  public void setConceptos(String conceptos) {
    this.conceptos = conceptos;
  }

  /**
   * Returns the list object held by this record, not a copy. Items a caller adds or removes change
   * this record's list directly.
   */
  public ArrayList<PacNConceptosDao> getListaConceptos() {
    return ListaConceptos;
  }

  /**
   * Keeps the caller's list reference, so later changes made through either side are seen by both.
   * Passing null makes getListaConceptos return null afterwards.
   */
  public void setListaConceptos(ArrayList<PacNConceptosDao> ListaConceptos) {
    this.ListaConceptos = ListaConceptos;
  }

  /**
   * Returns the stored Date object itself. Because Date is mutable, calling setTime on the result
   * changes this record's fecha in place.
   */
  public Date getFecha() {
    return fecha;
  }

  /**
   * Keeps the caller's Date reference rather than a copy, so changes to that Date after this call
   * also change the value ORMLite will write.
   */
  public void setFecha(Date fecha) {
    this.fecha = fecha;
  }

  public String getEstatus() {
    return estatus;
  }

  /**
   * estatus is a free string. No set of allowed values is checked here, so any string passed in is
   * persisted.
   */
  public void setEstatus(String estatus) {
    this.estatus = estatus;
  }

  public String getSello() {
    return sello;
  }

  /**
   * The seal strings, along with certificado and the certificate numbers, are stored exactly as
   * given. No decoding or verification happens in this class.
   */
  public void setSello(String sello) {
    this.sello = sello;
  }

  public String getNumeroCertificado() {
    return numeroCertificado;
  }

  public void setNumeroCertificado(String numeroCertificado) {
    this.numeroCertificado = numeroCertificado;
  }

  public String getCertificado() {
    return certificado;
  }

  public void setCertificado(String certificado) {
    this.certificado = certificado;
  }

  public String getSelloCFD() {
    return selloCFD;
  }

  public void setSelloCFD(String selloCFD) {
    this.selloCFD = selloCFD;
  }

  public String getSubtotal() {
    return subtotal;
  }

  public void setSubtotal(String subtotal) {
    this.subtotal = subtotal;
  }

  public String getDescuento() {
    return descuento;
  }

  public void setDescuento(String descuento) {
    this.descuento = descuento;
  }

  public String getHora() {
    return hora;
  }

  public void setHora(String hora) {
    this.hora = hora;
  }

  public String getTipoComprobante() {
    return tipoComprobante;
  }

  public void setTipoComprobante(String tipoComprobante) {
    this.tipoComprobante = tipoComprobante;
  }

  /**
   * A static accessor for the same constant, so callers can get the facturaID column name through
   * a method instead of the field.
   */
  public static String getColFacturaId() {
    return COL_FACTURA_ID;
  }
}
