package com.dravotra.db;

import java.util.UUID;

public class Guid {
	
	/**
	 * Descripcion: Metodo encargado de generar un ID
	 * **/
	public static String getGuid(){
	    // Random version 4 UUID as text, 36 characters with hyphens.
	    UUID id = UUID.randomUUID();
	    return  id.toString();
	}
}
