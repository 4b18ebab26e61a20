/*
 * Collects invoice search criteria (name, folio and an optional date range) and passes them as
 * extras to PacNConsultarFacturasActivity, along with the MiRFC value this screen received. Both
 * date fields open the same date picker dialog. tipoFecha records which field was tapped, so the
 * shared mDateSetListener and updateDisplay write the chosen date into the right field as
 * year-month-day text. The search button checks the date order only when both dates are filled.
 * onPause and onResume together may redirect to MainActivity when the activity comes back from the
 * background.
 */
package com.dravotra.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.utils.Utility;

import java.text.DecimalFormat;
import java.util.Calendar;

public class PacNConsultarFacturaActivity extends BaseActivity {
	private Button btnBuscar;
	private EditText txtNombre, txtFolio;
	private TextView txtFechaInicial, txtFechaFinal;
	private ImageView borrarFecha, borrarFecha2;
	// Calculo de fecha por dispositivo
	private int mYear, mMonth, mDay;
	/**
	 * A single dialog id serves both date fields; tipoFecha tells them apart.
	 */
	private static final int DATE_DIALOG_ID = 0;
	/**
	 * sYear, sMonth and sDay hold the last picked date as zero-padded text, written by onDateSet
	 * and read by updateDisplay. MiRFC is forwarded to the results screen unchanged.
	 */
	private String sMonth, sDay, sYear, MiRFC;
	/**
	 * 0 until a date field is tapped, then 1 for the initial date and 2 for the final one;
	 * updateDisplay writes nothing for any other value.
	 */
	private int tipoFecha = 0;
	/**
	 * Set in onPause and consumed in onResume, so the redirect happens at most once per pause.
	 */
	private boolean returnBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pacn_consultar_factura_activity);
		returnBackground = false;

		// Insertar toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_pac_factura_consultar_factura));
		}
		/** Capturar RFC recibido **/
		MiRFC = getIntent().getStringExtra("MiRFC");

		this.txtNombre = (EditText) findViewById(R.id.txtNombre);
		this.txtFolio = (EditText) findViewById(R.id.txtFolio);
		this.btnBuscar = (Button) findViewById(R.id.btnBuscar);
		this.txtFechaInicial = (TextView) findViewById(R.id.txtFechaInicial);
		this.txtFechaFinal = (TextView) findViewById(R.id.txtFechaFinal);
		this.borrarFecha = (ImageView) findViewById(R.id.cf_borrar_fecha);
		this.borrarFecha2 = (ImageView) findViewById(R.id.cf_borrar_fecha2);

		txtFechaInicial.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Gray undoes the red that a failed range check leaves on the final date.
				txtFechaInicial.setTextColor(Color.GRAY);
				// onCreateDialog runs only the first time this id is shown, and later taps reuse
				// that picker. Setting tipoFecha after showDialog still works because the date
				// callback fires only when the user confirms a date.
				showDialog(DATE_DIALOG_ID);
				tipoFecha = 1;

			}
		});

		txtFechaFinal.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				txtFechaFinal.setTextColor(Color.GRAY);
				showDialog(DATE_DIALOG_ID);
				tipoFecha = 2;

			}
		});

		borrarFecha2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An emptied date skips the range check, and an empty string is then sent as that
				// date's extra.
				txtFechaFinal.setText("");
			}
		});
		
		borrarFecha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtFechaInicial.setText("");
			}
		});

		this.btnBuscar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Both fields are in the same window, so hiding from either token closes the
				// keyboard.
				imm.hideSoftInputFromWindow(txtNombre.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(txtFolio.getWindowToken(), 0);
				Intent intent = new Intent(getBaseContext(), PacNConsultarFacturasActivity.class);
				intent.putExtra("Nombre", txtNombre.getText().toString().trim());
				intent.putExtra("Folio", txtFolio.getText().toString().trim());
				intent.putExtra("MiRFC", MiRFC);

				// To Milisegundos
				if (txtFechaInicial.getText().toString().length() > 0 && txtFechaFinal.getText().toString().length() > 0) {
					// The fields hold year-month-day text from updateDisplay, so index 0 is the
					// year and index 2 is the day. The parts are reordered into day-month-year
					// before conversion to milliseconds.
					String[] separadofechaIni = txtFechaInicial.getText().toString().split("-");
					String[] separadofechaFin = txtFechaFinal.getText().toString().split("-");
					long fechaIniMls = Utility.FechaSinHoraToMilisegundos((separadofechaIni[2] + "-" + separadofechaIni[1] + "-" + separadofechaIni[0]), false);
					long fechaFinMls = Utility.FechaSinHoraToMilisegundos((separadofechaFin[2] + "-" + separadofechaFin[1] + "-" + separadofechaFin[0]), false);
							
					// Equal dates pass; only a final date strictly earlier than the initial one
					// blocks the search.
					if (fechaFinMls < fechaIniMls){
						CharSequence text = getString(R.string.sat_pac_factura_fecha_inicial_menor_final);
						Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
						// getView can return null for standard toasts on newer Android versions,
						// so the background is tinted only when a view exists.
						if (toast.getView() != null) toast.getView().setBackgroundColor(Color.rgb(12, 82, 161));
						toast.show();
						txtFechaFinal.setTextColor(Color.RED);
						// Returning skips startActivity, so the user stays on the form with the
						// final date shown in red.
						return;
					}
				}

				// The dates travel as their displayed year-month-day text, not as milliseconds.
				intent.putExtra("FechaInicial", txtFechaInicial.getText().toString());
				intent.putExtra("FechaFinal", txtFechaFinal.getText().toString());
				startActivity(intent);
			}
		});

	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// the callback received when the user "sets" the date in the dialog
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Month is 0 based, just add 1
			if (monthOfYear < 10) {
				// monthOfYear is 0-based. Stored values 0 to 9 go through the two-digit formatter,
				// so 4 becomes "05" and 9 becomes "10". Values 10 and 11 become "11" and "12".
				DecimalFormat formato = new DecimalFormat("00");
				sMonth = formato.format(monthOfYear + 1);
			} else {
				sMonth = Integer.toString((monthOfYear + 1));
			}
			// Days below 10 are padded, so 7 becomes "07".
			if (dayOfMonth < 10) {
				DecimalFormat formato = new DecimalFormat("00");
				sDay = formato.format(dayOfMonth);
			} else {
				sDay = Integer.toString((dayOfMonth));
			}
			sYear = Integer.toString(year);
			updateDisplay();
		}
	};

	private void updateDisplay() {
		if (tipoFecha == 1) {
			// Dashes separate the parts because the search button splits on "-" and expects the
			// year first.
			txtFechaInicial.setText(new StringBuilder().append(sYear).append("-").append(sMonth).append("-").append(sDay));
			if (txtFechaInicial.getText().toString().equals("null-null-null ")) {
				txtFechaInicial.setText("");
			}
		} else if (tipoFecha == 2) {
			txtFechaFinal.setText(new StringBuilder().append(sYear).append("-").append(sMonth).append("-").append(sDay));
			if (txtFechaFinal.getText().toString().equals("null-null-null ")) {
				txtFechaFinal.setText("");
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The picker opens on the device's current date. Because the dialog is reused, that is the
		// date when the picker was first created.
		case DATE_DIALOG_ID:
			// Get Current Time
			final Calendar c = Calendar.getInstance();
			this.mYear = c.get(Calendar.YEAR);
			this.mMonth = c.get(Calendar.MONTH);
			this.mDay = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog picker = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			return picker;
		}
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This also runs when the search button starts the results screen, so the flag is set then
		// too.
		returnBackground = true;
	}

	@Override
	protected void onResume(){
		super.onResume();
		// The redirect needs both the utility check and a prior pause. The flag is cleared before
		// starting MainActivity so the redirect does not repeat.
		if (Utility.consultarNavegaSeccionFactura(this)){
			if (returnBackground){
				returnBackground = false;
				Intent returnHome = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(returnHome);
			}
		}			
	}
}
