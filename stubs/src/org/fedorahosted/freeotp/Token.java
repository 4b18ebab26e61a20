// Stand-in (own code) for FreeOTP's org.fedorahosted.freeotp.Token: one one-time-password token read
// from an otpauth://totp/... or otpauth://hotp/... URI (secret in Base32, optional issuer, algorithm,
// digits, period, counter); codes are HOTP (RFC 4226) over an HMAC, TOTP (RFC 6238) taking the time
// step as the counter.
package org.fedorahosted.freeotp;

import android.net.Uri;

import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads an otpauth URI into a token and works out its codes from the Base32 secret with HMAC,
 * taking either the stored counter or the current time step as the counter. A URI that is not
 * otpauth, or that lacks a label or secret, makes the constructor throw the unchecked
 * IllegalArgumentException, where FreeOTP's Token throws its own checked TokenUriInvalidException.
 */
public class Token {
	private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	private final String tipo;
	private final String label;
	private final String issuer;
	private final String secretoBase32;
	private final byte[] secreto;
	private final String algoritmo;
	private final int digitos;
	private final int periodo;
	private long contador;

	/** Throws IllegalArgumentException when the text is not a usable otpauth URI. */
	Token(String uri) {
		Uri u = Uri.parse(uri);
		tipo = u.getAuthority() == null ? "" : u.getAuthority().toLowerCase(Locale.US);
		if (!"otpauth".equals(u.getScheme()) || !(tipo.equals("totp") || tipo.equals("hotp"))) {
			throw new IllegalArgumentException("No es un URI otpauth: " + uri);
		}
		String ruta = u.getPath() == null ? "" : u.getPath().replaceFirst("^/", "");
		int dosPuntos = ruta.indexOf(':');
		String emisor = u.getQueryParameter("issuer");
		if (emisor == null && dosPuntos >= 0) {
			emisor = ruta.substring(0, dosPuntos);
		}
		issuer = emisor;
		label = ruta.substring(dosPuntos + 1).trim();
		secretoBase32 = u.getQueryParameter("secret");
		secreto = base32(secretoBase32);
		String alg = u.getQueryParameter("algorithm");
		algoritmo = alg == null ? "SHA1" : alg.toUpperCase(Locale.US);
		digitos = entero(u.getQueryParameter("digits"), 6);
		periodo = entero(u.getQueryParameter("period"), 30);
		contador = u.getQueryParameter("counter") == null ? 0 : Long.parseLong(u.getQueryParameter("counter"));
		if (label.isEmpty() || secreto.length == 0 || digitos < 6 || digitos > 8 || periodo < 1) {
			throw new IllegalArgumentException("Token incompleto: " + uri);
		}
		codigo(0);
	}

	private static int entero(String valor, int omision) {
		return valor == null ? omision : Integer.parseInt(valor);
	}

	private static byte[] base32(String texto) {
		if (texto == null) {
			throw new IllegalArgumentException("Falta el secreto");
		}
		String limpio = texto.toUpperCase(Locale.US).replaceAll("[\\s=-]", "");
		byte[] salida = new byte[limpio.length() * 5 / 8];
		int bits = 0, acumulado = 0, n = 0;
		for (char c : limpio.toCharArray()) {
			int valor = BASE32.indexOf(c);
			if (valor < 0) {
				throw new IllegalArgumentException("Secreto no es Base32");
			}
			acumulado = (acumulado << 5) | valor;
			bits += 5;
			if (bits >= 8) {
				bits -= 8;
				salida[n++] = (byte) (acumulado >> bits);
			}
		}
		return salida;
	}

	public String getLabel() {
		return label;
	}

	String getIssuer() {
		return issuer;
	}

	boolean esHotp() {
		return tipo.equals("hotp");
	}

	/** The code of now (totp) or of the stored counter (hotp). */
	String getCodigoActual() {
		long paso = esHotp() ? contador : System.currentTimeMillis() / 1000 / periodo;
		return codigo(paso);
	}

	/** A hotp token moves on to its next code. */
	void avanzar() {
		contador++;
	}

	private String codigo(long paso) {
		try {
			Mac mac = Mac.getInstance("Hmac" + algoritmo);
			mac.init(new SecretKeySpec(secreto, "RAW"));
			byte[] mensaje = new byte[8];
			for (int i = 7; i >= 0; i--, paso >>>= 8) {
				mensaje[i] = (byte) paso;
			}
			byte[] h = mac.doFinal(mensaje);
			int o = h[h.length - 1] & 0x0f;
			int binario = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
			String texto = Long.toString(binario % (long) Math.pow(10, digitos));
			while (texto.length() < digitos) {
				texto = "0" + texto;
			}
			return texto;
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Algoritmo no soportado: " + algoritmo, e);
		}
	}

	/** The URI to store, with the current counter. */
	String aUri() {
		Uri.Builder b = new Uri.Builder().scheme("otpauth").authority(tipo)
				.path(issuer != null ? issuer + ":" + label : label)
				.appendQueryParameter("secret", secretoBase32)
				.appendQueryParameter("algorithm", algoritmo)
				.appendQueryParameter("digits", String.valueOf(digitos))
				.appendQueryParameter("period", String.valueOf(periodo));
		if (issuer != null) {
			b.appendQueryParameter("issuer", issuer);
		}
		if (esHotp()) {
			b.appendQueryParameter("counter", String.valueOf(contador));
		}
		return b.build().toString();
	}
}
