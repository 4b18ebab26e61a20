/*
 * Part of the web-service stand-in (stubs/server): the addresses of area D (settings, RFCs, log-in, e.firma, password).
 */
package com.dravotra.standin;

class RutasConfiguracion {

	static void registrar(ServidorSustituto servidor) {
	}
}
