/*
 * Captures one customs entry (pedimento number, customs office and date) and returns it to the
 * caller as a PacNInformacionAduaneraVO under the "informacionAduanera" extra with RESULT_OK;
 * cancel finishes without result data. The date label starts as a format placeholder, and tapping
 * it opens a DatePickerDialog seeded with today. The picker's listener builds a yyyy-MM-dd text.
 * validaDatos rejects an empty number or a label still holding the placeholder.
 */
package com.dravotra.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.PacNInformacionAduaneraVO;

import java.text.DecimalFormat;
import java.util.Calendar;

public class PacNInformacionAduaneraAddActivity extends BaseActivity
{
	private EditText etNumeroPedimento;
	private EditText etAduana;
	private TextView tvFechaPedimento;
	private Button btCancelar;
	private Button btGuardar;
	/**
	 * mMonth is stored 1-based, so one is subtracted again when seeding the picker.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Zero-padded date parts set by the picker listener and joined by updateFechaExpedicion.
	 */
	private String sMonth, sDay, sYear;
	/**
	 * Captured when the instance is created; getHour formats this moment, not the current time.
	 */
	private Calendar hora = Calendar.getInstance();
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
        	// monthOfYear is 0-based: March arrives as 2 and becomes "03", December arrives as 11
        	// and becomes "12".
        	if(monthOfYear<10)
            {
            	DecimalFormat m = new DecimalFormat("00");
            	sMonth = m.format(monthOfYear+1);
            }
            else
            {
            	sMonth = Integer.toString(monthOfYear+1);
            }
            // Pads single-digit days, for example 7 becomes "07".
            if(dayOfMonth < 10)
            {
            	DecimalFormat m = new DecimalFormat("00");
            	sDay = m.format(dayOfMonth);
            }
            else
            {
            	sDay = Integer.toString(dayOfMonth);
            }
            sYear = Integer.toString(year);
            updateFechaExpedicion();
        }
    };
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pacn_informacionaduanera_add_fragment);
		
		btGuardar = (Button)findViewById(R.id.btGuardar);
		btCancelar = (Button)findViewById(R.id.btCancelar);
		etNumeroPedimento = (EditText)findViewById(R.id.etNumeroPedimento);
		etAduana = (EditText)findViewById(R.id.etAduana);
		tvFechaPedimento = (TextView)findViewById(R.id.tvFechaPedimento);
		
		btGuardar.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(validaDatos())
				{
					PacNInformacionAduaneraVO infoAduanera = new PacNInformacionAduaneraVO();
					// The customs office is optional and set only when non-blank.
					if(etAduana.getText().toString().trim().length() > 0)
					{
						infoAduanera.setAduana(etAduana.getText().toString().trim());
					}
					infoAduanera.setNumeroPedimento(etNumeroPedimento.getText().toString());
					// The date is taken from the label text in yyyy-MM-dd form.
					infoAduanera.setFechaPedimento(tvFechaPedimento.getText().toString());
					Intent it = new Intent();
					it.putExtra("informacionAduanera", infoAduanera);
					setResult(Activity.RESULT_OK, it);
					finish();
				}
			}
		});
		
		btCancelar.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		tvFechaPedimento.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				 // The picker always starts at today's date from setInitialFechaExpedicion, not at
				 // the last date picked.
				 new DatePickerDialog(PacNInformacionAduaneraAddActivity.this, mDateSetListener, mYear, mMonth-1, mDay).show();
			}
		});
		setInitialFechaExpedicion();
	}
	
	private boolean validaDatos()
	{
		if((etNumeroPedimento.getText().toString().trim().length()==0) || 
				tvFechaPedimento.getText().toString().contains(getString(R.string.sat_formato_fecha)))
		{
			if(etNumeroPedimento.getText().toString().length()==0)
			{
				etNumeroPedimento.setHintTextColor(Color.RED);
			}
			if(tvFechaPedimento.getText().toString().contains(getString(R.string.sat_formato_fecha)))
			{
				tvFechaPedimento.setTextColor(Color.RED);
			}
			// Marks the offending fields red before showing a single warning.
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_campos_invalidos_o_incorrectos), this, null);
			return false;
		}
		else
		{
			return true;
		}
	}
	
	 private void setInitialFechaExpedicion()
	 {
	        final Calendar c = Calendar.getInstance();
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH); 
	        mMonth++;
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	        // The placeholder keeps validaDatos failing until a date has been picked.
	        tvFechaPedimento.setText(getString(R.string.sat_formato_fecha));
	 }
	
	 private void updateFechaExpedicion()
	 {
		 tvFechaPedimento.setTextColor(Color.BLACK);
		 tvFechaPedimento.setHintTextColor(Color.GRAY);
		 tvFechaPedimento.setText(new StringBuilder()
		 .append(sYear).append("-")
		 .append(sMonth).append("-")
		 .append(sDay));
		 if(tvFechaPedimento.getText().toString().equals("null-null-null "))
			{
				tvFechaPedimento.setText("");
			}
	 }
	
	 /**
	  * Zero-pads each part, so 9:05:30 gives "09:05:30".
	  */
	 public String getHour()
		{
			String hora ="";
			String minutos ="";
			String segundos ="";
			if(this.hora.get(Calendar.HOUR_OF_DAY)<10)
			{
				hora="0"+ Integer.toString(this.hora.get(Calendar.HOUR_OF_DAY));
			}
			else if(this.hora.get(Calendar.HOUR_OF_DAY)>9)
			{
				hora= Integer.toString(this.hora.get(Calendar.HOUR_OF_DAY));
			}
			
			if(this.hora.get(Calendar.MINUTE)<10)
			{
				minutos="0" +Integer.toString(this.hora.get(Calendar.MINUTE));
			}
			else if(this.hora.get(Calendar.MINUTE)>9)
			{
				minutos= Integer.toString(this.hora.get(Calendar.MINUTE));
			}
			
			if(this.hora.get(Calendar.SECOND)<10)
			{
				segundos= "0"+Integer.toString(this.hora.get(Calendar.SECOND));
			}
			else if(this.hora.get(Calendar.SECOND)>9)
			{
				segundos= Integer.toString(this.hora.get(Calendar.SECOND));
			}
			
			
			String horaActual = hora + ":" +minutos+ ":" +segundos;
			return horaActual;
		}
	
}
