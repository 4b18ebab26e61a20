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
import com.dravotra.vo.PacNCuentaPredialVO;

/**
 * 
 * Actividad que representa un formulario para la captura de una Cuenta Predial.
 * 
 *
 */
public class PacNCuentaPredialAddActivity extends BaseActivity {
	// Campos
	private EditText etNumeroCuentaPredial;
	
	// Botones
	private Button btGuardar;
	private Button btCancelar;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pacn_cuentapredial_add_fragment);
		
		// Botones
		this.btGuardar = (Button) findViewById(R.id.btGuardar);
		this.btCancelar = (Button) findViewById(R.id.btCancelar);
		
		// Campos
		this.etNumeroCuentaPredial = (EditText) findViewById(R.id.etNumeroCuentaPredial);	
		
		/**
		 * Evento Clic sobre el botón Guardar.
		 * Guarda la cuenta predial en un objeto VO. 
		 * Retorna el objeto VO.
		 */		
		btGuardar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Nothing is returned and the screen stays open while the field is empty.
				if (!validaDatos()) return;
				
				// Capturamos los datos
				PacNCuentaPredialVO cuentaPredial = new PacNCuentaPredialVO();				
				// The text is stored as typed, without trimming, so spaces alone count as a value.
				cuentaPredial.setCuentaPredial(etNumeroCuentaPredial.getText().toString());				
				
				// Devolvemos los datos
				Intent data = new Intent();
				// The caller receives the object under the key "cuentaPredial" with RESULT_OK.
				// Cancelling finishes without setting a result.
				data.putExtra("cuentaPredial", cuentaPredial);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		/**
		 * Evento Clic sobre el boton Cancelar.
		 * Regresa a la pantalla anterior.
		 */
		btCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * Cambia el color del campo si existe un campo captura.
		 */
		etNumeroCuentaPredial.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Undoes the red hint that validaDatos sets. Any edit brings back the normal
				// colours.
				etNumeroCuentaPredial.setTextColor(Color.BLACK);
				etNumeroCuentaPredial.setHintTextColor(Color.GRAY);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});		
	
	}
	
	/**
	 * Valida que los campos no esten vacios.
	 * @return true si todos los campos estan llenos, false en caso contrario.
	 */
	private boolean validaDatos() {
		
		// Only emptiness is checked. Length and content are not validated.
		if (etNumeroCuentaPredial.getText().toString().length() == 0) {
			etNumeroCuentaPredial.setHintTextColor(Color.RED);	
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_campos_invalidos_o_incorrectos), this, null);		
			return false;
		}
		
		return true;	
		
	}	
	
}
