// Stand-in (own code) for the SntpClient that ntpSync expects beside it: one SNTP (RFC 4330) query
// over UDP port 123; the server time is corrected by half the round trip.
package com.google.android.apps.authenticator;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {
	private static final int PUERTO_NTP = 123;
	/** Seconds from 1900-01-01 (NTP era) to 1970-01-01 (Java epoch). */
	private static final long DESFASE_1900 = 2208988800L;

	private long tiempoNtp;

	/** True when the server answered in time; getNtpTime() then gives its time (ms since 1970). */
	public boolean requestTime(String host, int timeout) {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(timeout);
			InetAddress direccion = InetAddress.getByName(host);
			byte[] paquete = new byte[48];
			paquete[0] = 0x1B; // leap indicator 0, version 3, mode 3 (client)
			long envio = System.currentTimeMillis();
			escribirMarca(paquete, 40, envio);
			socket.send(new DatagramPacket(paquete, paquete.length, direccion, PUERTO_NTP));
			DatagramPacket respuesta = new DatagramPacket(new byte[48], 48);
			socket.receive(respuesta);
			long llegada = System.currentTimeMillis();
			byte[] r = respuesta.getData();
			int modo = r[0] & 0x07;
			int estrato = r[1] & 0xff;
			if (respuesta.getLength() < 48 || (modo != 4 && modo != 5) || estrato == 0 || estrato > 15) {
				return false;
			}
			long origen = leerMarca(r, 24);
			long recibido = leerMarca(r, 32);
			long transmitido = leerMarca(r, 40);
			if (origen != truncar(envio) || transmitido == 0) {
				return false;
			}
			long desfase = ((recibido - envio) + (transmitido - llegada)) / 2;
			tiempoNtp = llegada + desfase;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public long getNtpTime() {
		return tiempoNtp;
	}

	/** Milliseconds since 1970 from the 64-bit NTP timestamp at offset. */
	private static long leerMarca(byte[] b, int offset) {
		long segundos = leer32(b, offset);
		long fraccion = leer32(b, offset + 4);
		if (segundos == 0 && fraccion == 0) {
			return 0;
		}
		return (segundos - DESFASE_1900) * 1000 + (fraccion * 1000L) / 0x100000000L;
	}

	private static long leer32(byte[] b, int offset) {
		return ((long) (b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	private static void escribirMarca(byte[] b, int offset, long milisegundos) {
		long segundos = milisegundos / 1000 + DESFASE_1900;
		long fraccion = (milisegundos % 1000) * 0x100000000L / 1000;
		for (int i = 3; i >= 0; i--, segundos >>>= 8, fraccion >>>= 8) {
			b[offset + i] = (byte) segundos;
			b[offset + 4 + i] = (byte) fraccion;
		}
	}

	/** The time as it reads back after a round trip through an NTP timestamp. */
	private static long truncar(long milisegundos) {
		byte[] b = new byte[8];
		escribirMarca(b, 0, milisegundos);
		return leerMarca(b, 0);
	}
}
