// Stand-in (own code) for ZBar's net.sourceforge.zbar.ImageScanner: hands the grey plane of the frame
// to zxing core (PlanarYUVLuminanceSource + HybridBinarizer + MultiFormatReader) and keeps what it
// decodes as the results.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
	private final MultiFormatReader lector = new MultiFormatReader();
	private SymbolSet resultados = new SymbolSet(new ArrayList<Symbol>());

	/** Returns the number of codes found (0 when none). */
	public int scanImage(Image imagen) {
		List<Symbol> encontrados = new ArrayList<Symbol>();
		byte[] datos = imagen.getDatos();
		int ancho = imagen.getAncho(), alto = imagen.getAlto();
		boolean gris = "Y800".equals(imagen.getFormato()) || "GREY".equals(imagen.getFormato());
		if (gris && datos != null && ancho > 0 && alto > 0 && datos.length >= ancho * alto) {
			PlanarYUVLuminanceSource fuente = new PlanarYUVLuminanceSource(datos, ancho, alto, 0, 0, ancho, alto, false);
			try {
				Result resultado = lector.decodeWithState(new BinaryBitmap(new HybridBinarizer(fuente)));
				encontrados.add(new Symbol(resultado.getText()));
			} catch (NotFoundException e) {
				// Nothing readable in this frame.
			} finally {
				lector.reset();
			}
		}
		resultados = new SymbolSet(encontrados);
		return encontrados.size();
	}

	public SymbolSet getResults() {
		return resultados;
	}
}
