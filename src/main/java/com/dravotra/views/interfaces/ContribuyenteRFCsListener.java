/*
 * Callback contract: one add request and one selection passing a string.
 */
package com.dravotra.views.interfaces;

public interface ContribuyenteRFCsListener {
    public void onAgregarRFC();
    public void onRFCSeleccionado(String rfc);
}
