/*
 * Part of the web-service stand-in (stubs/server): the addresses of invoicing — stamping an
 * invoice (Facturar), sending it by e-mail (EnviarFactura) and cancelling it (CancelarFactura).
 * Data: stubs/server/data/factura.json (issuers, certificates, invoices stamped before);
 * invoices stamped here and the e-mails sent are kept in memory while the stand-in runs.
 */
package com.dravotra.standin;

import com.dravotra.standin.ServidorSustituto.Peticion;
import com.dravotra.standin.ServidorSustituto.Respuesta;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RutasFactura {

	/** Invoices by UUID: those of the data file, then those stamped here. */
	private static Map<String, JsonObject> facturas;
	/** The e-mails sent: UUID, address and time. */
	static final List<JsonObject> enviados = new ArrayList<>();

	static void registrar(ServidorSustituto servidor) {
		servidor.ruta("/FacturaMovil.svc/Facturar/", RutasFactura::facturar);
		servidor.ruta("/FacturaMovil.svc/EnviarFactura/", RutasFactura::enviar);
		servidor.ruta("/FacturaMovil.svc/CancelarFactura/", RutasFactura::cancelar);
	}

	private static JsonObject datos() throws Exception {
		return JsonParser.parseString(ServidorSustituto.datos("factura.json")).getAsJsonObject();
	}

	private static synchronized Map<String, JsonObject> facturas() throws Exception {
		if (facturas == null) {
			facturas = new LinkedHashMap<>();
			for (JsonElement e : datos().getAsJsonArray("facturas")) {
				facturas.put(e.getAsJsonObject().get("UUID").getAsString(), e.getAsJsonObject());
			}
		}
		return facturas;
	}

	/** The invoice with this UUID, or null. */
	static synchronized JsonObject factura(String uuid) throws Exception {
		return facturas().get(uuid);
	}

	/** The RFC the stand-in's log-in issued the token for, or null. */
	private static String rfcDelToken(JsonElement token) {
		return token == null || token.isJsonNull() ? null : RutasConfiguracion.rfcDeToken(token.getAsString());
	}

	private static Respuesta respuesta(boolean exito, String msg, int error, JsonElement resultado) {
		JsonObject r = new JsonObject();
		r.addProperty("Exito", String.valueOf(exito));
		r.addProperty("Msg", msg);
		r.addProperty("NumeroError", error);
		if (resultado != null) r.add("Resultado", resultado);
		return Respuesta.json(r.toString());
	}

	private static String sha256(String texto) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8)));
	}

	/** Stamps: a new UUID and the time, seals from the content, the issuer's name and address by RFC. */
	private static Respuesta facturar(Peticion p) throws Exception {
		JsonObject peticion = p.json().getAsJsonObject();
		JsonObject datosFactura = peticion.getAsJsonObject("DatosFactura");
		String rfc = datosFactura.getAsJsonObject("Emisor").get("rfc").getAsString();
		if (!rfc.equals(rfcDelToken(peticion.get("Token")))) {
			return respuesta(false, "La sesión ha expirado.", 1, null);
		}
		JsonObject datos = datos();
		JsonObject emisor = datos.getAsJsonObject("emisores").getAsJsonObject(rfc);
		if (emisor == null) {
			return respuesta(false, "El RFC " + rfc + " no está habilitado para facturar.", 3, null);
		}
		JsonObject resultado = datosFactura.deepCopy();
		String uuid = UUID.randomUUID().toString().toUpperCase();
		String fecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		// Both seals here are bare SHA-256 digests in Base64, of the request's DatosFactura JSON
		// and of the UUID joined to selloCFD; in a real CFDI stamp selloCFD and selloSAT are
		// signatures made with the issuer's and the SAT's certificate keys over the cadena
		// original, so these do not verify against the certificado put in the result.
		String selloCFD = sha256(datosFactura.toString());
		String selloSAT = sha256(uuid + selloCFD);
		resultado.addProperty("sello", selloCFD);
		resultado.addProperty("noCertificado", datos.get("noCertificado").getAsString());
		resultado.addProperty("certificado", datos.get("certificado").getAsString());
		JsonObject emisorResultado = resultado.getAsJsonObject("Emisor");
		emisorResultado.addProperty("nombre", emisor.get("nombre").getAsString());
		emisorResultado.add("DomicilioFiscal", emisor.get("DomicilioFiscal"));
		JsonObject complemento = resultado.has("Complemento") ? resultado.getAsJsonObject("Complemento") : new JsonObject();
		JsonArray any = complemento.has("Any") ? complemento.getAsJsonArray("Any") : new JsonArray();
		any.add("<tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\" version=\"1.0\" UUID=\"" + uuid
				+ "\" FechaTimbrado=\"" + fecha + "\" selloCFD=\"" + selloCFD + "\" noCertificadoSAT=\""
				+ datos.get("noCertificadoSAT").getAsString() + "\" selloSAT=\"" + selloSAT + "\"/>");
		complemento.add("Any", any);
		resultado.add("Complemento", complemento);

		JsonObject guardada = new JsonObject();
		guardada.addProperty("UUID", uuid);
		guardada.addProperty("rfcEmisor", rfc);
		guardada.add("serie", datosFactura.get("serie"));
		guardada.add("folio", datosFactura.get("folio"));
		guardada.add("total", datosFactura.get("total"));
		guardada.add("EmailReceptor", peticion.get("EmailReceptor"));
		guardada.addProperty("estatus", "Vigente");
		synchronized (RutasFactura.class) {
			facturas().put(uuid, guardada);
		}
		return respuesta(true, "Factura generada.", 0, resultado);
	}

	/** Sends a stamped invoice: the UUID is read from its stamp in DatosFactura. */
	private static Respuesta enviar(Peticion p) throws Exception {
		JsonObject peticion = p.json().getAsJsonObject();
		String uuid = null;
		JsonObject datosFactura = peticion.getAsJsonObject("DatosFactura");
		if (datosFactura != null && datosFactura.has("Complemento")) {
			for (JsonElement e : datosFactura.getAsJsonObject("Complemento").getAsJsonArray("Any")) {
				Matcher m = Pattern.compile("UUID=\"([^\"]+)\"").matcher(e.getAsString());
				if (e.getAsString().contains("TimbreFiscalDigital") && m.find()) uuid = m.group(1);
			}
		}
		JsonObject factura = uuid == null ? null : factura(uuid);
		if (factura == null) {
			return respuesta(false, "No se encontró la factura.", 2, null);
		}
		if (!factura.get("rfcEmisor").getAsString().equals(rfcDelToken(peticion.get("Token")))) {
			return respuesta(false, "La sesión ha expirado.", 1, null);
		}
		if ("Cancelada".equals(factura.get("estatus").getAsString())) {
			return respuesta(false, "La factura " + uuid + " está cancelada.", 3, null);
		}
		JsonObject envio = new JsonObject();
		envio.addProperty("UUID", uuid);
		envio.add("para", peticion.get("EmailReceptor"));
		envio.addProperty("hora", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		synchronized (enviados) {
			enviados.add(envio);
		}
		return respuesta(true, "Factura enviada a " + peticion.get("EmailReceptor").getAsString() + ".", 0, null);
	}

	/** Cancels by UUID: only the issuer's session, only once. */
	private static Respuesta cancelar(Peticion p) throws Exception {
		JsonObject peticion = p.json().getAsJsonObject();
		String uuid = peticion.has("UUID") ? peticion.get("UUID").getAsString() : "";
		JsonObject factura = factura(uuid);
		if (factura == null) {
			return respuesta(false, "No existe la factura " + uuid + ".", 2, null);
		}
		if (!factura.get("rfcEmisor").getAsString().equals(rfcDelToken(peticion.get("Token")))) {
			return respuesta(false, "La sesión ha expirado.", 1, null);
		}
		synchronized (RutasFactura.class) {
			if ("Cancelada".equals(factura.get("estatus").getAsString())) {
				return respuesta(false, "La factura " + uuid + " ya estaba cancelada.", 3, null);
			}
			factura.addProperty("estatus", "Cancelada");
		}
		return respuesta(true, "Factura cancelada.", 0, null);
	}
}
