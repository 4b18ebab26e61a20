package net.zbar.android.CameraQR;

import com.dravotra.app.Constants;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Clasifica el texto leido de un codigo QR (sin espacios):
 * 0 factura electronica (?re=...&rr=...&tt=...&id=..., en ese orden), 1 direccion del portal de
 * verificacion (host de Constants.URL_VERIFY), 2 direccion del dominio de la autoridad o de un
 * subdominio, 3 cualquier otra direccion http(s), 5 contenido no valido.
 */
public class QrContentSatSelector {

	private static final int OPCION_FACTURA = 0;
	private static final int OPCION_SIAT = 1;
	private static final int OPCION_SAT_GOB_MX = 2;
	private static final int OPCION_URL_EXTERNA = 3;
	private static final int OPCION_NO_VALIDO = 5;

	/**
	 * Host del portal, tomado de Constants.URL_VERIFY.
	 */
	private static final String HOST_SIAT = hostDe(Constants.URL_VERIFY);
	/**
	 * Dominio de la autoridad: el host del portal sin su primera etiqueta.
	 */
	private static final String DOMINIO_SAT = HOST_SIAT.substring(HOST_SIAT.indexOf('.') + 1);

	public QrContentSatSelector() {
	}

	public int getOptionOfContentQr(String contenido) {
		if (contenido == null) {
			return OPCION_NO_VALIDO;
		}
		if (esFactura(contenido)) {
			return OPCION_FACTURA;
		}
		if (isSiatUrl(contenido)) {
			return OPCION_SIAT;
		}
		if (isSatGobMxUrl(contenido)) {
			return OPCION_SAT_GOB_MX;
		}
		if (hostHttp(contenido) != null) {
			return OPCION_URL_EXTERNA;
		}
		return OPCION_NO_VALIDO;
	}

	/**
	 * true si la direccion es http(s) y su host es el del portal de verificacion.
	 */
	public boolean isSiatUrl(String url) {
		String host = hostHttp(url);
		return host != null && host.equalsIgnoreCase(HOST_SIAT);
	}

	/**
	 * true si la direccion es http(s) y su host es el dominio de la autoridad o un subdominio
	 * suyo (se compara el host, no el texto completo).
	 */
	public boolean isSatGobMxUrl(String url) {
		String host = hostHttp(url);
		if (host == null) {
			return false;
		}
		host = host.toLowerCase();
		return host.equals(DOMINIO_SAT) || host.endsWith("." + DOMINIO_SAT);
	}

	/**
	 * Los parametros de la factura deben venir en este orden, porque la pantalla de captcha toma
	 * re entre ?re= y &rr=, rr entre &rr= y &tt=, e id despues de &id=.
	 */
	private boolean esFactura(String contenido) {
		int re = contenido.indexOf(Constants.STRING_VERIFY);
		if (re < 0) {
			return false;
		}
		int rr = contenido.indexOf("&rr=", re);
		if (rr < 0) {
			return false;
		}
		int tt = contenido.indexOf("&tt=", rr);
		if (tt < 0) {
			return false;
		}
		return contenido.indexOf("&id=", tt) >= 0;
	}

	/**
	 * Host de una direccion http o https bien formada, o null.
	 */
	private static String hostHttp(String url) {
		if (url == null) {
			return null;
		}
		try {
			URL u = new URL(url);
			String protocolo = u.getProtocol();
			if (!protocolo.equalsIgnoreCase("http") && !protocolo.equalsIgnoreCase("https")) {
				return null;
			}
			String host = u.getHost();
			return host == null || host.length() == 0 ? null : host;
		} catch (MalformedURLException e) {
			return null;
		}
	}

	private static String hostDe(String url) {
		String host = hostHttp(url);
		return host != null ? host : "";
	}
}
