package com.dravotra.vo;

/**
 * One option of the invoicing menu: its label and the icon number (1..4) of PacNMenuAdapter.
 */
public class PacNMenuDetalleVO {

	private String name;
	private int imageNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}
}
