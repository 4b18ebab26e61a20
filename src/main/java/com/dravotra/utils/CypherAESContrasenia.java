package com.dravotra.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifrado AES del cuerpo y de la respuesta de la renovación de contraseña.
 * Clave AES de 256 bits = SHA-256 de los bytes UTF-8 de la clave dada. Cifrado AES/CBC/PKCS5Padding
 * con un IV aleatorio de 16 bytes. El texto cifrado es Base64 (sin saltos de línea) de IV + datos.
 */
public class CypherAESContrasenia {

	private static final String TRANSFORMACION = "AES/CBC/PKCS5Padding";
	private static final int LONGITUD_IV = 16;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final SecretKeySpec llave;

	public CypherAESContrasenia(String key) throws GeneralSecurityException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
		llave = new SecretKeySpec(hash, "AES");
	}

	public String encrypt(String texto) throws GeneralSecurityException {
		byte[] iv = new byte[LONGITUD_IV];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMACION);
		cipher.init(Cipher.ENCRYPT_MODE, llave, new IvParameterSpec(iv));
		byte[] cifrado = cipher.doFinal(texto.getBytes(UTF8));
		byte[] salida = new byte[iv.length + cifrado.length];
		System.arraycopy(iv, 0, salida, 0, iv.length);
		System.arraycopy(cifrado, 0, salida, iv.length, cifrado.length);
		return Base64.encodeToString(salida, Base64.NO_WRAP);
	}

	public String decrypt(String texto) throws GeneralSecurityException {
		byte[] entrada = Base64.decode(texto.trim(), Base64.DEFAULT);
		if (entrada.length <= LONGITUD_IV) {
			throw new GeneralSecurityException("Texto cifrado incompleto");
		}
		byte[] iv = Arrays.copyOfRange(entrada, 0, LONGITUD_IV);
		Cipher cipher = Cipher.getInstance(TRANSFORMACION);
		cipher.init(Cipher.DECRYPT_MODE, llave, new IvParameterSpec(iv));
		byte[] plano = cipher.doFinal(entrada, LONGITUD_IV, entrada.length - LONGITUD_IV);
		return new String(plano, UTF8);
	}
}
