/*
 * Shows the declarations or receipts passed in as JSON. When one is tapped, it downloads that
 * item's PDF in the background, saves it in the downloads folder and opens it in a PDF viewer.
 * onCreate reads the intent extras, uses Tipo to choose the service operation, document type and
 * result key, and fills the list. The click listener stores the tapped item's id in idDEC and
 * starts DescargaArchivoAsync. That task calls the web service off the main thread into json64,
 * then on the main thread decodes the Base64 PDF, writes the file and opens a viewer, or offers to
 * install one if none exists.
 */
package com.dravotra.views;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.adapters.AcusesListaResultadosAdapter;
import com.dravotra.app.SessionManager;
import com.dravotra.async.AcusesWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.AcuseVO;
import com.dravotra.vo.GeneralResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AcusesListaResultadosActivity extends BaseActivity
{
    private boolean sinPeriodo;
    /**
     * These request settings are chosen in onCreate and read by the download task: tipo is the
     * operation name, obtener is the key of the result object in the response, and json64 holds
     * the raw response text.
     */
    private String tipoDocumento, tipo, obtener, json64;
    private String MiRFC,MiToken = null, NombreRS = null, jsonDeclaraciones;
    private int Tipo;

    private TextView txtvRFC, txtvRazonSocial;
    /**
     * onPreExecute and onPostExecute share this dialog, and each handled outcome in onPostExecute
     * dismisses it.
     */
    private static ProgressDialog progressDialog;
    /**
     * Holds the id of the tapped row. The click listener sets it just before a download starts,
     * and doInBackground reads it.
     */
    private static String idDEC;

    private ListView elvResultado;
    private AcusesListaResultadosAdapter lraAdaptador;
    private ArrayList<AcuseVO> ListAcuse;
    private AcusesWS aws;

    /**
     * The date parts are fixed in onCreate and, with a random 0..9999 suffix, form the saved
     * file's name.
     */
    private static int diaactual, mesactual, anioactual, number;
    private File dwldsPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acuses_lista_resultados_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled( true ); // for caret
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_acuses_lista_resultados));
        }
        //asignación de variables
        Bundle extras = getIntent().getExtras();
        sinPeriodo = extras.getBoolean("sinPeriodo");
        MiRFC = extras.getString("RFC");
        NombreRS = extras.getString("Nombre");
        jsonDeclaraciones = extras.getString("json");
        Tipo = extras.getInt("Tipo");

        // If the token lookup throws, MiToken stays null and is still passed to the web service
        // call.
        try {
            MiToken = SessionManager.getToken(MiRFC, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //asignación de vistas
        txtvRFC = (TextView)findViewById(R.id.txtvRFC);
        txtvRazonSocial = (TextView)findViewById(R.id.txtvRazonSocial);
        elvResultado = (ListView)findViewById(R.id.lvResultados);

        if (NombreRS != null) txtvRazonSocial.setText(NombreRS.toUpperCase(Locale.getDefault()));
        txtvRFC.setText(MiRFC);

        try
        {
            // Tipo 1 requests a paid declaration and any other value requests a receipt through
            // ObtenerPDFBase64Audi. Both sinPeriodo branches set the same three values, so
            // sinPeriodo does not change the request. obtener must match the key under which the
            // response wraps its result object.
            if(Tipo == 1)
            {
                //obtiene la declaración
                if (sinPeriodo)
                {
                    tipoDocumento = "4";
                    tipo = "ConsultaDeclaracionPagada";
                    obtener ="ConsultaDeclaracionPagadaResult";
                }
                else
                {
                    tipoDocumento = "4";
                    tipo = "ConsultaDeclaracionPagada";
                    obtener = "ConsultaDeclaracionPagadaResult";

                }

            }
            else
            {
                //obtiene el acuse
                if (sinPeriodo)
                {
                    tipoDocumento = "2";
                    tipo = "ObtenerPDFBase64Audi";
                    obtener = "ObtenerPDFBase64AudiResult";
                }
                else
                {
                    tipoDocumento = "2";
                    tipo = "ObtenerPDFBase64Audi";
                    obtener =  "ObtenerPDFBase64AudiResult";
                }
            }
            // The list is created before parsing, so if the parse throws, the catch leaves it
            // empty and the adapter gets an empty list rather than null.
            ListAcuse = new ArrayList<AcuseVO>();
            Gson fromJson = new Gson();
            ListAcuse.addAll(Arrays.asList(fromJson.fromJson(jsonDeclaraciones, AcuseVO[].class)));
            Utilidades.Debug.out(jsonDeclaraciones);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        lraAdaptador = new AcusesListaResultadosAdapter(AcusesListaResultadosActivity.this, R.layout.acuses_lista_resultados_adapter, ListAcuse);

        //Inicializa variables para el nombre del archivo
        Calendar cal = Calendar.getInstance();
        anioactual = cal.get(Calendar.YEAR);
        mesactual = (cal.get(Calendar.MONTH)+1); // + 1 porque empieza en 0
        diaactual = cal.get(Calendar.DAY_OF_MONTH);
        Random rn = new Random();
        number = rn.nextInt(10000);

        //se muestra la lista de Resultados
        elvResultado.setAdapter(lraAdaptador);

        elvResultado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes ListAcuse directly because the adapter was built on that same
                // list.
                idDEC = ""+ListAcuse.get(position).getIDDeclaracion();
                DescargarArchivo();
            }
        });
    }

    //Obtenemos el servicio para obtener la declaración o acuse del contribullente
    public void DescargarArchivo()
    {
        // Without a connection only a warning is shown and no request is made.
        if (InternetUtils.hayInternet(getBaseContext()))
        {
            new DescargaArchivoAsync().execute();
        }
        else
        {
            AlertaTextViewOnClick(getString(R.string.sat_advertencia),getString(R.string.sat_sin_internet_revisa),AcusesListaResultadosActivity.this, null);
        }
    }

    //Ofrece descargar Adobe Reader desde la tienda
    public void DescargarAdobePDF(Context context)
    {
        AlertaTextViewOnClickPositiveNegative(getString(R.string.sat_advertencia), getString(R.string.sat_acuses_no_cuenta_visor_pdf), AcusesListaResultadosActivity.this, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The positive button first tries the store app's market: URI. If no app can
                // handle it, ActivityNotFoundException opens the same listing through a web URL.
                // The cancel button passes null, which leaves the dialog's default handling in
                // place.
                try
                {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader"));
                    startActivity(intent2);
                    dialog.dismiss();
                }
                catch (android.content.ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.adobe.reader")));
                }
            }
        }, null,getString(R.string.sat_general_aceptar),getString(R.string.sat_general_cancelar));
    }

    //Métodos para descargar declaración
    class DescargaArchivoAsync extends AsyncTask<Object,Object,Object>
    {

        @Override
        protected void onPreExecute()
        {
            //iniciamos mensaje de espera "cargando"
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user cannot leave while the request runs;
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(AcusesListaResultadosActivity.this,null,getString(R.string.sat_acuses_descargando_pdf),true);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Object doInBackground(Object... params){

            //llamada al servicio web obtenerPDFBase64
            aws = new AcusesWS();
            // This runs off the main thread. The result is kept in the json64 field instead of
            // being returned, and onPostExecute reads it after this method finishes.
            json64 = aws.ObtenerPDFBase64Audi(getApplicationContext(),tipo,idDEC,tipoDocumento,MiToken);
            Utilidades.Debug.out("json64: "+json64);
            return null;
        }
        @Override
        protected void onPostExecute(Object obj)
        {
            super.onPostExecute(obj);
            // A null or empty response goes straight to the generic error alert.
            if (json64 != null && !json64.contentEquals(""))
            {
                try
                {
                    JSONObject jsonobject = new JSONObject(json64);
                    // The response must hold an object under the key in obtener. If it is missing,
                    // getJSONObject throws JSONException and the generic error alert is shown.
                    String  reultado = jsonobject.getJSONObject(obtener).toString();
                    GeneralResult gr = new Gson().fromJson(reultado, GeneralResult.class);
                    // When isExito is false, the server's message from getMsg is shown and nothing
                    // is saved.
                    if(gr.isExito())
                    {
                        String resultado64 = gr.getResultado();
                        number = new Random().nextInt(10000);
                        // Each download draws a new 0..9999 suffix and uses the date captured in
                        // onCreate, without padding: number 42, day 5, month 3 gives
                        // Declaracion_42_5-3-<year>, and .pdf is appended below. If the same
                        // number comes up twice on the same day, the later file replaces the
                        // earlier one.
                        String nombreArchivo = "Declaracion_" + Integer.toString(number)+ "_"+ Integer.toString(diaactual) + "-" + Integer.toString(mesactual) + "-" + Integer.toString(anioactual);
                        //Creamos Carpeta
                        dwldsPath = new File(Environment.getExternalStorageDirectory().getPath() + "/download");
                        // Create direktory if not exists
                        if(!dwldsPath.exists()) {
                            // If the folder still cannot be made, opening the stream below throws
                            // FileNotFoundException, which its catch handles.
                            dwldsPath.mkdirs();
                        }
                        //Creamos el path final
                        File uri = new File(dwldsPath,nombreArchivo+".pdf");
                        dwldsPath.createNewFile();

                        //generamos el archivo en BASE64 a pdf
                        byte[] pdfAsBytes = Base64.decode(resultado64, Base64.DEFAULT);
                        FileOutputStream os = new FileOutputStream(uri);
                        // finally closes the stream even when write or flush throws, and that
                        // IOException still reaches the catch below.
                        try
                        {
                            os.write(pdfAsBytes);
                            os.flush();
                        }
                        finally
                        {
                            os.close();
                        }

                        // The dialog is dismissed before the viewer is opened, so if no viewer
                        // exists the file is already saved by the time the
                        // ActivityNotFoundException catch runs.
                        progressDialog.dismiss();
                        Toast toast= Toast.makeText(getBaseContext(), getString(R.string.sat_acuses_descargando_pdf_exito), Toast.LENGTH_SHORT);
                        // getView can return null on newer platform versions, and in that case the
                        // recolor is skipped.
                        if (toast.getView() != null) toast.getView().setBackgroundColor(Color.rgb(12, 82, 161));//Cambiamos el color del toast;
                        toast.show();

                        Utilidades.Debug.out("Dypagos");

                        //Abrir el pdf generado
                        Uri path = Uri.fromFile(uri);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(path, "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        progressDialog.dismiss();
                        AlertaTextViewOnClick(getString(R.string.sat_error), gr.getMsg(),AcusesListaResultadosActivity.this, null);
                    }
                }
                catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    AlertaTextViewOnClick(getString(R.string.sat_advertencia),getString(R.string.sat_acuses_descargando_pdf_error), AcusesListaResultadosActivity.this, null);
                }
                catch (FileNotFoundException e)
                {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    AlertaTextViewOnClick(getString(R.string.sat_advertencia),getString(R.string.sat_acuses_descargando_pdf_error), AcusesListaResultadosActivity.this, null);
                }
                catch (IOException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    AlertaTextViewOnClick(getString(R.string.sat_advertencia),getString(R.string.sat_acuses_descargando_pdf_error), AcusesListaResultadosActivity.this, null);
                }
                catch (ActivityNotFoundException activity)
                {
                    // This is reached from startActivity above when no app handles
                    // application/pdf. The PDF is already on disk, so the user is only offered a
                    // viewer to install.
                    progressDialog.dismiss();
                    DescargarAdobePDF(getBaseContext());
                }
            }
            else
            {
                progressDialog.dismiss();
                AlertaTextViewOnClick(getString(R.string.sat_advertencia),getString(R.string.sat_acuses_descargando_pdf_error), AcusesListaResultadosActivity.this, null);
            }
        }
    }
}
