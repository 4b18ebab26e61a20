package com.dravotra.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Recortes y conversiones de texto.
 */
public class StringUtils {

	public StringUtils() {
	}

	/**
	 * Devuelve el texto entre start (más offset caracteres desde su inicio) y la siguiente
	 * aparición de end; null si src es null o si start o end no aparecen.
	 */
	public String getString(String src, String start, String end, int offset) {
		if (src == null) {
			return null;
		}
		int inicio = src.indexOf(start);
		if (inicio < 0) {
			return null;
		}
		inicio += offset;
		if (inicio > src.length()) {
			return null;
		}
		int fin = src.indexOf(end, inicio);
		if (fin < 0) {
			return null;
		}
		return src.substring(inicio, fin);
	}

	/**
	 * Codifica para un cuerpo de formulario (UTF-8); null da "".
	 */
	public String encodeString(String texto) {
		if (texto == null) {
			return "";
		}
		try {
			return URLEncoder.encode(texto, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Utilidades.Debug.out(e);
			return "";
		}
	}

	/**
	 * Lee el flujo completo como UTF-8 y lo cierra. Si la lectura falla devuelve lo leído hasta
	 * ese punto.
	 */
	public static String InputStreamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int leidos;
			while ((leidos = is.read(buffer)) != -1) {
				out.write(buffer, 0, leidos);
			}
		} catch (IOException e) {
			Utilidades.Debug.out(e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Utilidades.Debug.out(e);
			}
		}
		try {
			return out.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return out.toString();
		}
	}
}
