/*
 * Stand-in for the app's web services, not the real servers: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on a free loopback port. Each address the app calls is answered with what
 * the app parses, computed from the request and from the data files in stubs/server/data.
 * iniciar() points the app's addresses at it through the system property ws.host, which
 * ConfiguracionesWS.host reads. Each part of the app registers its own addresses (Rutas* classes).
 */
package com.dravotra.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorSustituto {

	/** What a request asked: method, path, query parameters and body. */
	public static class Peticion {
		public final String metodo;
		public final String ruta;
		public final Map<String, String> parametros = new LinkedHashMap<>();
		public final String cuerpo;

		Peticion(String metodo, String ruta, String consulta, String cuerpo) {
			this.metodo = metodo;
			this.ruta = ruta;
			this.cuerpo = cuerpo;
			leerParametros(consulta);
			if (cuerpo != null && !cuerpo.isEmpty() && !cuerpo.trim().startsWith("{") && !cuerpo.trim().startsWith("<") && cuerpo.contains("=")) {
				leerParametros(cuerpo);
			}
		}

		private void leerParametros(String texto) {
			if (texto == null) return;
			for (String par : texto.split("&")) {
				int i = par.indexOf('=');
				if (i > 0) parametros.put(decodificar(par.substring(0, i)), decodificar(par.substring(i + 1)));
			}
		}

		/** The path segments that follow the given marker, e.g. despuesDe("ConsultarEmisor/"). */
		public String[] despuesDe(String marca) {
			int i = ruta.indexOf(marca);
			String resto = i < 0 ? "" : ruta.substring(i + marca.length());
			return resto.isEmpty() ? new String[0] : resto.split("/", -1);
		}

		public JsonElement json() {
			return JsonParser.parseString(cuerpo);
		}
	}

	/** An answer: status, content type and body. */
	public static class Respuesta {
		final int estado;
		final String tipo;
		final byte[] cuerpo;
		String redireccion;

		public Respuesta(int estado, String tipo, byte[] cuerpo) {
			this.estado = estado;
			this.tipo = tipo;
			this.cuerpo = cuerpo;
		}

		public static Respuesta json(Object objeto) {
			String texto = objeto instanceof String ? (String) objeto : new Gson().toJson(objeto);
			return new Respuesta(200, "application/json; charset=utf-8", texto.getBytes(StandardCharsets.UTF_8));
		}

		public static Respuesta texto(String tipo, String texto) {
			return new Respuesta(200, tipo + "; charset=utf-8", texto.getBytes(StandardCharsets.UTF_8));
		}

		public static Respuesta redirigir(String direccion) {
			Respuesta r = new Respuesta(302, "text/plain", new byte[0]);
			r.redireccion = direccion;
			return r;
		}

		public static Respuesta noEncontrado() {
			return new Respuesta(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
		}
	}

	public interface Ruta {
		Respuesta atender(Peticion peticion) throws Exception;
	}

	private static ServidorSustituto instancia;

	private HttpServer servidor;
	private final Map<String, Ruta> rutas = new LinkedHashMap<>();
	private final List<Peticion> recibidas = new ArrayList<>();

	private ServidorSustituto() throws IOException {
		RutasInicio.registrar(this);
		RutasVerificador.registrar(this);
		RutasIndicadores.registrar(this);
		RutasConfiguracion.registrar(this);
		RutasUbicanosCitas.registrar(this);
		RutasContadores.registrar(this);
		RutasAcuses.registrar(this);
		RutasFactura.registrar(this);
		abrir(new InetSocketAddress("127.0.0.1", 0));
	}

	/** Starts the stand-in once per process and points the app at it. */
	public static synchronized ServidorSustituto iniciar() throws IOException {
		if (instancia == null) {
			instancia = new ServidorSustituto();
		}
		System.setProperty("ws.host", instancia.base());
		return instancia;
	}

	public String base() {
		return "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	/** Closes the port, as an unreachable service; the app's calls are refused until reanudar(). */
	public synchronized void detener() {
		servidor.stop(0);
	}

	/** Answers again on the same port. */
	public synchronized void reanudar() throws IOException {
		abrir(servidor.getAddress());
	}

	private void abrir(InetSocketAddress direccion) throws IOException {
		servidor = HttpServer.create(direccion, 0);
		servidor.createContext("/", this::atender);
		servidor.start();
	}

	/** Registers an answer for every path that contains the given text; the longest match wins. */
	public void ruta(String contiene, Ruta ruta) {
		rutas.put(contiene, ruta);
	}

	/** The requests received so far, oldest first. */
	public synchronized List<Peticion> recibidas() {
		return new ArrayList<>(recibidas);
	}

	/** A one-page PDF with the given lines, in base64 as the services send it. */
	public static String pdf(String... lineas) {
		StringBuilder texto = new StringBuilder("BT /F1 12 Tf 56 780 Td 18 TL\n");
		for (String linea : lineas) {
			texto.append('(').append(linea.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
		}
		texto.append("ET");
		String[] objetos = {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
			"<< /Length " + texto.length() + " >>\nstream\n" + texto + "\nendstream"
		};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] posiciones = new int[objetos.length];
		for (int i = 0; i < objetos.length; i++) {
			posiciones[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
		for (int posicion : posiciones) {
			pdf.append(String.format(java.util.Locale.US, "%010d 00000 n \n", posicion));
		}
		pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return java.util.Base64.getEncoder().encodeToString(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	public static String datos(String archivo) throws IOException {
		return new String(Files.readAllBytes(carpetaDatos().resolve(archivo)), StandardCharsets.UTF_8);
	}

	private static Path carpetaDatos() {
		Path aqui = Paths.get("stubs", "server", "data");
		return Files.isDirectory(aqui) ? aqui : Paths.get(System.getProperty("user.dir"), "stubs", "server", "data");
	}

	private static String decodificar(String texto) {
		return URLDecoder.decode(texto, StandardCharsets.UTF_8);
	}

	private void atender(HttpExchange intercambio) throws IOException {
		Respuesta respuesta;
		try {
			String cuerpo = new String(leer(intercambio.getRequestBody()), StandardCharsets.UTF_8);
			Peticion peticion = new Peticion(intercambio.getRequestMethod(), intercambio.getRequestURI().getRawPath(),
					intercambio.getRequestURI().getRawQuery(), cuerpo);
			synchronized (this) {
				recibidas.add(peticion);
			}
			Ruta elegida = null;
			String mejor = "";
			for (Map.Entry<String, Ruta> e : rutas.entrySet()) {
				if (peticion.ruta.contains(e.getKey()) && e.getKey().length() > mejor.length()) {
					mejor = e.getKey();
					elegida = e.getValue();
				}
			}
			respuesta = elegida == null ? Respuesta.noEncontrado() : elegida.atender(peticion);
		} catch (Exception e) {
			respuesta = new Respuesta(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		intercambio.getResponseHeaders().set("Content-Type", respuesta.tipo);
		if (respuesta.redireccion != null) intercambio.getResponseHeaders().set("Location", respuesta.redireccion);
		intercambio.sendResponseHeaders(respuesta.estado, respuesta.cuerpo.length == 0 ? -1 : respuesta.cuerpo.length);
		try (OutputStream salida = intercambio.getResponseBody()) {
			salida.write(respuesta.cuerpo);
		}
	}

	private static byte[] leer(InputStream entrada) throws IOException {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		byte[] bloque = new byte[8192];
		for (int n; (n = entrada.read(bloque)) > 0; ) {
			salida.write(bloque, 0, n);
		}
		return salida.toByteArray();
	}
}
