/*
 * Builds GET addresses for the acknowledgement queries by appending RFC, type and period values to
 * base addresses from ConfiguracionesWS. Each request is fetched through a new GenericAsync via
 * getData, and its result is returned as a string. All but two methods turn spaces into %20;
 * consultaTipoComplementaria and ObtenerPDFBase64Audi leave the address as built.
 */
package com.dravotra.async;

import android.content.Context;

import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;

public class AcusesWS
{

	public AcusesWS()
	{

	}

	public String consultaTipoComplementaria(Context AppContext, String RFC)
	{
		// The RFC is appended right after the base address, with no separator and no encoding.
		String url = ConfiguracionesWS.URLConsultaTipoComplementaria() + RFC;
		// A new GenericAsync is made for each call, so no request state carries over between
		// queries.
		return new GenericAsync(AppContext).getData(url);
	}
	
	public String consultaPeriodo(Context AppContext, String periodicidad)
	{
		String url = String.format(ConfiguracionesWS.URLConsultaPeriodo() + periodicidad);
		// Only spaces are encoded here; for example "ene feb" becomes "ene%20feb".
		url = url.replaceAll(" ", "%20");
		return new GenericAsync(AppContext).getData(url);
	}

	public String ObtenerConsultaDeclaracion(Context AppContext, String RFC, String Tipo, String TipoDeclaracion, String Periodicidad,
											 String Periodo, String FechaPresentacion, String NoOperacion, String LineaCaptura)
	{
		// The path takes RFC, a slash and then Tipo, and the other values follow as query
		// parameters in fixed order. A null argument is concatenated as the text "null".
		String url = String.format(ConfiguracionesWS.URLObtenerConsultaDeclaracion() + RFC +"/"+Tipo + "?strTipoDeclaracion="+TipoDeclaracion+"&strPeriodicidad="+Periodicidad+"&strPeriodo="+Periodo+"&datetFechaPresentacion="+FechaPresentacion+"&intNoOperacion="+NoOperacion+"&strLineaCaptura="+LineaCaptura);
		url = url.replaceAll(" ", "%20");
		return new GenericAsync(AppContext).getData(url);
	}
	
	public String ObtenerConsultaDeclaracionSinPeriodo(Context AppContext, String RFC, String Tipo, String TipoDeclaracion, String Periodicidad,
													   String Periodo, String fecha_causacion, String FechaPresentacion, String NoOperacion, String LineaCaptura)
	{
		// Same layout as ObtenerConsultaDeclaracion, but against its own base address and with
		// datetFechaCausacion placed between strPeriodo and datetFechaPresentacion.
		String url = String.format(ConfiguracionesWS.URLObtenerConsultaDeclaracionesSinPeriodo() + RFC +"/"+Tipo + "?strTipoDeclaracion="+TipoDeclaracion+"&strPeriodicidad="+Periodicidad+"&strPeriodo="+Periodo+"&datetFechaCausacion="+fecha_causacion+"&datetFechaPresentacion="+FechaPresentacion+"&intNoOperacion="+NoOperacion+"&strLineaCaptura="+LineaCaptura);
		url = url.replaceAll(" ", "%20");
		return new GenericAsync(AppContext).getData(url);
	}

	public String ObtenerConsultaDeclaracionesPagadas(Context AppContext, String strRFC, String strTipoPersona, String strTipoDeclaracion, String strTipoDeclaracionComplementaria, String strPeriodicidad, String strPeriodo, String strFechaPresentacion, String strNoOperacion, String strLineaCaptura)
	{   
		// Uses strTipoPersona as the second path segment and adds strTipoDeclaracionComplementaria
		// right after strTipoDeclaracion. The finished address is also written to the debug
		// output.
		String url = String.format(ConfiguracionesWS.URLObtenerConsultaDeclaracionesPagadas() + strRFC + "/" + strTipoPersona + "?strTipoDeclaracion=" + strTipoDeclaracion + "&strTipoDeclaracionComplementaria=" +  strTipoDeclaracionComplementaria +  "&strPeriodicidad=" + strPeriodicidad + "&strPeriodo=" + strPeriodo + "&datetFechaPresentacion=" + strFechaPresentacion + "&intNoOperacion=" + strNoOperacion + "&strLineaCaptura=" + strLineaCaptura);
		url = url.replaceAll(" ", "%20");
		Utilidades.Debug.out(url);
		return new GenericAsync(AppContext).getData(url);
	}
	
	public String ObtenerConsultaDeclaracionesPagadasSinPeriodo(Context AppContext, String strRFC, String strTipoPersona, String strTipoDeclaracion, String strTipoDeclaracionComplementaria, String strPeriodicidad, String strPeriodo,String datetFechaCausacion, String strFechaPresentacion, String strNoOperacion, String strLineaCaptura)
	{
		// Combines both variations: the complementary-type parameter, and datetFechaCausacion just
		// before datetFechaPresentacion.
		String url = String.format(ConfiguracionesWS.URLObtenerConsultaDeclaracionesPagadasSinPeriodo() + strRFC + "/" + strTipoPersona + "?strTipoDeclaracion=" + strTipoDeclaracion + "&strTipoDeclaracionComplementaria=" +  strTipoDeclaracionComplementaria +  "&strPeriodicidad=" + strPeriodicidad + "&strPeriodo=" + strPeriodo + "&datetFechaCausacion=" + datetFechaCausacion + "&datetFechaPresentacion=" + strFechaPresentacion + "&intNoOperacion=" + strNoOperacion + "&strLineaCaptura=" + strLineaCaptura);
		url = url.replaceAll(" ", "%20");
		return new GenericAsync(AppContext).getData(url);
	}
	
	public String ObtenerPDFBase64Audi(Context AppContext, String strtipo, String strPeriodicidad, String strPeriodo, String strFechaPresentacion)
	{
		// All four values become path segments joined by '/'. There is no query string and no
		// space replacement.
		String url = String.format(ConfiguracionesWS.URLObtenerPDFBase64() + strtipo + "/" + strPeriodicidad + "/" + strPeriodo + "/" + strFechaPresentacion);
		return new GenericAsync(AppContext).getData(url);
	}
	
	
}
