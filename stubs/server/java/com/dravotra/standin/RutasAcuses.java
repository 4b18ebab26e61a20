/*
 * Part of the web-service stand-in (stubs/server): the addresses of paid declarations and
 * filing receipts (ConsultaDeclaracionesAcuses.svc), the tax mailbox (ConsultaBuzonTributario.svc)
 * and refunds (ConsultaDevoluciones.svc). The app sends only the session token; the RFC behind it
 * is the one the stand-in's log-in issued it for (RutasConfiguracion).
 * Data: stubs/server/data/acuses.json. PDFs are built here from the stored rows.
 */
package com.dravotra.standin;

import com.dravotra.standin.ServidorSustituto.Peticion;
import com.dravotra.standin.ServidorSustituto.Respuesta;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

class RutasAcuses {

	private static final String ACUSES = "/ConsultaDeclaracionesAcuses.svc/";
	private static final String BUZON = "/ConsultaBuzonTributario.svc/";
	private static final String DEVOLUCIONES = "/ConsultaDevoluciones.svc/";

	static void registrar(ServidorSustituto servidor) {
		for (String catalogo : new String[] {"ObtenerClaseDeclaracion", "ObtenerTipoDeclaracion", "ObtenerPeriodicidad"}) {
			servidor.ruta(ACUSES + catalogo + "/", p -> sobre(catalogo, true, 0, "", datos().getAsJsonObject("catalogos").get(catalogo)));
		}
		for (String catalogo : new String[] {"ObtenerTiposComplementarias", "ObtenerPeriodos"}) {
			servidor.ruta(ACUSES + catalogo + "/", p -> {
				JsonObject porClave = datos().getAsJsonObject("catalogos").getAsJsonObject(catalogo);
				String clave = p.despuesDe(catalogo + "/")[0];
				return sobre(catalogo, true, 0, "", porClave.has(clave) ? porClave.get(clave) : new JsonArray());
			});
		}
		for (String metodo : new String[] {"ObtenerConsultaDeclaracionesPagadas", "ObtenerConsultaDeclaracionesPagadasSinPeriodo",
				"ObtenerConsultaDeclaracion", "ObtenerConsultaDeclaracionSinPeriodo"}) {
			servidor.ruta(ACUSES + metodo + "/", p -> buscarDeclaraciones(metodo, p));
		}
		servidor.ruta(ACUSES + "ConsultaDeclaracionPagada/", p -> documentoDeclaracion("ConsultaDeclaracionPagada", p));
		servidor.ruta(ACUSES + "ObtenerPDFBase64Audi/", p -> documentoDeclaracion("ObtenerPDFBase64Audi", p));

		servidor.ruta(BUZON + "ConsultaComunicados/", RutasAcuses::comunicados);
		servidor.ruta(BUZON + "ConsultaComunicado/", RutasAcuses::comunicado);
		servidor.ruta(BUZON + "ConsultaNotificaciones/", RutasAcuses::notificaciones);
		servidor.ruta(BUZON + "ConsultaNotificada/", RutasAcuses::notificada);

		servidor.ruta(DEVOLUCIONES + "ObtenerDevolucionesManuales/", p -> devoluciones("ObtenerDevolucionesManuales", "manuales", p));
		servidor.ruta(DEVOLUCIONES + "ObtenerDevolucionesAutomaticas/", p -> devoluciones("ObtenerDevolucionesAutomaticas", "automaticas", p));
		servidor.ruta(DEVOLUCIONES + "ObtenerDevolucionManual/", p -> devolucion("ObtenerDevolucionManual", "manuales", p));
		servidor.ruta(DEVOLUCIONES + "ObtenerDevolucionAutomatica/", p -> devolucion("ObtenerDevolucionAutomatica", "automaticas", p));
	}

	private static JsonObject datos() throws Exception {
		return JsonParser.parseString(ServidorSustituto.datos("acuses.json")).getAsJsonObject();
	}

	/** The envelope of every answer here: {"<Method>Result":{Exito,Msg,NumeroError,Resultado}}. */
	private static Respuesta sobre(String metodo, boolean exito, int numeroError, String msg, JsonElement resultado) {
		JsonObject cuerpo = new JsonObject();
		cuerpo.addProperty("Exito", exito);
		cuerpo.addProperty("Msg", msg);
		cuerpo.addProperty("NumeroError", numeroError);
		cuerpo.add("Resultado", resultado);
		JsonObject sobre = new JsonObject();
		sobre.add(metodo + "Result", cuerpo);
		return Respuesta.json(sobre.toString());
	}

	private static Respuesta sesionInvalida(String metodo) {
		return sobre(metodo, false, 2, "La sesión no es válida o ha expirado", null);
	}

	private static JsonElement de(JsonObject objeto, String rfc) {
		return objeto.has(rfc) ? objeto.get(rfc) : null;
	}

	// ---- Declarations and receipts ----

	/** Path {token}/{ejercicio}; every non-empty filter narrows the rows of the token's RFC. */
	private static Respuesta buscarDeclaraciones(String metodo, Peticion p) throws Exception {
		JsonObject datos = datos();
		String[] partes = p.despuesDe(metodo + "/");
		String rfc = RutasConfiguracion.rfcDeToken(partes[0]);
		if (rfc == null) return sesionInvalida(metodo);
		String ejercicio = partes.length > 1 ? partes[1] : "";
		boolean soloPagadas = metodo.contains("Pagadas");
		String fecha = p.parametros.getOrDefault("datetFechaPresentacion", "").trim();
		JsonArray filas = new JsonArray();
		JsonElement propias = de(datos.getAsJsonObject("declaraciones"), rfc);
		for (JsonElement e : propias == null ? new JsonArray() : propias.getAsJsonArray()) {
			JsonObject d = e.getAsJsonObject();
			if ((soloPagadas && !d.get("Pagada").getAsBoolean())
					|| !String.valueOf(d.get("Ejercicio").getAsInt()).equals(ejercicio)
					|| !coincide(p, "strTipoDeclaracion", d, "IdTipoDeclaracion")
					|| !coincide(p, "strTipoDeclaracionComplementaria", d, "IdTipoComplementaria")
					|| !coincide(p, "strPeriodicidad", d, "IdPeriodicidad")
					|| !coincide(p, "strPeriodo", d, "IdPeriodo")
					|| !coincide(p, "intNoOperacion", d, "NoOperacion")
					|| !coincide(p, "strLineaCaptura", d, "LineaCaptura")
					|| (!fecha.isEmpty() && !fecha.equals(d.get("FechaPresentacion").getAsString()))) {
				continue;
			}
			filas.add(fila(rfc, d));
		}
		if (filas.size() == 0) {
			return sobre(metodo, false, 1, "No se encontraron declaraciones con los datos proporcionados", new JsonArray());
		}
		return sobre(metodo, true, 0, "", filas);
	}

	private static boolean coincide(Peticion p, String parametro, JsonObject d, String campo) {
		String valor = p.parametros.getOrDefault(parametro, "").trim();
		return valor.isEmpty() || valor.equalsIgnoreCase(d.get(campo).getAsString());
	}

	/** A row as the app parses it (AcuseVO), with the processing date in the service's /Date()/ form. */
	private static JsonObject fila(String rfc, JsonObject d) throws Exception {
		SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		formato.setTimeZone(TimeZone.getTimeZone("GMT-06:00"));
		JsonObject fila = new JsonObject();
		fila.addProperty("RFC", rfc);
		fila.addProperty("NIT", "");
		for (String campo : new String[] {"LineaCaptura", "IdTipoDeclaracion", "DescTipoDeclaracion", "IdTipoComplementaria",
				"DescTipoComplementaria", "IdPeriodo", "IdPeriodicidad", "DescPeriodo", "FechaVencimiento"}) {
			fila.add(campo, d.get(campo));
		}
		fila.add("Ejercicio", d.get("Ejercicio"));
		fila.add("NoOperacion", d.get("NoOperacion"));
		fila.add("IDDeclaracion", d.get("IDDeclaracion"));
		fila.addProperty("FechaProcesamiento", "/Date(" + formato.parse(d.get("FechaPresentacion").getAsString()).getTime() + "-0600)/");
		return fila;
	}

	/** Path {IDDeclaracion}/{documento}/{token}: the declaration or its receipt as a base64 PDF. */
	private static Respuesta documentoDeclaracion(String metodo, Peticion p) throws Exception {
		JsonObject datos = datos();
		String[] partes = p.despuesDe(metodo + "/");
		String rfc = partes.length > 2 ? RutasConfiguracion.rfcDeToken(partes[2]) : null;
		if (rfc == null) return sesionInvalida(metodo);
		boolean pagada = metodo.equals("ConsultaDeclaracionPagada");
		JsonElement propias = de(datos.getAsJsonObject("declaraciones"), rfc);
		for (JsonElement e : propias == null ? new JsonArray() : propias.getAsJsonArray()) {
			JsonObject d = e.getAsJsonObject();
			if (String.valueOf(d.get("IDDeclaracion").getAsInt()).equals(partes[0]) && (!pagada || d.get("Pagada").getAsBoolean())) {
				String pdf = ServidorSustituto.pdf(pagada ? "Declaración pagada" : "Acuse de recibo de la declaración",
						"RFC: " + rfc,
						"Ejercicio: " + d.get("Ejercicio").getAsInt() + "  Periodo: " + d.get("DescPeriodo").getAsString(),
						"Tipo: " + d.get("DescTipoDeclaracion").getAsString(),
						"Número de operación: " + d.get("NoOperacion").getAsLong(),
						"Fecha de presentación: " + d.get("FechaPresentacion").getAsString(),
						pagada ? "Línea de captura: " + d.get("LineaCaptura").getAsString() + "  Importe pagado: $" + d.get("Importe").getAsString() : "");
				return sobre(metodo, true, 0, "", new JsonPrimitive(pdf));
			}
		}
		return sobre(metodo, false, 1, "No se encontró el documento solicitado", new JsonPrimitive(""));
	}

	// ---- Tax mailbox ----

	private static Respuesta comunicados(Peticion p) throws Exception {
		JsonObject datos = datos();
		String rfc = RutasConfiguracion.rfcDeToken(p.despuesDe("ConsultaComunicados/")[0]);
		if (rfc == null) return sesionInvalida("ConsultaComunicados");
		JsonArray lista = new JsonArray();
		JsonElement propios = de(datos.getAsJsonObject("comunicados"), rfc);
		for (JsonElement e : propios == null ? new JsonArray() : propios.getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			c.remove("Html");
			lista.add(c);
		}
		return sobre("ConsultaComunicados", true, 0, "", lista);
	}

	private static Respuesta comunicado(Peticion p) throws Exception {
		JsonObject datos = datos();
		String[] partes = p.despuesDe("ConsultaComunicado/");
		String rfc = RutasConfiguracion.rfcDeToken(partes[0]);
		if (rfc == null) return sesionInvalida("ConsultaComunicado");
		JsonElement propios = de(datos.getAsJsonObject("comunicados"), rfc);
		for (JsonElement e : propios == null ? new JsonArray() : propios.getAsJsonArray()) {
			if (partes.length > 1 && e.getAsJsonObject().get("Clave").getAsString().equals(partes[1])) {
				return sobre("ConsultaComunicado", true, 0, "", e.getAsJsonObject().get("Html"));
			}
		}
		return sobre("ConsultaComunicado", false, 1, "No se encontró el comunicado", new JsonPrimitive(""));
	}

	private static Respuesta notificaciones(Peticion p) throws Exception {
		JsonObject datos = datos();
		String rfc = RutasConfiguracion.rfcDeToken(p.despuesDe("ConsultaNotificaciones/")[0]);
		if (rfc == null) return sesionInvalida("ConsultaNotificaciones");
		JsonElement propias = de(datos.getAsJsonObject("notificaciones"), rfc);
		JsonObject resultado = new JsonObject();
		JsonArray notificadas = new JsonArray();
		boolean porNotificar = false;
		if (propias != null) {
			porNotificar = propias.getAsJsonObject().getAsJsonArray("PorNotificar").size() > 0;
			for (JsonElement e : propias.getAsJsonObject().getAsJsonArray("Notificadas")) {
				JsonObject n = e.getAsJsonObject().deepCopy();
				n.remove("Texto");
				notificadas.add(n);
			}
		}
		resultado.addProperty("TieneNotificacionesPorNotificar", porNotificar);
		resultado.add("Notificadas", notificadas);
		return sobre("ConsultaNotificaciones", true, 0, "", resultado);
	}

	private static Respuesta notificada(Peticion p) throws Exception {
		JsonObject datos = datos();
		String[] partes = p.despuesDe("ConsultaNotificada/");
		String rfc = RutasConfiguracion.rfcDeToken(partes[0]);
		if (rfc == null) return sesionInvalida("ConsultaNotificada");
		JsonElement propias = de(datos.getAsJsonObject("notificaciones"), rfc);
		if (propias != null) {
			for (JsonElement e : propias.getAsJsonObject().getAsJsonArray("Notificadas")) {
				JsonObject n = e.getAsJsonObject();
				if (partes.length > 1 && n.get("Clave").getAsString().equals(partes[1])) {
					return sobre("ConsultaNotificada", true, 0, "", new JsonPrimitive(ServidorSustituto.pdf("Notificación " + n.get("Clave").getAsString(),
							"RFC: " + rfc, n.get("DescripcionTipoNotificacion").getAsString() + ": " + n.get("Descripcion").getAsString(),
							n.get("Texto").getAsString())));
				}
			}
		}
		return sobre("ConsultaNotificada", false, 1, "No se encontró la notificación", new JsonPrimitive(""));
	}

	// ---- Refunds ----

	private static JsonArray devolucionesDe(JsonObject datos, String rfc, String anio, String tipo) {
		JsonElement propias = de(datos.getAsJsonObject("devoluciones"), rfc);
		if (propias == null || !propias.getAsJsonObject().has(anio)) return new JsonArray();
		JsonObject delAnio = propias.getAsJsonObject().getAsJsonObject(anio);
		return delAnio.has(tipo) ? delAnio.getAsJsonArray(tipo) : new JsonArray();
	}

	/** Path {token}/{year}: the refunds of one kind, as list rows. */
	private static Respuesta devoluciones(String metodo, String tipo, Peticion p) throws Exception {
		JsonObject datos = datos();
		String[] partes = p.despuesDe(metodo + "/");
		String rfc = RutasConfiguracion.rfcDeToken(partes[0]);
		if (rfc == null) return sesionInvalida(metodo);
		JsonArray lista = new JsonArray();
		for (JsonElement e : devolucionesDe(datos, rfc, partes.length > 1 ? partes[1] : "", tipo)) {
			JsonObject d = e.getAsJsonObject();
			JsonObject fila = new JsonObject();
			fila.add("FechaPresentacion", d.get("FechaPresentacion"));
			fila.add("Impuesto", d.get("Impuesto"));
			fila.add("NoControlOperacion", d.get("NoControlOperacion"));
			lista.add(fila);
		}
		return sobre(metodo, true, 0, "", lista);
	}

	/** Path {token}/{NoControlOperacion}/{year}: the detail, or {} when there is no such refund. */
	private static Respuesta devolucion(String metodo, String tipo, Peticion p) throws Exception {
		JsonObject datos = datos();
		String[] partes = p.despuesDe(metodo + "/");
		String rfc = RutasConfiguracion.rfcDeToken(partes[0]);
		if (rfc == null) return sesionInvalida(metodo);
		for (JsonElement e : devolucionesDe(datos, rfc, partes.length > 2 ? partes[2] : "", tipo)) {
			if (partes.length > 1 && e.getAsJsonObject().get("NoControlOperacion").getAsString().equals(partes[1])) {
				return sobre(metodo, true, 0, "", e);
			}
		}
		return sobre(metodo, true, 0, "", new JsonObject());
	}

}
