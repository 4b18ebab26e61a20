package com.dravotra.utils;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Pantalla de captura de ZXing que sigue la orientación del equipo; la orientación la fija su
 * entrada en el manifiesto.
 */
public class OrientationCaptureActivity extends CaptureActivity {
}
