// Stand-in (own code) for FreeOTP's org.fedorahosted.freeotp.add.ScanActivity: scans a token's QR
// code with zxing-android-embedded's IntentIntegrator and stores the otpauth URI it holds for the RFC
// of the "RFC" extra.
package org.fedorahosted.freeotp.add;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.fedorahosted.freeotp.TokenPersistence;

public class ScanActivity extends Activity {

	public static boolean haveCamera() {
		return Camera.getNumberOfCameras() > 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			new IntentIntegrator(this)
					.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
					.setPrompt("Coloca el código QR del token dentro del recuadro")
					.setBeepEnabled(true)
					.initiateScan();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IntentResult resultado = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (resultado == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (resultado.getContents() != null) {
			TokenPersistence.addWithToast(this, resultado.getContents(), getIntent().getStringExtra("RFC"));
		}
		finish();
	}
}
