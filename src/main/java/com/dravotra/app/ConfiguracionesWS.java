/*
 * Builds the addresses of the app's web services and starts some of their requests. The static WS
 * selects one of three environments; tipoDWS copies that environment's base addresses into the
 * public static D* fields and passes each one through host, which can redirect it through the
 * ws.host system property. Most builders call tipoDWS first and then append a service path to one
 * field, so a change to WS or ws.host shows up on the next call. Request methods either hand the
 * URL to an async task whose result reaches the caller's listener, or return the result of a
 * getData call directly.
 */
package com.dravotra.app;

import android.content.Context;

import com.dravotra.async.ConfiguracionesAsync;
import com.dravotra.async.ConfiguracionesDatosRFCAsync;
import com.dravotra.async.GenericAsync;
import com.dravotra.async.InicionSesionTokenAsync;
import com.dravotra.utils.Utilidades;

public class ConfiguracionesWS {	
	
	/*
	The configuration is 0 for NUBE, 1 for DESARROLLO and 2 for PRODUCCION
	 */
	public static int WS = 2;

	private static final int NUBE = 0;

	private static final int DESARROLLO = 1;

	private static final int PRODUCCION = 2;
	
	/**
	 * Base addresses that tipoDWS fills in. They start empty, so a URL built from them before
	 * tipoDWS has run is just its path. The NUBE case never assigns DWCN or DWFE, so those keep
	 * whatever an earlier environment set, or stay empty.
	 */
	public static String DWS = "";
	public static String DWQD = "";
	public static String DWAD = "";
	public static String DWDYC = "";
	public static String DWCN = "";
	public static String DWFE = "";
	public static String DWC = "";
	public static String DWNF = "";
	
	
	/**
	 * Rewrites the base fields from literals for the current WS on each call, so repeated calls do
	 * not stack changes on one another.
	 */
	public static void tipoDWS() {
        switch (WS) {
            case NUBE:
                DWS = "http://dev-host.example/SATMovil";
                DWC = "https://moviluat.siat.sat.gob.mx";
                DWQD = "https://moviluat.siat.sat.gob.mx/SATMovilQD";
                DWAD ="http://piuat.sat.gob.mx/m/sp/_layouts/listfeed.aspx?List={980782F6-0C60-4E89-9E44-BBD43E1B5025}";
                DWNF="http://pi.sat.gob.mx/m/sp/_layouts/listfeed.aspx?List={5DBC9F45-D2EC-4A26-A985-821E7131A5C1}";
                DWDYC ="http://piuat.sat.gob.mx/m/sp/_layouts/listfeed.aspx?List={0481B97A-DAAF-438F-B92B-0DB81C2DC590}";
                break;
            case DESARROLLO:
                DWS = "http://203.0.113.10:9700/SATMovilWS1";
                DWCN = "http://203.0.113.10:9701/SATMovilSP";
                DWFE = "http://203.0.113.10:9702/SATMovilFE";
                DWC = "http://movildev.siat.sat.gob.mx";
                DWQD = "http://203.0.113.11/SATMovilQD";
                DWAD = "http://piuat.sat.gob.mx/m/sp/_layouts/listfeed.aspx?List={980782F6-0C60-4E89-9E44-BBD43E1B5025}";
                DWNF="http://pi.sat.gob.mx/m/sp/_layouts/listfeed.aspx?List={5DBC9F45-D2EC-4A26-A985-821E7131A5C1}";
                DWDYC = "http://pi.sat.gob.mx/m/sp/_layouts/listfeed.aspx?List={5DBC9F45-D2EC-4A26-A985-821E7131A5C1}";
                break;
            case PRODUCCION:
                DWS = "https://movil.siat.sat.gob.mx/SATMovilWS1";
                DWFE = "https://movil.siat.sat.gob.mx/SATMovilFE";
                DWCN = "https://movil.siat.sat.gob.mx/SATMovilSP";
                DWC = "https://movil.siat.sat.gob.mx";
                DWQD = "https://movil.siat.sat.gob.mx/SATMovilQD";
                DWAD = "http://m.sat.gob.mx/m/sp/_layouts/listfeed.aspx?List={AD36E6A5-078E-4BB5-BF10-C34213B6257A}";
                DWNF="http://m.sat.gob.mx/m/sp/_layouts/listfeed.aspx?List={5DBC9F45-D2EC-4A26-A985-821E7131A5C1}";
                DWDYC = "http://m.sat.gob.mx/m/sp/_layouts/listfeed.aspx?List={5DBC9F45-D2EC-4A26-A985-821E7131A5C1}";
                break;
        }
        DWS = host(DWS); DWQD = host(DWQD); DWAD = host(DWAD); DWDYC = host(DWDYC);
        DWCN = host(DWCN); DWFE = host(DWFE); DWC = host(DWC); DWNF = host(DWNF);
	}

	/**
	 * With the system property ws.host set (for example http://127.0.0.1:8080), the scheme and host
	 * of an address are replaced by it, so the app talks to a stand-in server; unset, the address
	 * stays as written. Braces (the feeds' {GUID}) go percent-encoded there: the stand-in's
	 * server rejects them raw.
	 */
	public static String host(String url) {
		String host = System.getProperty("ws.host");
		return host == null || url == null ? url : url.replaceFirst("^https?://[^/]+", host).replace("{", "%7B").replace("}", "%7D");
	}

	/**
	 * Only builds the authentication URL; no request is made here.
	 */
	public static String ConfiguracionAutenticacion() {
		tipoDWS();
		return DWS + "/Autenticacion.svc";
	}

	/**
	 * NUBE takes DWS because that case never sets DWFE, while the other environments use the DWFE
	 * invoicing base. Only the non-NUBE branch logs the URL.
	 */
	public static String PacURLFacturar() {
		String url = "";
        if(WS == NUBE){
            tipoDWS();
            url = DWS + "/FacturaMovil.svc/Facturar/";
        }else{
            tipoDWS();
            url = DWFE + "/FacturaMovil.svc/Facturar/";
            Utilidades.Debug.out(url);
        }
		return url;

	}

	/**
	 * Same environment split as PacURLFacturar, for the send operation, with no logging.
	 */
	public static String PacURLEnviarFactura() {
		String url = "";
        if(WS == NUBE){
            tipoDWS();
            url = DWS + "/FacturaMovil.svc/EnviarFactura/";
        }else{
            tipoDWS();
            url = DWFE + "/FacturaMovil.svc/EnviarFactura/";
        }
		return url;
	}

	/**
	 * Same split again for cancellation; like the other two PacURL methods, the result ends with a
	 * slash.
	 */
	public static String PacURLCancelarFactura() {
		String url = "";
        if(WS == NUBE){
            tipoDWS();
            url = DWS + "/FacturaMovil.svc/CancelarFactura/";
        }else{
            tipoDWS();
            url = DWFE + "/FacturaMovil.svc/CancelarFactura/";
        }
		return url;
	}

	/**
	 * Starts the request instead of returning the URL. A new ConfiguracionesDatosRFCAsync receives
	 * the listener before execute, so the result comes back through l. The next three methods
	 * follow the same pattern, each with another operation name.
	 */
	public static void DeclaracionesAcusesConsultaDeclaraciones(Context c,ConfiguracionesDatosRFCAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/ConsultaDeclaracionesAcuses.svc/ObtenerClaseDeclaracion/";
		Utilidades.Debug.out(url);
		ConfiguracionesDatosRFCAsync Ads = new ConfiguracionesDatosRFCAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	public static void DeclaracionesAcusesConsultaEjercicios(Context c,ConfiguracionesDatosRFCAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/ConsultaDeclaracionesAcuses.svc/ObtenerEjercicios/";
		Utilidades.Debug.out(url);
		ConfiguracionesDatosRFCAsync Ads = new ConfiguracionesDatosRFCAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	public static void DeclaracionesAcusesConsultaTipoDeclaracion(Context c,ConfiguracionesDatosRFCAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/ConsultaDeclaracionesAcuses.svc/ObtenerTipoDeclaracion/";
		Utilidades.Debug.out(url);
		ConfiguracionesDatosRFCAsync Ads = new ConfiguracionesDatosRFCAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	public static void DeclaracionesAcusesConsultaPeriocidad(Context c,ConfiguracionesDatosRFCAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/ConsultaDeclaracionesAcuses.svc/ObtenerPeriodicidad/";
		Utilidades.Debug.out(url);
		ConfiguracionesDatosRFCAsync Ads = new ConfiguracionesDatosRFCAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	/**
	 * From here through URLSemaforoFiscalAcuseSituacionFiscal, each method only returns a URL;
	 * making the request is left to the caller.
	 */
	public static String URLConsultaTipoComplementaria() {
		tipoDWS();
		return DWS + "/ConsultaDeclaracionesAcuses.svc/ObtenerTiposComplementarias/";
	}

	public static String URLConsultaPeriodo() {
		tipoDWS();
		return DWS + "/ConsultaDeclaracionesAcuses.svc/ObtenerPeriodos/";
	}

	public static String URLObtenerConsultaDeclaracion() {
		tipoDWS();
		return DWS + "/ConsultaDeclaracionesAcuses.svc/ObtenerConsultaDeclaracion/";
	}

	public static String URLObtenerConsultaDeclaracionesSinPeriodo() {
		tipoDWS();
		return DWS + "/ConsultaDeclaracionesAcuses.svc/ObtenerConsultaDeclaracionSinPeriodo/";
	}

	public static String URLObtenerConsultaDeclaracionesPagadas() {
		tipoDWS();
		return DWS + "/ConsultaDeclaracionesAcuses.svc/ObtenerConsultaDeclaracionesPagadas/";
	}

	public static String URLObtenerConsultaDeclaracionesPagadasSinPeriodo() {
		tipoDWS();
		return DWS + "/ConsultaDeclaracionesAcuses.svc/ObtenerConsultaDeclaracionesPagadasSinPeriodo/";
	}

	/**
	 * Stops at the service root with a trailing slash and no operation name, unlike its
	 * neighbours.
	 */
	public static String URLObtenerPDFBase64() {
		tipoDWS();
		return DWS + "/ConsultaDeclaracionesAcuses.svc/";
	}

	/**
	 * Uses the DWQD base, while URLQyDObtenerTramites reaches the same RegistroQuejaDenuncia.svc
	 * path on DWS.
	 */
	public static String URLQuejasYDenuncias() {
		tipoDWS();
		return DWQD + "/RegistroQuejaDenuncia.svc/RegistrarQuejaDenuncia/";
	}

	public static String URLQyDObtenerTramites() {
		tipoDWS();
		return DWS + "/RegistroQuejaDenuncia.svc/ObtenerTramites/";
	}

	public static String URLSemaforoFiscalSituacionFiscal() {
		tipoDWS();
		return DWS + "/ConsultaSemaforoFiscal.svc/ObtenerSituacionFiscal/";
	}

	public static String URLSemaforoFiscalAcuseSituacionFiscal() {
		tipoDWS();
		return DWS + "/ConsultaSemaforoFiscal.svc/ObtenerAcuseSituacionFiscal/";
	}

	/**
	 * The Citas URLs append the operation name directly to BASE_URLCitas, which already ends in a
	 * slash. They never call tipoDWS, so WS does not change them; only ws.host does.
	 */
	public static String URLCitasConsultarModulos() {
		return BASE_URLCitas() + "ConsultaDeModulos";
	}

	public static String URLCitasConsultaServiciosPorModulos() {
		return BASE_URLCitas() + "ConsultaDeServiciosPorModulos";
	}

	public static String URLCitasConsultaDisponibilidadPorMes() {
		return BASE_URLCitas() + "ConsultaDeDisponibilidadPorMes";
	}

	public static String URLCitasConsultaDisponibilidadPorDia() {
		return BASE_URLCitas() + "ConsultaDeDisponibilidadPorDia";
	}

	public static String URLCitasConsultarRegimenes() {
		return BASE_URLCitas() + "ListaRegimenFiscales";
	}

	public static String URLGuardarCita() {
		return BASE_URLCitas() + "ValidacionCreacionYConfirmacionDeCita";
	}

	/**
	 * The RFC is appended as a raw path segment with no URL encoding, and the method returns
	 * whatever GenericAsync.getData gives back for that URL.
	 */
	public String consultaDatosRFC(Context c,String rfc){
		tipoDWS();
		String url = DWS + "/ConsultaIDC.svc/ConsultarEmisor/" + rfc;
		GenericAsync GA = new GenericAsync(c);
		return GA.getData(url);
	}

	/**
	 * Builds no URL and skips tipoDWS: the rfc array is passed unchanged as the task's execute
	 * arguments, and the result arrives through l.
	 */
	public static void consultaTokensync(Context c,String[] rfc,InicionSesionTokenAsync.onPostExecuteListenerToken l){
		InicionSesionTokenAsync Ads = new InicionSesionTokenAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(rfc);
	}

	/**
	 * Same ConsultarEmisor URL as consultaDatosRFC, but the result arrives through the listener
	 * instead of as a return value.
	 */
	public static void consultaDatosRFCAsync(Context c,String rfc,ConfiguracionesDatosRFCAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/ConsultaIDC.svc/ConsultarEmisor/" + rfc;
		ConfiguracionesDatosRFCAsync Ads = new ConfiguracionesDatosRFCAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	/**
	 * consultaNotificacionesxRFC below differs only in calling the NotificacionesRFC operation;
	 * neither method adds a parameter to the path.
	 */
	public static void consultarNotificaciones(Context c,ConfiguracionesAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/Notificaciones.svc/NotificacionesGenerales";
		Utilidades.Debug.out(url);
		ConfiguracionesAsync Ads = new ConfiguracionesAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	public static void consultaNotificacionesxRFC (Context c,ConfiguracionesAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/Notificaciones.svc/NotificacionesRFC";
		Utilidades.Debug.out(url);
		ConfiguracionesAsync Ads = new ConfiguracionesAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	/**
	 * The path is id then device; for example, id 7 and device abc give .../AltaDispositivo/7/abc.
	 * The RFC variants put an extra var segment in front of these two.
	 */
	public String AltaDispositivo(Context c,String id, String device){
		tipoDWS();
		String url = DWS + "/Notificaciones.svc/AltaDispositivo/" + id + "/" + device;
		GenericAsync GA = new GenericAsync(c);
		return GA.getData(url);
	}

	public String BajaDispositivo(Context c,String id, String device){
		tipoDWS();
		String url = DWS + "/Notificaciones.svc/BajaDispositivo/" + id + "/" + device;
		GenericAsync GA = new GenericAsync(c);
		return GA.getData(url);
	}

	public String AltaDispositivoRFC(Context c, String var,String id, String device){
		tipoDWS();
		String url = DWS + "/Notificaciones.svc/AltaDispositivo/" + var + "/" + id + "/" + device;
		GenericAsync GA = new GenericAsync(c);
		return GA.getData(url);
	}

	public String BajaDispositivoRFC(Context c,String var, String id, String device){
		tipoDWS();
		String url = DWS + "/Notificaciones.svc/BajaDispositivo/" + var + "/" + id + "/" + device;
		GenericAsync GA = new GenericAsync(c);
		return GA.getData(url);
	}

	/**
	 * Async counterpart that uses the var/id/device order of the RFC variants, against the
	 * IniciaDispositivo_Android operation.
	 */
	public static void IniciarDispositivo(Context c,String var, String id, String device, ConfiguracionesAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/Notificaciones.svc/IniciaDispositivo_Android/" + var + "/" + id + "/" + device;
		Utilidades.Debug.out(url);
		ConfiguracionesAsync Ads = new ConfiguracionesAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	/**
	 * The RFC is appended unencoded as the last path segment, as in consultaDatosRFC.
	 */
	public String ConsultarComunicados(Context c,String rfc){
		tipoDWS();
		String url = DWS + "/ConsultaBuzonTributario.svc/ConsultaComunicados/" + rfc;
		GenericAsync GA = new GenericAsync(c);
		return GA.getData(url);
	}

	public String ConsultarComunicado(Context c,String id, String idComunicado){
		tipoDWS();
		String url = DWS + "/ConsultaBuzonTributario.svc/ConsultaComunicado/" + id + "/" + idComunicado;
		GenericAsync GA = new GenericAsync(c);
		return GA.getData(url);
	}

	/**
	 * Unlike its buzón neighbours, this method starts an async request and reports through l, and
	 * it logs nothing.
	 */
	public void ConsultaNotificaciones(Context c,String id,ConfiguracionesAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/ConsultaBuzonTributario.svc/ConsultaNotificaciones/" + id;
		ConfiguracionesAsync Ads = new ConfiguracionesAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	/**
	 * Fetches through ConfiguracionesAsync.getData instead of GenericAsync, and logs the URL
	 * first.
	 */
	public String ConsultaNotificada(Context c,String id, String idNotificacion){
		tipoDWS();
		String url = DWS + "/ConsultaBuzonTributario.svc/ConsultaNotificada/" + id + "/" + idNotificacion;
		Utilidades.Debug.out(url);
		ConfiguracionesAsync GA = new ConfiguracionesAsync(c);
		return GA.getData(url);
	}

	/**
	 * Path order is id then idCtaPredial; the automatic variant below differs only in its
	 * operation name.
	 */
	public static void consultaDevolucionesManuales(Context c,String id, String idCtaPredial,ConfiguracionesAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/ConsultaDevoluciones.svc/ObtenerDevolucionesManuales/" + id + "/" + idCtaPredial;
		Utilidades.Debug.out(url);
		ConfiguracionesAsync Ads = new ConfiguracionesAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	public static void consultaDevolucionesAutomaticas(Context c,String id, String idCtaPredial,ConfiguracionesAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/ConsultaDevoluciones.svc/ObtenerDevolucionesAutomaticas/" + id + "/" + idCtaPredial;
		Utilidades.Debug.out(url);
		ConfiguracionesAsync Ads = new ConfiguracionesAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}

	/**
	 * Three segments in the order id, idConsulta, idDevolucion; consultaDevolucionAutomatica uses
	 * the same order.
	 */
	public static void consultaDevolucionManual(Context c,String id, String idConsulta, String idDevolucion,ConfiguracionesAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/ConsultaDevoluciones.svc/ObtenerDevolucionManual/" + id + "/" + idConsulta + "/" + idDevolucion;
		Utilidades.Debug.out(url);
		ConfiguracionesAsync Ads = new ConfiguracionesAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}
	public static void consultaDevolucionAutomatica(Context c,String id, String idConsulta, String idDevolucion,ConfiguracionesAsync.onPostExecuteListener l) {
		tipoDWS();
		String url = DWS + "/ConsultaDevoluciones.svc/ObtenerDevolucionAutomatica/" + id + "/" + idConsulta + "/" + idDevolucion;
		Utilidades.Debug.out(url);
		ConfiguracionesAsync Ads = new ConfiguracionesAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(url);
	}


	/**
	 * var becomes the task's whole execute argument, with no base address prepended and no tipoDWS
	 * call. Elsewhere this task receives complete URLs, and var takes that role here.
	 */
	public static void LogOutMisCuentas(Context c,String var, ConfiguracionesAsync.onPostExecuteListener l) {
		ConfiguracionesAsync Ads = new ConfiguracionesAsync(c);
		Ads.setPostExecuteListener(l);
		Ads.execute(var);
	}

	/**
	 * Built on the DWC base, which every environment case sets.
	 */
	public static String URLRenovacionContraseña() {
		tipoDWS();
		return DWC + "/ws/contrasena/rest/enviaCorreoController/enviaCorreo";
	}

	/**
	 * acercaDe, nuevaFactura and miDeclaracionMisCuentas return a whole feed address from its
	 * field, with no path added.
	 */
	public static String acercaDe() {
		tipoDWS();
		return DWAD;
	}

	public static String nuevaFactura() {
		tipoDWS();
		return DWNF;
	}

	public static String miDeclaracionMisCuentas() {
		tipoDWS();
		return DWDYC;
	}

	/**
	 * A fixed address, independent of WS; only ws.host can redirect it.
	 */
	public static String BASE_URLCitas() {
		return host("https://siat.sat.gob.mx/CitaSATMovil.svc/");
	}

	public static String NotariosListaNotarios() {
		return host("https://movil.siat.sat.gob.mx/SATMovilSP/api/Notarios/");
	}

	/**
	 * The three social addresses skip host, so ws.host never changes them.
	 */
	public static String RedesSocialesFacebookURL() {
		return "https://www.facebook.com/pages/SAT-M%C3%A9xico/204087522944577";
	}

	public static String RedesSocialesTwitterURL() {
		return "http://www.twitter.com/SATMX";
	}

	public static String RedesSocialesYoutubeURL() {
		return "http://www.youtube.com/user/satmx";
	}

	/**
	 * The remaining addresses are fixed as well and go through host, so ws.host redirects them
	 * while WS does not.
	 */
	public static String TiendaObtenerListaAplicaciones() {
		return host("https://movil.siat.sat.gob.mx/SATMovilSP/api/ObtenerListaAplicaciones/2");
	}

	public static String URLCalendarioFiscal() {
		return host("http://m.sat.gob.mx/m/sp/_vti_bin/Lists.asmx");
	}

	public static String URLContadores() {
		return host("https://movil.siat.sat.gob.mx/SATMovilSP/api/Contadores/");
	}

	public static String URLIndicadores() {
		return host("https://movil.siat.sat.gob.mx/SATMovilSP/api/IndicadoresEconomicos/");
	}

	public static String URLNoticias() {
		return host("https://movil.siat.sat.gob.mx/SATMovilWS1/Noticias.aspx");
	}

	public static String URLQyDTipoPeticiones() {
		return host("https://movil.siat.sat.gob.mx/SATMovilSP/api/CatAdministraciones");
	}

	public static String URLUbicanos() {
		return host("http://m.sat.gob.mx/_layouts/PortalSIP.RichMovil/WSRichMovil.asmx");
	}

	public static String VerificadorCodigosVerificaCFDI() {
		return host("https://verificacfdi.facturaelectronica.sat.gob.mx/");
	}

}
