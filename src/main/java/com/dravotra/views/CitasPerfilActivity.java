/*
 * Lets the user edit and save a contact profile (name, RFC, email, home and mobile phone) kept in
 * the "datos" SharedPreferences file, checking each field as it is typed and again on save.
 * onCreate fixes the orientation by screen size, binds the five EditTexts and attaches
 * TextWatchers that call the valida* methods, which color each field red or black. It then fills
 * the fields from stored values. The save button runs validarCampos and writes the five strings.
 * It then reads and clears three navigation flags in the same file to decide whether to open the
 * services or calendar screen and finish.
 */
package com.dravotra.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dravotra.R;
import com.dravotra.async.CitasGetAsync;
import com.dravotra.utils.Utilidades;

import java.util.Locale;
import java.util.regex.Pattern;

public class CitasPerfilActivity extends BaseActivity  implements CitasGetAsync.onPostExecuteListener {

	/**
	 * Handle to the "datos" preferences file. It is opened in onCreate before descServicio is read
	 * from it, and it is used again on save to clear the navigation flags.
	 */
	private SharedPreferences pref;
	private EditText txtNombre, txtRfc, txtCorreo, txtTelcasa, txtTelcel;
    /**
     * True when the screen is large or of an unrecognized size; on save it picks the tablet
     * calendar activity instead of the phone one.
     */
    private Boolean bOrientacion = false;
	/**
	 * Service description read from preferences. validaRFC compares it with two resource strings
	 * to skip RFC checking, so it must be set before any RFC validation runs.
	 */
	private String descServicio;
	/**
	 * Set to true by validaNombre when the name fails; onCreate resets it to false.
	 */
	private boolean ban;
	/**
	 * RFC shape: three or four characters from the letter class, six digits, then three letters,
	 * digits or spaces; the whole input must match.
	 */
	private String matchRFCgeneral = "^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$";
	/**
	 * Name rule: the lookahead limits the total length to 1 to 120 characters. After that comes
	 * one allowed character, then more allowed characters, each optionally preceded by a single
	 * whitespace. "JUAN PEREZ" matches; an empty string fails the lookahead.
	 */
	private String matchNombre = "^(?=.{1,120}$)[A-Z a-z 0-9 \\-\\.\\,\u00c3\u2018\u00c3\u00b1\u00c3\u00a1\u00c3\u00a9\u00c3\u00ad\u00c3\u00b3\u00c3\u00ba\u00c3\u00a4\u00c3\u00ab\u00c3\u00af\u00c3\u00b6\u00c3\u00bc\u00c3\ufffd\u00c3\u2030\u00c3\ufffd\u00c3\u201c\u00c3\u0161\u00c3\u201e\u00c3\u2039\u00c3\ufffd\u00c3\u2013\u00c3\u0153\\&](\\s?[A-Z\u00d1 a-z\u00f1 0-9 \\-\\.\\,\u00c3\u2018\u00c3\u00b1\u00c3\u00a1\u00c3\u00a9\u00c3\u00ad\u00c3\u00b3\u00c3\u00ba\u00c3\u00a4\u00c3\u00ab\u00c3\u00af\u00c3\u00b6\u00c3\u00bc\u00c3\ufffd\u00c3\u2030\u00c3\ufffd\u00c3\u201c\u00c3\u0161\u00c3\u201e\u00c3\u2039\u00c3\ufffd\u00c3\u2013\u00c3\u0153\\&])*$";
	// Accepts "(ddd)ddddddd" or ten plain digits
	private String matchTelcel = "(^\\([0-9][0-9][0-9]\\)[0-9][0-9][0-9][0-9][0-9][0-9][0-9]$)|(^[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9]$)";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ban = false;
		// The no-title feature has to be requested before any content is set, so it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Large screens and unrecognized sizes (the final else, such as extra large) may rotate
		// freely and are treated as tablets; normal and small screens are locked to portrait.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			bOrientacion = true; } else
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	} else
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); } else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			bOrientacion = true; }

        setContentView(R.layout.perfil_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Toolbar setup is skipped when the layout has no toolbar view.
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_pac_perfil_configuracion_perfil));
        }

		txtCorreo = (EditText) this.findViewById(R.id.txtEmail);
		txtCorreo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		txtCorreo.setHint(Html.fromHtml("<small>"+getString(R.string.sat_pac_perfil_correo_electronico_hint)+"</small>"));

		// Recolors the email field on each edit; the boolean is ignored here and checked again on
		// save.
		txtCorreo.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				@SuppressWarnings("unused")
				boolean bComprobacion = validaCorreo();
		     } 
			public void beforeTextChanged(CharSequence s, int start, int count, 
					int after) {
			} 
			public void onTextChanged(CharSequence s, int start, int 
					before, int count) {
			} 
		});
		
		txtNombre = (EditText) this.findViewById(R.id.txtNombre);
		txtNombre.setHint(Html.fromHtml("<small>"+getString(R.string.sat_pac_perfil_nombre_completo_hint)+"</small>"));
		
		// Validates, then forces upper case. setText fires this watcher again, but the second pass
		// sees an already upper-case string, so it stops after one extra call. The cursor is moved
		// to the end so typing goes on after the last character.
		txtNombre.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				String cadena = s.toString();
				boolean bComprobacion = validaNombre();
		         if (!cadena.equals(cadena .toUpperCase(Locale.getDefault()))){ 
		             String s2 = cadena.toUpperCase(Locale.getDefault());
		             txtNombre.setText(s2);
		             txtNombre.setSelection(txtNombre.getText().length());
		         } 
		     } 
			public void beforeTextChanged(CharSequence s, int start, int count, 
					int after) {
			} 
			public void onTextChanged(CharSequence s, int start, int 
					before, int count) {
			} 
		});
		
		txtRfc = (EditText) this.findViewById(R.id.txtRFC);
		txtRfc.setHint(Html.fromHtml("<small>"+getString(R.string.sat_pac_perfil_rfc_homoclave)+"</small>"));
		pref = getSharedPreferences("datos", MODE_PRIVATE);	

		// Same validate-then-uppercase pattern as the name field.
		txtRfc.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				String cadena = s.toString();
				@SuppressWarnings("unused")
				boolean bComprobacion = validaRFC();
		         if (!cadena.equals(cadena .toUpperCase(Locale.getDefault()))){
		             String s2 = cadena.toUpperCase(Locale.getDefault());
		             txtRfc.setText(s2);
		             txtRfc.setSelection(txtRfc.getText().length());
		         } 
		     } 
			public void beforeTextChanged(CharSequence s, int start, int count, 
					int after) {
			} 
			public void onTextChanged(CharSequence s, int start, int 
					before, int count) {
			} 
		});
		
		txtTelcel = (EditText) this.findViewById(R.id.txtCelular);
		txtTelcel.setInputType(InputType.TYPE_CLASS_PHONE);
		txtTelcel.setHint(Html.fromHtml("<small>"+getString(R.string.sat_pac_perfil_telefono_celular_hint)+"</small>"));
		
		txtTelcel.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				@SuppressWarnings("unused")
				boolean bComprobacion = validaTelefonoCel();
		     } 
			public void beforeTextChanged(CharSequence s, int start, int count, 
					int after) {
			} 
			public void onTextChanged(CharSequence s, int start, int 
					before, int count) {
			} 
		});
		
		txtTelcasa = (EditText) this.findViewById(R.id.txtTelcasa);
		txtTelcasa.setInputType(InputType.TYPE_CLASS_PHONE);
		txtTelcasa.setHint(Html.fromHtml("<small>"+getString(R.string.sat_pac_perfil_telefono_casa_hint)+"</small>"));
		
		txtTelcasa.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				@SuppressWarnings("unused")
				boolean bComprobacion = validaTelefonoCasa();					
		     } 
			public void beforeTextChanged(CharSequence s, int start, int count, 
					int after) {} 
			public void onTextChanged(CharSequence s, int start, int 
					before, int count) {} 
		});
		
		// descServicio is read before the fields are filled because setText on txtRfc fires its
		// watcher, which calls validaRFC and reads descServicio.
		descServicio = pref.getString("descripcionServicio", ""); 
		SharedPreferences misPreferencias = getSharedPreferences("datos", MODE_PRIVATE);
		// A missing key yields null. Each setText fires that field's watcher, so stored values are
		// checked and colored right away.
		txtNombre.setText(misPreferencias.getString("nombrecompleto", null));
		{
			txtRfc.setText(misPreferencias.getString("rfc", null));
			txtCorreo.setText(misPreferencias.getString("correo", null));	
			txtTelcasa.setText(misPreferencias.getString("telcasa", null));
			txtTelcel.setText(misPreferencias.getString("telcel", null));
			
		}
		
		Button btnGuardar = (Button)findViewById(R.id.guardar);

		btnGuardar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String txtnombre2 = txtNombre.getText().toString();
				String txtrfc2 = txtRfc.getText().toString();
				String txtcorreo2 = txtCorreo.getText().toString();
				String txttelcasa2 = txtTelcasa.getText().toString();
				String txttelcel2 = txtTelcel.getText().toString();
				
				// validarCampos joins one message per failing field, so text longer than one
				// character means at least one field failed; nothing is saved in that case.
				if((validarCampos().length()>1))
				{
					AlertaTextViewOnClick(getString(R.string.sat_error), 
							getString(R.string.sat_verificar_datos_rojo), 
							CitasPerfilActivity.this, null);
				}
				else
				{
					// The RFC is stored upper-cased even though the watcher already converts it.
					String string = txtrfc2;
			        String s2 = string.toUpperCase(Locale.getDefault());
			        txtrfc2 = s2;
					
					SharedPreferences misPreferencias = getSharedPreferences("datos", MODE_PRIVATE);
					
					// Editor
					SharedPreferences.Editor misPreferenciasEditor = misPreferencias.edit();

					misPreferenciasEditor.putString("nombrecompleto", txtnombre2); 
					
					misPreferenciasEditor.putString("rfc", txtrfc2); 
					
					misPreferenciasEditor.putString("correo", txtcorreo2);
					
					misPreferenciasEditor.putString("telcasa", txttelcasa2);

					misPreferenciasEditor.putString("telcel", txttelcel2);
					
					// commit writes synchronously, so the profile is stored before any navigation
					// starts.
					misPreferenciasEditor.commit(); 

					// Reads the navigation flags and servicioId from the same file, then resets
					// the three flags to 0. The local copies read first still drive the routing
					// below.
					SharedPreferences g = getSharedPreferences("datos", MODE_PRIVATE);
					int gHistory = g.getInt("history", 0);
					int gBtnperfil = g.getInt("btnPerfil", 0);
					int gBtnsig = g.getInt("btnSiguiente", 0);
					String ser = g.getString("servicioId", null);
					Utilidades.Debug.out("ser: "+ser);
					SharedPreferences.Editor miPreferencias = pref.edit();
					miPreferencias.putInt("history", 0); 
					miPreferencias.putInt("btnPerfil", 0); 
					miPreferencias.putInt("btnSiguiente", 0);

					miPreferencias.commit(); 
					
				// Routing: history 1 with btnSiguiente 1 opens the calendar when a servicioId is
				// stored, otherwise the services list. History 1 with only btnPerfil 1 opens
				// services, and history 2 opens the calendar. Any other combination stays on this
				// screen without finishing.
				if (gHistory == 1) {

					Utilidades.Debug.out("Servicios");

				if (gBtnsig == 1) {
					if ( ser != null && ser.length() > 0)
					{
						// bOrientacion chooses between the phone and the tablet calendar.
						if (!bOrientacion)
						{
							Intent go = new Intent(getApplicationContext(),	CitasCalendarioActivity.class);
							startActivity(go);
						}
						else
						{
							Intent go = new Intent(getApplicationContext(),	CitasCalendarioTabletActivity.class);
							startActivity(go);
						}
						finish();						
					}
					else
					{
						Intent go = new Intent(getApplicationContext(),	CitasServiciosActivity.class);
						startActivity(go);
						finish();						
					}
			
						} else {
					if (gBtnperfil == 1) {

						Intent go = new Intent(getApplicationContext(),
								CitasServiciosActivity.class);
						startActivity(go);
						finish();
					}
				}

					} else if (gHistory == 2) {
						Utilidades.Debug.out("Calendar");
						if (!bOrientacion)
						{
							Intent go = new Intent(getApplicationContext(),	CitasCalendarioActivity.class);
							startActivity(go);
							finish();
						}
						else
						{
							Intent go = new Intent(getApplicationContext(),	CitasCalendarioTabletActivity.class);
							startActivity(go);
							finish();
						}
					} 
				}
				return;
				}
		});
		
		
		// The key listener capitalizes every typed character in the name field and is installed
		// after the stored text is set.
		txtNombre.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.CHARACTERS, true));
		
	}

	/**
	 * Listener callback from CitasGetAsync; the result and the success flag are not used.
	 */
	@Override
	public void onPostExecute(String results, Boolean success) {

	}

	/**
	 * Runs all five validators in this fixed order, so every field is recolored on save. The name
	 * check runs last and takes focus when it fails. Focus therefore ends on the name field if it
	 * is invalid, otherwise on the mobile field, otherwise on the home phone field. Returns an
	 * empty string when all checks pass.
	 */
	protected String validarCampos() {
		String returnvalue = "";
		if (validaRFC() == false)
		{
			returnvalue+=getString(R.string.sat_pac_perfil_rfc_invalido);
		}
		if (validaTelefonoCasa() == false )
		{
			returnvalue+=getString(R.string.sat_pac_perfil_numero_telefono_invalido);
		}
		if (validaTelefonoCel() == false )
		{
			returnvalue+=getString(R.string.sat_pac_perfil_numero_telefono_celular_invalido);;
		}
		if (validaCorreo() == false )
		{
			returnvalue+=getString(R.string.sat_pac_perfil_correo_invalido);
		}
		if (validaNombre() == false )
		{
			returnvalue+=getString(R.string.sat_pac_perfil_nombre_invalido);
		}
		return returnvalue;
		
	}

	public boolean validaCorreo() {
		
		boolean bCorreo = true;
		String caracteresPermitidos ="^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,})$";
		
		String correo = txtCorreo.getText().toString();
		Pattern p = Pattern.compile(caracteresPermitidos);
				
		if(!p.matcher(correo).matches())
		{
			txtCorreo.setHintTextColor(Color.RED);
			txtCorreo.setTextColor(Color.RED);
			bCorreo = false;
		}
		else
		{
			txtCorreo.setTextColor(Color.BLACK);
			txtCorreo.setHintTextColor(Color.GRAY);
			bCorreo = true;
		}
		
		return bCorreo;
	}

	public boolean validaRFC() {
		
		Boolean resultado = true;

		String rfc = txtRfc.getText().toString();
		
		// The resource strings are used as regular expressions against descServicio. A match on
		// either one skips RFC checking and leaves the field's colors unchanged.
		boolean inscripcionalrfc = descServicio.matches(getString(R.string.sat_citas_inscripcion_al_rfc_opcion));
		boolean salasinternet = descServicio.matches(getString(R.string.sat_citas_inscripcion_sala_internet));
		
		if(inscripcionalrfc || salasinternet)
		{
			return true;
		}
		
		Pattern p = Pattern.compile(matchRFCgeneral);

		if(!p.matcher(rfc).matches())
		{
			txtRfc.setHintTextColor(Color.RED);
			txtRfc.setTextColor(Color.RED);
			resultado = false;
		}
		else
		{
			txtRfc.setTextColor(Color.BLACK);
			txtRfc.setHintTextColor(Color.GRAY);
			resultado = true;
		}
		
		return resultado;
	}

	public boolean validaTelefonoCasa() {
		
		boolean bTelCasa = true;

		String telcasa = txtTelcasa.getText().toString();
		
		// An empty home phone is accepted, so the field is optional; only non-empty input is
		// checked against matchTelcel.
		if (telcasa.length() >0)
		{
		
			Pattern p = Pattern.compile(matchTelcel);

			if(!p.matcher(telcasa).matches())
			{
				txtTelcasa.setHintTextColor(Color.RED);
				txtTelcasa.setTextColor(Color.RED);
				txtTelcasa.requestFocus();
				bTelCasa = false;
			}
			else
			{
				txtTelcasa.setTextColor(Color.BLACK);
				txtTelcasa.setHintTextColor(Color.BLACK);
				bTelCasa = true;
			}
		}
		
		return bTelCasa;
	}

	
	public boolean validaTelefonoCel() {
		
		boolean bTelcel = true;
		
		String telcel = txtTelcel.getText().toString();
		
		// Same optional rule and the same pattern as the home phone.
		if (telcel.length() >0)
		{
			
			Pattern p = Pattern.compile(matchTelcel);
	
			if(!p.matcher(telcel).matches())
			{
				txtTelcel.setTextColor(Color.RED);
				txtTelcel.requestFocus();
				bTelcel = false;
			}
			else
			{
				txtTelcel.setTextColor(Color.BLACK);
				txtTelcel.setHintTextColor(Color.GRAY);
				bTelcel = true;
			}
		}
		
		return bTelcel;
	}
	
	public boolean validaNombre() {
		
		boolean bNombre = true;
		
		String nombre = txtNombre.getText().toString();
		
		Pattern p = Pattern.compile(matchNombre);
				
		// A failing name also takes focus and sets ban.
		if(!p.matcher(nombre).matches())
		{
			txtNombre.setHintTextColor(Color.RED);
			txtNombre.setTextColor(Color.RED);
			txtNombre.requestFocus();
			ban = true;

			bNombre = false;
		}
		else
		{
			txtNombre.setTextColor(Color.BLACK);
			txtNombre.setHintTextColor(Color.GRAY);
			bNombre = true;
		}
		
		return bNombre;

	}

}
