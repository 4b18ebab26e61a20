package com.dravotra.vo;

import java.util.List;

/**
 * States of the country, read by Gson from the asset sat_estados.txt, e.g.
 * {"estados":[{"id":0,"name":"..."},{"id":1,"name":"Aguascalientes"},...]}. Entry 0 is the
 * "choose a state" placeholder; the list order is the spinner order.
 */
public class EstadosVO {

	private List<Estado> estados;

	public List<Estado> getEstados() {
		return estados;
	}

	/**
	 * One state: id sent to the search services and name shown in the spinner.
	 */
	public static class Estado {

		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
