// Stand-in (own code) for ZBar's net.sourceforge.zbar.Image: a camera frame of the given size and
// format ("Y800" or "GREY": one byte of luminance a pixel, which is also the first plane of the
// camera's NV21 preview bytes).
package net.sourceforge.zbar;

public class Image {
	private final int ancho;
	private final int alto;
	private final String formato;
	private byte[] datos;

	public Image(int width, int height, String format) {
		this.ancho = width;
		this.alto = height;
		this.formato = format;
	}

	public void setData(byte[] data) {
		this.datos = data;
	}

	int getAncho() {
		return ancho;
	}

	int getAlto() {
		return alto;
	}

	String getFormato() {
		return formato;
	}

	byte[] getDatos() {
		return datos;
	}
}
