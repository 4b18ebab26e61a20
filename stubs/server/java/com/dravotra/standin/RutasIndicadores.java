/*
 * Part of the web-service stand-in (stubs/server): the addresses of the indicators, app catalogue, fiscal status and calendar.
 * Data: stubs/server/data/indicadores.json — the indicators' dated values, the catalogue per platform with
 * the colour of each icon, the fiscal status per RFC and the yearly fiscal events (month, day, title,
 * description). The RFC behind a session token is the one the stand-in's log-in issued it for (RutasConfiguracion).
 */
package com.dravotra.standin;

import com.dravotra.standin.ServidorSustituto.Peticion;
import com.dravotra.standin.ServidorSustituto.Respuesta;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class RutasIndicadores {

	static void registrar(ServidorSustituto servidor) {
		servidor.ruta("/api/IndicadoresEconomicos/", RutasIndicadores::indicadores);
		servidor.ruta("/api/ObtenerListaAplicaciones/", p -> aplicaciones(servidor, p));
		servidor.ruta("/tienda/iconos/", RutasIndicadores::icono);
		servidor.ruta("/ConsultaSemaforoFiscal.svc/ObtenerSituacionFiscal/", RutasIndicadores::situacionFiscal);
		servidor.ruta("/ConsultaSemaforoFiscal.svc/ObtenerAcuseSituacionFiscal/", RutasIndicadores::acuseSituacionFiscal);
		servidor.ruta("/_vti_bin/Lists.asmx", RutasIndicadores::eventosFiscales);
	}

	private static JsonObject datos() throws Exception {
		return JsonParser.parseString(ServidorSustituto.datos("indicadores.json")).getAsJsonObject();
	}

	/** Path .../{yyyy-M-d}: each indicator with its last value published on or before that date. */
	private static Respuesta indicadores(Peticion p) throws Exception {
		LocalDate fecha = LocalDate.parse(p.despuesDe("IndicadoresEconomicos/")[0], DateTimeFormatter.ofPattern("yyyy-M-d"));
		JsonArray lista = new JsonArray();
		for (JsonElement e : datos().getAsJsonArray("indicadores")) {
			JsonObject ind = e.getAsJsonObject();
			JsonObject vigente = null;
			for (JsonElement v : ind.getAsJsonArray("valores")) {
				if (!LocalDate.parse(v.getAsJsonObject().get("fecha").getAsString()).isAfter(fecha)) vigente = v.getAsJsonObject();
			}
			if (vigente != null) {
				JsonObject fila = new JsonObject();
				fila.add("Abreviatura", ind.get("Abreviatura"));
				fila.add("Nombre", ind.get("Nombre"));
				fila.add("Valor", vigente.get("valor"));
				fila.addProperty("Fecha", vigente.get("fecha").getAsString() + "T00:00:00");
				lista.add(fila);
			}
		}
		return Respuesta.json(lista.toString());
	}

	/** Path .../{platform}: the catalogue of that platform, each icon an address on this server. */
	private static Respuesta aplicaciones(ServidorSustituto servidor, Peticion p) throws Exception {
		String plataforma = p.despuesDe("ObtenerListaAplicaciones/")[0];
		JsonObject tienda = datos().getAsJsonObject("tienda");
		JsonObject cuerpo = new JsonObject();
		if (!tienda.has(plataforma)) {
			cuerpo.addProperty("NumeroError", 2);
			cuerpo.addProperty("Exito", false);
			cuerpo.addProperty("Msg", "La plataforma " + plataforma + " no tiene aplicaciones publicadas.");
			return Respuesta.json(cuerpo.toString());
		}
		JsonArray lista = new JsonArray();
		for (JsonElement e : tienda.getAsJsonArray(plataforma)) {
			JsonObject app = e.getAsJsonObject().deepCopy();
			app.addProperty("UrlImagenIcono", servidor.base() + "/tienda/iconos/" + app.remove("icono").getAsString() + ".png");
			lista.add(app);
		}
		cuerpo.addProperty("NumeroError", 0);
		cuerpo.addProperty("Exito", true);
		cuerpo.addProperty("Msg", "");
		cuerpo.add("Resultado", lista);
		return Respuesta.json(cuerpo.toString());
	}

	/** A 48x48 PNG in the icon's colour; an icon the data lacks is not found. */
	private static Respuesta icono(Peticion p) throws Exception {
		String nombre = p.despuesDe("iconos/")[0].replace(".png", "");
		JsonObject iconos = datos().getAsJsonObject("iconos");
		if (!iconos.has(nombre)) return Respuesta.noEncontrado();
		JsonArray rgb = iconos.getAsJsonArray(nombre);
		int color = (rgb.get(0).getAsInt() << 16) | (rgb.get(1).getAsInt() << 8) | rgb.get(2).getAsInt();
		BufferedImage imagen = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) imagen.setRGB(x, y, color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(imagen, "png", png);
		return new Respuesta(200, "image/png", png.toByteArray());
	}

	private static Respuesta resultado(String nombre, int error, String msg, JsonElement resultado) {
		JsonObject cuerpo = new JsonObject();
		cuerpo.addProperty("NumeroError", error);
		cuerpo.addProperty("Exito", error == 0);
		cuerpo.addProperty("Msg", msg);
		cuerpo.add("Resultado", resultado);
		JsonObject sobre = new JsonObject();
		sobre.add(nombre, cuerpo);
		return Respuesta.json(sobre.toString());
	}

	/** Path .../{token}: 1 for a token never issued, 3 for an RFC without an opinion, else its status. */
	private static Respuesta situacionFiscal(Peticion p) throws Exception {
		JsonObject datos = datos();
		String rfc = RutasConfiguracion.rfcDeToken(p.despuesDe("ObtenerSituacionFiscal/")[0]);
		String nombre = "ObtenerSituacionFiscalResult";
		if (rfc == null) return resultado(nombre, 1, "La sesión no es válida.", null);
		JsonObject estado = datos.getAsJsonObject("semaforo").getAsJsonObject(rfc);
		if (estado == null) return resultado(nombre, 3, "El RFC " + rfc + " no tiene opinión de cumplimiento.", null);
		JsonObject r = new JsonObject();
		r.add("ExisteAcuseSituacionFiscal", estado.get("acuse"));
		r.add("SituacionFiscalPositiva", estado.get("positiva"));
		return resultado(nombre, 0, "", r);
	}

	/** Path .../{token}: the opinion of the token's RFC as a Base64 PDF made now; 4 when it has none. */
	private static Respuesta acuseSituacionFiscal(Peticion p) throws Exception {
		JsonObject datos = datos();
		String rfc = RutasConfiguracion.rfcDeToken(p.despuesDe("ObtenerAcuseSituacionFiscal/")[0]);
		String nombre = "ObtenerAcuseSituacionFiscalResult";
		if (rfc == null) return resultado(nombre, 1, "La sesión no es válida.", null);
		JsonObject estado = datos.getAsJsonObject("semaforo").getAsJsonObject(rfc);
		if (estado == null || !estado.get("acuse").getAsBoolean()) return resultado(nombre, 4, "No existe acuse para " + rfc + ".", null);
		String fecha = LocalDateTime.now(ZoneId.of("America/Mexico_City")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
		String texto = "Opinion del cumplimiento de obligaciones fiscales. RFC " + rfc + ". Sentido: "
				+ (estado.get("positiva").getAsBoolean() ? "POSITIVO" : "NEGATIVO") + ". Emitida el " + fecha
				+ ". Folio " + java.util.UUID.randomUUID();
		String pdf = ServidorSustituto.pdf(texto);
		return resultado(nombre, 0, "", new com.google.gson.JsonPrimitive(pdf));
	}


	private static final Pattern CONDICION = Pattern.compile(
			"<(Geq|Gt|Leq|Lt)><FieldRef Name=\"FechaEvento\"\\s*/><Value[^>]*>([^<]+)</Value></\\1>");

	/** SOAP GetListItems: the yearly events, in each year the query spans, that meet every condition on FechaEvento. */
	private static Respuesta eventosFiscales(Peticion p) throws Exception {
		// Only Geq, Gt, Leq and Lt conditions on FechaEvento are read, and cumple joins them all
		// as under And even where the query nests them in Or; SharePoint's GetListItems also takes
		// other operators, fields and Or, and honours rowLimit and viewFields, which this stub
		// ignores, so such a query here fails below or gets a different set of rows.
		List<String[]> condiciones = new ArrayList<>();
		Matcher m = CONDICION.matcher(p.cuerpo);
		while (m.find()) condiciones.add(new String[] {m.group(1), m.group(2).trim()});
		if (!p.cuerpo.contains("<listName>EventosFiscales</listName>") || condiciones.isEmpty()) {
			return new Respuesta(500, "text/xml; charset=utf-8", falla("La consulta no es válida.").getBytes(StandardCharsets.UTF_8));
		}
		int desde = 9999, hasta = 0;
		for (String[] c : condiciones) {
			int anio = Integer.parseInt(c[1].substring(0, 4));
			desde = Math.min(desde, anio);
			hasta = Math.max(hasta, anio);
		}
		StringBuilder filas = new StringBuilder();
		int n = 0;
		for (int anio = desde; anio <= hasta; anio++) {
			for (JsonElement e : datos().getAsJsonArray("eventos")) {
				JsonObject ev = e.getAsJsonObject();
				LocalDateTime fecha = LocalDate.of(anio, ev.get("mes").getAsInt(), ev.get("dia").getAsInt()).atStartOfDay();
				if (cumple(fecha, condiciones)) {
					n++;
					filas.append("<z:row ows_Title=\"").append(atributo(ev.get("Title").getAsString()))
							.append("\" ows_FechaEvento=\"").append(fecha.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
							.append("\" ows_Descripcion=\"").append(atributo(ev.get("Descripcion").getAsString()))
							.append("\"/>");
				}
			}
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><GetListItemsResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\"><GetListItemsResult>"
				+ "<listitems xmlns:rs=\"urn:schemas-microsoft-com:rowset\" xmlns:z=\"#RowsetSchema\"><rs:data ItemCount=\"" + n + "\">"
				+ filas + "</rs:data></listitems></GetListItemsResult></GetListItemsResponse></soap:Body></soap:Envelope>";
		return Respuesta.texto("text/xml", xml);
	}

	private static boolean cumple(LocalDateTime fecha, List<String[]> condiciones) {
		for (String[] c : condiciones) {
			int cmp = fecha.compareTo(LocalDate.parse(c[1].substring(0, 10)).atStartOfDay());
			boolean ok = c[0].equals("Geq") ? cmp >= 0 : c[0].equals("Gt") ? cmp > 0 : c[0].equals("Leq") ? cmp <= 0 : cmp < 0;
			if (!ok) return false;
		}
		return true;
	}

	private static String falla(String mensaje) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + mensaje + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	private static String atributo(String texto) {
		return RutasInicio.escapar(texto).replace("\"", "&quot;");
	}
}
