/*
 * Collects and confirms the issuer's data for an invoice, then moves on to the client screen.
 * onCreate loads the issuer and its regimes using the RFC from the launching intent and fills the
 * fields. It also wires two optional sections, a PDF legend and an "expedido en" address, shown or
 * hidden by checkboxes whose state is restored from the saved bundle. Pressing next validates the
 * e-mail, then (unless simple PAC mode is active) reads and validates the optional sections into
 * string fields. guardarDatosEmisor then builds an EmisorVO, hands it to PacNFactura_ManagerVO and
 * starts PacNClientesActivity. onPause and onResume together send the user to MainActivity when
 * the screen comes back from background while the invoice-section flag is set.
 */
package com.dravotra.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dravotra.R;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.utils.Utility;
import com.dravotra.vo.EmisorRegimenVO;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.PacNFactura_ManagerVO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PacNDatosEmisorActivity extends BaseActivity
{
	/**
	 * Issuer loaded in onCreate to fill the fields.
	 */
	private EmisorVO emisor;
	private List<EmisorRegimenVO> arrayEmisor;
	/**
	 * Id and name of the first regime returned for the issuer; these two are the values saved.
	 */
	private int claveRegimen;
	private EditText etRFC, etNombre, etCorreo, etRegimen;
	private EditText etMensajeFactura;
	/**
	 * E-mail as stored for the issuer; the next button compares the field against it to decide
	 * whether to ask about updating it.
	 */
	private String MiRFC,correo;
	private Button btnSiguiente;
	private CheckBox ckMensajeFactura;
	private CheckBox ckExpedidoEn;
	private LinearLayout vwExpedidoEn;
	/**
	 * Single-space defaults; validarDireccionyExpedidoEn overwrites them with the field text, and
	 * guardarDatosEmisor copies only the non-empty ones.
	 */
	private String mensajeFactura = " ";
	private String calleEx = " ";
	private String numExtEx = " ";
	private String numIntEx = " ";
	private String coloniaEx = " ";
	private String localidadEx = " ";
	private String referenciaEx = " ";
	private String delegacioMunEx = " ";
	private String estadoEx = " ";
	private String paisEx = " ";
	private String cpEx = " ";
	private String nombreRegimen;
	/**
	 * Kept across recreation through onSaveInstanceState; they drive visibility and which sections
	 * are validated and saved.
	 */
	private boolean isMensajeFacturaSelected;
	private boolean isExpedidoEnSelected;
	private Bundle bundle;
	/**
	 * When true, both optional sections are hidden and are neither validated nor saved.
	 */
	private boolean isPacSimple;
	/**
	 * Set in onPause and consumed in onResume to detect a return from background.
	 */
	private boolean returnBackground;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pacn_datos_emisor_activity);
		returnBackground = false;
		// On first creation an empty Bundle is used, so the containsKey checks below find nothing
		// and both flags stay false.
		bundle = savedInstanceState;
		if(bundle == null)
		{
			bundle = new Bundle();
		}
		if(bundle.containsKey("isMensajeFacturaSelected"))
		{
			isMensajeFacturaSelected = bundle.getBoolean("isMensajeFacturaSelected");
		}
		if(bundle.containsKey("isExpedidoEnSelected"))
		{
			isExpedidoEnSelected = bundle.getBoolean("isExpedidoEnSelected");
		}
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) 
		{
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_pac_emisor_datos_emisor));
		}
		etRFC = (EditText)findViewById(R.id.etxtRFC);
		etNombre = (EditText)findViewById(R.id.etxtNombreRazon);
		etCorreo = (EditText)findViewById(R.id.etxtCorreo);
		etRegimen = (EditText)findViewById(R.id.etxtRegimen);
		btnSiguiente = (Button)findViewById(R.id.Button01);
		
		ckMensajeFactura = (CheckBox)findViewById(R.id.ckMensajeFactura);
		etMensajeFactura = (EditText)findViewById(R.id.etMensajeFactura);
		ckExpedidoEn = (CheckBox)findViewById(R.id.ckExpedidoEn);
		vwExpedidoEn = (LinearLayout)findViewById(R.id.vwExpedidoEn);
		
		etMensajeFactura.addTextChangedListener(new TextWatcher() 
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Resets the red hint that validaLeyendaPDF sets once the user starts typing.
				etMensajeFactura.setHintTextColor(Color.GRAY);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		
		etCorreo.addTextChangedListener(new TextWatcher() 
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				// Validating on every edit recolours the text red or black as the user types.
				validaCorreo();
			}
		});
		
		
		btnSiguiente.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{	
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before any alert is shown.
				imm.hideSoftInputFromWindow(etCorreo.getWindowToken(), 0);
				if(!validaCorreo() || nombreRegimen == null)
				{
					AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_campos_invalidos_o_incorrectos), PacNDatosEmisorActivity.this, null);
					return;
				}
				// In simple mode the optional sections are hidden, so their validation is skipped
				// and their fields keep the single-space defaults.
				if(isPacSimple || validarDireccionyExpedidoEn())
				{
					// Ask whether the changed e-mail should also be stored for the issuer
					if (!etCorreo.getText().toString().equals(correo))
					{
						// Both answers save and continue; only "yes" also writes the new e-mail to
						// storage through ModificarCorreoEmisor.
						AlertaTextViewOnClickPositiveNegative(getString(R.string.sat_advertencia), getString(R.string.sat_pac_emisor_actualizara_correo)
							, PacNDatosEmisorActivity.this, 
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									guardarDatosEmisor(true);
								}
							}
							, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									guardarDatosEmisor(false);
								}
							}, 
							getString(R.string.sat_si), getString(R.string.sat_no));
					}
					else
					{
						guardarDatosEmisor(false);
					}
				}
			}
		});
		
		// A restored unchecked state hides the legend input; the listener below toggles it
		// afterwards.
		if(!isMensajeFacturaSelected)
		{
			etMensajeFactura.setVisibility(View.GONE);
		}
		
		ckMensajeFactura.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(buttonView.isChecked())
				{
					etMensajeFactura.setVisibility(View.VISIBLE);
					etMensajeFactura.setFocusable(true);
					etMensajeFactura.requestFocus();
					isMensajeFacturaSelected = true;
				}
				else
				{
					isMensajeFacturaSelected = false;
					// Unchecking puts back a single space, the same value as the field default.
					etMensajeFactura.setText(" ");
					etMensajeFactura.setVisibility(View.GONE);
				}
			}
		});
		
		if(!isExpedidoEnSelected)
		{
			vwExpedidoEn.setVisibility(View.GONE);
		}
		
		ckExpedidoEn.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(buttonView.isChecked())
				{
					vwExpedidoEn.setVisibility(View.VISIBLE);
					isExpedidoEnSelected = true;
				}
				else
				{
					isExpedidoEnSelected = false;
					vwExpedidoEn.setVisibility(View.GONE);
					// Clear every input of the "expedido en" section
					for(int i=0; i<vwExpedidoEn.getChildCount(); i++)
					{
						if(vwExpedidoEn.getChildAt(i) instanceof EditText)
						{
							((EditText)vwExpedidoEn.getChildAt(i)).setText("");
						}
						else if(vwExpedidoEn.getChildAt(i) instanceof Spinner)
						{
							((Spinner)vwExpedidoEn.getChildAt(i)).setSelection(0);
						}
					}
					// Restores the single-space defaults so no cleared address value lingers in
					// the fields.
					calleEx = " ";
					numExtEx = " ";
					numIntEx = " ";
					coloniaEx = " ";
					localidadEx = " ";
					referenciaEx = " ";
					delegacioMunEx = " ";
					estadoEx = " ";
					paisEx = " ";
					cpEx = " ";
				}
			}
		});
		
		emisor = new EmisorVO();
		arrayEmisor = new ArrayList<EmisorRegimenVO>();
		try
		{
			// Read before loading so the sections are hidden even if loading fails.
			isPacSimple = PacNFactura_ManagerVO.isPacSimple(this);
			if(isPacSimple)
			{
				ckMensajeFactura.setVisibility(View.GONE);
				etMensajeFactura.setVisibility(View.GONE);
				ckExpedidoEn.setVisibility(View.GONE);
				vwExpedidoEn.setVisibility(View.GONE);
			}
			
			MiRFC = getIntent().getStringExtra("MiRFC");
			// Regimes are queried with the RFC of the loaded issuer, not with the intent extra
			// directly.
			emisor = PacNEmisorDao.ConsultarEmisor(getApplication(), MiRFC);
			arrayEmisor = PacNEmisorDao.ConsultarRegimenes(getApplication(), emisor.getRFC());
			if (emisor != null)
			{
				etRFC.setText(emisor.getRFC());
				etNombre.setText(emisor.getNombre());
				correo = emisor.getCorreo();
				if (correo != null && correo.length() > 0)
				{
					etCorreo.setText(correo);
				}
				// The first regime is taken as the issuer's; an empty list throws here and is
				// caught below, leaving the remaining setup undone.
				etRegimen.setText(arrayEmisor.get(0).getRegimen());
				claveRegimen = arrayEmisor.get(0).getRegimenid();
				nombreRegimen = arrayEmisor.get(0).getRegimen();
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_adapter_dos);
				for (int i = 0; i < arrayEmisor.size(); ++i)
				{
					adapter.add(arrayEmisor.get(i).getRegimen());
				}
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}
		}
		catch(Exception e)
		{
			// Any loading failure is only printed; the screen stays with whatever was filled so
			// far.
			e.printStackTrace();
		}
	}
	
	public boolean validaCorreo()
	{
		Pattern pat = Pattern.compile("^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,})$");
		Matcher mat = pat.matcher(etCorreo.getText().toString());
		if (!mat.matches())
		{
			etCorreo.setHintTextColor(Color.RED);
			etCorreo.setTextColor(Color.RED);
			return false;
		}
		else
		{
			etCorreo.setTextColor(Color.BLACK);
			etCorreo.setHintTextColor(Color.GRAY);
			return true;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("isMensajeFacturaSelected", isMensajeFacturaSelected);
		outState.putBoolean("isExpedidoEnSelected", isExpedidoEnSelected);
		outState.putBoolean("isPacSimple", isPacSimple);
	}
	
	private boolean validaLeyendaPDF()
	{
		// Fails only on truly empty text; a single space passes.
		if(mensajeFactura.length() == 0 )
		{
			etMensajeFactura.setHintTextColor(Color.RED);
			return false;
		}
		return true;
	}
	
	
	private boolean validaExpedidoEn()
	{
		boolean result = true;
		// Only the country is required, and it is trimmed when read, so a blank-only entry fails.
		if(paisEx.length() == 0)
		{
			((EditText)findViewById(R.id.etPais)).setHintTextColor(Color.RED);
			result = false;
		}
		else
		{
			((EditText)findViewById(R.id.etPais)).setHintTextColor(Color.GRAY);
		}
		return result;
	}
	
	private void showLeyendaPDFInvalida()
	{
		 AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_pac_emisor_ingresar_descripcion)
				 , this, null);
	}
	
	private void showExpedidoEnInvalida()
	{
		 AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_pac_emisor_ingresar_expedido_en)
				 , this, null);
	}
	
	private boolean validarDireccionyExpedidoEn()
	{
		// All fields are read on every press, whatever the flags say; guardarDatosEmisor uses the
		// flags to decide what to copy.
		mensajeFactura = etMensajeFactura.getText().toString();
		calleEx = ((EditText)findViewById(R.id.etCalle)).getText().toString();
		numExtEx = ((EditText)findViewById(R.id.etNumExt)).getText().toString();
		numIntEx = ((EditText)findViewById(R.id.etNumint)).getText().toString();
		coloniaEx = ((EditText)findViewById(R.id.etColonia)).getText().toString();
		localidadEx = ((EditText)findViewById(R.id.etLocalidad)).getText().toString();
		referenciaEx = ((EditText)findViewById(R.id.etReferencia)).getText().toString();
		delegacioMunEx = ((EditText)findViewById(R.id.etDelegacionMunicipio)).getText().toString();
		// Position 0 is treated as no selection and stored as empty, so saving skips it.
		if(((Spinner)findViewById(R.id.spEstado)).getSelectedItemPosition() != 0)
		{
			estadoEx = ((Spinner)findViewById(R.id.spEstado)).getSelectedItem().toString();
		}
		else
		{
			estadoEx = "";
		}
		paisEx = ((EditText)findViewById(R.id.etPais)).getText().toString().trim();
		cpEx = ((EditText)findViewById(R.id.etCP)).getText().toString();
		// The legend is checked before the address; the first failure shows its alert and stops.
		if(isMensajeFacturaSelected)
		{
			if(!validaLeyendaPDF())
			{
				showLeyendaPDFInvalida();
				return false;
			}
		}
		if(isExpedidoEnSelected)
		{
			if(!validaExpedidoEn())
			{
				showExpedidoEnInvalida();
				return false;
			}
		}
		return true;
	}
	
	public void guardarDatosEmisor(boolean updateCorreo)
	{
		try 
		{
			// Re-queries the issuer by the RFC on screen so stored values that are not edited here
			// are kept, then overlays the edited ones.
			EmisorVO emisor = PacNEmisorDao.ConsultarEmisor(getBaseContext(), etRFC.getText().toString());
			emisor.setRFC(etRFC.getText().toString());
			emisor.setNombre(etNombre.getText().toString());
			emisor.setCorreo(etCorreo.getText().toString());
			emisor.setRegimen(nombreRegimen);
			emisor.setRegimenid(claveRegimen);
			if(!isPacSimple)
			{
				if(isMensajeFacturaSelected)
				{
					emisor.setLeyendaPDF(mensajeFactura);
				}
				if(isExpedidoEnSelected)
				{
					// Empty fields leave the queried values untouched.
					if(calleEx.length()>0)
					{
						emisor.setCalleEx(calleEx);
					}
					if(numExtEx.length()>0)
					{	
						emisor.setNumExtEx(numExtEx);
					}
					if(numIntEx.length()>0)
					{
						emisor.setNumIntEx(numIntEx);
					}
					if(coloniaEx.length()>0)
					{
						emisor.setColoniaEx(coloniaEx);
					}
					if(localidadEx.length()>0)
					{
						emisor.setLocalidadEx(localidadEx);
					}
					if(referenciaEx.length()>0)
					{
						emisor.setReferenciaEx(referenciaEx);
					}
					if(delegacioMunEx.length()>0)
					{
						emisor.setDelegacionEx(delegacioMunEx);
					}
					if(estadoEx.length()>0)
					{
						emisor.setEstadoEx(estadoEx);
					}
					if(cpEx.length()>0)
					{
						emisor.setCpEx(cpEx);
					}
					if(paisEx.length()>0)
					{
						emisor.setPaisEx(paisEx);
					}
					
				}
			}
			// Hands the issuer to the manager for the following invoice screens.
			PacNFactura_ManagerVO.setEmisor(emisor);
			// The RFC comes from the issuer re-queried above.
			if (updateCorreo)
			{
				PacNEmisorDao.ModificarCorreoEmisor(getApplication(), etCorreo.getText().toString(), emisor.getRFC());
			}
			// The client screen opens only once saving succeeded.
			startActivity(new Intent(getBaseContext(),PacNClientesActivity.class));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.returnBackground = true;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Coming back from background inside the invoice section returns to the main screen
		if(Utility.consultarNavegaSeccionFactura(this) && returnBackground)
		{
			returnBackground = false;
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
		}
	}
	
}
