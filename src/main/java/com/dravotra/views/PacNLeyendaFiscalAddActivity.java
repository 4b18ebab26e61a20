/*
 * Collects a fiscal legend from three text fields and hands it back to the calling activity as a
 * result. Save checks that the legend text is present, copies all three fields into a
 * PacNLeyendaFiscalVO, returns it under the extra "leyendaFiscal" with RESULT_OK and finishes.
 * Cancel finishes without a result. Typing in the legend field undoes the red hint that a failed
 * check leaves behind.
 */
package com.dravotra.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravotra.R;
import com.dravotra.vo.PacNLeyendaFiscalVO;

public class PacNLeyendaFiscalAddActivity extends BaseActivity {

	private Button btGuardar, btCancelar;
	private EditText etDisposicionFiscal, etNorma, etTextoLeyenda;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pacn_leyendafiscal_add_fragment);

		btGuardar = (Button) findViewById(R.id.btGuardar);
		btCancelar = (Button) findViewById(R.id.btCancelar);

		etDisposicionFiscal = (EditText) findViewById(R.id.etNumeroCuentaPredial);
		etNorma = (EditText) findViewById(R.id.etNorma);
		etTextoLeyenda = (EditText) findViewById(R.id.etTextoLeyenda);

		btGuardar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the legend text is required. The disposition and norm fields may be empty
				// strings and are copied as they are.
				if (!validaDatos())
					return;
				PacNLeyendaFiscalVO dato = new PacNLeyendaFiscalVO();
				dato.setDisposicionFiscal(etDisposicionFiscal.getText()
						.toString());
				dato.setNorma(etNorma.getText().toString());
				dato.setLeyendaFiscal(etTextoLeyenda.getText().toString());
				Intent i = new Intent();
				// Passing the VO as an extra means PacNLeyendaFiscalVO must be Serializable or
				// Parcelable for this putExtra overload to accept it.
				i.putExtra("leyendaFiscal", dato);
				setResult(RESULT_OK, i);
				finish();
			}
		});

		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult makes the caller receive RESULT_CANCELED and no
				// data.
				finish();
			}
		});

		etTextoLeyenda.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit restores black text and a gray hint, which clears the red hint set by
				// validaDatos.
				etTextoLeyenda.setTextColor(Color.BLACK);
				etTextoLeyenda.setHintTextColor(Color.GRAY);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	private boolean validaDatos() {
		// Only the length is tested, so text made of spaces passes the check.
		if (etTextoLeyenda.getText().toString().length() == 0) {
			etTextoLeyenda.setHintTextColor(Color.RED);
			AlertaTextViewOnClick(getString(R.string.sat_advertencia),
					getString(R.string.sat_campos_invalidos_o_incorrectos),
					this, null);
			return false;
		}
		return true;
	}
}
