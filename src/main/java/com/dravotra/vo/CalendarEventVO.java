package com.dravotra.vo;

import java.util.Date;

/**
 * One event of the fiscal calendar feed (CalendarioFiscalWS). fecha is null when the feed date does
 * not parse as yyyy-MM-dd HH:mm:ss.
 */
public class CalendarEventVO {

	private String titulo;
	private Date fecha;
	private String descripcion;
	/**
	 * Link of the event; the feed gives none, so it is passed as null.
	 */
	private String url;

	public CalendarEventVO(String titulo, Date fecha, String descripcion, String url) {
		this.titulo = titulo;
		this.fecha = fecha;
		this.descripcion = descripcion;
		this.url = url;
	}
}
