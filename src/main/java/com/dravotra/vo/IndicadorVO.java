package com.dravotra.vo;

/**
 * One economic indicator of the IndicadoresEconomicos answer, parsed by Gson: the capitalised field
 * names are the JSON keys. imageNumber is not sent; it is 1 for TC (an icon in the list).
 */
public class IndicadorVO {

	private String Abreviatura;
	private String Nombre;
	private String Valor;
	/**
	 * yyyy-MM-ddTHH:mm:ss as received; the screen replaces it with dd/Mmm/yyyy.
	 */
	private String Fecha;
	private int imageNumber;

	public String getAbreviatura() {
		return Abreviatura;
	}

	public String getNombre() {
		return Nombre;
	}

	public String getValor() {
		return Valor;
	}

	public String getFecha() {
		return Fecha;
	}

	public void setFecha(String fecha) {
		this.Fecha = fecha;
	}

	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}
}
