/*
 * Part of the web-service stand-in (stubs/server): the addresses of area G (declarations, receipts, mailbox, refunds).
 */
package com.dravotra.standin;

class RutasAcuses {

	static void registrar(ServidorSustituto servidor) {
	}
}
