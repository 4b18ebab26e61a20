/*
 * Checks the fiscal status of the RFC passed in the "MiRFC" extra and can download its
 * acknowledgement as a PDF. Pressing Accept loads the issuer's name and RFC, reveals the result
 * views and calls consultarSemaforo, which gets the session token and starts the status request.
 * The download button reuses that same SemaforoWS and token to ask for the PDF. Both replies
 * arrive at onPostExecute. ConsultadoSemaforo says which request a reply answers: true parses
 * error codes and paints the status green or red, and false decodes the Base64 PDF into the
 * download folder and opens it. The service object, token, RFC and raw replies are static fields.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.async.GenericAsync;
import com.dravotra.async.SemaforoWS;
import com.dravotra.customcontrols.TextViewEx;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.SemafaroSituacionFiscalVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SemaforoActivity extends BaseActivity implements GenericAsync.onPostExecuteListener{
	//Vistas
	private TextView txtTitulo,txtRazon,txtRFC,txtSituacion;
	private RelativeLayout llDatosEmisor,llSituacionFiscaltxtv,llAlerta;
	private LinearLayout llSemaforoFiscalImg,llSituacionFiscal;
	private ProgressBar pbSemaforo,pbSemaforo2;
	private ImageView imgSemaforo;
	//Variables de codigo
	private static SemaforoWS wsSemaforo; 
	private static EmisorVO Emisor;
	private static String MiRFC,token;
	/**
	 * Error code of the last status reply. 0 means success, 1 an expired token, and 2 to 4 have
	 * their own alert texts.
	 */
	private static int NumError;
	private Boolean ConsultadoSemaforo; //True == consulta situacion fiscal, false == descarga del acuse en pdf
	private static String SemaforoResultadoWS,SemaforoResultadoWS2;
	private JSONObject json;

	private Button btnAceptarSemaforo,btnSemaforoDescargar;
	private File filePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.semaforo_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(
					getString(R.string.sat_semaforo_semaforo));
		}

		TextViewEx tvAdvertencia = (TextViewEx) findViewById(R.id.advertenciaSemaforoTv);
		tvAdvertencia.setText(
				getString(R.string.sat_semaforo_advertencia_texto), true);

		// Starts in PDF mode. consultarSemaforo switches to status mode just before it sends its
		// request.
		ConsultadoSemaforo =  false;
		
		txtTitulo = (TextView) findViewById(R.id.txtvTituloSemaforo);
		llDatosEmisor = (RelativeLayout) findViewById(R.id.llvRazonSocialSemaforo);
		txtRazon = (TextView) findViewById(R.id.txtvRazonSocialSemaforo);
		txtRFC = (TextView) findViewById(R.id.txtvRFCSemaforo);
		llSemaforoFiscalImg = (LinearLayout) findViewById(R.id.llSemaforoImg);
		imgSemaforo = (ImageView) findViewById(R.id.imgSemaforo);
		llSituacionFiscal = (LinearLayout) findViewById(R.id.llSituacionSemaforo);
		llSituacionFiscaltxtv = (RelativeLayout) findViewById(R.id.llSituacionSemaforotxtv);
		txtSituacion = (TextView) findViewById(R.id.txtSituacionSemaforo);
		btnSemaforoDescargar = (Button) findViewById(R.id.btnDescargarOpinion);
		llAlerta = (RelativeLayout) findViewById(R.id.llAlertaSemaforo);
		btnAceptarSemaforo = (Button) findViewById(R.id.btnAcerptarSemaforo);
		pbSemaforo =  (ProgressBar) findViewById(R.id.pbSemaforo);
		pbSemaforo2 =  (ProgressBar) findViewById(R.id.pbSemaforo2);
		
		btnAceptarSemaforo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pbSemaforo.setVisibility(View.VISIBLE);
				habilitarSemaforo();
			}
		});
		
		btnSemaforoDescargar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, only the connectivity notice is shown and no request starts.
				if (!InternetUtils.hayInternet(getApplication()))
					Utilidades.checarInternet(SemaforoActivity.this);
				else {
					pbSemaforo2.setVisibility(View.VISIBLE);
					// Must be cleared before the request, so that onPostExecute treats the reply
					// as PDF data and not as a status reply.
					ConsultadoSemaforo = false;
					wsSemaforo.ObtenerAcuseSituacionFiscal(getApplicationContext(), token,SemaforoActivity.this);
				}
			}
		});
	}
	   
	private void consultarSemaforo(){
		if (!InternetUtils.hayInternet(getApplication()))
			Utilidades.checarInternet(this);
		else {
			ConsultadoSemaforo =  true;
			wsSemaforo = new SemaforoWS();
			try {
				// If getToken throws, the catch below hides the spinner and shows the
				// service-unavailable alert. No request is sent.
				token = SessionManager.getToken(MiRFC,this);
				pbSemaforo2.setVisibility(View.VISIBLE);
				wsSemaforo.ObtenerSituacionFiscal(getBaseContext(), token, this);
			} catch (Exception e) {
				e.printStackTrace();
				pbSemaforo2.setVisibility(View.GONE);
				AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde),this,null);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reset on start unless a request is still running (its progress bar is shown), so a
		// pending status reply keeps its flag.
		if (pbSemaforo2.getVisibility() != View.VISIBLE)
			ConsultadoSemaforo = false;
	}


	@Override
	public void onPostExecute(String resultado, Boolean esHoraServidor) {
		// The spinner is hidden for every reply, including empty ones and ones that are later
		// ignored.
		pbSemaforo2.setVisibility(View.GONE);
		if (resultado == null || resultado.length() == 0)
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde),this,null);
		else {
			if(ConsultadoSemaforo){
				Utilidades.Debug.out("ResponSem: "+resultado);
				boolean existeAcuse  = false;
				boolean situacion = false;
				SemaforoResultadoWS = resultado;
				NumError = VerificarError(resultado);
				// VerificarError returns 0 for a plain "Not Found" body, so that body is tested
				// separately here before the success branch.
				if (SemaforoResultadoWS.equals("Not Found"))
					AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde),this,null);
				else
					if (NumError == 0){
						try {
							json = new JSONObject(SemaforoResultadoWS);
							String Semaforo = json.getJSONObject("ObtenerSituacionFiscalResult").getJSONObject("Resultado").toString();
							Gson gson = new Gson();
							SemafaroSituacionFiscalVO serializeSemaforo = gson.fromJson(Semaforo, SemafaroSituacionFiscalVO.class);
							if(serializeSemaforo!=null){
								situacion = serializeSemaforo.isSituacionFiscalPositiva();
								
								// The acknowledgement flag is read only when ConfiguracionesWS.WS
								// is 0. Otherwise existeAcuse stays false and the download button
								// stays hidden.
								if(ConfiguracionesWS.WS==0)
									existeAcuse = serializeSemaforo.isExisteAcuseSituacionFiscal();
								
								if(situacion)
									semaforoOK(existeAcuse);
								else
									semaforoOff(existeAcuse);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde),this,null);
						}
					}else if (NumError == 1)
						onTokenExpired(this, MiRFC);
					else if (NumError == 2)
						AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_semaforo_error_dos),this,null);
					else if (NumError == 3)
						AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_semaforo_error_tres),this,null);
					else if (NumError == 4)
						AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_semaforo_error_cuatro),this,null);
			}else{
				Utilidades.Debug.out("Descagando PDF");
				SemaforoResultadoWS2 = resultado;
				Utilidades.Debug.out(SemaforoResultadoWS2);
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					// Calendar.MONTH counts from zero, so March is 2 before the +1 and 3 after.
					int month = calendar.get(Calendar.MONTH)+1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					Random rnd = new Random();
					int rand = rnd.nextInt(100);
					
					try {
						// The PDF arrives as a string under "Resultado" inside
						// "ObtenerAcuseSituacionFiscalResult".
						String stringSem2 = new JSONObject(SemaforoResultadoWS2).getJSONObject("ObtenerAcuseSituacionFiscalResult").getString("Resultado");
						// For example, rand 42 on day 5 of month 3 gives "Declaracion_42_5-3-"
						// followed by the year and ".pdf". rand is 0 to 99, so two downloads on
						// the same day can draw the same number; a numeric suffix then keeps the names apart.
						final String fileName = "Declaracion_" +Integer.toString(rand)+"_"+Integer.toString(day)+"-"+Integer.toString(month)+"-"+Integer.toString(year); 
						// The target folder is "download" under the external storage root, and it
						// is created if it is missing.
						filePath = new File(Environment.getExternalStorageDirectory().getPath()+"/download");
					    if (!filePath.exists())
					        filePath.mkdirs();
					    File file = new File(filePath,fileName+".pdf");  
					    int sufijo = 1;
					    // If "Declaracion_42_5-3-<year>.pdf" exists, the next tries are
					    // "..._1.pdf" and then "..._2.pdf", until a free name is found.
					    while (file.exists())
					        file = new File(filePath,fileName+"_"+Integer.toString(sufijo++)+".pdf");
					    filePath.createNewFile();
				        // Base64.DEFAULT: the standard alphabet. The result string must be the whole PDF
				        // encoded in Base64.
				        byte[] pdfAsBytes = Base64.decode(stringSem2, Base64.DEFAULT);
				        FileOutputStream os;
						os = new FileOutputStream(file);
				        try {
				        	os.write(pdfAsBytes);
				        	os.flush();
				        } finally {
				        	os.close();
				        }
				        Toast toast = Toast.makeText(getBaseContext(), getString(R.string.sat_semaforo_decargado_pdf), Toast.LENGTH_SHORT );
				        if (toast.getView() != null) toast.getView().setBackgroundColor(Color.rgb(12,82,161));
				        toast.show();
				        
						Uri path = Uri.fromFile(file);
						Intent intent = new Intent(Intent.ACTION_VIEW);
					    intent.setDataAndType(path, "application/pdf");
					    // If no installed app can show application/pdf, startActivity throws
					    // ActivityNotFoundException, and the catch below offers to install a
					    // reader.
					    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    startActivity(intent);
						        
				       } catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
					}catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
					}catch (ActivityNotFoundException ane) {
			    		DescargarAdobePDF(getBaseContext());
			    	}catch (JSONException e) {
			    		e.printStackTrace();
					}
					
			}
		}
		
	}
	/**
	 * Reads NumeroError from the status reply. If parsing fails it returns 0, and the success
	 * branch then hits the same parse failure and shows the service-unavailable alert.
	 */
	public int VerificarError(String RetornoTicketEnviar) {
		int nError = 0 ;

		try {
			JSONObject json = new JSONObject(RetornoTicketEnviar);
			JSONObject obj =json.getJSONObject("ObtenerSituacionFiscalResult");
			nError = obj.getInt("NumeroError");
			Utilidades.Debug.out(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return nError;
	}
	public void habilitarSemaforo() {
		// Assumes the launching intent carries extras. The RFC is re-read on every Accept press
		// and stored in the static field used by the token lookup.
		MiRFC = getIntent().getExtras().getString("MiRFC");
		Utilidades.Debug.out("RFC: "+ MiRFC);
		
		try {
			// A failed issuer lookup is only logged. The name and RFC views keep their previous
			// text, and the status query still runs.
			Emisor = PacNEmisorDao.ConsultarEmisor(getBaseContext(), MiRFC);
			txtRazon.setText(Emisor.getNombre().toString());
			txtRFC.setText(Emisor.getRFC().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		llAlerta.setVisibility(View.GONE);
		// The download button is hidden again on each check and reappears only if the new reply
		// reports an acknowledgement.
		btnSemaforoDescargar.setVisibility(View.GONE);
		imgSemaforo.setVisibility(View.VISIBLE);
		txtTitulo.setVisibility(View.VISIBLE);
		llDatosEmisor.setVisibility(View.VISIBLE);
		llSituacionFiscal.setVisibility(View.VISIBLE);
		llSemaforoFiscalImg.setVisibility(View.VISIBLE);
		llSituacionFiscaltxtv.setVisibility(View.VISIBLE);
		consultarSemaforo();
	}
	
	public void semaforoOK(boolean existeAcuse) {
		//Colocar opinión Positiva
		llSituacionFiscaltxtv.setVisibility(View.VISIBLE);
		txtSituacion.setText(R.string.sat_semaforo_semaforo_verde);
		txtSituacion.setVisibility(View.VISIBLE);
		// The status image is drawn as the view background, so a later call to semaforoOff
		// replaces it with the red icon.
		imgSemaforo.setBackgroundResource(R.drawable.iconogreen);
		if(existeAcuse)
			btnSemaforoDescargar.setVisibility(View.VISIBLE);
	}
	public void semaforoOff(boolean existeAcuse) {
		//Colocar opinión Negativa
		String date_n = new SimpleDateFormat("dd/MM/yyyy",	 Locale.getDefault()).format(new Date());
		llSituacionFiscaltxtv.setVisibility(View.VISIBLE);
		txtSituacion.setText(getString(R.string.sat_semaforo_situacion_uno)+date_n+getString(R.string.sat_semaforo_situacion_dos));
		txtSituacion.setVisibility(View.VISIBLE);
		imgSemaforo.setBackgroundResource(R.drawable.iconored);
		if(existeAcuse)
			btnSemaforoDescargar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Offers to install a PDF reader. The accept button tries the market: URI first and falls back
	 * to the web store page when no store app handles it. The context argument is used only for
	 * the error toast.
	 */
	public void DescargarAdobePDF(Context context){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(getString(R.string.sat_acuses_no_cuenta_visor_pdf))
				.setPositiveButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader"));
							startActivity(intent);
							dialog.dismiss();
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.adobe.reader")));
						}
					}
				}
		)
		.setNegativeButton(getString(R.string.sat_general_cancelar),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
	    });
		
		try {
			// Any exception thrown while creating or showing the dialog is reported as a toast and
			// does not crash the activity.
			alertDialogBuilder.create().show();
		} catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	
}
