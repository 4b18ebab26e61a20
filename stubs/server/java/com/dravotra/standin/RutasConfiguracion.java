/*
 * Part of the web-service stand-in (stubs/server): the addresses of settings, RFCs, log-in, e.firma and password.
 * A sign-in service played plainly: the taxpayers of stubs/server/data/configuracion.json with their
 * password and issuer data; each log-in issues a token (a UUID) that ConsultarEmisor, CrearDelegado and
 * the device subscriptions accept; CrearDelegado stores a point-of-sale password that
 * InicioSesionDelegado then accepts. SOAP answers carry the s:/a: prefixes the app reads. The password
 * renewal is AES/CBC/PKCS5Padding both ways, key = SHA-256 of the data's clave_renovacion, Base64 of IV
 * + ciphertext.
 */
package com.dravotra.standin;

import com.dravotra.standin.ServidorSustituto.Peticion;
import com.dravotra.standin.ServidorSustituto.Respuesta;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class RutasConfiguracion {

	/** Session token (log-in or point of sale) → RFC. */
	private static final Map<String, String> sesiones = new ConcurrentHashMap<>();
	/** RFC → point-of-sale password. */
	private static final Map<String, String> delegados = new ConcurrentHashMap<>();
	/** "serial/token-or-empty/notification id" of the subscribed devices. */
	static final Set<String> suscripciones = java.util.Collections.synchronizedSet(new LinkedHashSet<>());

	static void registrar(ServidorSustituto servidor) {
		servidor.ruta("/Autenticacion.svc", RutasConfiguracion::autenticacion);
		servidor.ruta("/ConsultaIDC.svc/ConsultarEmisor/", RutasConfiguracion::consultarEmisor);
		servidor.ruta("/Notificaciones.svc/AltaDispositivo/", p -> dispositivo(p, "AltaDispositivo", true));
		servidor.ruta("/Notificaciones.svc/BajaDispositivo/", p -> dispositivo(p, "BajaDispositivo", false));
		servidor.ruta("/ws/contrasena/rest/enviaCorreoController/enviaCorreo", RutasConfiguracion::renovarContrasena);
	}

	/** The RFC of a session token issued here, or null: other Rutas classes may check tokens with it. */
	static String rfcDeToken(String token) {
		return token == null ? null : sesiones.get(token);
	}

	private static JsonObject datos() throws Exception {
		return JsonParser.parseString(ServidorSustituto.datos("configuracion.json")).getAsJsonObject();
	}

	private static String mensaje(JsonObject datos, String clave) {
		return datos.getAsJsonObject("mensajes").get(clave).getAsString();
	}

	private static JsonObject contribuyente(JsonObject datos, String rfc) {
		for (JsonElement e : datos.getAsJsonArray("contribuyentes")) {
			if (e.getAsJsonObject().get("RFC").getAsString().equals(rfc)) return e.getAsJsonObject();
		}
		return null;
	}

	// --- SOAP Autenticacion.svc: InicioSesion, InicioSesionDelegado, CrearDelegado ---

	private static Respuesta autenticacion(Peticion p) throws Exception {
		Matcher op = Pattern.compile("<s:Body>\\s*<(\\w+)").matcher(p.cuerpo);
		if (!op.find()) return Respuesta.noEncontrado();
		JsonObject datos = datos();
		String operacion = op.group(1);
		String rfc = elemento(p.cuerpo, "rfc");
		JsonObject c = contribuyente(datos, rfc);
		switch (operacion) {
			case "InicioSesion":
				if (c == null) return soap(operacion, false, mensaje(datos, "rfc_desconocido"), 2, "");
				if (!c.get("contrasena").getAsString().equals(elemento(p.cuerpo, "contrasena"))) {
					return soap(operacion, false, mensaje(datos, "contrasena_incorrecta"), 2, "");
				}
				return soap(operacion, true, mensaje(datos, "sesion_iniciada"), 0, nuevaSesion(rfc));
			case "InicioSesionDelegado":
				String pass = delegados.get(rfc == null ? "" : rfc);
				if (pass == null || !pass.equals(elemento(p.cuerpo, "contrasenaDelegado"))) {
					return soap(operacion, false, mensaje(datos, "delegado_incorrecto"), 2, "");
				}
				return soap(operacion, true, mensaje(datos, "sesion_iniciada"), 0, nuevaSesion(rfc));
			case "CrearDelegado":
				if (c == null || !rfc.equals(sesiones.get(elemento(p.cuerpo, "token")))) {
					return soap(operacion, false, mensaje(datos, "sesion_expirada"), 1, "");
				}
				String nueva = elemento(p.cuerpo, "contrasenaDelegado");
				if (nueva == null || nueva.length() < 8) return soap(operacion, false, mensaje(datos, "datos_no_validos"), 2, "");
				delegados.put(rfc, nueva);
				return soap(operacion, true, mensaje(datos, "delegado_creado"), 0, nuevaSesion(rfc));
			default:
				return Respuesta.noEncontrado();
		}
	}

	private static String nuevaSesion(String rfc) {
		String token = UUID.randomUUID().toString();
		sesiones.put(token, rfc);
		return token;
	}

	private static String elemento(String xml, String nombre) {
		Matcher m = Pattern.compile("<" + nombre + ">(.*?)</" + nombre + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&") : null;
	}

	private static Respuesta soap(String operacion, boolean exito, String msg, int error, String resultado) {
		return Respuesta.texto("text/xml", "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + operacion
				+ "Response xmlns=\"http://tempuri.org/\"><" + operacion + "Result xmlns:a=\"http://schemas.datacontract.org/2004/07/\">"
				+ "<a:Exito>" + exito + "</a:Exito><a:Msg>" + RutasInicio.escapar(msg) + "</a:Msg><a:NumeroError>" + error
				+ "</a:NumeroError><a:Resultado>" + resultado + "</a:Resultado></" + operacion + "Result></" + operacion
				+ "Response></s:Body></s:Envelope>");
	}

	// --- REST ---

	/** ConsultarEmisor/{token}: the issuer data of the token's RFC, without its password. */
	private static Respuesta consultarEmisor(Peticion p) throws Exception {
		JsonObject datos = datos();
		String[] partes = p.despuesDe("ConsultarEmisor/");
		JsonObject c = contribuyente(datos, rfcDeToken(partes.length > 0 ? partes[0] : null));
		JsonObject cuerpo = new JsonObject();
		cuerpo.addProperty("Exito", String.valueOf(c != null));
		cuerpo.addProperty("Msg", c != null ? "" : mensaje(datos, "sesion_expirada"));
		cuerpo.addProperty("NumeroError", c != null ? 0 : 1);
		if (c != null) {
			JsonObject resultado = c.deepCopy();
			resultado.remove("contrasena");
			cuerpo.add("Resultado", resultado);
		}
		JsonObject sobre = new JsonObject();
		sobre.add("ConsultarEmisorResult", cuerpo);
		return Respuesta.json(sobre.toString());
	}

	/**
	 * Alta|BajaDispositivo/{serial}/{notification id} for a general notice, or
	 * /{serial}/{session token}/{notification id} for a notice of an RFC.
	 */
	private static Respuesta dispositivo(Peticion p, String operacion, boolean alta) throws Exception {
		JsonObject datos = datos();
		String[] partes = p.despuesDe(operacion + "/");
		String id = partes.length > 0 ? partes[partes.length - 1] : "";
		// The client drops an empty serial ("//"), so the kind of notice tells the form.
		boolean porRfc = existeNotificacion("rfc", id);
		String rfc = porRfc && partes.length > 1 ? rfcDeToken(partes[partes.length - 2]) : null;
		boolean valida = porRfc ? rfc != null : existeNotificacion("generales", id);
		String clave = (partes.length > (porRfc ? 2 : 1) ? partes[0] : "") + "/" + (rfc == null ? "" : rfc) + "/" + id;
		if (valida) {
			if (alta) suscripciones.add(clave);
			else suscripciones.remove(clave);
		}
		JsonObject cuerpo = new JsonObject();
		cuerpo.addProperty("Exito", valida);
		cuerpo.addProperty("Msg", mensaje(datos, valida ? (alta ? "alta" : "baja") : (porRfc ? "sesion_expirada" : "notificacion_desconocida")));
		cuerpo.addProperty("NumeroError", valida ? 0 : 1);
		cuerpo.add("Resultado", new JsonPrimitive(valida ? UUID.randomUUID().toString() : ""));
		JsonObject sobre = new JsonObject();
		sobre.add(operacion + "Result", cuerpo);
		return Respuesta.json(sobre.toString());
	}

	private static boolean existeNotificacion(String lista, String id) throws Exception {
		for (JsonElement e : (JsonArray) RutasInicio.datos().get(lista)) {
			if (e.getAsJsonObject().get("NotificacionId").getAsString().equals(id)) return true;
		}
		return false;
	}

	/** The encrypted {rfc, correo}: code "0" when the e-mail is the RFC's, else the service's message. */
	private static Respuesta renovarContrasena(Peticion p) throws Exception {
		JsonObject datos = datos();
		byte[] llave = MessageDigest.getInstance("SHA-256").digest(datos.get("clave_renovacion").getAsString().getBytes(StandardCharsets.UTF_8));
		JsonObject pedido = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, llave, p.cuerpo)).getAsJsonObject();
		JsonObject c = contribuyente(datos, pedido.get("rfc").getAsString());
		String correo = null;
		if (c != null) {
			for (JsonElement e : c.getAsJsonArray("DatosContacto")) {
				if ("email".equals(e.getAsJsonObject().get("Tipo").getAsString())) correo = e.getAsJsonObject().get("Dato").getAsString();
			}
		}
		JsonObject respuesta = new JsonObject();
		if (c == null) {
			respuesta.addProperty("code", "1");
			respuesta.addProperty("mensaje", mensaje(datos, "rfc_desconocido"));
		} else if (!pedido.get("correo").getAsString().equalsIgnoreCase(correo)) {
			respuesta.addProperty("code", "2");
			respuesta.addProperty("mensaje", mensaje(datos, "correo_distinto"));
		} else {
			respuesta.addProperty("code", "0");
			respuesta.addProperty("mensaje", mensaje(datos, "correo_enviado"));
		}
		return Respuesta.texto("text/plain", aes(Cipher.ENCRYPT_MODE, llave, respuesta.toString()));
	}

	private static String aes(int modo, byte[] llave, String texto) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		if (modo == Cipher.DECRYPT_MODE) {
			byte[] entrada = Base64.getMimeDecoder().decode(texto.trim());
			cipher.init(modo, new SecretKeySpec(llave, "AES"), new IvParameterSpec(Arrays.copyOf(entrada, 16)));
			return new String(cipher.doFinal(entrada, 16, entrada.length - 16), StandardCharsets.UTF_8);
		}
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		cipher.init(modo, new SecretKeySpec(llave, "AES"), new IvParameterSpec(iv));
		byte[] cifrado = cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8));
		byte[] salida = Arrays.copyOf(iv, 16 + cifrado.length);
		System.arraycopy(cifrado, 0, salida, 16, cifrado.length);
		return Base64.getEncoder().encodeToString(salida);
	}
}
