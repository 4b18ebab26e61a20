package com.dravotra.vo;

/**
 * One social network entry: its label and icon number (1 Facebook, 2 Twitter, 3 YouTube).
 */
public class RedesSocialesVO {

	private String name;
	private int imageNumber;

	public void setName(String name) {
		this.name = name;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}
}
