/*
 * Shows the summary of an invoice in one of two modes, picked by whether the intent carries a
 * "facturaID" extra. Without it, the screen builds a new invoice from the factura, Emisor, cliente
 * and selected concepts held by PacNFactura_ManagerVO. The user edits the header and complement
 * fields, and btnGenerar runs validarDatos, then EnviarFactura, then EnviarFacturaAsync, which
 * uses miJson(false) and getFacturaEnvio to post a JSON payload. On success the stamp data is read
 * from the response, the invoice and its fiscal legends are stored, the emitter's folio is
 * advanced and the screen switches to read-only through iniciarDetalleFactura. With the extra, a
 * stored invoice is loaded from PacNFacturaDao and shown read-only, with resend
 * (ReenviarFacturaAsync) and cancel (CancelarFacturaAsync). All three tasks share the Token,
 * progressDialog and folioFiscalUUID fields, and each reads the server reply from the static
 * PacNFacturaMovilAsync.getDatos().
 */
package com.dravotra.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravotra.R;
import com.dravotra.adapters.PacNListDetalleConceptos2Adapter;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.Constants;
import com.dravotra.app.SessionManager;
import com.dravotra.async.PacNFacturaMovilAsync;
import com.dravotra.customcontrols.CustomListView;
import com.dravotra.db.Guid;
import com.dravotra.db.dao.DelegadoDao;
import com.dravotra.db.dao.InformacionAduaneraDao;
import com.dravotra.db.dao.PacNConceptosDao;
import com.dravotra.db.dao.PacNCuentaPredialDao;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.db.dao.PacNFacturaDao;
import com.dravotra.db.dao.PacNLeyendasFiscalesDao;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.utils.Utility;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.PacEnvioComplementoFacturaVO;
import com.dravotra.vo.PacEnvioConceptoFacturaVO;
import com.dravotra.vo.PacEnvioConceptoFacturaVO.PacEnvioCuentaPredialFacturaVO;
import com.dravotra.vo.PacEnvioConceptoFacturaVO.PacEnvioInformacionAduaneraFacturaVO;
import com.dravotra.vo.PacEnvioDatosFacturaVO;
import com.dravotra.vo.PacEnvioEmisorFacturaVO;
import com.dravotra.vo.PacEnvioEmisorFacturaVO.PacEnvioDomicilioVO;
import com.dravotra.vo.PacEnvioEmisorFacturaVO.PacEnvioRegimenFacturaVO;
import com.dravotra.vo.PacEnvioFacturaVO;
import com.dravotra.vo.PacEnvioImpuestosFacturaVO;
import com.dravotra.vo.PacEnvioImpuestosFacturaVO.PacEnviRetencionesFacturaVO;
import com.dravotra.vo.PacEnvioImpuestosFacturaVO.PacEnvioTrasladosFacturaVO;
import com.dravotra.vo.PacEnvioReceptorFacturaVO;
import com.dravotra.vo.PacEnvioReceptorFacturaVO.PacEnvioReceptorDomicilioFacturaVO;
import com.dravotra.vo.PacNClientesVO;
import com.dravotra.vo.PacNConceptosVO;
import com.dravotra.vo.PacNCuentaPredialVO;
import com.dravotra.vo.PacNFacturaVO;
import com.dravotra.vo.PacNFactura_ManagerVO;
import com.dravotra.vo.PacNInformacionAduaneraVO;
import com.dravotra.vo.PacNLeyendaFiscalVO;
import com.dravotra.vo.PacNPreferenciasVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class PacNResumenFacturaActivity extends BaseActivity {

	/**
	 * Set to true in onPause and read in onResume, where together with
	 * Utility.consultarNavegaSeccionFactura it decides whether MainActivity is started when the
	 * user comes back to this screen.
	 */
	private boolean returnBackground;
	
	/**
	 * In create mode this holds the totals prepared before this screen, as formatted strings such
	 * as "$ 1,234.50". In view mode it is loaded by PacNFacturaDao. After a successful send it is
	 * filled with the stamp data and inserted.
	 */
	private PacNFacturaVO factura;
	/**
	 * In create mode these are the rows PacNConceptosDao marks as selected. In view mode they are
	 * rebuilt from the stored concepts JSON with only cantidad, descripcion and importe filled.
	 */
	private List<PacNConceptosVO>conceptos;
	/**
	 * cliente and Emisor are assigned only in the create branch of onCreate. getFacturaEnvio, the
	 * logo folder handling and the post-send bookkeeping all read them.
	 */
	private PacNClientesVO cliente;
	private EmisorVO Emisor;
	/**
	 * Never kept between requests: miJson and the cancel confirmation look it up again each time,
	 * from DelegadoDao when isDelegado is set and otherwise from SessionManager.
	 */
	private String Token;
	/**
	 * When true, onCreate hides the IEPS, legends, donatarias, payment-in-kind, account number and
	 * payment conditions sections, and validarDatos skips the account number check.
	 */
	private boolean isPacSimple;
	
    private CheckBox ckDonatarias;
    private CheckBox ckPagoEnEspecie;
    private CheckBox ckLeyendasFiscales;
    
	private Button btnGenerar,btnReenvio,btnCancelar;
	private TextView txtFecha,txtFolio,txtSerie;
	private EditText txtLugar,txtMetodoPago,txtFormaPago;
	private LinearLayout llEstatus,llDomicilioFiscalEmisor,llDomicilioFiscalCliente,llsat,
	llLeyendasFiscales,llDonatarias,llPagoEnEspecie, llRetenciones,llTitleNumCuentaPago,llTitleCondicionesPago;
	private EditText etNumeroCuentaPago,etMoneda,etTipoCambio,etCondicionesPago;
	private Spinner spTipoComprobante;
	/**
	 * UUID of the stamped invoice. It comes from the stored factura in view mode or from the
	 * TimbreFiscalDigital complement after a send, and CancelarFacturaAsync posts it.
	 */
	private String sMonthDonatarias,sDayDonatarias,sYearDonatarias,folioFiscalUUID;
	private EditText etNoAutorizacionDonatarias,etLeyendaDonatarias;
	private TextView txtFechaAutorizacion;
	private CustomListView lvConceptos;
	private TextView txtEstatus,txtUUID,txtFechaTimbrado,txtSello,txtNumeroCertificado,txtCertificado,txtRFCEmisor,txtNombreEmisor,txtDomicilioFiscalEmisor,txtRegimen,txtRFCCliente,txtNombreCliente,txtDomicilioFiscalCliente,txtSubtotal,txtIVA,txtIEPS,txtISR,txtTotalAntes,txtSelloCFD,txtNumeroCertificadoSAT,txtSelloSAT,txtTotalLeyendas,txtDescuento;
	private TextView lblTotalAntes, lblRetencionIVA,lblRetencionISR, lblTotalRetencion, lblTotal;
	private EditText etClavePadron,etFolioDonacion,etPiezaArte,etTecnicaProduccion,etAnioProduccion,etDimensiones;
	/**
	 * jsonFactura holds the DatosFactura JSON, either stored with the invoice or taken from the
	 * "Resultado" object of a successful send, and miJson(true) embeds it unchanged.
	 * Reenviocorreo1 is the address typed in the resend dialog.
	 */
	private String jsonFactura,facturaID, Reenviocorreo1;
	/**
	 * isValido is written by the e-mail watcher of the resend dialog and again by the accept
	 * check, so a prefilled address that is never edited is validated too. isDelegado picks the
	 * token source.
	 */
	private boolean isValido = true,isDelegado;
	/**
	 * Legends collected for the LeyendasFiscales complement. They are appended through request
	 * code 3, replaced wholesale through request code 2, and inserted with the new facturaID after
	 * a send.
	 */
	private List<PacNLeyendaFiscalVO> leyendasFiscales;
    /**
     * Request code for the gallery pick. The legend screens use the literal request codes 2 (edit
     * list) and 3 (add one).
     */
    private final static int SELECT_PICTURE = 1;
    private String selectedImagePath = "";
    /**
     * These three are copied into the payload and into the stored factura. imagenB64 always holds
     * the JPEG re-encoded by setLogo, not the original file bytes.
     */
    private String nombreImg,imagenB64,leyendaPDF;
    private LinearLayout llLogoMain,llTitleLeyendaFiscal;
    private LinearLayout llAdjuntar,llIEPS,llTitlePagoEnEspecie,llTitleDonatarias;
    private LinearLayout btnSeleccionar;
    private TextView lblAdjuntar;
    private ImageView imgLogo,btnEliminar;
    private ImageButton addLeyendaFiscal;
    private ImageView btnInformacion;
    private RelativeLayout llvLeyendafiscal;
    private PacNListDetalleConceptos2Adapter ListDetalleConceptosBaseAdapter;
    private PacNPreferenciasVO preferencias;
    
    /**
     * A single dialog shared by the three AsyncTasks: each creates it in onPreExecute and
     * dismisses it at the end of onPostExecute.
     */
    private ProgressDialog progressDialog = null;
    
	/**
	 * mMonth and mMonthDonatarias hold 1-based months (January is 1); onCreateDialog subtracts 1
	 * because DatePickerDialog expects 0-based months.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mYearDonatarias,mMonthDonatarias,mDayDonatarias;
	/**
	 * Ids passed to showDialog: DATE_DIALOG_ID edits the invoice date, DATE_DIALOG_ID2 the
	 * donatarias authorization date.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID2 = 1;
	
	private long fechaActual;
	/**
	 * The last payload built by miJson(false). EnviarFacturaAsync reads the emitter RFC from it
	 * when the server reports error code 1.
	 */
	private PacEnvioFacturaVO facturaEnviar; 

	/**
	 * In create mode, once a send has succeeded facturaID is no longer null, so back calls goHome
	 * and finish. Even then the default back handling still runs afterwards.
	 */
	@Override
	public void onBackPressed() {
		if(PacNFactura_ManagerVO.isCrearFactura(this)){
			if(facturaID!=null){
				goHome();
				finish();
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views are bound first, then listeners are attached, preferences and mode
		// flags are read, and only then does the facturaID branch fill the screen, because both
		// branches write to the bound views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pacn_resumen_factura_activity);
		// Cleared here so a fresh creation never triggers the redirect in onResume.
		returnBackground = false;



        Toolbar  toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_pac_factura_resumen_factura));
        }
		btnReenvio = (Button)findViewById(R.id.btnEnvioCorreo);
		btnGenerar = (Button)findViewById(R.id.btnGenerar);
		btnCancelar = (Button)findViewById(R.id.btnCancelar);
		txtFecha=(TextView)findViewById(R.id.txtFecha);
		txtLugar=(EditText)findViewById(R.id.txtLugar);
		txtSerie=(TextView)findViewById(R.id.txtSerie);
		txtFolio=(TextView)findViewById(R.id.txtFolio);
    	spTipoComprobante = (Spinner)findViewById(R.id.spTipoComprobante);
    	etMoneda = (EditText)findViewById(R.id.etMoneda);
    	etTipoCambio = (EditText)findViewById(R.id.etTipoCambio);
		txtMetodoPago=(EditText)findViewById(R.id.txtMetodoPago);
		txtFormaPago = (EditText)findViewById(R.id.txtFormaPago);
		etNumeroCuentaPago = (EditText)findViewById(R.id.etNumeroCuentaPago);
		etCondicionesPago = (EditText) findViewById(R.id.etCondcionesPago);
		llTitleNumCuentaPago = (LinearLayout)findViewById(R.id.llTitleNumCuentaPago);
		llTitleCondicionesPago = (LinearLayout)findViewById(R.id.llTitleCondicionesPago);
		llEstatus=(LinearLayout)findViewById(R.id.llEstatus);
		txtEstatus=(TextView)findViewById(R.id.txtEstatus);
		txtUUID=(TextView)findViewById(R.id.txtUUID);
		txtFechaTimbrado=(TextView)findViewById(R.id.txtFechaTimbrado);
		txtSello=(TextView)findViewById(R.id.txtSello);
		txtNumeroCertificado=(TextView)findViewById(R.id.txtNumeroCertificado);
		txtCertificado=(TextView)findViewById(R.id.txtCertificado);
		llLogoMain = (LinearLayout)findViewById(R.id.llLogoMain);
		btnInformacion = (ImageView)findViewById(R.id.btnInformacion);
		llAdjuntar = (LinearLayout)findViewById(R.id.llAdjuntar);
		btnSeleccionar = (LinearLayout)findViewById(R.id.btnAdjuntar);
		lblAdjuntar = (TextView)findViewById(R.id.lblAdjuntar);
		btnEliminar = (ImageView)findViewById(R.id.btnEliminar);
		imgLogo = (ImageView)findViewById(R.id.imgLogo);
		txtRFCEmisor=(TextView)findViewById(R.id.txtRFCEmisor);
		txtNombreEmisor=(TextView)findViewById(R.id.txtNombreEmisor);
		llDomicilioFiscalEmisor=(LinearLayout)findViewById(R.id.llDomicilioFiscalEmisor);
		txtDomicilioFiscalEmisor=(TextView)findViewById(R.id.txtDomicilioFiscalEmisor);
		txtRegimen=(TextView)findViewById(R.id.txtRegimen);
		txtRFCCliente=(TextView)findViewById(R.id.txtRFCCliente);
		txtNombreCliente=(TextView)findViewById(R.id.txtNombreCliente);
		llDomicilioFiscalCliente=(LinearLayout)findViewById(R.id.llDomicilioFiscalCliente);
		txtDomicilioFiscalCliente=(TextView)findViewById(R.id.txtDomicilioFiscalCliente);
        llTitleLeyendaFiscal = (LinearLayout)findViewById(R.id.llTitleLeyendaFiscal);
        ckLeyendasFiscales =(CheckBox) findViewById(R.id.ckLeyendaFiscal);
        llLeyendasFiscales = (LinearLayout)findViewById(R.id.llhLeyendaFiscal);
		llvLeyendafiscal = (RelativeLayout)findViewById(R.id.llvLeyendafiscal);
		txtTotalLeyendas=(TextView)findViewById(R.id.tvTotalLeyendas);
        addLeyendaFiscal =(ImageButton) findViewById(R.id.btAddLeyendaFiscal);
        ckDonatarias =(CheckBox)findViewById(R.id.ckDonatarias);
        llDonatarias=(LinearLayout)findViewById(R.id.llhDonatarias);
		etNoAutorizacionDonatarias=(EditText)findViewById(R.id.etNoAutorizacion);
		txtFechaAutorizacion=(TextView)findViewById(R.id.txtFechaAutorizacionDonatarias);
		etLeyendaDonatarias=(EditText)findViewById(R.id.etLeyenda);
		llTitleDonatarias = (LinearLayout)findViewById(R.id.llTitleDonatarias);
        ckPagoEnEspecie=(CheckBox)findViewById(R.id.ckPagoEnEspecie);
        llPagoEnEspecie=(LinearLayout)findViewById(R.id.llhPagoEnEspecie);
		etClavePadron=(EditText)findViewById(R.id.etClavePadron);
		etFolioDonacion=(EditText)findViewById(R.id.etFolioDonacion);
		etPiezaArte=(EditText)findViewById(R.id.etNombrePiezaArte);
		etTecnicaProduccion=(EditText)findViewById(R.id.etTecnicaProduccion);
		etAnioProduccion=(EditText)findViewById(R.id.etAnioProduccion);
		etDimensiones=(EditText)findViewById(R.id.etDimensiones);
		llTitlePagoEnEspecie = (LinearLayout)findViewById(R.id.llTitlePagoEnEspecie);
		lvConceptos=(CustomListView)findViewById(R.id.ListConceptos);
		txtSubtotal=(TextView)findViewById(R.id.txtSubtotal);
		txtISR=(TextView)findViewById(R.id.txtISR);
		txtDescuento =(TextView) findViewById(R.id.txtDescuento);
		txtIVA=(TextView)findViewById(R.id.txtIVA);
		txtIEPS=(TextView)findViewById(R.id.txtIEPS);
		txtTotalAntes=(TextView)findViewById(R.id.txtTotalAntes);
		lblTotalAntes = (TextView)findViewById(R.id.lblTotalAntes);
		llIEPS = (LinearLayout)findViewById(R.id.llIEPS);
		llRetenciones = (LinearLayout)findViewById(R.id.llRetenciones);
		lblRetencionIVA=(TextView)findViewById(R.id.lblRetencionIVA);
		lblRetencionISR=(TextView)findViewById(R.id.lblRetencionISR);
		lblTotalRetencion=(TextView)findViewById(R.id.lblTotalRetencion);
		lblTotal=(TextView)findViewById(R.id.tvTotal);
		llsat=(LinearLayout)findViewById(R.id.llsat);
		txtSelloCFD=(TextView)findViewById(R.id.txtSelloCFD);
		txtNumeroCertificadoSAT=(TextView)findViewById(R.id.txtNumeroCertificadoSAT);
		txtSelloSAT=(TextView)findViewById(R.id.txtSelloSAT);

		lvConceptos.enableScroll(false);
		
		// This and the following plain watchers only reset the hint colour to gray, undoing the
		// red hint validarDatos sets on an empty required field as soon as the user types.
		txtFecha.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				txtFecha.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
			}
		});
		
		txtLugar.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				txtLugar.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
		});
		
		txtMetodoPago.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				txtMetodoPago.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {
			
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
		});
		
		txtFormaPago.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count){
				txtFormaPago.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
		});
		
	
		// The payment-in-kind watchers reset the text colour and re-run the matching regex check
		// after every edit, so an invalid value turns red while typing and black again once it
		// matches.
		etClavePadron.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etClavePadron.setTextColor(Color.BLACK);
				etClavePadron.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {
				validaCvePadronPagoEnEspecie();
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
		});
		
		etFolioDonacion.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etFolioDonacion.setTextColor(Color.BLACK);
				etFolioDonacion.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {
				validaFolioPagoEnEspecie();
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
		});

		etAnioProduccion.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etAnioProduccion.setTextColor(Color.BLACK);
				etAnioProduccion.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {		
				validaAnioProduccionPagoEnEspecie();
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
		});
		
		etNoAutorizacionDonatarias.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etNoAutorizacionDonatarias.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
		});
		
		txtFechaAutorizacion.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				txtFechaAutorizacion.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
		});
		
		etLeyendaDonatarias.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etLeyendaDonatarias.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
		});
	    
		// An empty list only shows a warning. Otherwise the list and facturaID are handed over
		// through static fields of PacNLeyendaFiscalActivity, and request code 2 brings back the
		// edited list in onActivityResult.
		llvLeyendafiscal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(leyendasFiscales==null||leyendasFiscales.size()==0){
					AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_pac_factura_no_leyendas), PacNResumenFacturaActivity.this, null);
				} else{
					PacNLeyendaFiscalActivity.leyendasFiscales = leyendasFiscales;
					PacNLeyendaFiscalActivity.facturaID = facturaID;
					Intent prefsActivity = new Intent(PacNResumenFacturaActivity.this, PacNLeyendaFiscalActivity.class); 
					startActivityForResult(prefsActivity, 2);
				}
			}
		});
		
		// Opens the gallery. The picked image is checked and loaded in onActivityResult under
		// SELECT_PICTURE.
		btnSeleccionar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, SELECT_PICTURE);
			}
		});

		// Decodes imagenB64 to show it in a dialog; imagenB64 itself is left as it is, so tapping
		// does not change the logo that will be sent.
		imgLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Dialog dialog = new Dialog(PacNResumenFacturaActivity.this);
				dialog.setContentView(R.layout.pac_alerta_view);
				dialog.setTitle(getString(R.string.sat_pac_factura_mi_logotipo));
				dialog.setCancelable(true);
				ImageView imgLogo = (ImageView) dialog.findViewById(R.id.imgLogo);

				// Throws if imagenB64 is null, for example after the delete button cleared it; the
				// click is not guarded against that.
				byte[] imageAsBytes = Base64.decode(imagenB64, Base64.NO_WRAP);
				Bitmap bMap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageAsBytes));
				
				imgLogo.setImageBitmap(bMap);
				dialog.show();
			}
		});
		
		// After confirmation, deletes every file in the emitter's logo folder on external storage
		// and then the folder itself. It then clears the image, name and PDF legend fields, so the
		// next payload carries nulls for them.
		btnEliminar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertaTextViewOnClickPositiveNegative(getString(R.string.sat_advertencia), getString(R.string.sat_pac_factura_si_elimina_imagen), PacNResumenFacturaActivity.this, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File cacheDir_nuevo = new File(android.os.Environment.getExternalStorageDirectory() + "/SATmovil/" + Emisor.getRFC());
							if(cacheDir_nuevo.exists()&&cacheDir_nuevo.isDirectory()){
								File list[] = cacheDir_nuevo.listFiles();
								// listFiles returns the folder entries. Each is deleted first
								// because File.delete removes a directory only when it is empty.
								for (int i = 0; i < list.length; i++) {
									list[i].delete();
								}
								cacheDir_nuevo.delete();
							}
						}
						
						imagenB64 = null;
						selectedImagePath = null;
						nombreImg = null;
						leyendaPDF = null;
						lblAdjuntar.setText(getString(R.string.sat_pac_factura_adjuntar_imagen));
						btnEliminar.setVisibility(View.GONE);
						imgLogo.setVisibility(View.GONE);
					}
				},null,getString(R.string.sat_general_aceptar),getString(R.string.sat_general_cancelar));
			} 
		});
		
		btnInformacion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertaTextViewOnClick(null, getString(R.string.sat_pac_factura_imagen_no_mayor), PacNResumenFacturaActivity.this, null);
			} 
		});
		
		// Builds the resend dialog. The address is prefilled from the client in create mode or
		// from the stored receptor e-mail in view mode, and the "" prefix turns a null into the
		// text "null".
		btnReenvio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				final Dialog dialog = new Dialog(PacNResumenFacturaActivity.this);
				dialog.setContentView(R.layout.pac_alerta_reenvio_correo_popup);
				dialog.setTitle(getString(R.string.sat_pac_factura_reenviar_correo_a));
				final Button btnaceptar=(Button) dialog.findViewById(R.id.btnaceptar_reenvio);
				final Button btncancelar=(Button) dialog.findViewById(R.id.btncancelar_reenvio);
				final EditText ActualizarCorreo=(EditText) dialog.findViewById(R.id.etxtcorreoalerta);
				
				
				if(PacNFactura_ManagerVO.isCrearFactura(PacNResumenFacturaActivity.this)){
					ActualizarCorreo.setText(""+cliente.getCorreo());
				} else{
					ActualizarCorreo.setText(""+factura.getEmailReceptor());
				}

				

				btnaceptar.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// Both conditions are needed: a non-empty field and a positive isValido,
						// set here with the same pattern as the watcher below. Only then is the address kept in Reenviocorreo1
						// and ReenviarFactura started.
						if(ActualizarCorreo.length()>0){	
							
							isValido = Pattern.compile(Constants.CORREO_EXPRESION).matcher(ActualizarCorreo.getText().toString()).matches();
							if(isValido){
								
								Reenviocorreo1=ActualizarCorreo.getText().toString();
								dialog.cancel();
								ReenviarFactura();
								
								
							}else{
								Toast.makeText(getBaseContext(), getString(R.string.sat_pac_factura_correo_no_valido), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getBaseContext(), getString(R.string.sat_pac_factura_introduzca_correo_valido), Toast.LENGTH_SHORT).show();	
						}

					}
				});
				
				btncancelar.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						dialog.cancel();			
						
					}
				});
				
				ActualizarCorreo.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}
					public void afterTextChanged(Editable s) {
						Pattern pat = Pattern.compile(Constants.CORREO_EXPRESION);
						
						if(pat.matcher(ActualizarCorreo.getText().toString()).matches()){
							ActualizarCorreo.setTextColor(Color.BLACK);
							ActualizarCorreo.setHintTextColor(Color.GRAY);
							isValido = true;
						}else{
							ActualizarCorreo.setHintTextColor(Color.RED);
							ActualizarCorreo.setTextColor(Color.RED);
							isValido = false;
						}
					}
				});
				
				dialog.show();
			
			} 
		});

		// The cancel confirmation takes the RFC from Emisor in create mode or from the stored
		// factura in view mode, refreshes Token for it, and only then starts CancelarFactura,
		// which posts folioFiscalUUID with that token.
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertaTextViewOnClickPositiveNegative(getString(R.string.sat_advertencia), getString(R.string.sat_pac_factura_cancelar_factura), PacNResumenFacturaActivity.this, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String RFC = "";
						if(PacNFactura_ManagerVO.isCrearFactura(PacNResumenFacturaActivity.this)){
							RFC = Emisor.getRFC();
						} else {
							RFC = factura.getRfcEmisor();
						}
						
						try {
							if(isDelegado){
								try {
									Token = DelegadoDao.ConsultarDelegadoToken(getBaseContext(),RFC);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Token = SessionManager.getToken(RFC, PacNResumenFacturaActivity.this);
							}
							CancelarFactura();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},null,getString(R.string.sat_general_aceptar),getString(R.string.sat_general_cancelar));
			} 
		});
		
		// Hides the keyboard first so field changes are final, then sends only when validarDatos
		// reports every check passed; otherwise a general warning is shown and the offending
		// fields stay red.
		btnGenerar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(txtFormaPago.getWindowToken(), 0);
								
				if(validarDatos()==true){
					EnviarFactura();
				}else{
					AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_campos_invalidos_o_incorrectos), PacNResumenFacturaActivity.this, null);
				}
			} 
		});
		
		// Unchecking swaps in a new empty list, so legends added earlier are dropped and the
		// counter shows " 0".
		ckLeyendasFiscales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) 
                	llLeyendasFiscales.setVisibility(View.VISIBLE);
                else{
                	llLeyendasFiscales.setVisibility(View.GONE);
                	leyendasFiscales = new ArrayList<PacNLeyendaFiscalVO>();
                	txtTotalLeyendas.setText(" "+leyendasFiscales.size());
                }
               
            }
        });
		
		// Starts the add-legend screen under request code 3; onActivityResult appends the returned
		// legend.
		addLeyendaFiscal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent prefsActivity = new Intent(PacNResumenFacturaActivity.this, PacNLeyendaFiscalAddActivity.class); 
				startActivityForResult(prefsActivity, 3);	
			} 
		});
		
		// Unchecking clears all six fields. This fires their watchers, which validate the now
		// empty text, and empty text always passes.
		ckPagoEnEspecie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked())
                	llPagoEnEspecie.setVisibility(View.VISIBLE);
                else{
                	llPagoEnEspecie.setVisibility(View.GONE);
                	etClavePadron.setText("");
                	etFolioDonacion.setText("");
                	etPiezaArte.setText("");
                	etTecnicaProduccion.setText("");
                	etAnioProduccion.setText("");
                	etDimensiones.setText("");
                }
               
            }
        });
		
		// Unchecking clears the authorization number and legend; the authorization date keeps its
		// text.
		ckDonatarias.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked())
                	llDonatarias.setVisibility(View.VISIBLE);
                else{
                	llDonatarias.setVisibility(View.GONE);
                	etNoAutorizacionDonatarias.setText("");
                	etLeyendaDonatarias.setText("");
                }
               
            }
        });
		

		// Prefills place, payment method and payment form from the preferences saved after the
		// last successful send.
		preferencias = PacNFactura_ManagerVO.getPreferencias(PacNResumenFacturaActivity.this);
		if(preferencias!=null){
			txtLugar.setText(preferencias.getCiudad());
			txtMetodoPago.setText(preferencias.getMetodoPago());
			txtFormaPago.setText(preferencias.getFormaPago());
		}
		
		isPacSimple = PacNFactura_ManagerVO.isPacSimple(this);
        if(isPacSimple){
        	llIEPS.setVisibility(View.GONE);
            llTitleLeyendaFiscal.setVisibility(View.GONE);
            llTitleDonatarias.setVisibility(View.GONE);
            llTitlePagoEnEspecie.setVisibility(View.GONE);
            llTitleNumCuentaPago.setVisibility(View.GONE);
            llTitleCondicionesPago.setVisibility(View.GONE);
        }

		etNumeroCuentaPago.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				etNumeroCuentaPago.setTextColor(Color.BLACK);
				etNumeroCuentaPago.setHintTextColor(Color.GRAY);
			}
			public void afterTextChanged(Editable s) {
			
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
		});
		
		// The facturaID extra selects the mode: present means show a stored invoice, absent means
		// build a new one.
		isDelegado = DelegadoDao.isDelegado(getApplicationContext());
		facturaID = getIntent().getStringExtra("facturaID");
		
		if(facturaID!=null){
			// Strips the required-field asterisks from the labels; it runs again after the
			// concepts are rebuilt below.
			cleanFacturaScreen();
			try {
				// Looks up the stored invoice with the facturaID extra. Any failure in this block
				// is caught once at the end, leaving the remaining views unfilled.
				factura = PacNFacturaDao.ConsultarPorFacturaUUID(getApplicationContext(), facturaID);
				
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String formatted = format.format(factura.getFecha());
				txtFecha.setText(formatted);
				jsonFactura = factura.getJson();
				
				leyendasFiscales = PacNLeyendasFiscalesDao.ConsultarPorFacturaID(this, factura.getFacturaID());
				
				// Rebuilds display concepts from the stored JSON array. Integer.parseInt means a
				// quantity such as "1.5" throws NumberFormatException and jumps to the catch, and
				// Double.parseDouble needs a plain number for the importe.
				List<PacEnvioConceptoFacturaVO> list = Arrays.asList(new Gson().fromJson(factura.getConceptos(), PacEnvioConceptoFacturaVO[].class));
				conceptos = new ArrayList<PacNConceptosVO>();
				if(list!=null){
					for (PacEnvioConceptoFacturaVO pacEnvioConceptoFacturaVO : list) {
						PacNConceptosVO modelConceptos = new PacNConceptosVO();
						modelConceptos.setCantidad(Integer.parseInt(pacEnvioConceptoFacturaVO.getCantidad()));
						modelConceptos.setDescripcion(pacEnvioConceptoFacturaVO.getDescripcion());
						modelConceptos.setImporteTotal(Double.parseDouble(pacEnvioConceptoFacturaVO.getImporte()));
						conceptos.add(modelConceptos);
					}
				}

				
				cleanFacturaScreen();
				// Switches every input to read-only and shows the status, address and stamp
				// sections. It also hides cancel and resend when the stored status is "Cancelada".
				iniciarDetalleFactura();

				txtSubtotal.setText(Utility.getFormated(factura.getSubtotal()));
				txtDescuento.setText(Utility.getFormated(factura.getDescuento()));
				txtIVA.setText(Utility.getFormated(factura.getIva()));
				txtTotalAntes.setText(Utility.getFormated(factura.getTotalsinRetenciones()));
				txtIEPS.setText(Utility.getFormated(factura.getIeps()));
				
				// The withholding rows and the final total appear only when the invoice has
				// withholdings; otherwise txtTotalAntes is the last amount shown.
				if(factura.isHasRetenciones()){
					llRetenciones.setVisibility(LinearLayout.VISIBLE);
					lblTotalAntes.setText(getString(R.string.sat_pac_factura_total_antes_retenciones));
					lblRetencionIVA.setText(Utility.getFormated(factura.getRetencionesIVA()));
					lblRetencionISR.setText(Utility.getFormated(factura.getRetencionesISR()));
					lblTotalRetencion.setText(Utility.getFormated(factura.getTotalRetenciones()));
					lblTotal.setText(Utility.getFormated(factura.getTotal()));
				}
				
				txtSerie.setText(factura.getSerie());
				txtFolio.setText(factura.getFolio()+"");
				txtRFCEmisor.setText(factura.getRfcEmisor());
				txtNombreEmisor.setText(factura.getNombreEmisor());
				txtRegimen.setText(factura.getRegimenfiscal());
				txtRFCCliente.setText(factura.getRfcCliente());
				txtNombreCliente.setText(factura.getNombreCliente());
				ListDetalleConceptosBaseAdapter = new PacNListDetalleConceptos2Adapter(getBaseContext(), conceptos);
				lvConceptos.setAdapter(ListDetalleConceptosBaseAdapter);
				
				etMoneda.setText(factura.getMoneda());
				txtUUID.setText(factura.getFolioFiscaluuid());
				txtFechaTimbrado.setText(factura.getFechaTimbrado());
				txtSello.setText(factura.getSello());
				txtNumeroCertificado.setText(factura.getNumeroCertificado());
				txtCertificado.setText(factura.getCertificado());
				txtDomicilioFiscalEmisor.setText(factura.getDomicilioEmisor());
				txtDomicilioFiscalCliente.setText(factura.getDomicilioReceptor());
				txtSelloCFD.setText(factura.getSelloCFD());
				txtNumeroCertificadoSAT.setText(factura.getNumerodeCertificado_sat());
				txtSelloSAT.setText(factura.getSelloSat());
				
				txtEstatus.setText(factura.getEstatus());
				
				// Logo attachment is a create-mode feature, so its section is hidden when viewing.
				llLogoMain.setVisibility(View.GONE);
				// A stored invoice without legends gets an empty list instead of null, keeping
				// later size() calls valid.
				if(leyendasFiscales!= null&&leyendasFiscales.size()!=0){
					llLeyendasFiscales.setVisibility(View.VISIBLE);
					txtTotalLeyendas.setText(" "+leyendasFiscales.size());
				}else{
					leyendasFiscales = new ArrayList<PacNLeyendaFiscalVO>();
					llLeyendasFiscales.setVisibility(View.GONE);
				}
				
				// The donatarias block is shown and refilled only when a donatarias legend was
				// stored.
				if(factura.getLeyendaDonatarias()!=null&&factura.getLeyendaDonatarias().length()>0){
					llDonatarias.setVisibility(View.VISIBLE);
					etNoAutorizacionDonatarias.setText(factura.getNoAutorizacionDonatarias());
					etLeyendaDonatarias.setText(factura.getLeyendaDonatarias());
					txtFechaAutorizacion.setText(factura.getFechaAutorizacionDonatarias());
				}
				
				// For payment in kind only the section is made visible; its fields are not
				// refilled here.
				if(factura.getClaveInscripcionPadronPagoE()!=null&&factura.getClaveInscripcionPadronPagoE().length()>0){
					llPagoEnEspecie.setVisibility(View.VISIBLE);
				}
	
				// Kept so the cancel button can post this UUID.
				folioFiscalUUID=factura.getFolioFiscaluuid();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// In create mode the status, address and stamp sections stay hidden until a send
			// succeeds and iniciarDetalleFactura shows them.
			llEstatus.setVisibility(LinearLayout.GONE);
			llDomicilioFiscalEmisor.setVisibility(LinearLayout.GONE);
			llDomicilioFiscalCliente.setVisibility(LinearLayout.GONE);
			llsat.setVisibility(LinearLayout.GONE);
			
			try {
				// The invoice, emitter and client come from the shared manager and the concepts
				// from the selected rows in the database. A null from any of them ends in the
				// catch below.
				factura = PacNFactura_ManagerVO.getFactura();
				Emisor = PacNFactura_ManagerVO.getEmisor();
				cliente = PacNFactura_ManagerVO.getCliente();
				conceptos = PacNConceptosDao.ConsultarSeleccionado(this, true);
				
				txtSubtotal.setText(Utility.getFormated(factura.getSubtotal()));
				txtDescuento.setText(Utility.getFormated(factura.getDescuento()));
				txtIVA.setText(Utility.getFormated(factura.getIva()));
				txtTotalAntes.setText(Utility.getFormated(factura.getTotalsinRetenciones()));
				txtIEPS.setText(Utility.getFormated(factura.getIeps()));
				
				if(factura.isHasRetenciones()){
					llRetenciones.setVisibility(LinearLayout.VISIBLE);
					lblTotalAntes.setText(getString(R.string.sat_pac_factura_total_antes_retenciones));
					lblRetencionIVA.setText(Utility.getFormated(factura.getRetencionesIVA()));
					lblRetencionISR.setText(Utility.getFormated(factura.getRetencionesISR()));
					lblTotalRetencion.setText(Utility.getFormated(factura.getTotalRetenciones()));
					lblTotal.setText(Utility.getFormated(factura.getTotal()));
				}
				
				txtSerie.setText(Emisor.getSerie());
				txtFolio.setText(Emisor.getFolio());
				txtRFCEmisor.setText(Emisor.getRFC());
				txtNombreEmisor.setText(Emisor.getNombre());
				txtRegimen.setText(Emisor.getRegimen());
				txtRFCCliente.setText(cliente.getRfc());
				txtNombreCliente.setText(cliente.getRazonsocial());
				ListDetalleConceptosBaseAdapter = new PacNListDetalleConceptos2Adapter(getBaseContext(), conceptos);
				lvConceptos.setAdapter(ListDetalleConceptosBaseAdapter);
				
				// Builds today's date as "yyyy-MM-dd" plus Utility.getHour(). Calendar months are
				// 0-based, hence the +1, and day 5 with month 3 become "05" and "03".
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH)+1;
				mDay = c.get(Calendar.DAY_OF_MONTH);


				String sYear = mYear+"";
				String sDay="";
				if(mDay<10){
					sDay = "0"+Integer.toString(mDay);
				}else{
					sDay = Integer.toString(mDay);
				}
				String sMonth="";
				if(mMonth<10){
					sMonth = "0"+Integer.toString(mMonth);
				} else {
					sMonth = Integer.toString(mMonth);
				}

				txtFecha.setText(sYear+"-"+sMonth+"-"+sDay+" "+Utility.getHour());
				// Only the create mode can change the date; iniciarDetalleFactura later makes the
				// field unclickable.
				txtFecha.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(DATE_DIALOG_ID);
					}
				});

				// Re-validates on every change, so a date picked outside the allowed window turns
				// red and shows its toast right away.
				txtFecha.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
					public void afterTextChanged(Editable s) {
						validarFecha();
					}
					public void beforeTextChanged(CharSequence s, int start, int count,int after) {

					}
				});

				if(leyendasFiscales==null){
					leyendasFiscales = new ArrayList<PacNLeyendaFiscalVO>();
				}
				txtTotalLeyendas.setText(" "+leyendasFiscales.size());
				// The donatarias authorization date defaults to today and is edited through
				// DATE_DIALOG_ID2.
				mYearDonatarias = c.get(Calendar.YEAR);
				mMonthDonatarias = c.get(Calendar.MONTH)+1;
				mDayDonatarias = c.get(Calendar.DAY_OF_MONTH);

				txtFechaAutorizacion.setText(sYear+"-"+sMonth+"-"+sDay+" "+Utility.getHour());
				txtFechaAutorizacion.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(DATE_DIALOG_ID2);
					}
				});
				// Restores the logo kept in the emitter's folder. Every plain file found is loaded
				// in turn through setLogo, so with several files the last one listed is the one
				// used.
				if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File cacheDir_nuevo = new File(android.os.Environment.getExternalStorageDirectory() + "/SATmovil/" + Emisor.getRFC());
					if(cacheDir_nuevo.exists()){
						File list[] = cacheDir_nuevo.listFiles();
						for( File f : list){
							if(f.isFile()){
								setLogo(f.getAbsolutePath());
								btnEliminar.setVisibility(View.VISIBLE);
								lblAdjuntar.setText(getString(R.string.sat_pac_factura_cambiar_imagen));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Gets a base64 image from Utility.CovertirImagenB64Short, decodes it to a Bitmap,
	 * re-compresses it as JPEG at quality 25 and stores that base64 (DEFAULT flags) in imagenB64
	 * before showing it. A file that cannot be decoded leaves bMap null and throws at compress.
	 */
	private void setLogo(String path){
		imagenB64 = Utility.CovertirImagenB64Short(path, true);
		byte[] imageAsBytes = Base64.decode(imagenB64, Base64.NO_WRAP);
		Bitmap bMap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageAsBytes));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bMap.compress(Bitmap.CompressFormat.JPEG, 25, out);
	    byte[] byteRegularImg = out.toByteArray();
	    imagenB64 = Base64.encodeToString(byteRegularImg, Base64.DEFAULT);
		imgLogo.setImageBitmap(bMap);
		imgLogo.setVisibility(View.VISIBLE);
	}

    /**
     * Handles three requests: the gallery pick (SELECT_PICTURE), one new legend (3) and the edited
     * legend list (2).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == SELECT_PICTURE){ 
		    if(resultCode == RESULT_OK){
		        Uri selectedImageUri = data.getData();
		        // Utility.getPath must resolve the content URI to a file path, because the size
		        // check below reads the file on disk; a null path is reported as an unsupported
		        // image.
		        selectedImagePath = Utility.getPath(selectedImageUri, this);
	            if(selectedImagePath == null){
	            	AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_pac_factura_imagen_no_soportada), this, null);
	            }else{
	            	try {
		            	InputStream inputStream = getBaseContext().getContentResolver().openInputStream(selectedImageUri);
						BitmapFactory.Options dbo = new BitmapFactory.Options();
						// Decoding fills the options' outWidth and outHeight, which give the
						// picture's pixel size for the check below.
						try {
							BitmapFactory.decodeStream(inputStream,null,dbo);
						} finally {
							inputStream.close();
						}
			            
			            int intWidth = dbo.outWidth;
			            int intHeight = dbo.outHeight;
			            
		            	File imagen = new File(selectedImagePath);
			            Long longbytes = Long.valueOf(imagen.length());
			            // Accepts only a file of at most 25600 bytes that is exactly 225 by 225
			            // pixels. A 225x225 file of 30000 bytes and a 200x200 file of any size are
			            // both rejected with the size warning.
			            if(longbytes<=25600&&intWidth==225&&intHeight==225){
			            	nombreImg = imagen.getName();
			            	setLogo(selectedImagePath);
			            	// The PDF legend is sent only along with an image and falls back to a
			            	// single space when the emitter has none.
			            	leyendaPDF = Emisor.getLeyendaPDF()!=null?(Emisor.getLeyendaPDF()):" ";
			            	lblAdjuntar.setText(getString(R.string.sat_pac_factura_cambiar_imagen));
			            	btnEliminar.setVisibility(View.VISIBLE);
			            }else{
			            	AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_pac_factura_imagen_no_debe_mayor), this, null);
			            }
	            	} catch (Exception e) {
	            		AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_pac_factura_imagen_no_soportada), this, null);
					}
	            } 
		    }
		}
    	
    	// Appends the returned legend, creating the list first if needed, and refreshes the
    	// counter.
    	if(requestCode==3){
    		if(resultCode==RESULT_OK){
    			Bundle bundle = data.getExtras();
    			PacNLeyendaFiscalVO leyenda=(PacNLeyendaFiscalVO)bundle.getSerializable("leyendaFiscal");

    			if(leyendasFiscales==null){
    				leyendasFiscales = new ArrayList<PacNLeyendaFiscalVO>();
    			}
    			leyendasFiscales.add(leyenda);
    			txtTotalLeyendas.setText(" "+leyendasFiscales.size());
    		}
    	} else if(requestCode==2){
    		if(resultCode==RESULT_OK) {
	    		try {
					// Replaces the whole list with the one returned by the legend list screen. If
					// the extra is not an ArrayList the cast fails and the old list is kept.
					leyendasFiscales = (ArrayList<PacNLeyendaFiscalVO>)data.getExtras().getSerializable("leyendasFiscales");
	    			txtTotalLeyendas.setText(" "+leyendasFiscales.size());
				} catch(ClassCastException e){
				}
    		}
    	}
    }
	
	/**
	 * DatePicker months are 0-based, so October arrives as 9. The check sees 9<10 and formats 10
	 * with "00", which stays "10". Day 7 becomes "07". The current hour is appended because
	 * validarFecha and getFacturaEnvio expect a "date time" text.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
    	new DatePickerDialog.OnDateSetListener() {
        	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    			String sYear = Integer.toString(year);
    			String sDay="";
    			if(dayOfMonth<10){
    				DecimalFormat df = new DecimalFormat("00");
    				sDay = df.format(dayOfMonth);
    			}else{
    				sDay = Integer.toString(dayOfMonth);
    			} 	

    			String sMonth="";
    			if(monthOfYear<10){
    				DecimalFormat df = new DecimalFormat("00");
    				sMonth = df.format(monthOfYear+1);
    			} else {
    				sMonth = Integer.toString(monthOfYear+1);
    			}

				txtFecha.setText(sYear+"-"+sMonth+"-"+sDay+" "+Utility.getHour());
        	}
    	};

        	
    /**
     * Called by the framework through showDialog. Both pickers get 0-based months by subtracting 1
     * from the stored 1-based values, and an unknown id yields null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        	case DATE_DIALOG_ID:
            	return new DatePickerDialog(this, mDateSetListener, mYear, mMonth-1, mDay);
        	case DATE_DIALOG_ID2:
            	return new DatePickerDialog(this, mDateSetListenerDonatarias, mYearDonatarias, mMonthDonatarias-1, mDayDonatarias);
        }
        return null;
    }
	
    /**
     * Same padding as the invoice date, but the parts are also kept in the sMonthDonatarias,
     * sDayDonatarias and sYearDonatarias fields. getDonatarias later reads only the text before
     * the first space.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListenerDonatarias=
        	new DatePickerDialog.OnDateSetListener() {
            	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            		
            		if(monthOfYear<10){
        				DecimalFormat df = new DecimalFormat("00");
        				sMonthDonatarias = df.format(monthOfYear+1);
        			} else {
        				sMonthDonatarias = Integer.toString(monthOfYear+1);
        			}

        			if(dayOfMonth<10){
        				DecimalFormat df = new DecimalFormat("00");
        				sDayDonatarias = df.format(dayOfMonth);
        			}else{
        				sDayDonatarias = Integer.toString(dayOfMonth);
        			}
        			sYearDonatarias = Integer.toString(year);
					txtFechaAutorizacion.setText(sYearDonatarias+"-"+sMonthDonatarias+"-"+sDayDonatarias+" "+Utility.getHour());
            	}
        	};
        	/**
        	 * Runs every check, with no early return, so all invalid fields are marked red in one
        	 * pass. The date, place, payment method and payment form are always required; the
        	 * account number is checked only when typed and not in simple mode, and the
        	 * payment-in-kind and donatarias fields only while their boxes are checked.
        	 */
        	private boolean validarDatos(){
        		
        		boolean todoCorrecto = true;
        		
        		if(!validarFecha()){
        			todoCorrecto = false;
        		}
        		
        		if(txtLugar.getText().toString().length()==0){
        			txtLugar.setHintTextColor(Color.RED);
        			todoCorrecto = false;
        		} 
        		
        		if(txtMetodoPago.getText().toString().length()==0){
        			txtMetodoPago.setHintTextColor(Color.RED);
        			todoCorrecto = false;
        		} 
        		
        		if(txtFormaPago.getText().toString().length()==0){
        			txtFormaPago.setHintTextColor(Color.RED);
        			todoCorrecto = false;
        		} 

        		if(!isPacSimple) {
	        		if(etNumeroCuentaPago.getText().length()>0){
	        			if(!validaCtaPago()){
	        				todoCorrecto = false;
	        			}
	        		}
        		}
        		
        		if(ckPagoEnEspecie.isChecked()){
            		// An empty field fails on length before the regex check runs, because the
            		// regex validators treat empty text as valid.
            		if(etClavePadron.getText().toString().length()==0||!validaCvePadronPagoEnEspecie()){
            			etClavePadron.setHintTextColor(Color.RED);
            			todoCorrecto = false;
            		}
            		if(etFolioDonacion.getText().toString().length()==0||!validaFolioPagoEnEspecie()){
            			etFolioDonacion.setHintTextColor(Color.RED);
            			todoCorrecto = false;
            		}
            		if(etPiezaArte.getText().toString().length()==0){
            			etPiezaArte.setHintTextColor(Color.RED);
            			todoCorrecto = false;
            		}
            		if(etTecnicaProduccion.getText().toString().length()==0){
            			etTecnicaProduccion.setHintTextColor(Color.RED);
            			todoCorrecto = false;
            		}
            		
            		if(etAnioProduccion.getText().toString().length()==0||!validaAnioProduccionPagoEnEspecie()){
            			etAnioProduccion.setHintTextColor(Color.RED);
            			todoCorrecto = false;
            		}
            		if(etDimensiones.getText().toString().length()==0){
            			etDimensiones.setHintTextColor(Color.RED);
            			todoCorrecto = false;
            		}
            	}
        		
        		if(ckDonatarias.isChecked()){
	        		if(etNoAutorizacionDonatarias.getText().toString().length()==0){
	        			etNoAutorizacionDonatarias.setHintTextColor(Color.RED);
	        			todoCorrecto = false;
	        		}
	        		if(etLeyendaDonatarias.getText().toString().length()==0){
	        			etLeyendaDonatarias.setHintTextColor(Color.RED);
	        			todoCorrecto = false;
	        		}
        		}
        		return todoCorrecto;
        	}
    
    /**
     * Parses txtFecha as "yyyy-MM-dd HH:mm:ss", with a "T" turned into a space, and reorders it to
     * "dd-MM-yyyy HH:mm:ss" for Utility.FechaToMilisegundos. It then builds "now" the same way, so
     * both values use the same conversion. Only android.net.ParseException is caught; text with no
     * space or fewer than three dash parts throws an array index exception out of this method.
     */
    private boolean validarFecha(){
    	
    	boolean todoCorrecto = false;
    	
		try {
			String[]datetime = txtFecha.getText().toString().replace("T", " ").split(" ");
			String []vdatetime = datetime[0].split("-");
			long long_Ingrefecha = Utility.FechaToMilisegundos(vdatetime[2]+"-"+vdatetime[1]+"-"+vdatetime[0]+" "+datetime[1], false);

			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH)+1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			String sYear = year+"";
			String sDay="";
			if(day<10){
				sDay = "0"+Integer.toString(day);
			} else {
				sDay = Integer.toString(day);
			}
			String sMonth="";
			if(month<10){
				sMonth = "0"+Integer.toString(month);
			} else {
				sMonth = Integer.toString(month);
			}
			// Now is rebuilt from today's date and Utility.getHour() instead of the system clock
			// in milliseconds, matching how the picked date is converted.
			long longfechaactual = Utility.FechaToMilisegundos(sDay+"-"+sMonth+"-"+sYear+" "+Utility.getHour(), false);
			fechaActual = longfechaactual;
			
			// Solo se aceptan fechas de hasta 72 horas antes de la actual
			if(long_Ingrefecha>longfechaactual){
				Toast.makeText(getBaseContext(),getString(R.string.sat_fecha_seleccionada_no_mayor_actual), Toast.LENGTH_SHORT).show();
				txtFecha.setTextColor(Color.RED);
			} else if( ( (longfechaactual-259200000))<=long_Ingrefecha||long_Ingrefecha==longfechaactual){
				todoCorrecto = true;
				txtFecha.setTextColor(Color.BLACK);
			}  else {
				txtFecha.setTextColor(Color.RED);
				Toast.makeText(getBaseContext(),getString(R.string.sat_fecha_seleccionada_sobrepasa_setenta), Toast.LENGTH_SHORT).show();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return todoCorrecto;
    }
    
    
    /**
     * Assembles the send payload from the create-mode state: the Emisor, cliente and factura
     * fields, the edited header views, the checked complements and the selected concepts with
     * their property and customs records. It relies on Token being set first, which miJson does
     * just before calling it.
     */
    private PacEnvioFacturaVO getFacturaEnvio(){

    	PacEnvioFacturaVO facturaEnvio = new PacEnvioFacturaVO();
    	facturaEnvio.setEmailEmisor(Emisor.getCorreo());
    	facturaEnvio.setToken(Token);
    	facturaEnvio.setEmailReceptor(cliente.getCorreo());
    	facturaEnvio.setRegimenId(Emisor.getRegimenid()+"");
    	facturaEnvio.setLeyendaPDF(leyendaPDF);
    	facturaEnvio.setImagenBase64(imagenB64);
    	facturaEnvio.setImagenNombre(nombreImg);

    	PacEnvioDatosFacturaVO datosFacturaVO = new PacEnvioDatosFacturaVO();

    	String[] _fecha = txtFecha.getText().toString().split(" ");
    	String[] _partes = _fecha[0].split("-");
    	// The date is reordered to "dd-MM-yyyy" and sent as "\/Date(ms)\/". The Java literal
    	// yields backslash-slash, Gson doubles the backslash, and miJson turns "\\/" back into "\/",
    	// so the JSON text carries \/, the escaped form of "/".
    	long __fecha = Utility.FechaToMilisegundos(_partes[2]+"-"+_partes[1]+"-"+_partes[0]+" "+_fecha[1], true);
    	datosFacturaVO.setFecha("\\/Date("+Long.toString(__fecha)+")\\/");

    	datosFacturaVO.setFolio(Emisor.getFolio());
    	datosFacturaVO.setCertificado("NA");
    	// Amounts are stored formatted, so commas and "$" are removed: "$ 1,234.50" becomes
    	// "1234.50" after trim.
    	datosFacturaVO.setSubTotal(factura.getSubtotal().toString().replace(",", "").replace("$", "").trim());
    	datosFacturaVO.setMotivoDescuento(factura.getDescuentoMotivo());
    	datosFacturaVO.setVersion("3.2");
    	
    	datosFacturaVO.setCondicionesDePago(etCondicionesPago.getText().toString().trim());
    	datosFacturaVO.setMetodoDePago(txtMetodoPago.getText().toString().trim());  
        datosFacturaVO.setFormaDePago(txtFormaPago.getText().toString().trim()); 
    	datosFacturaVO.setTipoCambio(etTipoCambio.getText().toString().trim());
    	if(etNumeroCuentaPago.getText().toString().trim().length()>0){
    		datosFacturaVO.setNumCtaPago(etNumeroCuentaPago.getText().toString().trim());
    	}
    	// An empty currency field is sent as "MXN".
    	if(etMoneda.getText().toString().length()==0){
    		datosFacturaVO.setMoneda("MXN");
    	}else{
    		datosFacturaVO.setMoneda(etMoneda.getText().toString().trim());
    	}

    	datosFacturaVO.setSerie(Emisor.getSerie());
    	datosFacturaVO.setNoCertificado("00000000000000000000");
    	datosFacturaVO.setDescuento(factura.getDescuento().toString().replace(",", "").replace("$", ""));
        // The receipt type is the spinner's position as text, for example "0" for the first entry.
        datosFacturaVO.setTipoDeComprobante(spTipoComprobante.getSelectedItemPosition()+"");
		// With withholdings the total after them is sent; otherwise the total before them, which
		// is then the final amount.
		if(factura.isHasRetenciones()){
			datosFacturaVO.setTotal(factura.getTotal().replace(",", "").replace("$", ""));
		}else{
			datosFacturaVO.setTotal(factura.getTotalsinRetenciones().replace(",", "").replace("$", ""));
		}
		datosFacturaVO.setLugarExpedicion(txtLugar.getText().toString().trim());
		datosFacturaVO.setSello("NA"); 	
		// For partial payments, the original folio, series, amount and issue date are added. The
		// stored date is split on "-" and reordered, and a conversion result of 0 sends null
		// instead of a date. Note the "-0000" suffix inside the date here, unlike the invoice
		// date.
		if(factura.isHasParcialidades()){
			datosFacturaVO.setFolioFiscalOrig(factura.getpParcialidadesFolio());
			datosFacturaVO.setSerieFolioFiscalOrig(factura.getpParcialidadesSerie());
			if(factura.getpParcialidadesMontoTransaccion().length()>0){
				datosFacturaVO.setMontoFolioFiscalOrig(Utility.getFormated(factura.getpParcialidadesMontoTransaccion()).replace("$ ", ""));
				datosFacturaVO.setMontoFolioFiscalOrigSpecified(true);
			}
			if(factura.getpParcialidadesFechaExpedicion()!=null&&factura.getpParcialidadesFechaExpedicion().length()>0){
				String[] _partes2 = factura.getpParcialidadesFechaExpedicion().split("-");
				long __fecha2 = Utility.FechaSinHoraToMilisegundos(_partes2[2]+"-"+_partes2[1]+"-"+_partes2[0], false);
				datosFacturaVO.setFechaFolioFiscalOrig(__fecha2 !=0?"\\/Date("+Long.toString(__fecha2)+"-0000)\\/":null);
			}
		}
    	
    	PacEnvioReceptorFacturaVO facturaReceptor = new PacEnvioReceptorFacturaVO();
    	facturaReceptor.setNombre(cliente.getRazonsocial());
    	facturaReceptor.setRfc(cliente.getRfc());

    	// The client's address is sent only when the client has a country; otherwise the receptor
    	// carries just name and RFC.
    	if(cliente.getPais()!=null&&cliente.getPais().length()>0){
    		PacEnvioReceptorDomicilioFacturaVO datosdomicilioFactura = new PacEnvioReceptorDomicilioFacturaVO();
    		datosdomicilioFactura.setCalle(cliente.getCalle());
    		datosdomicilioFactura.setCodigoPostal(cliente.getCpostal());
    		datosdomicilioFactura.setColonia(cliente.getColonia());
    		datosdomicilioFactura.setEstado(cliente.getEstado());
    		datosdomicilioFactura.setLocalidad(cliente.getLocalidad());
    		datosdomicilioFactura.setMunicipio(cliente.getDelegacion());
    		datosdomicilioFactura.setNoExterior(cliente.getNumExterior());
    		datosdomicilioFactura.setNoInterior(cliente.getNumInterior());
    		datosdomicilioFactura.setPais(cliente.getPais());
    		datosdomicilioFactura.setReferencia(cliente.getReferencia());
    		facturaReceptor.setDomicilio(datosdomicilioFactura); 
    	}

    	datosFacturaVO.setReceptor(facturaReceptor);
    	   	
    	// The emitter is sent with its RFC and a single regimen, with name and fiscal address
    	// explicitly null. The expedition address is added only when the emitter has an expedition
    	// country.
    	PacEnvioEmisorFacturaVO datosEmisorFactura= new PacEnvioEmisorFacturaVO();
    	datosEmisorFactura.setRfc(Emisor.getRFC());
    	datosEmisorFactura.setNombre(null);
    	datosEmisorFactura.setDomicilioFiscal(null);
    	
    	
    	PacEnvioRegimenFacturaVO ladatosRegimenFactura= new PacEnvioRegimenFacturaVO();
    	ladatosRegimenFactura.setRegimen(Emisor.getRegimen());
    	ArrayList<PacEnvioRegimenFacturaVO> lista = new ArrayList<PacEnvioRegimenFacturaVO>();
    	lista.add(ladatosRegimenFactura);
    	datosEmisorFactura.setRegimenFiscal(lista);
    	
    	if(Emisor.getPaisEx()!=null&&Emisor.getPaisEx().length()>0){
	    	PacEnvioDomicilioVO datosdomicilioEmisor = new PacEnvioDomicilioVO();
	    	datosdomicilioEmisor.setCalle(Emisor.getCalleEx());
	    	datosdomicilioEmisor.setCodigoPostal(Emisor.getCpEx());
	    	datosdomicilioEmisor.setColonia(Emisor.getColoniaEx());
	    	datosdomicilioEmisor.setEstado(Emisor.getEstadoEx());
	    	datosdomicilioEmisor.setLocalidad(Emisor.getLocalidadEx());
	    	datosdomicilioEmisor.setMunicipio(Emisor.getDelegacionEx());
	    	datosdomicilioEmisor.setNoExterior(Emisor.getNumExtEx());
	    	datosdomicilioEmisor.setNoInterior(Emisor.getNumIntEx());
	    	datosdomicilioEmisor.setPais(Emisor.getPaisEx());
	    	datosdomicilioEmisor.setReferencia(Emisor.getReferenciaEx());
	    	datosEmisorFactura.setExpedidoEn(datosdomicilioEmisor);
    	}
    	datosFacturaVO.setEmisor(datosEmisorFactura);

    	   	
    	// The IVA transfer is always sent and the IEPS one when there is IEPS; their sum is the
    	// total of transferred taxes.
    	PacEnvioImpuestosFacturaVO impuestosFactura= new PacEnvioImpuestosFacturaVO();
    	ArrayList<PacEnvioTrasladosFacturaVO> arrTraslados = new ArrayList<PacEnvioTrasladosFacturaVO>();
    	PacEnvioTrasladosFacturaVO facturaTraslado = new PacEnvioTrasladosFacturaVO();
    	facturaTraslado.setImpuesto("0");
    	facturaTraslado.setTasa(factura.getIVAPorcentaje()); 
    	facturaTraslado.setImporte(factura.getIva().replace(",", "").replace("$", ""));
    	arrTraslados.add(facturaTraslado);
    	double ieps = factura.getIeps() != null && factura.getIeps().trim().length() > 0 ? Double.parseDouble(factura.getIeps().replace(",", "")) : 0;
    	if (ieps > 0) {
    		PacEnvioTrasladosFacturaVO trasladoIEPS = new PacEnvioTrasladosFacturaVO();
    		trasladoIEPS.setImpuesto("1");
    		trasladoIEPS.setTasa(factura.getIEPSPorcentaje());
    		trasladoIEPS.setImporte(factura.getIeps().replace(",", ""));
    		arrTraslados.add(trasladoIEPS);
    	}
 
    	impuestosFactura.setTraslados(arrTraslados);
    	impuestosFactura.setTotalImpuestosTrasladados(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(factura.getIva().replace(",", "").replace("$", "")) + ieps));
    	// With withholdings, an IVA entry and an ISR entry are added. Here "$" is replaced by a
    	// space rather than removed, so "$ 16.00" becomes "  16.00" with the spaces kept.
    	if(factura.isHasRetenciones()){
    		ArrayList<PacEnviRetencionesFacturaVO> arrRetenidos = new ArrayList<PacEnviRetencionesFacturaVO>();
    		PacEnviRetencionesFacturaVO impuestosRetenidosIVA= new PacEnviRetencionesFacturaVO();
    		impuestosRetenidosIVA.setImpuesto("1");
    		impuestosRetenidosIVA.setImporte(factura.getRetencionesIVA().replace(",", "").replace("$"," "));
    		arrRetenidos.add(impuestosRetenidosIVA);
    		
    		PacEnviRetencionesFacturaVO impuestosRetenidosISR= new PacEnviRetencionesFacturaVO();
    		impuestosRetenidosISR.setImpuesto("0");
    		impuestosRetenidosISR.setImporte(factura.getRetencionesISR().replace(",", "").replace("$", " "));
    		arrRetenidos.add(impuestosRetenidosISR);
    		
    		impuestosFactura.setRetenciones(arrRetenidos);
    		impuestosFactura.setTotalImpuestosRetenidos(factura.getTotalRetenciones().replace(",", "").replace("$", ""));
    	}
    	
    	    	
    	datosFacturaVO.setImpuestos(impuestosFactura); 
    	
    	// Each getter returns null when its box is unchecked, and getLeyendasFiscales also when
    	// the list is empty. The complement is attached only if at least one XML string came back.
    	PacEnvioComplementoFacturaVO complementoFactura= new PacEnvioComplementoFacturaVO();
    	if(ckPagoEnEspecie.isChecked()||ckDonatarias.isChecked()||ckLeyendasFiscales.isChecked()){ 
    		
    		ArrayList<String> arrComplementos = new ArrayList<String>(); 

    		String pagoEnEspecie = getPagoEnEspecie();
    		
    		String donatarias = getDonatarias();
    		
    		String leyendasFiscales = getLeyendasFiscales();
    		
    		if(pagoEnEspecie!=null){
    			arrComplementos.add(pagoEnEspecie);
    		}
    		
    		if(donatarias!=null){
    			arrComplementos.add(donatarias);
    		}
    		
    		if(leyendasFiscales!=null){
    			arrComplementos.add(leyendasFiscales);
    		}
    		
    		if(arrComplementos.size()!=0){
    			complementoFactura.setAny(arrComplementos);
    		}
    	}
    	
    	if(complementoFactura.getAny()!=null){
    		datosFacturaVO.setComplemento(complementoFactura);
    	}

    	// A positive discount becomes a first concept "DESCUENTO" with quantity 1, and
    	// Locale.ENGLISH keeps a dot decimal, so 12.5 gives "12.50". Double.parseDouble needs a
    	// plain number; a formatted "$ 12.50" throws, and miJson's catch turns that into an empty
    	// payload.
    	ArrayList<PacEnvioConceptoFacturaVO> arrConceptosVO = new ArrayList<PacEnvioConceptoFacturaVO>();
    	if(factura.getDescuento()!=null){
    		double descuento = Double.parseDouble(factura.getDescuento());
    		if(descuento>0){
		    	PacEnvioConceptoFacturaVO Conceptos = new PacEnvioConceptoFacturaVO();
		    	Conceptos.setUnidad("NA");
		    	Conceptos.setImporte(String.format(Locale.ENGLISH, "%.2f", (descuento)));
		    	Conceptos.setItems(null);
		    	Conceptos.setDescripcion("DESCUENTO");
		    	Conceptos.setValorUnitario(String.format(Locale.ENGLISH, "%.2f", (descuento)));
		    	Conceptos.setCantidad("1");
		    	arrConceptosVO.add(Conceptos);
    		}
    	}
    	
    	// Each selected concept is copied with its customs and property-account records, looked up
    	// by conceptoID. If a lookup fails the concept is still added, only without those lists.
    	for (PacNConceptosVO pacNConceptosVO : conceptos) {
	    	PacEnvioConceptoFacturaVO Conceptos = new PacEnvioConceptoFacturaVO();
	    	Conceptos.setDescripcion(pacNConceptosVO.getDescripcion());
	    	Conceptos.setCantidad(pacNConceptosVO.getCantidad()+"");
	    	Conceptos.setValorUnitario(pacNConceptosVO.getValor_unitario());
	    	Conceptos.setImporte(pacNConceptosVO.getImporteTotal()+"");
	    	Conceptos.setItems(null);
	    	if(pacNConceptosVO.getNo_identificacion()!=null&&pacNConceptosVO.getNo_identificacion().toString().length()>0){
	    		Conceptos.setNoIdentificacion(pacNConceptosVO.getNo_identificacion());
	    	}
	    	Conceptos.setUnidad(pacNConceptosVO.getUnidad());
	    	try {
	    		List<PacNCuentaPredialVO> cuentaPredial = PacNCuentaPredialDao.ConsultarPorConceptouuid(this, pacNConceptosVO.getConceptoID());
	    		List<PacNInformacionAduaneraVO> infAduanera = InformacionAduaneraDao.ConsultarPorConceptouuid(this, pacNConceptosVO.getConceptoID());

	    		ArrayList<PacEnvioInformacionAduaneraFacturaVO> arrInformacionAduanera = new ArrayList<PacEnvioInformacionAduaneraFacturaVO>();
	    		ArrayList<PacEnvioCuentaPredialFacturaVO> arrCuentaPredial = new ArrayList<PacEnvioCuentaPredialFacturaVO>();

	    		for (PacNInformacionAduaneraVO pacNInformacionAduaneraVO : infAduanera) {
	    			PacEnvioInformacionAduaneraFacturaVO _infAduanera = new PacEnvioInformacionAduaneraFacturaVO();
	    			_infAduanera.setAduana(pacNInformacionAduaneraVO.getAduana());
	    			_infAduanera.setNumero(pacNInformacionAduaneraVO.getNumeroPedimento());
	    			// Reuses the header's _partes and __fecha variables. A pedimento date is
	    			// reordered and sent as "\/Date(ms-0000)\/" like the partial-payment date.
	    			_partes = pacNInformacionAduaneraVO.getFechaPedimento().split("-");
	    			__fecha = Utility.FechaSinHoraToMilisegundos(_partes[2]+"-"+_partes[1]+"-"+_partes[0], false);
	    			_infAduanera.setFecha("\\/Date("+Long.toString(__fecha)+"-0000)\\/");
	    			arrInformacionAduanera.add(_infAduanera);
	    		}

	    		for (PacNCuentaPredialVO pacNCuentaPredialVO : cuentaPredial) {
	    			PacEnvioCuentaPredialFacturaVO  _cuentaPredial = new PacEnvioCuentaPredialFacturaVO();
	    			_cuentaPredial.setNumero(pacNCuentaPredialVO.getCuentaPredial());
	    			arrCuentaPredial.add(_cuentaPredial);
	    		}

	    		if(arrInformacionAduanera.size()>0){
	    			Conceptos.setInformacionAduanera(arrInformacionAduanera);
	    		}

	    		if(arrCuentaPredial.size()>0){
	    			Conceptos.setCuentaPredial(arrCuentaPredial);
	    		}
	    	} catch (Exception e) {
				e.printStackTrace();
			}
    		
	    	arrConceptosVO.add(Conceptos);
    	}
    	
    	datosFacturaVO.setConceptos(arrConceptosVO);
    	
    	facturaEnvio.setDatosFactura(datosFacturaVO);

    	return facturaEnvio;
    }
    
    /**
     * Resolves the RFC for the current mode and refreshes Token before building anything. A resend
     * wraps the stored jsonFactura with the token, logo and addresses. Any exception inside the
     * try returns "".
     */
    private String miJson(boolean isReenvio) throws JSONException, java.text.ParseException{
		String RFC = "";

    	if(PacNFactura_ManagerVO.isCrearFactura(PacNResumenFacturaActivity.this)){
    		RFC = Emisor.getRFC();
    	} else {
    		RFC = factura.getRfcEmisor();
    	}
    	
		if(isDelegado){
			try {
				Token = DelegadoDao.ConsultarDelegadoToken(getBaseContext(),RFC);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Token = SessionManager.getToken(RFC, this);
		}

		try {
			JSONObject js;
			if(isReenvio){
				js = new JSONObject().put("DatosFactura", new JSONObject(jsonFactura)).put("Token", Token).put("RegimenId", factura.getRegimenId()).put("ImagenBase64", imagenB64).put("ImagenNombre", nombreImg).put("EmailReceptor", Reenviocorreo1).put("EmailEmisor", factura.getEmailEmisor());
				return js.toString();
			} else {
				facturaEnviar = getFacturaEnvio();
				Gson gson = new GsonBuilder().disableHtmlEscaping().create();
				String jsonEnvio = gson.toJson(facturaEnviar,PacEnvioFacturaVO.class);
				String jsonFactuaEnvio = jsonEnvio.replace("\\\\/", "\\/");
				return jsonFactuaEnvio;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
    
    /**
     * Checks connectivity on the main thread before starting the task; without a connection only a
     * warning is shown.
     */
    private void EnviarFactura(){
    	
		if(InternetUtils.hayInternet(getBaseContext())){
			EnviarFacturaAsync EnviarFacturaAsync = new EnviarFacturaAsync();
			EnviarFacturaAsync.execute();
		}else{
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_sin_internet_revisa), PacNResumenFacturaActivity.this, null);
		}

    }
    
    private void CancelarFactura(){
		if(InternetUtils.hayInternet(getBaseContext())){
	    	CancelarFacturaAsync CancelarFacturaAsync = new CancelarFacturaAsync();
			CancelarFacturaAsync.execute();
		}else{
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_sin_internet_revisa), PacNResumenFacturaActivity.this, null);
		}
    }
    
    private void ReenviarFactura(){
		if(InternetUtils.hayInternet(getBaseContext())){
			ReenviarFacturaAsync ReenviarFacturaAsync = new ReenviarFacturaAsync();
			ReenviarFacturaAsync.execute();
		}else{
			AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_sin_internet_revisa), PacNResumenFacturaActivity.this, null);
		}
    }
    
    /**
     * Posts a new invoice. The payload is built in doInBackground, off the main thread, and the
     * reply is not returned from it: onPostExecute reads it from the static
     * PacNFacturaMovilAsync.getDatos().
     */
    class EnviarFacturaAsync extends AsyncTask <Object,Object,Object>{

        @Override
		protected void onPreExecute() {
        	 super.onPreExecute();
	         // Not cancelable, so the user cannot leave the screen mid-request; onPostExecute
	         // dismisses it.
	         progressDialog = ProgressDialog.show(PacNResumenFacturaActivity.this, null, getString(R.string.sat_procesando), true);
	         progressDialog.setCancelable(false);
		}
		
		protected Object doInBackground(Object... params2) {
			try {
				String jsonn = miJson(false);
				if(jsonn==null||jsonn.length()==0){
					return "";
				}
				PacNFacturaMovilAsync conT = new PacNFacturaMovilAsync();
			    conT.postData(ConfiguracionesWS.PacURLFacturar(),jsonn.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			String respuesta = PacNFacturaMovilAsync.getDatos();
			
			if("".equals(result)){
				respuesta = null;
			}
			if(respuesta!=null && respuesta.length()>0){
				try{
					JSONObject rjsonOK = new JSONObject(respuesta);
					Utilidades.Debug.out("RjsonOK: "+rjsonOK);
					// "Exito" is compared as the string "true", and "Msg" must be present, because
					// getString throws for a missing key, which ends in the outer catch and the
					// generic warning.
					boolean exito = rjsonOK.getString("Exito").equals("true");
					String msj = rjsonOK.getString("Msg");
					
					String uuid = "";
					String fecha = "";
					String certificadoSAT ="";
					String selloSAT = "";
					String selloCFD = "";
					String cadena = "";
					
					String NoCertificado = "";
					String certificado = "";
					String sello = "";
					
					String domicilioReceptor = "";
					String domicilioEmisor = "";

					if(exito){
						try {
							Gson  gson=new GsonBuilder().disableHtmlEscaping().create();
							// The "Resultado" object becomes the new jsonFactura, so a later
							// resend embeds exactly what the server returned.
							jsonFactura = rjsonOK.getJSONObject("Resultado").toString();
							PacEnvioDatosFacturaVO datosFacturaVO = gson.fromJson(jsonFactura, PacEnvioDatosFacturaVO.class);
							sello = datosFacturaVO.getSello();
							NoCertificado = datosFacturaVO.getNoCertificado();
							certificado = datosFacturaVO.getCertificado(); 
							
							// Builds a one-line receptor address from the non-empty parts, with
							// labels and separators. For example calle "A", noExterior "10",
							// colonia "B" and CP "123" give "Calle A 10 Colonia B, CP 123".
							PacEnvioReceptorDomicilioFacturaVO domicilioDireccionReceptor = datosFacturaVO.getReceptor().getDomicilio();
							if(domicilioDireccionReceptor!=null){
								String calle = datosFacturaVO.getReceptor().getDomicilio().getCalle()!=null&&datosFacturaVO.getReceptor().getDomicilio().getCalle().length()>0?"Calle "+datosFacturaVO.getReceptor().getDomicilio().getCalle():"";
								String noExterior = datosFacturaVO.getReceptor().getDomicilio().getNoExterior()!=null&&datosFacturaVO.getReceptor().getDomicilio().getNoExterior().length()>0?" "+datosFacturaVO.getReceptor().getDomicilio().getNoExterior():"";
								String noInterior = datosFacturaVO.getReceptor().getDomicilio().getNoInterior()!=null&&datosFacturaVO.getReceptor().getDomicilio().getNoInterior().length()>0?" "+datosFacturaVO.getReceptor().getDomicilio().getNoInterior():"";
								String colonia = datosFacturaVO.getReceptor().getDomicilio().getColonia()!=null&&datosFacturaVO.getReceptor().getDomicilio().getColonia().length()>0?" Colonia "+datosFacturaVO.getReceptor().getDomicilio().getColonia()+",":"";
								String codigoPostal = datosFacturaVO.getReceptor().getDomicilio().getCodigoPostal()!=null&&datosFacturaVO.getReceptor().getDomicilio().getCodigoPostal().length()>0?" CP "+datosFacturaVO.getReceptor().getDomicilio().getCodigoPostal():"";
								String referencia = datosFacturaVO.getReceptor().getDomicilio().getReferencia()!=null&&datosFacturaVO.getReceptor().getDomicilio().getReferencia().length()>0?" Referencia "+datosFacturaVO.getReceptor().getDomicilio().getReferencia():"";
								String localidad = datosFacturaVO.getReceptor().getDomicilio().getLocalidad()!=null&&datosFacturaVO.getReceptor().getDomicilio().getLocalidad().length()>0?" Localidad "+datosFacturaVO.getReceptor().getDomicilio().getLocalidad():"";
								String delegacion = datosFacturaVO.getReceptor().getDomicilio().getMunicipio()!=null&&datosFacturaVO.getReceptor().getDomicilio().getMunicipio().length()>0?" "+datosFacturaVO.getReceptor().getDomicilio().getMunicipio():"";
								String estado = datosFacturaVO.getReceptor().getDomicilio().getEstado()!=null&&datosFacturaVO.getReceptor().getDomicilio().getEstado().length()>0?" "+datosFacturaVO.getReceptor().getDomicilio().getEstado():"";
								String pais = datosFacturaVO.getReceptor().getDomicilio().getPais()!=null&&datosFacturaVO.getReceptor().getDomicilio().getPais().length()>0?" "+datosFacturaVO.getReceptor().getDomicilio().getPais():"";
								domicilioReceptor = calle+noExterior+noInterior+colonia+codigoPostal+referencia+localidad+delegacion+estado+pais;
							}

							// Same pattern for the emitter's fiscal address, without reference or
							// locality, and with an extra space before the state.
							if(datosFacturaVO.getEmisor().getDomicilioFiscal()!=null){
								String calle = datosFacturaVO.getEmisor().getDomicilioFiscal().getCalle()!=null&&datosFacturaVO.getEmisor().getDomicilioFiscal().getCalle().length()>0?"Calle "+datosFacturaVO.getEmisor().getDomicilioFiscal().getCalle():"";
								String noExterior = datosFacturaVO.getEmisor().getDomicilioFiscal().getNoExterior()!=null&&datosFacturaVO.getEmisor().getDomicilioFiscal().getNoExterior().length()>0?" "+datosFacturaVO.getEmisor().getDomicilioFiscal().getNoExterior():"";
								String noInterio = datosFacturaVO.getEmisor().getDomicilioFiscal().getNoInterior()!=null&&datosFacturaVO.getEmisor().getDomicilioFiscal().getNoInterior().length()>0?" "+datosFacturaVO.getEmisor().getDomicilioFiscal().getNoInterior():"";
								String colonia = datosFacturaVO.getEmisor().getDomicilioFiscal().getColonia()!=null&&datosFacturaVO.getEmisor().getDomicilioFiscal().getColonia().length()>0?" Colonia "+datosFacturaVO.getEmisor().getDomicilioFiscal().getColonia()+",":"";
								String cp = datosFacturaVO.getEmisor().getDomicilioFiscal().getCodigoPostal()!=null&&datosFacturaVO.getEmisor().getDomicilioFiscal().getCodigoPostal().length()>0?" CP "+datosFacturaVO.getEmisor().getDomicilioFiscal().getCodigoPostal():"";
								String delegacion = datosFacturaVO.getEmisor().getDomicilioFiscal().getMunicipio()!=null&&datosFacturaVO.getEmisor().getDomicilioFiscal().getMunicipio().length()>0?" "+datosFacturaVO.getEmisor().getDomicilioFiscal().getMunicipio():"";
								String estado = datosFacturaVO.getEmisor().getDomicilioFiscal().getEstado()!=null&&datosFacturaVO.getEmisor().getDomicilioFiscal().getEstado().length()>0?" "+datosFacturaVO.getEmisor().getDomicilioFiscal().getEstado():"";
								String pais = datosFacturaVO.getEmisor().getDomicilioFiscal().getPais()!=null&&datosFacturaVO.getEmisor().getDomicilioFiscal().getPais().length()>0?" "+datosFacturaVO.getEmisor().getDomicilioFiscal().getPais():"";
								domicilioEmisor = calle+noExterior+noInterio+colonia+cp +delegacion+" "+estado+pais;
							}

							// Finds the complement string holding the TimbreFiscalDigital element
							// and converts it with org.json's XML.toJSONObject, where attributes
							// become keys. A missing complement list throws and ends in the inner
							// catch, so nothing is saved.
							for (String complemento : datosFacturaVO.getComplemento().getAny()) {
								if(complemento.contains("tfd:TimbreFiscalDigital")){
									JSONObject timbre = XML.toJSONObject(complemento).getJSONObject("tfd:TimbreFiscalDigital");
									uuid = timbre.getString("UUID");
									folioFiscalUUID = uuid;
									certificadoSAT = timbre.getString("selloSAT");
									selloCFD = timbre.getString("selloCFD");
									fecha = timbre.getString("FechaTimbrado");
									cadena = timbre.getString("noCertificadoSAT");
								}
							}

							// The screen goes read-only before the stamp values are written, so
							// they appear in the sections iniciarDetalleFactura just made visible.
							cleanFacturaScreen();
							iniciarDetalleFactura();
							
							
							etMoneda.setText(datosFacturaVO.getMoneda());
							txtUUID.setText(uuid);
							txtFechaTimbrado.setText(fecha);
							txtSello.setText(sello);
							txtNumeroCertificado.setText(NoCertificado);
							txtCertificado.setText(certificado);
							txtDomicilioFiscalEmisor.setText(domicilioEmisor);
							txtDomicilioFiscalCliente.setText(domicilioReceptor);
							txtSelloCFD.setText(selloCFD);
							txtNumeroCertificadoSAT.setText(cadena);
							txtSelloSAT.setText(certificadoSAT);
							
							String[]datetime = txtFecha.getText().toString().split(" ");
							String []vdatetime = datetime[0].split("-");
							long long_IngreFecha;
							long_IngreFecha = Utility.FechaToMilisegundos(vdatetime[2]+"-"+vdatetime[1]+"-"+vdatetime[0]+" "+datetime[1], false);
							Date fecha_ = new Date(long_IngreFecha);
							
							factura.setFecha(fecha_);
							// For "yyyy-MM-dd HH:mm:ss", substring(10) keeps " HH:mm:ss" with its
							// leading space.
							factura.setHora(txtFecha.getText().toString().substring(10, txtFecha.getText().toString().length()));
							factura.setLugarExpedicion(txtLugar.getText().toString());
							factura.setSerie(txtSerie.getText().toString());
							// An empty or non-numeric folio throws here, before the insert, which
							// shows the generic warning and saves nothing.
							factura.setFolio(Integer.parseInt(txtFolio.getText().toString()));
							factura.setTipoComprobante(spTipoComprobante.getSelectedItemPosition()+"");
							factura.setMoneda(datosFacturaVO.getMoneda());
							factura.setTipoCambio(etTipoCambio.getText().toString());
							factura.setMetododepago(txtMetodoPago.getText().toString());
							factura.setFormadePago(txtFormaPago.getText().toString());
							factura.setNumeroCtaPago(etNumeroCuentaPago.getText().toString());
							factura.setCondicionesPago(etCondicionesPago.getText().toString());
							// The status stored is the localized "vigente" text, while
							// iniciarDetalleFactura checks for the literal "Cancelada".
							factura.setEstatus(getString(R.string.sat_pac_factura_vigente));
							factura.setFolioFiscaluuid(uuid);
							factura.setFechaTimbrado(fecha.replace("T", " "));
							factura.setSello(sello);
							factura.setNumeroCertificado(NoCertificado);
							factura.setCertificado(certificado);
							factura.setRfcEmisor(Emisor.getRFC());
							factura.setNombreEmisor(Emisor.getNombre());
							factura.setDomicilioEmisor(domicilioEmisor);
							factura.setRegimenfiscal(Emisor.getRegimen());
							factura.setRfcCliente(cliente.getRfc());
							factura.setNombreCliente(cliente.getRazonsocial());
							factura.setDomicilioReceptor(domicilioReceptor);
							factura.setNoAutorizacionDonatarias(etNoAutorizacionDonatarias.getText().toString());
							factura.setFechaAutorizacionDonatarias(txtFechaAutorizacion.getText().toString());
							factura.setLeyendaDonatarias(etLeyendaDonatarias.getText().toString());
							factura.setClaveInscripcionPadronPagoE(etClavePadron.getText().toString());
							factura.setFolioSolicitudPagoE(etFolioDonacion.getText().toString());
							factura.setNombrePiezaArtePagoE(etPiezaArte.getText().toString());
							factura.setAnioProduccionPagoE(etAnioProduccion.getText().toString());
							factura.setTecnicaProduccionPagoE(etTecnicaProduccion.getText().toString());
							factura.setDimensionesPagoE(etDimensiones.getText().toString());
							// The stored concepts are the server's "Resultado.Conceptos" array,
							// the same form view mode parses back in onCreate.
							factura.setConceptos(rjsonOK.getJSONObject("Resultado").getJSONArray("Conceptos").toString());
							// Amounts are saved without "," and "$ ", so the stored subtotal for
							// "$ 1,234.50" is "1234.50".
							factura.setSubtotal(txtSubtotal.getText().toString().replace(",", "").replace("$ ",""));
							factura.setDescuento(txtDescuento.getText().toString().replace(",", "").replace("$ ",""));
							factura.setDescuentoMotivo(datosFacturaVO.getMotivoDescuento());
							factura.setIva(txtIVA.getText().toString().replace(",", "").replace("$ ",""));
							factura.setIeps(txtIEPS.getText().toString().replace(",", "").replace("$ ",""));
							factura.setIsr(txtISR.getText().toString().replace(",", "").replace("$ ",""));
							factura.setTotalsinRetenciones(txtTotalAntes.getText().toString().replace(",", "").replace("$ ",""));
							if(factura.isHasRetenciones()){
								factura.setRetencionesISR(factura.getRetencionesISR().replace(",", "").replace("$ ",""));
								factura.setRetencionesIVA(factura.getRetencionesIVA().replace(",", "").replace("$ ",""));
								factura.setTotal(factura.getTotal().replace(",", "").replace("$ ",""));
							}else{
								factura.setRetencionesISR("");
								factura.setRetencionesIVA("");
								factura.setTotal("");
							}
							factura.setSelloCFD(selloCFD);
							factura.setNumerodeCertificado_sat(cadena);
							factura.setSelloSat(certificadoSAT);
							factura.setJson(jsonFactura);
							factura.setEmailEmisor(Emisor.getCorreo());
							factura.setEmailReceptor(cliente.getCorreo());
							factura.setRegimenId(Emisor.getRegimenid()+"");
							factura.setLeyendaPDF(leyendaPDF);
							factura.setImagenBase64(imagenB64);
							factura.setImagenNombre(nombreImg);
							// A new GUID becomes the local key. Legends get that key and are
							// inserted only when the invoice insert returns 1, but facturaID is
							// set either way, which also changes what back does.
							String guid = Guid.getGuid();
							factura.setFacturaID(guid);
							int inserto = PacNFacturaDao.Insertar(PacNResumenFacturaActivity.this, factura);
							facturaID = guid;
							
							if(leyendasFiscales!=null&&leyendasFiscales.size()>0&&inserto==1){
								for (PacNLeyendaFiscalVO pacNLeyendaFiscalVO : leyendasFiscales) {
									pacNLeyendaFiscalVO.setFacturaID(guid);
								}
								PacNLeyendasFiscalesDao.Insertar(PacNResumenFacturaActivity.this, leyendasFiscales);
							}

							// Advances the stored folio of the emitter, for example "41" to "42".
							// The in-memory Emisor keeps the old value.
							if(!txtFolio.getText().toString().equals("")){
								if(Emisor.getFolio()!=null&&Emisor.getFolio().length()>0){
									PacNEmisorDao.ModificarFolio(PacNResumenFacturaActivity.this, Emisor.getRFC(), (Integer.parseInt(Emisor.getFolio())+1)+"");
								}
							}
							
							// Saves place, payment method and payment form so onCreate can prefill
							// them next time.
							preferencias = new PacNPreferenciasVO();
							preferencias.setCiudad(txtLugar.getText().toString());
							preferencias.setMetodoPago(txtMetodoPago.getText().toString());
							preferencias.setFormaPago(txtFormaPago.getText().toString());
							PacNFactura_ManagerVO.setPreferencias(preferencias, PacNResumenFacturaActivity.this);
							Toast.makeText(getBaseContext(), getString(R.string.sat_pac_factura_factura_generada), Toast.LENGTH_SHORT).show();
						}catch(Exception e){
							AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), PacNResumenFacturaActivity.this, null);
						}
					}else{
						// Error code 1 hands over to onTokenExpired with the RFC of the payload
						// just sent and returns at once; any other code shows the server's
						// message.
						int codigoError = rjsonOK.getInt("NumeroError");
						
						if(codigoError==1){
							progressDialog.dismiss();
							onTokenExpired(PacNResumenFacturaActivity.this, facturaEnviar.getDatosFactura().getEmisor().getRfc());
							return;
						}else{
							AlertaTextViewOnClick(getString(R.string.sat_advertencia), msj, PacNResumenFacturaActivity.this, null);
						}
					}
	            }catch (Exception e) {
	            	AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), PacNResumenFacturaActivity.this, null);
	            }
			}else{
				AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), PacNResumenFacturaActivity.this, null);
			}
			progressDialog.dismiss();	
		}
    }
    
    /**
     * Resends the stored invoice by e-mail to Reenviocorreo1 through miJson(true). The reply is
     * read the same way as in the send task, and error code 1 goes to onTokenExpired with the
     * stored emitter RFC.
     */
    class ReenviarFacturaAsync extends AsyncTask <Object,Object,Object>{

        @Override
		protected void onPreExecute() {
        	 super.onPreExecute();
	         progressDialog = ProgressDialog.show(PacNResumenFacturaActivity.this, null, getString(R.string.sat_procesando), true);
	         progressDialog.setCancelable(false);
		}
		
		protected Object doInBackground(Object... params2) {
			try {
				String jsonn = miJson(true);
				PacNFacturaMovilAsync conT = new PacNFacturaMovilAsync();
			    conT.postData(ConfiguracionesWS.PacURLEnviarFactura(),jsonn.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			String respuesta = PacNFacturaMovilAsync.getDatos();
        	if(respuesta!=null && respuesta.length()>0){
	            try {
	              JSONObject rjsonOK = new JSONObject(respuesta);
	              String msj = rjsonOK.getString("Msg");
	              if(rjsonOK.getString("Exito").equals("true")){
	            	  AlertaTextViewOnClick(null, getString(R.string.sat_pac_factura_reenvio_correo_exitoso), PacNResumenFacturaActivity.this, null);
	              } else {
	            	  int codigoError = rjsonOK.getInt("NumeroError");
	     			 if(codigoError==1){
	     				progressDialog.dismiss();
	     				onTokenExpired(PacNResumenFacturaActivity.this, factura.getRfcEmisor());
	     				return;
	     			 } else {
	     				 AlertaTextViewOnClick(getString(R.string.sat_advertencia), msj, PacNResumenFacturaActivity.this, null);
	     			 }
	              }
	            }catch (Exception e) {
	            	AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), PacNResumenFacturaActivity.this, null);
	            }
        	}else{
        		AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), PacNResumenFacturaActivity.this, null);
        	}
			progressDialog.dismiss();	
		}
    }
    
    /**
     * Posts {"UUID": folioFiscalUUID, "Token": Token}. Token must already be set, which the cancel
     * confirmation does before starting this task.
     */
    class CancelarFacturaAsync extends AsyncTask <Object,Object,Object>{

        @Override
		protected void onPreExecute() {
        	 super.onPreExecute();
	         progressDialog = ProgressDialog.show(PacNResumenFacturaActivity.this, null, getString(R.string.sat_cancelando), true);
	         progressDialog.setCancelable(false);
		}
		
		protected Object doInBackground(Object... params2) {
			JSONObject json;
			try {
				json = new JSONObject();
				json.put("UUID", folioFiscalUUID);
				json.put("Token", Token);
				PacNFacturaMovilAsync conT = new PacNFacturaMovilAsync();
				conT.postData(ConfiguracionesWS.PacURLCancelarFactura(),json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			String respuesta = PacNFacturaMovilAsync.getDatos();
        	if(respuesta!=null && respuesta.length()>0){
	            try {
	            	String respuestaJson = PacNFacturaMovilAsync.getDatos();
					JSONObject jObject = new JSONObject(respuestaJson);
					// getBoolean accepts a JSON boolean or the strings "true"/"false", so the
					// reply's "Exito" works in either form.
					boolean succes = jObject.getBoolean("Exito");
					String msj = jObject.getString("Msg");
	            	if(succes){
	        			// On success the stored status is updated by facturaID and cancel and
	        			// resend are hidden, so the same invoice cannot be cancelled twice from
	        			// this screen.
	        			PacNFacturaDao.actualizarEstatusFactura(PacNResumenFacturaActivity.this, facturaID);
						btnCancelar.setVisibility(View.GONE);
						btnReenvio.setVisibility(View.GONE);
	        			Toast.makeText(getBaseContext(), getString(R.string.sat_pac_factura_cancelada), Toast.LENGTH_SHORT).show();
	            	} else {
	            		int codigoError = jObject.getInt("NumeroError");
		     			 if(codigoError==1){
		     				progressDialog.dismiss();
		     				onTokenExpired(PacNResumenFacturaActivity.this, factura.getRfcEmisor());
		     				return;
		     			 } else {
		     				AlertaTextViewOnClick(getString(R.string.sat_advertencia), msj, PacNResumenFacturaActivity.this, null);
		     			 }
	            	}
	            } catch (Exception e) {
	            	AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), PacNResumenFacturaActivity.this, null);
	            }
        	}else{
        		AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_servicio_no_disponible_intentar_tarde), PacNResumenFacturaActivity.this, null);
        	}
			progressDialog.dismiss();	
		}
    }
    
    private String escaparXML(String texto){
    	return texto.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&apos;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * Fills the payment-in-kind XML template by replacing each placeholder token with the typed
     * value; the "\/" in the template reach the server as the escaped "/" after miJson's backslash
     * fix. Returns null when the box is unchecked.
     */
    private String getPagoEnEspecie(){
		String CvePIC = etClavePadron.getText().toString();
		String FolioSolDon = etFolioDonacion.getText().toString();
		String PzaArtNombre = etPiezaArte.getText().toString();
		String PzaArtTecn = etTecnicaProduccion.getText().toString();
		String PzaArtAProd = etAnioProduccion.getText().toString();
		String PzaArtDim = etDimensiones.getText().toString();
    	
    	if(ckPagoEnEspecie.isChecked()){
			String pagoEnEspecieXML = "<pagoenespecie:PagoEnEspecie xsi:schemaLocation=\"http:\\/\\/www.sat.gob.mx\\/pagoenespecie http:\\/\\/sat.gob.mx\\/sitio_internet\\/cfd\\/pagoenespecie/pagoenespecie.xsd\" CvePIC=\"CvePICR\" FolioSolDon=\"FolioSolDonR\" PzaArtAProd=\"PzaArtAProdR\" PzaArtDim=\"PzaArtDimR\" PzaArtNombre=\"PzaArtNombreR\" PzaArtTecn=\"PzaArtTecnR\" Version=\"1.0\" xmlns:pagoenespecie=\"http:\\/\\/www.sat.gob.mx\\/pagoenespecie\" xmlns:xsi=\"http:\\/\\/www.w3.org\\/2001\\/XMLSchema-instance\"/>";
			pagoEnEspecieXML = pagoEnEspecieXML.replace("CvePICR", escaparXML(CvePIC));
			pagoEnEspecieXML = pagoEnEspecieXML.replace("FolioSolDonR", escaparXML(FolioSolDon));
			pagoEnEspecieXML = pagoEnEspecieXML.replace("PzaArtAProdR", escaparXML(PzaArtAProd));
			pagoEnEspecieXML = pagoEnEspecieXML.replace("PzaArtDimR", escaparXML(PzaArtDim));
			pagoEnEspecieXML = pagoEnEspecieXML.replace("PzaArtNombreR", escaparXML(PzaArtNombre));
			pagoEnEspecieXML = pagoEnEspecieXML.replace("PzaArtTecnR", escaparXML(PzaArtTecn));
			return pagoEnEspecieXML;
    	}
    	return null;
    }
    
    /**
     * Takes only the date part of the authorization text, for example "yyyy-MM-dd" from
     * "yyyy-MM-dd HH:mm:ss", and places the three values into the donatarias template. Returns
     * null when the box is unchecked.
     */
    private String getDonatarias(){
		String noAutorizacion = etNoAutorizacionDonatarias.getText().toString();
		String leyenda = etLeyendaDonatarias.getText().toString();
		String fechaAutorizacion = txtFechaAutorizacion.getText().toString().split(" ")[0];
    	if(ckDonatarias.isChecked()){
			String donatariasXML = "<donat:Donatarias xsi:schemaLocation=\"http:\\/\\/www.sat.gob.mx\\/donat http:\\/\\/www.sat.gob.mx\\/sitio_internet\\/cfd\\/donat\\/donat11.xsd\" version=\"1.1\" noAutorizacion=\"noAutorizacionR\" fechaAutorizacion=\"fechaAutorizacionR\" leyenda=\"leyendaR\" xmlns:donat=\"http:\\/\\/www.sat.gob.mx\\/donat\" xmlns:xsi=\"http:\\/\\/www.w3.org\\/2001\\/XMLSchema-instance\"\\/>";
			donatariasXML = donatariasXML.replace("noAutorizacionR", escaparXML(noAutorizacion));
			donatariasXML = donatariasXML.replace("leyendaR", escaparXML(leyenda));
			donatariasXML = donatariasXML.replace("fechaAutorizacionR", fechaAutorizacion);
			return donatariasXML;
    	}
    	return null;
    }
    
    /**
     * Builds one Leyenda element per legend, adding disposicionFiscal and norma only when
     * non-empty, and wraps them in the LeyendasFiscales root. With disposicion "D", an empty norma
     * and text "T" an element is `<leyendasFisc:Leyenda  disposicionFiscal="D"
     * textoLeyenda="T"\/>`. Returns null when unchecked or when the list is empty.
     */
    private String getLeyendasFiscales(){
    	if(ckLeyendasFiscales.isChecked()){
    		
    	    String leyendasFiscalesString = "";
    		if(leyendasFiscales!=null&&leyendasFiscales.size()>0){
    			int x = 0;
    			
    			for (PacNLeyendaFiscalVO pacNLeyendaFiscalVO : leyendasFiscales) {
					String leyendaFiscalXML = "<leyendasFisc:Leyenda ";
					
					// getDisposicionFiscal and getNorma must not be null, as length() is called on
					// them directly.
					if(pacNLeyendaFiscalVO.getDisposicionFiscal().length()>0){
						String leyendaFiscalDisposicionFiscalXML = " disposicionFiscal=\"disposicionFiscalR\"";
						leyendaFiscalDisposicionFiscalXML = leyendaFiscalDisposicionFiscalXML.replace("disposicionFiscalR", escaparXML(pacNLeyendaFiscalVO.getDisposicionFiscal()));
						leyendaFiscalXML = leyendaFiscalXML+leyendaFiscalDisposicionFiscalXML;
					}
					if(pacNLeyendaFiscalVO.getNorma().length()>0){
						String leyendaFiscalNormalXML = " norma=\"normaR\" ";
						leyendaFiscalNormalXML = leyendaFiscalNormalXML.replace("normaR", escaparXML(pacNLeyendaFiscalVO.getNorma()));
						leyendaFiscalXML = leyendaFiscalXML+leyendaFiscalNormalXML;
					}
					
					String leyendaFiscalTextoComplementoXML = " textoLeyenda=\"textoLeyendaR\"\\/>";
					leyendaFiscalTextoComplementoXML = leyendaFiscalTextoComplementoXML.replace("textoLeyendaR", escaparXML(pacNLeyendaFiscalVO.getLeyendaFiscal()));
					
					leyendaFiscalXML = leyendaFiscalXML+leyendaFiscalTextoComplementoXML;
					
					if(x!=leyendasFiscales.size()-1){
						leyendaFiscalXML=leyendaFiscalXML+"";
					}
					leyendasFiscalesString=leyendasFiscalesString+leyendaFiscalXML;

    				x++;
				}
    		
				String leyendasFiscalesXML = "<leyendasFisc:LeyendasFiscales xsi:schemaLocation=\"http:\\/\\/www.sat.gob.mx\\/leyendasFiscales http:\\/\\/www.sat.gob.mx\\/sitio_internet\\/cfd\\/leyendasFiscales\\/leyendasFisc.xsd\" version=\"1.0\" xmlns:leyendasFisc=\"http:\\/\\/www.sat.gob.mx\\/leyendasFiscales\" xmlns:xsi=\"http:\\/\\/www.w3.org\\/2001\\/XMLSchema-instance\">"+leyendasFiscalesString+"<\\/leyendasFisc:LeyendasFiscales>";
				return leyendasFiscalesXML;
    		}

    	}
    	return null;
    }
    
    /**
     * These three validators match the field against a pattern from Constants and recolour it.
     * Empty text always passes, so validarDatos checks emptiness separately.
     */
    private boolean validaFolioPagoEnEspecie(){
		Pattern pat = Pattern.compile(Constants.FACTURA_FOLIO_EXPRESSION);
		
		String x = etFolioDonacion.getText().toString();
		boolean iscorreoValido;
		if(x.length()>0&&!pat.matcher(x).matches() ){
			etFolioDonacion.setHintTextColor(Color.RED);
			etFolioDonacion.setTextColor(Color.RED);
			iscorreoValido=false;
		} else {
			etFolioDonacion.setTextColor(Color.BLACK);
			etFolioDonacion.setHintTextColor(Color.GRAY);
			iscorreoValido=true;
		}
		return iscorreoValido;
	}
    
    private boolean validaCvePadronPagoEnEspecie(){
		Pattern pat = Pattern.compile(Constants.FACTURA_CLAVE_PADRON_EXPRESSION);
		
		String x = etClavePadron.getText().toString();
		boolean iscorreoValido;
		if(x.length()>0&&!pat.matcher(x).matches() ){
			etClavePadron.setHintTextColor(Color.RED);
			etClavePadron.setTextColor(Color.RED);
			iscorreoValido=false;
		} else {
			etClavePadron.setTextColor(Color.BLACK);
			etClavePadron.setHintTextColor(Color.GRAY);
			iscorreoValido=true;
		}
		return iscorreoValido;
	}
    
    private boolean validaAnioProduccionPagoEnEspecie(){
		Pattern pat = Pattern.compile(Constants.FACTURA_ANIO_PROD_DONATARIAS_EXPRESSION);
		
		String x = etAnioProduccion.getText().toString();
		boolean iscorreoValido;
		if(x.length()>0&&!pat.matcher(x).matches() ){
			etAnioProduccion.setHintTextColor(Color.RED);
			etAnioProduccion.setTextColor(Color.RED);
			iscorreoValido=false;
		} else {
			etAnioProduccion.setTextColor(Color.BLACK);
			etAnioProduccion.setHintTextColor(Color.GRAY);
			iscorreoValido=true;
		}
		return iscorreoValido;
	}
    
    /**
     * Removes the "*" required markers from the header and complement labels once the invoice is
     * read-only. The local txtSerie and txtFolio hide the fields of the same name but find the
     * same views, so those values are stripped as well.
     */
    private void cleanFacturaScreen(){
		TextView txtSerie = (TextView) findViewById(R.id.txtSerie);
		TextView lblFecha = (TextView) findViewById(R.id.lblFecha);
		TextView txtLugarExpedicionName = (TextView) findViewById(R.id.txtLugarExpedicionName);
		TextView txtFolio = (TextView) findViewById(R.id.txtFolio);
		TextView txtTipoComprobanteName = (TextView) findViewById(R.id.txtTipoComprobanteName);
		TextView txtMetodoPagoName = (TextView) findViewById(R.id.txtMetodoPagoName);
		TextView txtFormaPagoName = (TextView) findViewById(R.id.txtFormaPagoName);
		TextView txtNoAutorizacionName = (TextView) findViewById(R.id.txtNoAutorizacionName);
		TextView txtFechaAutorizacionName = (TextView) findViewById(R.id.txtFechaAutorizacionName);
		TextView txtLeyendaName = (TextView) findViewById(R.id.txtLeyendaName);
		TextView txtClavePadronName = (TextView) findViewById(R.id.txtClavePadronName);
		TextView txtFolioDonacionName = (TextView) findViewById(R.id.txtFolioDonacionName);
		TextView txtNombrePiezaArteName = (TextView) findViewById(R.id.txtNombrePiezaArteName);
		TextView txtTecnicaProduccionName = (TextView) findViewById(R.id.txtTecnicaProduccionName);
		TextView txtAnioProduccionName = (TextView) findViewById(R.id.txtAnioProduccionName);
		TextView txtDimensionesName = (TextView) findViewById(R.id.txtDimensionesName);
		
		txtSerie.setText(txtSerie.getText().toString().replace("*",""));
		lblFecha.setText(lblFecha.getText().toString().replace("*",""));
		txtLugarExpedicionName.setText(txtLugarExpedicionName.getText().toString().replace("*",""));
		txtFolio.setText(txtFolio.getText().toString().replace("*",""));
		txtTipoComprobanteName.setText(txtTipoComprobanteName.getText().toString().replace("*",""));
		txtMetodoPagoName.setText(txtMetodoPagoName.getText().toString().replace("*",""));
		txtFormaPagoName.setText(txtFormaPagoName.getText().toString().replace("*",""));
		txtNoAutorizacionName.setText(txtNoAutorizacionName.getText().toString().replace("*",""));
		txtFechaAutorizacionName.setText(txtFechaAutorizacionName.getText().toString().replace("*",""));
		txtLeyendaName.setText(txtLeyendaName.getText().toString().replace("*",""));
		txtClavePadronName.setText(txtClavePadronName.getText().toString().replace("*",""));
		txtFolioDonacionName.setText(txtFolioDonacionName.getText().toString().replace("*",""));
		txtNombrePiezaArteName.setText(txtNombrePiezaArteName.getText().toString().replace("*",""));
		txtTecnicaProduccionName.setText(txtTecnicaProduccionName.getText().toString().replace("*",""));
		txtAnioProduccionName.setText(txtAnioProduccionName.getText().toString().replace("*",""));
		txtDimensionesName.setText(txtDimensionesName.getText().toString().replace("*",""));
    }
    
	/**
	 * Puts the screen in its read-only state: inputs disabled and made to look like plain text,
	 * attachments and complement checkboxes hidden, stamp sections and resend/cancel shown, and
	 * btnGenerar hidden so the invoice cannot be sent again. It reads factura, so factura must be
	 * set first.
	 */
	private void iniciarDetalleFactura(){
		txtLugar.setEnabled(false);
		txtMetodoPago.setEnabled(false);
		txtFormaPago.setEnabled(false);
		etMoneda.setEnabled(false);
		etTipoCambio.setEnabled(false);
		etNumeroCuentaPago.setEnabled(false);
		spTipoComprobante.setEnabled(false);
		etNoAutorizacionDonatarias.setEnabled(false);
		txtFechaAutorizacion.setEnabled(false);
		etLeyendaDonatarias.setEnabled(false);
		etClavePadron.setEnabled(false);
		etFolioDonacion.setEnabled(false);
		etPiezaArte.setEnabled(false);
		etTecnicaProduccion.setEnabled(false);
		etAnioProduccion.setEnabled(false);
		etDimensiones.setEnabled(false);
		etCondicionesPago.setEnabled(false);
		
		imgLogo.setClickable(false);
		txtFecha.setClickable(false);
		
		llAdjuntar.setVisibility(View.GONE);
		btnInformacion.setVisibility(View.GONE);
		ckPagoEnEspecie.setVisibility(View.GONE);
		ckDonatarias.setVisibility(View.GONE);
		ckLeyendasFiscales.setVisibility(View.GONE);
		addLeyendaFiscal.setVisibility(View.GONE);
		
		llEstatus.setVisibility(View.VISIBLE);
		llDomicilioFiscalEmisor.setVisibility(View.VISIBLE);
		llDomicilioFiscalCliente.setVisibility(View.VISIBLE);
		llsat.setVisibility(View.VISIBLE);
		btnReenvio.setVisibility(View.VISIBLE);
		btnGenerar.setVisibility(View.GONE);
		
		btnCancelar.setVisibility(View.VISIBLE);
		
		// A stored status of exactly "Cancelada" hides both actions.
		if(factura.getEstatus()!=null&&factura.getEstatus().equals("Cancelada")){
			btnCancelar.setVisibility(View.GONE);
			btnReenvio.setVisibility(View.GONE);
		}
		txtLugar.setBackgroundColor(Color.TRANSPARENT);
		txtMetodoPago.setBackgroundColor(Color.TRANSPARENT);
		txtFormaPago.setBackgroundColor(Color.TRANSPARENT);
		etMoneda.setBackgroundColor(Color.TRANSPARENT);
		etTipoCambio.setBackgroundColor(Color.TRANSPARENT);
		etNumeroCuentaPago.setBackgroundColor(Color.TRANSPARENT);
		spTipoComprobante.setBackgroundColor(Color.TRANSPARENT);
		etNoAutorizacionDonatarias.setBackgroundColor(Color.TRANSPARENT);
		txtFechaAutorizacion.setBackgroundColor(Color.TRANSPARENT);
		etLeyendaDonatarias.setBackgroundColor(Color.TRANSPARENT);
		etClavePadron.setBackgroundColor(Color.TRANSPARENT);
		etFolioDonacion.setBackgroundColor(Color.TRANSPARENT);
		etPiezaArte.setBackgroundColor(Color.TRANSPARENT);
		etTecnicaProduccion.setBackgroundColor(Color.TRANSPARENT);
		etAnioProduccion.setBackgroundColor(Color.TRANSPARENT);
		etDimensiones.setBackgroundColor(Color.TRANSPARENT);
		etCondicionesPago.setBackgroundColor(Color.TRANSPARENT);
		
		txtLugar.setTextColor(Color.parseColor("#797979"));
		txtMetodoPago.setTextColor(Color.parseColor("#797979"));
		txtFormaPago.setTextColor(Color.parseColor("#797979"));
		etMoneda.setTextColor(Color.parseColor("#797979"));
		etTipoCambio.setTextColor(Color.parseColor("#797979"));
		etNumeroCuentaPago.setTextColor(Color.parseColor("#797979"));
		etNoAutorizacionDonatarias.setTextColor(Color.parseColor("#797979"));
		txtFechaAutorizacion.setTextColor(Color.parseColor("#797979"));
		etLeyendaDonatarias.setTextColor(Color.parseColor("#797979"));
		etClavePadron.setTextColor(Color.parseColor("#797979"));
		etClavePadron.setMinLines(2);
		etFolioDonacion.setTextColor(Color.parseColor("#797979"));
		etPiezaArte.setTextColor(Color.parseColor("#797979"));
		etTecnicaProduccion.setTextColor(Color.parseColor("#797979"));
		etAnioProduccion.setTextColor(Color.parseColor("#797979"));
		etDimensiones.setTextColor(Color.parseColor("#797979"));
		etCondicionesPago.setTextColor(Color.parseColor("#797979"));
		txtFecha.setTextColor(Color.parseColor("#797979"));
		txtFecha.setTextColor(Color.parseColor("#797979"));
		
		etTipoCambio.setHint("");
		etMoneda.setHint("");
		etNumeroCuentaPago.setHint("");
		etCondicionesPago.setHint("");
		
		// Focus ends on the date label so no disabled field keeps focus or the keyboard.
		txtFecha.requestFocus();
		((TextView) findViewById(R.id.lblFecha)).requestFocus();
	}
    

    /**
     * An account number is valid only with more than 3 characters: "123" fails, "1234" passes.
     */
    private boolean validaCtaPago(){
    	boolean isctaValida;
		if(etNumeroCuentaPago.getText().toString().length()<=3){
			etNumeroCuentaPago.setHintTextColor(Color.RED);
			etNumeroCuentaPago.setTextColor(Color.RED);
			isctaValida=false;
		} else {
			etNumeroCuentaPago.setTextColor(Color.BLACK);
			etNumeroCuentaPago.setHintTextColor(Color.GRAY);
			isctaValida=true;

		}	
    	return isctaValida;
    }
    
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks that the screen went to the background; onResume checks this flag.
		returnBackground = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		boolean utilizando = Utility.consultarNavegaSeccionFactura(this);
		// The redirect needs both a true result from Utility.consultarNavegaSeccionFactura and a
		// prior onPause. The flag is cleared first so one return triggers one start of
		// MainActivity; this activity is not finished.
		if(utilizando&&returnBackground){
			returnBackground=false;
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
		}
	}
}
