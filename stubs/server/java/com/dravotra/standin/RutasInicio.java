/*
 * Part of the web-service stand-in (stubs/server): the addresses the app's start and shell call —
 * the general and per-RFC notices, the device registration and the RSS feeds with the pages they
 * point to, and the news feed. Data: stubs/server/data/inicio.json.
 */
package com.dravotra.standin;

import com.dravotra.standin.ServidorSustituto.Peticion;
import com.dravotra.standin.ServidorSustituto.Respuesta;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.Set;

class RutasInicio {

	private static final Set<String> dispositivos = new LinkedHashSet<>();

	static void registrar(ServidorSustituto servidor) {
		servidor.ruta("/Notificaciones.svc/NotificacionesGenerales", p -> resultado("ObtenerNotificacionesGeneralesResult", datos().get("generales")));
		servidor.ruta("/Notificaciones.svc/NotificacionesRFC", p -> resultado("ObtenerNotificacionesRFCResult", datos().get("rfc")));
		servidor.ruta("/Notificaciones.svc/IniciaDispositivo_Android/", RutasInicio::iniciarDispositivo);
		servidor.ruta("/listfeed.aspx", p -> feed(servidor, p));
		servidor.ruta("/Noticias.aspx", p -> noticias(servidor, p));
		servidor.ruta("/paginas/", p -> Respuesta.texto("text/html", "<html><body><h1>" + p.ruta.substring(p.ruta.lastIndexOf('/') + 1) + "</h1></body></html>"));
	}

	static JsonObject datos() throws Exception {
		return JsonParser.parseString(ServidorSustituto.datos("inicio.json")).getAsJsonObject();
	}

	/** The envelope every .svc answer of the app comes in. */
	static Respuesta resultado(String nombre, JsonElement resultado) {
		JsonObject cuerpo = new JsonObject();
		cuerpo.addProperty("Exito", true);
		cuerpo.addProperty("Msg", "");
		cuerpo.addProperty("NumeroError", 0);
		cuerpo.add("Resultado", resultado);
		JsonObject sobre = new JsonObject();
		sobre.add(nombre, cuerpo);
		return Respuesta.json(sobre.toString());
	}

	private static Respuesta iniciarDispositivo(Peticion p) {
		String[] partes = p.despuesDe("IniciaDispositivo_Android/");
		String clave = String.join("/", partes);
		boolean nuevo;
		synchronized (dispositivos) {
			nuevo = dispositivos.add(clave);
		}
		String modelo = partes.length > 1 ? partes[1] : "";
		return resultado("IniciaDispositivo_AndroidResult", new com.google.gson.JsonPrimitive((nuevo ? "Registrado " : "Ya registrado ") + modelo));
	}

	/** An RSS 2.0 feed of the list named by the List parameter; {base} in the data is this server. */
	private static Respuesta feed(ServidorSustituto servidor, Peticion p) throws Exception {
		String lista = p.parametros.getOrDefault("List", "").replaceAll("[{}]", "").toUpperCase();
		JsonObject feeds = datos().getAsJsonObject("feeds");
		if (!feeds.has(lista)) {
			return Respuesta.noEncontrado();
		}
		// The channel gets only a title, while RSS 2.0 requires every channel to carry a link and
		// a description as well.
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
				.append(lista).append("</title>");
		for (JsonElement e : (JsonArray) feeds.get(lista)) {
			JsonObject item = e.getAsJsonObject();
			rss.append("<item><title>").append(escapar(item.get("titulo").getAsString().replace("{base}", servidor.base())))
					.append("</title><description>").append(escapar(item.get("descripcion").getAsString()))
					.append("</description></item>");
		}
		return Respuesta.texto("application/rss+xml", rss.append("</channel></rss>").toString());
	}

	/**
	 * The news feed of the site before the service's folder (a ws.host with a path is another site), newest
	 * first; a site the data does not list answers 404.
	 */
	private static Respuesta noticias(ServidorSustituto servidor, Peticion p) throws Exception {
		JsonObject sitios = datos().getAsJsonObject("noticias");
		String sitio = p.ruta.substring(0, p.ruta.lastIndexOf('/', p.ruta.lastIndexOf('/') - 1));
		if (!sitios.has(sitio)) {
			return Respuesta.noEncontrado();
		}
		java.util.List<JsonObject> items = new java.util.ArrayList<>();
		for (JsonElement e : sitios.getAsJsonArray(sitio)) items.add(e.getAsJsonObject());
		items.sort((a, b) -> b.get("fecha").getAsString().compareTo(a.get("fecha").getAsString()));
		java.text.SimpleDateFormat rfc822 = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
		rfc822.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
		iso.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		// This channel has no title, link or description, though RSS 2.0 requires all three of
		// every channel.
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>");
		for (JsonObject item : items) {
			rss.append("<item><title>").append(escapar(item.get("titulo").getAsString()))
					.append("</title><link>").append(escapar(item.get("liga").getAsString().replace("{base}", servidor.base())))
					.append("</link><description>").append(escapar(item.get("descripcion").getAsString()))
					.append("</description><pubDate>").append(rfc822.format(iso.parse(item.get("fecha").getAsString())))
					.append("</pubDate></item>");
		}
		return Respuesta.texto("application/rss+xml", rss.append("</channel></rss>").toString());
	}

	static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
