/*
 * Holds the app's shared constants: store and map link templates, regular expressions for checking
 * user input (email, password, RFC, names, phone numbers and invoice fields), and the log-in and
 * log-out addresses for each server environment. Most members are final. The invoice patterns, the
 * environment number and the six session addresses are plain static fields, so any code can
 * reassign them at run time.
 */
package com.dravotra.app;

public class Constants
{
	public final static String		ADOBE_PLAY_MARKET						= "market://details?id=com.adobe.reader";
	public final static String		ADOBE_APP_PACKAGE						= "com.adobe.reader";

	public final static String		CORREO_EXPRESION						= "^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,})$";

	/**
	 * Both ends are anchored and the count is {8}, so only exactly eight characters pass. Seven or
	 * nine characters from the class fail.
	 */
	public final static String 		INICIO_SESION_PASSWORD_EXPRESION 		= "^([a-zA-Z\u00c3\u2018\u00c3\u00b10-9\\&]{8})$";
	/**
	 * Three or four characters from the first class, then exactly six digits, then exactly three
	 * characters from the last class. For example ABC + 123456 + XY1 fits, which makes twelve
	 * characters with a three-letter start or thirteen with four letters.
	 */
	public final static String 		INICIO_SESION_RFC_EXPRESION 			= "^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$";

	public final static String 		SEMAFORO_GOOGLE_PLAY_HTTP 				= "http://play.google.com/store/apps/details?id=";

	/**
	 * These two end at 'id' without '='. Appending a package name gives no id= pair, unlike the
	 * _ID and market forms, which end in '='.
	 */
	public final static String		TIENDA_GOOGLE_PLAY_HTTP					= "http://play.google.com/store/apps/details?id";
	public final static String		TIENDA_GOOGLE_PLAY_HTTPS				= "https://play.google.com/store/apps/details?id";
	public final static String 		TIENDA_GOOGLE_PLAY_HTTP_ID 				= "http://play.google.com/store/apps/details?id=";
	public final static String		TIENDA_GOOGLE_PLAY_MARKET				= "market://details?id=";

	/**
	 * The lookahead limits the whole value to 1 to 120 characters. The first character and each
	 * later one must come from the listed classes, and each later character may be preceded by one
	 * whitespace character.
	 */
	public final static String		CITAS_NOMBRE_EXPRESSION					= "^(?=.{1,120}$)[A-Z a-z 0-9 \\-\\.\\,\u00c3\u2018\u00c3\u00b1\u00c3\u00a1\u00c3\u00a9\u00c3\u00ad\u00c3\u00b3\u00c3\u00ba\u00c3\u00a4\u00c3\u00ab\u00c3\u00af\u00c3\u00b6\u00c3\u00bc\u00c3\ufffd\u00c3\u2030\u00c3\ufffd\u00c3\u201c\u00c3\u0161\u00c3\u201e\u00c3\u2039\u00c3\ufffd\u00c3\u2013\u00c3\u0153\\&](\\s?[A-Z\u00d1 a-z\u00f1 0-9 \\-\\.\\,\u00c3\u2018\u00c3\u00b1\u00c3\u00a1\u00c3\u00a9\u00c3\u00ad\u00c3\u00b3\u00c3\u00ba\u00c3\u00a4\u00c3\u00ab\u00c3\u00af\u00c3\u00b6\u00c3\u00bc\u00c3\ufffd\u00c3\u2030\u00c3\ufffd\u00c3\u201c\u00c3\u0161\u00c3\u201e\u00c3\u2039\u00c3\ufffd\u00c3\u2013\u00c3\u0153\\&])*$";
	/**
	 * Accepts exactly ten digits, either bare as 1234567890 or with the first three in parentheses
	 * as (123)4567890. Spaces and hyphens are rejected.
	 */
	public final static String		CITAS_TELCEL_EXPRESSION					= "(^\\([0-9][0-9][0-9]\\)[0-9][0-9][0-9][0-9][0-9][0-9][0-9]$)|(^[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]$)";

	public final static String		NOTICIAS_NEWS_FILE_NAME					= "sat_news.xml";
	
	public final static String		TUTORIALES_YOUTUBE_USER					= "satmx";

	/**
	 * String.format fills four slots in order: the start coordinate pair, then the destination
	 * pair. The two templates differ only in dirflg, d versus w.
	 */
	public final static String		GOOGLE_MAPS_POINT						= "https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=d";
	public final static String		GOOGLE_MAPS_POINT_WALK					= "https://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&dirflg=w";
	
	/**
	 * The pattern has no anchors, so find() accepts it inside longer text while matches() needs
	 * the whole input. The commas in the classes are literal commas. After the first three
	 * characters and a six-digit block come one to three alphanumerics, a hyphen, an eight-digit
	 * date from 1800 to 2099 (month 01-12, day 01-31), a hyphen and three digits.
	 */
	public static String			FACTURA_CLAVE_PADRON_EXPRESSION 		= "[A-Z,\u00c3\u2018,&;]{3}[0-9]{2}[0-1][0-9][0-3][0-9][A-Z,0-9]?[A-Z,0-9]?[0-9,A-Z]-(18|19|20)\\d\\d(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])-[0-9]{3}";
	public static String			FACTURA_CUENTA_PAGO_EXPRESSION 			= "[a-zA-Z0-9]{8}";
	public static String			FACTURA_ANIO_PROD_DONATARIAS_EXPRESSION = "[0-9]{4}";
	/**
	 * For example PE-01-12345.
	 */
	public static String			FACTURA_FOLIO_EXPRESSION 				= "PE-[0-9]{2}-[0-9]{5}";
	
	public static int 				INICIO_SESION_MIS_CUENTAS_AMBIENTE 		= 2;
	// The credentials travel in the body of a POST to the log-in address, never in the address.
	public final static String 		MIS_CUENTAS_CREDENCIALES 				= "Ecom_User_ID=%s&Ecom_Password=%s";
	/**
	 * Production, UAT and DEV each have a log-in and a log-out address. Only the DEV log-in query
	 * uses option=credential where the others repeat id=ciec.
	 */
	public static String 			MIS_CUENTAS_INICIAR_SESION_PRODUCCION 	= "https://authrfs.siat.sat.gob.mx/nidp/idff/sso?id=ciec&id=ciec&target=https://rfs.siat.sat.gob.mx/mov/satmovil/faces/resources/pages/mobile/menuFactura.jsf?mobileApp=1";
	public static String 			MIS_CUENTAS_CERRAR_SESION_PRODUCCION 	= "https://rfs.siat.sat.gob.mx/mov/satmovil/faces/resources/pages/cerrarSesion.jsp";
	public static String 			MIS_CUENTAS_INICIAR_SESION_UAT 			= "https://siatauthuat.sat.gob.mx/nidp/idff/sso?id=ciec&id=ciec&target=https://siatuat.sat.gob.mx/mov/satmovil/faces/resources/pages/mobile/menuFactura.jsf?mobileApp=1";
	public static String 			MIS_CUENTAS_CERRAR_SESION_UAT 			= "https://siatuat.sat.gob.mx/mov/satmovil/faces/resources/pages/cerrarSesion.jsp";
	public static String 			MIS_CUENTAS_INICIAR_SESION_DEV 			= "https://siatauthdev.sat.gob.mx/nidp/idff/sso?option=credential&id=ciec&target=https://siatdev.sat.gob.mx/mov/satmovil/faces/resources/pages/mobile/menuFactura.jsf?mobileApp=1";
	public static String 			MIS_CUENTAS_CERRAR_SESION_DEV 			= "https://siatdev.sat.gob.mx/mov/satmovil/faces/resources/pages/cerrarSesion.jsp";
	
	public final static String		URL_VERIFY 								= "https://siat.sat.gob.mx/";
	public final static String		URL_CAPTCHA 							= "https://verificacfdi.facturaelectronica.sat.gob.mx/";
	public final static String 		STRING_VERIFY 							= "?re=";
	/**
	 * The marker ends at the opening quote of an HTML attribute, so the wanted value starts right
	 * after the match.
	 */
	public final static String 		STRING_QR_SESSION 						= "id=\"__VIEWSTATE\" value=\"";
	public final static String 		STRING_QR_CAPTCHA 						= "captchaimage";
	
}
