/*
 * Part of the web-service stand-in (stubs/server): the addresses of accountants, notaries and complaints —
 * the accountants' and notaries' lists (filtered by state, number, name and address, paged) and details by id,
 * the geocoding of an address from the addresses it knows, the offices' catalogue, and the complaints, each
 * kept under a new folio. Data: stubs/server/data/contadores.json.
 */
package com.dravotra.standin;

import com.dravotra.standin.ServidorSustituto.Peticion;
import com.dravotra.standin.ServidorSustituto.Respuesta;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.Normalizer;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

class RutasContadores {

	/** The complaints received, each with its folio. */
	private static final List<JsonObject> quejas = new ArrayList<>();

	static void registrar(ServidorSustituto servidor) {
		servidor.ruta("/api/Contadores/", p -> lista(p, "/api/Contadores/", true));
		servidor.ruta("/api/Notarios/", p -> lista(p, "/api/Notarios/", false));
		servidor.ruta("/maps/api/geocode/json", RutasContadores::geocodificar);
		servidor.ruta("/api/CatAdministraciones", p -> {
			JsonObject cuerpo = new JsonObject();
			cuerpo.addProperty("Exito", true);
			cuerpo.addProperty("Msg", "");
			cuerpo.addProperty("NumeroError", 0);
			cuerpo.add("Lista", datos().get("administraciones"));
			return Respuesta.json(cuerpo.toString());
		});
		servidor.ruta("/RegistroQuejaDenuncia.svc/RegistrarQuejaDenuncia/", RutasContadores::registrarQueja);
	}

	static JsonObject datos() throws Exception {
		return JsonParser.parseString(ServidorSustituto.datos("contadores.json")).getAsJsonObject();
	}

	/** {estado}/{pagina}/{registros} gives a page of the list; a single {id} gives that one record. */
	private static Respuesta lista(Peticion p, String marca, boolean contadores) throws Exception {
		String[] partes = p.despuesDe(marca);
		JsonArray registros = datos().getAsJsonArray(contadores ? "contadores" : "notarios");
		JsonObject cuerpo = new JsonObject();
		JsonArray lista = new JsonArray();
		if (partes.length == 1) {
			for (JsonElement e : registros) {
				if (e.getAsJsonObject().get("id").getAsString().equals(partes[0])) lista.add(comoServicio(e.getAsJsonObject(), contadores));
			}
			cuerpo.addProperty("Exito", lista.size() > 0);
			cuerpo.add("Lista", lista);
			return Respuesta.json(cuerpo.toString());
		}
		// The phone screens and the tablet ones name the same filters differently.
		String numero = normal(p.parametros.getOrDefault(contadores ? "cprRegisterNumber" : "numeroNotaria", p.parametros.getOrDefault("NoRegCPR", "")));
		String nombre = normal(p.parametros.getOrDefault(contadores ? "accountantName" : "nombre", p.parametros.getOrDefault("NombreContador", "")));
		String domicilio = normal(p.parametros.getOrDefault(contadores ? "accountantAddress" : "domicilio", p.parametros.getOrDefault("Domicilio", "")));
		List<JsonObject> hallados = new ArrayList<>();
		for (JsonElement e : registros) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("estadoId").getAsString().equals(partes[0])
					&& normal(r.get(contadores ? "registroCPR" : "numeroNotaria").getAsString()).contains(numero)
					&& normal(r.get("nombre").getAsString()).contains(nombre)
					&& normal(r.get("domicilio").getAsString()).contains(domicilio)) {
				hallados.add(r);
			}
		}
		int pagina = Integer.parseInt(partes[1]);
		int tamano = Integer.parseInt(partes[2]);
		for (int i = (pagina - 1) * tamano; i >= 0 && i < hallados.size() && i < pagina * tamano; i++) {
			lista.add(comoServicio(hallados.get(i), contadores));
		}
		if (hallados.isEmpty() && contadores) {
			cuerpo.addProperty("Exito", false);
			cuerpo.add("Lista", JsonNull.INSTANCE);
			cuerpo.addProperty("Msg", "No se encontraron contadores con los criterios indicados");
		} else {
			cuerpo.addProperty("Exito", true);
			cuerpo.add("Lista", lista);
		}
		return Respuesta.json(cuerpo.toString());
	}

	/** A record of the data under the names the service gives. */
	private static JsonObject comoServicio(JsonObject r, boolean contador) {
		JsonObject s = new JsonObject();
		s.add(contador ? "contadorId" : "notarioId", r.get("id"));
		if (contador) {
			s.add("registroCPR", r.get("registroCPR"));
			s.add("telefonos", r.get("telefonos"));
		} else {
			s.add("numeroNotaria", r.get("numeroNotaria"));
			s.add("esNotario", r.get("esNotario"));
			s.add("telefono", r.get("telefono"));
		}
		s.add("nombre", r.get("nombre"));
		s.add("domicilio", r.get("domicilio"));
		s.add("correoElectronico", r.get("correo"));
		s.add("administracionLocal", r.get("administracionLocal"));
		s.add("latitude", r.get("lat"));
		s.add("longitude", r.get("lng"));
		return s;
	}

	/** The coordinates of the first known place (records with coordinates, then the gazetteer) at that address. */
	private static Respuesta geocodificar(Peticion p) throws Exception {
		// Only an address that equals, after normal(), the domicilio of a known record with
		// coordinates gives a result, and at most one, carrying just formatted_address and
		// geometry.location. The Google Geocoding API that this path imitates resolves free-form
		// addresses, can return several results, and adds fields such as address_components,
		// place_id and types. The real API also checks the key parameter, which this stub ignores.
		String buscado = normal(p.parametros.getOrDefault("address", ""));
		JsonObject d = datos();
		JsonArray conocidos = new JsonArray();
		conocidos.addAll(d.getAsJsonArray("contadores"));
		conocidos.addAll(d.getAsJsonArray("notarios"));
		conocidos.addAll(d.getAsJsonArray("lugares"));
		JsonArray resultados = new JsonArray();
		for (JsonElement e : conocidos) {
			JsonObject r = e.getAsJsonObject();
			if (resultados.size() == 0 && !buscado.isEmpty() && normal(r.get("domicilio").getAsString()).equals(buscado)
					&& !r.get("lat").getAsString().isEmpty()) {
				JsonObject ubicacion = new JsonObject();
				ubicacion.addProperty("lat", r.get("lat").getAsDouble());
				ubicacion.addProperty("lng", r.get("lng").getAsDouble());
				JsonObject geometria = new JsonObject();
				geometria.add("location", ubicacion);
				JsonObject resultado = new JsonObject();
				resultado.add("formatted_address", r.get("domicilio"));
				resultado.add("geometry", geometria);
				resultados.add(resultado);
			}
		}
		JsonObject cuerpo = new JsonObject();
		cuerpo.addProperty("status", resultados.size() > 0 ? "OK" : "ZERO_RESULTS");
		cuerpo.add("results", resultados);
		return Respuesta.json(cuerpo.toString());
	}

	/** Keeps the complaint under the next folio; refuses one with no facts or an unknown state. */
	private static Respuesta registrarQueja(Peticion p) throws Exception {
		JsonObject queja = p.json().getAsJsonObject();
		String hechos = queja.has("DescripcionHechos") ? queja.get("DescripcionHechos").getAsString() : "";
		int marcaMac = hechos.indexOf(" - Mac:");
		String estado = queja.has("IdEstadoEntidadFederativa") ? queja.get("IdEstadoEntidadFederativa").getAsString() : "";
		JsonObject respuesta = new JsonObject();
		if ((marcaMac < 0 ? hechos : hechos.substring(0, marcaMac)).trim().isEmpty()) {
			respuesta.addProperty("EsRespuestaExitosa", false);
			respuesta.addProperty("MensajeDelServicio", "Describe los hechos de tu queja o denuncia.");
		} else if (!estado.matches("[0-9]+") || Integer.parseInt(estado) < 1 || Integer.parseInt(estado) > 33) {
			respuesta.addProperty("EsRespuestaExitosa", false);
			respuesta.addProperty("MensajeDelServicio", "La entidad federativa " + estado + " no existe.");
		} else {
			String folio;
			synchronized (quejas) {
				folio = String.format("QD-%d-%06d", Year.now().getValue(), datos().getAsJsonObject("quejas").get("ultimoFolio").getAsInt() + quejas.size() + 1);
				queja.addProperty("Folio", folio);
				queja.addProperty("IdRecepcion", UUID.randomUUID().toString());
				quejas.add(queja);
			}
			respuesta.addProperty("EsRespuestaExitosa", true);
			respuesta.addProperty("MensajeDelServicio", "Su queja fue registrada con el folio " + folio);
		}
		return Respuesta.json(respuesta.toString());
	}

	/** Lower case, with no accents and single spaces, for comparing what a user typed. */
	private static String normal(String texto) {
		String sinAcentos = Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return sinAcentos.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
	}
}
