package com.dravotra.async;

/**
 * The invoice screens' name for ConectionManagerJSON: the same JSON POST (postData) and the same
 * static last response (getDatos).
 */
public class PacNFacturaMovilAsync extends ConectionManagerJSON {
}
