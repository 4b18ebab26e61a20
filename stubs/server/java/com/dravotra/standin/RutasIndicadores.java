/*
 * Part of the web-service stand-in (stubs/server): the addresses of area C (indicators, app catalogue, fiscal status, calendar).
 */
package com.dravotra.standin;

class RutasIndicadores {

	static void registrar(ServidorSustituto servidor) {
	}
}
