/*
 * Part of the web-service stand-in (stubs/server): the addresses of area E (offices, appointments).
 */
package com.dravotra.standin;

class RutasUbicanosCitas {

	static void registrar(ServidorSustituto servidor) {
	}
}
