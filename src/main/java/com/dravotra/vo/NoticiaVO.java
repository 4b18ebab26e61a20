package com.dravotra.vo;

/**
 * One news item of the feed. name ends up holding the whole row text (date, title and description);
 * url is the item link and imageNumber picks the row icon (1 = news).
 */
public class NoticiaVO {

	private String name;
	private String descripcion;
	private String url;
	private String date;
	private int imageNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}
}
