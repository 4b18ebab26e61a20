/*
 * Part of the web-service stand-in (stubs/server): the addresses of the invoice
 * verification page with its captcha and the form post that checks an invoice, the short links a QR
 * code may carry, and the tutorial video list with its thumbnails and player page.
 * Data: stubs/server/data/verificador.json.
 */
package com.dravotra.standin;

import com.dravotra.standin.ServidorSustituto.Peticion;
import com.dravotra.standin.ServidorSustituto.Respuesta;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

class RutasVerificador {

	/** View state issued with the page -> the captcha shown with it. */
	private static final Map<String, JsonObject> sesiones = new ConcurrentHashMap<>();

	static void registrar(ServidorSustituto servidor) {
		servidor.ruta("/", RutasVerificador::verificacion);
		servidor.ruta("/CaptchaImage.axd", RutasVerificador::imagenCaptcha);
		servidor.ruta("/qr/", RutasVerificador::enlace);
		servidor.ruta("/feeds/api/users/", p -> videos(servidor, p));
		servidor.ruta("/vi/", RutasVerificador::miniatura);
		servidor.ruta("/embed/", RutasVerificador::reproductor);
	}

	private static JsonObject datos() throws Exception {
		return JsonParser.parseString(ServidorSustituto.datos("verificador.json")).getAsJsonObject();
	}

	/** GET: the form page with a fresh view state and one of the captchas; POST: the check. */
	private static Respuesta verificacion(Peticion p) throws Exception {
		if (!p.ruta.equals("/")) {
			return Respuesta.noEncontrado();
		}
		if (p.metodo.equals("POST")) {
			return verificar(p);
		}
		JsonArray captchas = datos().getAsJsonArray("captchas");
		JsonObject captcha = captchas.get(ThreadLocalRandom.current().nextInt(captchas.size())).getAsJsonObject();
		// The __VIEWSTATE value here is only the base64 of a random UUID, used as a key into
		// sesiones to find the captcha shown with the page. ASP.NET's view state instead carries
		// the page's own serialized control state.
		String estado = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
		sesiones.put(estado, captcha);
		return Respuesta.texto("text/html", "<html><body><form method=\"post\" action=\"./\">"
				+ "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"" + estado + "\">"
				+ "<img id=\"captchaimage\" src=\"CaptchaImage.axd?guid=" + captcha.get("imagen").getAsString() + "\" alt=\"captcha\">"
				+ "<input name=\"ctl00$MainContent$TxTCaptchaNumbers\" type=\"text\"></form></body></html>");
	}

	/** Compares the typed text with the captcha issued for the view state, then looks the invoice up. */
	private static Respuesta verificar(Peticion p) throws Exception {
		JsonObject captcha = sesiones.get(p.parametros.getOrDefault("__VIEWSTATE", ""));
		String tecleado = p.parametros.getOrDefault("ctl00$MainContent$TxTCaptchaNumbers", "");
		if (captcha == null || !captcha.get("texto").getAsString().equals(tecleado)) {
			return panel("<span id=\"ctl00_MainContent_LblError\">El código de verificación es incorrecto.</span>");
		}
		String uuid = p.parametros.getOrDefault("ctl00$MainContent$TxtUUID", "");
		for (JsonElement e : datos().getAsJsonArray("facturas")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("uuid").getAsString().equalsIgnoreCase(uuid)
					&& f.get("re").getAsString().equals(p.parametros.get("ctl00$MainContent$TxtRfcEmisor"))
					&& f.get("rr").getAsString().equals(p.parametros.get("ctl00$MainContent$TxtRfcReceptor"))) {
				return panel(etiqueta("LblEstado", f.get("estado").getAsString())
						+ etiqueta("LblRfcEmisor", f.get("re").getAsString())
						+ etiqueta("LblNombreEmisor", RutasInicio.escapar(f.get("nombreEmisor").getAsString()))
						+ etiqueta("LblRfcReceptor", f.get("rr").getAsString())
						+ etiqueta("LblNombreReceptor", RutasInicio.escapar(f.get("nombreReceptor").getAsString()))
						+ etiqueta("LblUuid", f.get("uuid").getAsString())
						+ etiqueta("LblFechaEmision", f.get("fechaEmision").getAsString().replace(":", "&#58;"))
						+ etiqueta("LblFechaCertificacion", f.get("fechaCertificacion").getAsString().replace(":", "&#58;"))
						+ etiqueta("LblMonto", f.get("monto").getAsString().replace("$", "&#36;"))
						+ etiqueta("LblRfcPac", f.get("rfcPac").getAsString()));
			}
		}
		return panel("<span id=\"ctl00_MainContent_LblMensaje\">No se encontró el comprobante con los datos proporcionados.</span>");
	}

	private static String etiqueta(String nombre, String valor) {
		return "<td><span id=\"ctl00_MainContent_" + nombre + "\">" + valor + "</span></td>";
	}

	/** The partial-page answer of the form's update panel. */
	private static Respuesta panel(String contenido) {
		String html = "<table>" + contenido + "</table>";
		return Respuesta.texto("text/plain", "1|#||4|" + html.length() + "|updatePanel|ctl00_MainContent_UpnlBusqueda|" + html + "|");
	}

	/** The captcha's digits drawn as seven-segment figures. */
	private static Respuesta imagenCaptcha(Peticion p) throws Exception {
		String guid = p.parametros.getOrDefault("guid", "");
		for (JsonElement e : datos().getAsJsonArray("captchas")) {
			if (e.getAsJsonObject().get("imagen").getAsString().equals(guid)) {
				String texto = e.getAsJsonObject().get("texto").getAsString();
				BufferedImage imagen = new BufferedImage(20 * texto.length() + 10, 40, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = imagen.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, imagen.getWidth(), imagen.getHeight());
				g.setColor(Color.BLACK);
				int[] segmentos = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
				int[][] posiciones = {{2, 0, 10, 2}, {12, 2, 2, 14}, {12, 18, 2, 14}, {2, 32, 10, 2}, {0, 18, 2, 14}, {0, 2, 2, 14}, {2, 16, 10, 2}};
				for (int i = 0; i < texto.length(); i++) {
					for (int s = 0; s < 7; s++) {
						if ((segmentos[texto.charAt(i) - '0'] >> s & 1) != 0) {
							int[] r = posiciones[s];
							g.fillRect(8 + 20 * i + r[0], 3 + r[1], r[2], r[3]);
						}
					}
				}
				return png(imagen);
			}
		}
		return Respuesta.noEncontrado();
	}

	/** A short link: redirects to the address the data gives for its code. */
	private static Respuesta enlace(Peticion p) throws Exception {
		String[] partes = p.despuesDe("/qr/");
		JsonObject enlaces = datos().getAsJsonObject("enlaces");
		if (partes.length == 0 || !enlaces.has(partes[0])) {
			return Respuesta.noEncontrado();
		}
		return Respuesta.redirigir(enlaces.get(partes[0]).getAsString());
	}

	/** The uploads of a user in the video feed's JSON-C shape; thumbnails are served here. */
	private static Respuesta videos(ServidorSustituto servidor, Peticion p) throws Exception {
		String[] partes = p.despuesDe("/feeds/api/users/");
		JsonObject canales = datos().getAsJsonObject("canales");
		JsonObject respuesta = new JsonObject();
		respuesta.addProperty("apiVersion", "2.1");
		if (partes.length == 0 || !canales.has(partes[0])) {
			JsonObject error = new JsonObject();
			error.addProperty("code", 404);
			error.addProperty("message", "User not found");
			respuesta.add("error", error);
			return new Respuesta(404, "application/json; charset=utf-8", respuesta.toString().getBytes(StandardCharsets.UTF_8));
		}
		JsonArray items = new JsonArray();
		for (JsonElement e : canales.getAsJsonArray(partes[0])) {
			JsonObject video = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("id", video.get("id").getAsString());
			item.addProperty("title", video.get("title").getAsString());
			JsonObject miniatura = new JsonObject();
			miniatura.addProperty("sqDefault", servidor.base() + "/vi/" + video.get("id").getAsString() + "/default.png");
			item.add("thumbnail", miniatura);
			items.add(item);
		}
		JsonObject data = new JsonObject();
		data.addProperty("totalItems", items.size());
		if (items.size() > 0) {
			data.add("items", items);
		}
		respuesta.add("data", data);
		return Respuesta.json(respuesta.toString());
	}

	private static JsonObject video(String id) throws Exception {
		for (Map.Entry<String, JsonElement> canal : datos().getAsJsonObject("canales").entrySet()) {
			for (JsonElement e : canal.getValue().getAsJsonArray()) {
				if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** A small thumbnail coloured after the video id. */
	private static Respuesta miniatura(Peticion p) throws Exception {
		String[] partes = p.despuesDe("/vi/");
		if (partes.length == 0 || video(partes[0]) == null) {
			return Respuesta.noEncontrado();
		}
		BufferedImage imagen = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imagen.createGraphics();
		g.setColor(new Color(partes[0].hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 120, 90);
		return png(imagen);
	}

	/** The player page of a video. */
	private static Respuesta reproductor(Peticion p) throws Exception {
		String[] partes = p.despuesDe("/embed/");
		JsonObject video = partes.length == 0 ? null : video(partes[0]);
		if (video == null) {
			return Respuesta.noEncontrado();
		}
		return Respuesta.texto("text/html", "<html><head><title>" + RutasInicio.escapar(video.get("title").getAsString())
				+ "</title></head><body><video src=\"" + partes[0] + ".mp4\" controls></video></body></html>");
	}

	private static Respuesta png(BufferedImage imagen) throws Exception {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		ImageIO.write(imagen, "png", salida);
		return new Respuesta(200, "image/png", salida.toByteArray());
	}
}
