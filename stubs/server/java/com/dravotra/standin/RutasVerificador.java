/*
 * Part of the web-service stand-in (stubs/server): the addresses of area B (verifier, tutorials, news).
 */
package com.dravotra.standin;

class RutasVerificador {

	static void registrar(ServidorSustituto servidor) {
	}
}
