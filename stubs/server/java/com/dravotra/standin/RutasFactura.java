/*
 * Part of the web-service stand-in (stubs/server): the addresses of area H (invoicing).
 */
package com.dravotra.standin;

class RutasFactura {

	static void registrar(ServidorSustituto servidor) {
	}
}
