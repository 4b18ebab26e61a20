package com.dravotra.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.adapters.BuzonTributarioNotificadasAdapter;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.ObjetoNCVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the notices passed in the "respuesta" extra as a list. Tapping a row fetches that notice's
 * PDF in the background, saves it under the external download folder and opens it in a PDF viewer.
 */
public class BuzonTributarioNotificadas extends BaseActivity {


    private String Respuesta;
    private String MiRFC;
    private ArrayList<ObjetoNCVO> listaComunicados;
    private TextView txtTitulo;
    private ObjetoNCVO comunicado;
    private String Token;
    private ListView lv;
    private JSONArray respuesta;
    private String notificaciones;
    private ConfiguracionesWS ws;
    /**
     * This is static, so it is shared by every instance of the activity. A second task started
     * before the first finishes overwrites it, and the first task's dismiss then acts on the newer
     * dialog.
     */
    private static ProgressDialog progressDialog;
    private String ClaveNotificacion;
    private File dwldsPath;
    private String Notificada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buzon_tributario_comunicados_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // "respuesta" must be a JSON array string. If it is missing or malformed, the
        // JSONException below leaves the list without an adapter and the screen stays empty.
        Respuesta = getIntent().getStringExtra("respuesta");
        MiRFC = getIntent().getStringExtra("MiRFC");

        //obtenemos el token de la persona
        try {
            // If no token is found, Token stays null and is still sent to the service on every
            // tap.
            Token = SessionManager.getToken(MiRFC, BuzonTributarioNotificadas.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        lv = (ListView) findViewById(R.id.listComunicadoss);
        txtTitulo = (TextView) findViewById(R.id.txtvTitulo);

        txtTitulo.setText(getString(R.string.sat_buzon_notificaciones));

        listaComunicados = new ArrayList<ObjetoNCVO>();

        try {
            //obtenemos  datos del json
            respuesta = new JSONArray(Respuesta);

            // Each element needs Clave, Descripcion, Orden (int) and DescripcionTipoNotificacion.
            // One missing key aborts the whole loop, and no adapter is set even for the rows
            // already parsed.
            for (int i = 0; i < respuesta.length(); i++) {
                comunicado = new ObjetoNCVO();
                comunicado.setClave(respuesta.getJSONObject(i).getString("Clave"));
                comunicado.setDescripcion(respuesta.getJSONObject(i).getString("Descripcion"));
                comunicado.setOrden(respuesta.getJSONObject(i).getInt("Orden"));
                comunicado.setTipo(respuesta.getJSONObject(i)
                        .getString("DescripcionTipoNotificacion"));
                listaComunicados.add(comunicado);
            }

            // The list order matches the array order. The click handler depends on this by
            // indexing "respuesta" with the row position.
            lv.setAdapter(new BuzonTributarioNotificadasAdapter(getBaseContext(),
                    listaComunicados, true));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Listener para el list view
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {


                    //obtenemos los datos que nos pide el metodo ConsultaNotificada
                    Notificada = respuesta.getJSONObject(position).getString("Clave");


                    ConsultarNotificaciones();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Solicita descargar Adobe PDF cuando ocurre un error.
     */
    public void DescargarAdobePDF(Context cSelf) {
        AlertaTextViewOnClickPositiveNegative(
                getString(R.string.sat_advertencia),
                getString(R.string.sat_acuses_no_cuenta_visor_pdf),
                BuzonTributarioNotificadas.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //Abre la tienda para instalar el visor de PDF
                        try {
                            Intent intentOpenChService =
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "market://details?id=com.adobe.reader"));
                            startActivity(intentOpenChService);

                            dialog.dismiss();
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(
                                            "http://play.google.com/store/apps/details?id="
                                                    +
                                                    "com.adobe.reader"
                                    )));
                        }
                    }
                },
                null,
                getString(R.string.sat_general_aceptar),
                getString(R.string.sat_general_cancelar));
    }

    /**
     * This checks connectivity before starting the task, so offline taps only show an alert and no
     * progress dialog appears.
     */
    public void ConsultarNotificaciones() {

        //revisamso la configuracion
        if (InternetUtils.hayInternet(getBaseContext())) {
            (new ConsultaNotificaciones()).execute();
        } else {
            Alerta(getString(R.string.sat_sin_internet_revisa));
        }
    }

    //Consulta en segundo plano el documento de la notificacion
    private class ConsultaNotificaciones extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(BuzonTributarioNotificadas.this,//contexto clase
                    null,//null para que no tengamos header
                    getString(R.string.sat_consultando),//texto a mostrar
                    true //si tiene progreso o no
            );
            // The dialog cannot be cancelled, so every branch of onPostExecute must dismiss it.
            // The branches below each do so before alerting.
            progressDialog.setCancelable(false);
        }

        //hacemos el llamado al ws
        @Override
        protected Object doInBackground(Object... params) {
            //Consumimos el servicio ConsultaNotificada
            ws = new ConfiguracionesWS();
            // The result is kept in a field, not returned, and onPostExecute reads it from there.
            // A null result would fail at contentEquals, since only the empty string is handled.
            notificaciones = ws.ConsultaNotificada(
                    BuzonTributarioNotificadas.this,//llamamos al contexto de la clase
                    Token,//mandamos el token
                    Notificada//mandamos la notificacion obtenida
            );
            return null;
        }

        @Override
        protected void onPostExecute(Object response) {

            // An empty reply is treated as a download failure. Any other text is parsed as JSON of
            // the form {"ConsultaNotificadaResult":{"Exito":bool,"Resultado":base64}}.
            if (notificaciones.contentEquals("")) {
                // Mostrar alerta, intenta de nuevo...
                progressDialog.dismiss();
                Alerta(getString(R.string.sat_acuses_descargando_pdf_error));
            } else {
                Utilidades.Debug.out(notificaciones);

                try {
                   //obtenemos la info json
                    JSONObject jsonObject=new JSONObject( notificaciones);
                    //Obtenemos el objeto ConsultaNotificadaResult que sería como el primer objeto
                    if(jsonObject.getJSONObject("ConsultaNotificadaResult").getBoolean("Exito")){
                     //llamamos al archivo que se nos entrega
                     String NotificacionPdf64=jsonObject.getJSONObject("ConsultaNotificadaResult").getString("Resultado");
                     //Creamos el archivo con el nombre que queramos de acuerdo a la notificacion
                     dwldsPath = new File(Environment.getExternalStorageDirectory().getPath()
                             + "/download/Notificacion" + Notificada+ ".pdf");
                     dwldsPath.getParentFile().mkdirs();

                     // Base64.DEFAULT means the standard alphabet with line breaks
                     // allowed. Invalid base64 throws IllegalArgumentException, which none of the
                     // catches below handle.
                     byte[] pdfAsBytes = Base64.decode(NotificacionPdf64, Base64.DEFAULT);
                     FileOutputStream os;
                     // Append is false, so an existing file with the same name is replaced.
                     os = new FileOutputStream(dwldsPath,false);
                     try {
                         os.write(pdfAsBytes);
                         os.flush();
                     } finally {
                         os.close();
                     }
                     // The dialog is dismissed before the viewer is launched. The
                     // ActivityNotFoundException branch dismisses again, which only works because
                     // ProgressDialog tolerates a repeat dismiss.
                     progressDialog.dismiss();

                     //Mostraos un toast para saber que todo fue correcto
                     Toast.makeText(getBaseContext(),
                     getString(R.string.sat_acuses_descargando_pdf_exito),
                     Toast.LENGTH_SHORT).show();


                     Utilidades.Debug.out("Dypagos");



                    //El metodo Uri le agrega el prefijo file:// - Es el constructor
                    Uri path= Uri.fromFile(dwldsPath);
                    //Instanciamos el visualizador
                    Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
                    pdfOpenIntent.setDataAndType(path,"application/pdf");
                    pdfOpenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    //Este metodo permite abrir una nueva aplicación que tenga el intent que le mandamos
                    //Una de las aplicaciones con este enfoque es el visualizador de pdf's
                    startActivity(pdfOpenIntent);
                    }else{
                        progressDialog.dismiss();
                        Alerta(getString(R.string.sat_servicio_no_disponible_intentar_tarde));
                    }



                    } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Alerta(getString(R.string.sat_servicio_no_disponible_intentar_tarde));
                } catch (FileNotFoundException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Alerta(getString(R.string.sat_acuses_descargando_pdf_error));
                } catch (IOException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Alerta(getString(R.string.sat_acuses_descargando_pdf_error));
                } catch (ActivityNotFoundException e) {
                    progressDialog.dismiss();
                    // This is reached when no app handles application/pdf. The user is offered the
                    // reader from the store, while the PDF remains saved on disk.
                    DescargarAdobePDF(getBaseContext());
                }
            }
        }
    }

    /**
     * Shows a single-button, non-cancellable warning. The message is inserted into HTML unescaped,
     * so markup in it is rendered.
     */
    public void Alerta(String Mensaje) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        TextView message = new TextView(this);
        message.setText(Html.fromHtml("<b>" + getString(R.string.sat_advertencia)
                + "</b><br/><br/><small>" + Mensaje + "</small>"));
        message.setPadding(10, 20, 10, 20);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(18);
        alertDialogBuilder.//AlertDialog de texto
                setView(message);//esto le agrega un cuadro de taxto
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(getString(R.string.sat_general_aceptar),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.setInverseBackgroundForced(true);
        dialog.show();
    }


}
