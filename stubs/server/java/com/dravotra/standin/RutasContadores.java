/*
 * Part of the web-service stand-in (stubs/server): the addresses of area F (accountants, notaries, complaints).
 */
package com.dravotra.standin;

class RutasContadores {

	static void registrar(ServidorSustituto servidor) {
	}
}
