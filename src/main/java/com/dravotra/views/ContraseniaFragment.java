/*
 * Collects an RFC and an email address, checks both against regular expressions as the user types
 * and again on send, and posts them as an AES-encrypted JSON request to the password-renewal web
 * service. The text watchers recolor each field and uppercase the RFC. The send button starts
 * EnviarInformacionAsync only when validarCampos returns an empty message and a connection exists.
 * The task shows a static progress dialog, builds the payload with generarJson on the background
 * thread, then decrypts the reply and reads its code and mensaje to choose an alert.
 */
package com.dravotra.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.async.ConectionManagerJSON;
import com.dravotra.utils.CypherAESContrasenia;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.ContraseniaVO;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ContraseniaFragment extends BaseFragment {
	private EditText tvRFC;
	private EditText tvEmail;
	private static ProgressDialog progressDialog;
	public final static String KEY="YOUR_AES_KEY_HERE";
	public ContraseniaFragment() {
	}

	public static ContraseniaFragment newInstance() {
		ContraseniaFragment fragment = new ContraseniaFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contrasenia, parent, false);

		tvRFC = (EditText) rootView.findViewById(R.id.tvRFC);
		tvEmail =(EditText) rootView.findViewById(R.id.tvEmail);
		tvRFC.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit turns an earlier red error color back to black; afterTextChanged may
				// turn it red again.
				tvRFC.setTextColor(Color.BLACK);
				tvRFC.setHintTextColor(Color.GRAY);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				validaRFC();
				String before = s.toString();
				// Calling setText re-enters this watcher, but the second pass finds the text
				// already uppercase and stops. The cursor is moved to the end because setText
				// resets it; typing "abc" leaves "ABC" with the cursor after the C.
				if(!(before.equals(before.toUpperCase(Locale.getDefault())))){
					String nuevo=before.toUpperCase(Locale.getDefault());
					tvRFC.setText(nuevo);
					tvRFC.setSelection(tvRFC.getText().length());
				}
			}
		});

		tvEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tvEmail.setTextColor(Color.BLACK);
				tvEmail.setHintTextColor(Color.GRAY);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				validaEmail();
			}
		});

		OnClickListener listenerBotones = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btnEnviar:
						String verifica = validarCampos();
						if (verifica.length() < 1) {
							if (InternetUtils.hayInternet(getActivity())) {
								new EnviarInformacionAsync(getActivity()).execute();
							} else {
								// - - Marcar dialogo de mensaje de no hay conexion a internet - -
								Utilidades.checarInternet(getActivity());
							}
						} else {
							Toast.makeText(getActivity(), verifica, Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
		};
		rootView.findViewById(R.id.btnEnviar).setOnClickListener(listenerBotones);

		return rootView;
	}

	/**
	 * Serialises the trimmed RFC and email as ContraseniaVO JSON and encrypts the whole string
	 * with KEY; any exception is swallowed and null is returned.
	 */
	public String generarJson(){
		String json=null;
		ContraseniaVO contraseniaVO=new ContraseniaVO();
		try {
			CypherAESContrasenia cypherAESContrasenia = new CypherAESContrasenia(KEY);
			contraseniaVO.setRfc(tvRFC.getText().toString().trim());
			contraseniaVO.setCorreo(tvEmail.getText().toString().trim());
			json =  cypherAESContrasenia.encrypt(new Gson().toJson(contraseniaVO, ContraseniaVO.class));

		}catch (Exception ex){ }
		return json;
	}

	public boolean validaRFC() {
		// Three or four characters from the first class, exactly six digits, then three from the
		// last class: "ABC123456XY9" matches, while "ABC12345XY9" fails because only five digits
		// follow.
		final Pattern patronRFC=Pattern.compile("^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$");
		if (!patronRFC.matcher(tvRFC.getText().toString().trim()).matches()) {
			tvRFC.setHintTextColor(Color.GRAY);
			tvRFC.setTextColor(Color.RED);
			tvRFC.requestFocus();
			return false;
		}else{
			tvRFC.setTextColor(Color.BLACK);
			tvRFC.setHintTextColor(Color.GRAY);
			return true;
		}
	}

	public boolean validaEmail(){
		final Pattern patronEmail=Pattern.compile("^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,})$");
		if (!patronEmail.matcher(tvEmail.getText().toString().trim()).matches()) {
			tvEmail.setHintTextColor(Color.GRAY);
			tvEmail.setTextColor(Color.RED);
			tvEmail.requestFocus();
			return false;
		} else {
			tvEmail.setTextColor(Color.BLACK);
			tvEmail.setHintTextColor(Color.GRAY);
			return true;
		}
	}

	/**
	 * Empty fields are reported first; otherwise the message depends on both checks, and both
	 * passing leaves the empty string. Each check run here also recolors its field and requests
	 * focus on failure, so the field whose failing check ran last ends up focused.
	 */
	protected String validarCampos(){
		String mensaje="";

		if(tvRFC.getText().toString().trim().length()<1||tvEmail.getText().toString().trim().length()<1){
			mensaje=getString(R.string.sat_contrasenia_ingresar_datos);
		} else	if(!validaEmail()&&!validaRFC()) {
			mensaje=getString(R.string.sat_contrasenia_rfc_email_incorrectos);
		} else if(!validaEmail()&& validaRFC()){
			mensaje=getString(R.string.sat_contrasenia_email_invalido);
		} else if (!validaRFC()&&validaEmail()) {
			mensaje=getString(R.string.sat_contrasenia_rfc_invalido);
		}
		return mensaje;
	}

	/**
	 * The Context argument is ignored; the task reads getActivity() from the enclosing fragment,
	 * so its answer is shown only while the fragment is still attached.
	 */
	class EnviarInformacionAsync extends AsyncTask< Object, Object, String > {
		public EnviarInformacionAsync(Context act){}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in a static field so onPostExecute can dismiss it; setCancelable(false) stops
			// the back button from closing it while the request runs.
			progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.sat_enviando_contraseña), true);
			progressDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				ConectionManagerJSON jParser = new ConectionManagerJSON();
				// A null generarJson result fails in postData; the null result then shows the
				// service-unavailable warning.
				result = jParser.postData(ConfiguracionesWS.URLRenovacionContraseña(), generarJson());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}

		@Override protected void onPostExecute(String result) {
			// An answer that arrives after the fragment has left its activity is dropped; the
			// dialog went with that activity's window.
			if (!isAdded()) {
				return;
			}
			try {
				CypherAESContrasenia cypherAESContrasenia = new CypherAESContrasenia(KEY);
				// A reply that cannot be decrypted, or JSON lacking code or mensaje, throws and
				// falls to the catch.
				result = cypherAESContrasenia.decrypt(result);
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("code");
				String mensaje = jsonObject.getString("mensaje");
				// Code "0" clears both fields, which fires the watchers on the empty text, and the
				// alert's button clears the selected menu option; any other code shows mensaje as
				// an error.
				if(code.compareTo("0")==0){
					tvRFC.setText("");
					tvEmail.setText("");
					AlertaTextViewOnClick(getString(R.string.sat_acuses_aviso),mensaje,getActivity(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							SessionManager.setOpcionMenuSeleccionada("",getActivity());
						}
					});
				}else{
					progressDialog.dismiss();
					AlertaTextViewOnClick(getString(R.string.sat_error),mensaje,getActivity(), null);
				}
			} catch (Exception e) {
				progressDialog.dismiss();
				AlertaTextViewOnClick(getString(R.string.sat_advertencia),getString(R.string.sat_servicio_no_disponible_intentar_tarde),getActivity(), null);}

			// Reached on every path past isAdded, so the dialog also closes after a success alert.
			progressDialog.dismiss();
		}
	}
}
