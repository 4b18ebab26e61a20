/*
 * Part of the web-service stand-in (stubs/server): the addresses of the office list (a SOAP
 * call answered with <Oficina> records) and the appointment service: modules, the services of a
 * module, the free days of a month, the free hours of a day and the booking, which takes the slot
 * and stamps the appointment with a generated number and confirmation. The free days and hours are
 * worked out from the schedule of each module and service in the data, less the bookings made.
 * Data: stubs/server/data/ubicanos_citas.json.
 */
package com.dravotra.standin;

import com.dravotra.standin.ServidorSustituto.Peticion;
import com.dravotra.standin.ServidorSustituto.Respuesta;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RutasUbicanosCitas {

	/** Bookings made, per "module|service|yyyy-MM-dd|HH:mm": the confirmations given. */
	private static final Map<String, List<String>> citas = new ConcurrentHashMap<>();
	private static int ultimaCita = 1000;

	static void registrar(ServidorSustituto servidor) {
		servidor.ruta("/WSRichMovil.asmx", RutasUbicanosCitas::oficinas);
		servidor.ruta("/ConsultaDeModulos", p -> Respuesta.json(modulos()));
		servidor.ruta("/ConsultaDeServiciosPorModulos", RutasUbicanosCitas::servicios);
		servidor.ruta("/ConsultaDeDisponibilidadPorMes", RutasUbicanosCitas::diasDelMes);
		servidor.ruta("/ConsultaDeDisponibilidadPorDia", RutasUbicanosCitas::horasDelDia);
		servidor.ruta("/ValidacionCreacionYConfirmacionDeCita", RutasUbicanosCitas::reservar);
	}

	private static JsonObject datos() throws Exception {
		return JsonParser.parseString(ServidorSustituto.datos("ubicanos_citas.json")).getAsJsonObject();
	}

	/** ObtenerOficinas: every office of the data as an <Oficina> record. */
	private static Respuesta oficinas(Peticion p) throws Exception {
		if (p.cuerpo == null || !p.cuerpo.contains("ObtenerOficinas")) {
			String falla = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>Operación no reconocida</faultstring></soap:Fault></soap:Body></soap:Envelope>";
			return new Respuesta(500, "text/xml; charset=utf-8", falla.getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ObtenerOficinasResponse xmlns=\"http://tempuri.org/\"><ObtenerOficinasResult>");
		for (JsonElement e : datos().getAsJsonArray("oficinas")) {
			xml.append("<Oficina>");
			for (Map.Entry<String, JsonElement> campo : e.getAsJsonObject().entrySet()) {
				xml.append('<').append(campo.getKey()).append('>').append(RutasInicio.escapar(campo.getValue().getAsString()))
						.append("</").append(campo.getKey()).append('>');
			}
			xml.append("</Oficina>");
		}
		return Respuesta.texto("text/xml", xml.append("</ObtenerOficinasResult></ObtenerOficinasResponse></soap:Body></soap:Envelope>").toString());
	}

	/** The modules with the fields the app reads (their schedules stay here). */
	private static JsonArray modulos() throws Exception {
		JsonArray lista = new JsonArray();
		for (JsonElement e : datos().getAsJsonArray("modulos")) {
			JsonObject modulo = e.getAsJsonObject().deepCopy();
			modulo.remove("servicios");
			lista.add(modulo);
		}
		return lista;
	}

	private static JsonObject modulo(String id) throws Exception {
		for (JsonElement e : datos().getAsJsonArray("modulos")) {
			if (e.getAsJsonObject().get("idModulo").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The schedule of a service at a module, or null when the module does not offer it. */
	private static JsonObject horarioDe(String moduloId, String servicioId) throws Exception {
		JsonObject modulo = modulo(moduloId);
		if (modulo == null || servicioId == null || !modulo.getAsJsonObject("servicios").has(servicioId)) {
			return null;
		}
		return modulo.getAsJsonObject("servicios").getAsJsonObject(servicioId);
	}

	private static JsonObject servicio(String id) throws Exception {
		for (JsonElement e : datos().getAsJsonArray("servicios")) {
			if (e.getAsJsonObject().get("servicioId").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static Respuesta servicios(Peticion p) throws Exception {
		JsonArray lista = new JsonArray();
		JsonObject modulo = modulo(p.parametros.get("ModuloId"));
		if (modulo != null) {
			for (String id : modulo.getAsJsonObject("servicios").keySet()) {
				lista.add(servicio(id));
			}
		}
		return Respuesta.json(lista);
	}

	/** A day takes appointments from tomorrow on, within the days ahead, on working days, if not closed. */
	private static boolean diaHabil(JsonObject agenda, LocalDate dia) {
		LocalDate hoy = LocalDate.now();
		if (!dia.isAfter(hoy) || dia.isAfter(hoy.plusDays(agenda.get("diasAdelante").getAsInt()))) {
			return false;
		}
		boolean laborable = false;
		for (JsonElement d : agenda.getAsJsonArray("diasDeLaSemana")) {
			laborable |= d.getAsInt() == dia.getDayOfWeek().getValue();
		}
		for (JsonElement c : agenda.getAsJsonArray("cerrados")) {
			laborable &= !c.getAsString().equals(dia.toString());
		}
		return laborable;
	}

	/** The free hours ("HH:mm") of a service at a module on a day. */
	private static List<String> horasLibres(String moduloId, String servicioId, LocalDate dia) throws Exception {
		List<String> libres = new ArrayList<>();
		JsonObject horario = horarioDe(moduloId, servicioId);
		if (horario == null || !diaHabil(datos().getAsJsonObject("agenda"), dia)) {
			return libres;
		}
		LocalTime fin = LocalTime.parse(horario.get("fin").getAsString());
		for (LocalTime h = LocalTime.parse(horario.get("inicio").getAsString()); h.isBefore(fin); h = h.plusMinutes(horario.get("minutos").getAsInt())) {
			List<String> tomadas = citas.get(clave(moduloId, servicioId, dia, h.toString()));
			if (tomadas == null || tomadas.size() < horario.get("lugares").getAsInt()) {
				libres.add(h.toString());
			}
		}
		return libres;
	}

	private static String clave(String moduloId, String servicioId, LocalDate dia, String hora) {
		return moduloId + "|" + servicioId + "|" + dia + "|" + hora;
	}

	/** Each day of the month: 1 has free hours, 3 is full, 4 takes no appointments. */
	private static Respuesta diasDelMes(Peticion p) throws Exception {
		JsonArray lista = new JsonArray();
		String moduloId = p.parametros.get("ModuloId"), servicioId = p.parametros.get("ServicioId");
		if (horarioDe(moduloId, servicioId) == null) {
			return Respuesta.json(lista);
		}
		LocalDate primero = LocalDate.of(Integer.parseInt(p.parametros.get("Anio")), Integer.parseInt(p.parametros.get("Mes")), 1);
		JsonObject agenda = datos().getAsJsonObject("agenda");
		for (LocalDate dia = primero; dia.getMonth() == primero.getMonth(); dia = dia.plusDays(1)) {
			JsonObject entrada = new JsonObject();
			entrada.addProperty("numeroDia", String.valueOf(dia.getDayOfMonth()));
			entrada.addProperty("disponibilidad", !diaHabil(agenda, dia) ? "4" : horasLibres(moduloId, servicioId, dia).isEmpty() ? "3" : "1");
			lista.add(entrada);
		}
		return Respuesta.json(lista);
	}

	private static Respuesta horasDelDia(Peticion p) throws Exception {
		LocalDate dia = LocalDate.of(Integer.parseInt(p.parametros.get("Anio")), Integer.parseInt(p.parametros.get("Mes")),
				Integer.parseInt(p.parametros.get("Dia")));
		JsonArray lista = new JsonArray();
		for (String hora : horasLibres(p.parametros.get("ModuloId"), p.parametros.get("ServicioId"), dia)) {
			JsonObject entrada = new JsonObject();
			entrada.addProperty("HorarioDisponible", hora);
			lista.add(entrada);
		}
		return Respuesta.json(lista);
	}

	/**
	 * Checks the module, the service, the slot (FechaHoraCita is "/Date(ms)/", the wall-clock time
	 * in UTC), the RFC and the extra RFCs, then takes the slot. Refusals come with Estatus false and
	 * the message to show.
	 */
	private static Respuesta reservar(Peticion p) throws Exception {
		JsonObject cita = p.json().getAsJsonObject();
		JsonObject mensajes = datos().getAsJsonObject("mensajes");
		String moduloId = texto(cita, "ModuloId"), servicioId = texto(cita, "ServicioId");
		JsonObject horario = horarioDe(moduloId, servicioId);
		if (horario == null) {
			return rechazo(mensajes.get("moduloOServicio").getAsString());
		}
		Matcher fecha = Pattern.compile("Date\\((-?\\d+)\\)").matcher(texto(cita, "FechaHoraCita"));
		if (!fecha.find()) {
			return rechazo(mensajes.get("fueraDeAgenda").getAsString());
		}
		LocalDateTime cuando = LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(fecha.group(1))), ZoneOffset.UTC);
		String hora = cuando.toLocalTime().toString();
		JsonObject servicio = servicio(servicioId);
		boolean sinRfc = "Inscripción al RFC".equals(servicio.get("descripcionServicio").getAsString());
		if (!sinRfc && !texto(cita, "RFC").matches("^[A-ZÑ&]{3,4}[0-9]{6}[A-Z0-9]{3}$")) {
			return rechazo(mensajes.get("rfc").getAsString());
		}
		JsonArray adicionales = cita.has("rfcAdicionales") ? cita.getAsJsonArray("rfcAdicionales") : new JsonArray();
		if (adicionales.size() > Integer.parseInt(servicio.get("rfcAdicionalesCantidad").getAsString())) {
			return rechazo(mensajes.get("rfcAdicionales").getAsString());
		}
		synchronized (citas) {
			if (!horasLibres(moduloId, servicioId, cuando.toLocalDate()).contains(hora)) {
				boolean enAgenda = diaHabil(datos().getAsJsonObject("agenda"), cuando.toLocalDate())
						&& citas.containsKey(clave(moduloId, servicioId, cuando.toLocalDate(), hora));
				return rechazo(mensajes.get(enAgenda ? "horarioOcupado" : "fueraDeAgenda").getAsString());
			}
			String confirmacion = UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
			citas.computeIfAbsent(clave(moduloId, servicioId, cuando.toLocalDate(), hora), k -> new ArrayList<>()).add(confirmacion);
			JsonObject respuesta = new JsonObject();
			respuesta.addProperty("CitaId", ++ultimaCita);
			respuesta.addProperty("Estatus", true);
			respuesta.addProperty("Mensaje", "");
			respuesta.addProperty("NumeroConfirmacion", confirmacion);
			return Respuesta.json(respuesta);
		}
	}

	private static String texto(JsonObject objeto, String campo) {
		return objeto.has(campo) && !objeto.get(campo).isJsonNull() ? objeto.get(campo).getAsString() : "";
	}

	private static Respuesta rechazo(String mensaje) {
		JsonObject respuesta = new JsonObject();
		respuesta.addProperty("Estatus", false);
		respuesta.addProperty("Mensaje", mensaje);
		return Respuesta.json(respuesta);
	}
}
