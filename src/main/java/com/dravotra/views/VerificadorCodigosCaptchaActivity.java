/*
 * Verifies an invoice read from a QR code against a web verification page in two network steps
 * that share state through the application singleton. On creation the QR text is split into the
 * re, rr and id values. ParseSite then fetches the page, stores its captcha image path and
 * __VIEWSTATE value, and loads the captcha into the WebView. After the user types the captcha and
 * presses Send, QRAsync posts the form with those stored values, and extractTable copies the
 * labelled fields of the reply into the application object. A positive result opens
 * VerificadorCodigosDataListActivity and closes this screen; failures show an alert.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SATApplication;
import com.dravotra.utils.StringUtils;
import com.dravotra.utils.Utilidades;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VerificadorCodigosCaptchaActivity extends BaseActivity {
    private SATApplication app;
    private EditText codigoCaptchaTv;
    private Button enviarBt, cancelarBt;
    private WebView captchaWb;
    /**
     * codigoCaptcha holds the text sent in the form, and it is copied from textCapcha only when
     * that text is not empty.
     */
    private String codigoCaptcha, textCapcha;

    private StringUtils stringUtils;
    /**
     * Shared by both tasks: each onPostExecute dismisses whatever dialog this field holds at that
     * moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Rebuilt at the start of each QRAsync run, so no text from an earlier attempt remains in the
     * body.
     */
    private StringBuffer stringBuffer;
    /**
     * Sent as both the Content-Type and the Accept header of the POST.
     */
    private String contentType = "application/x-www-form-urlencoded";


    /**
     * Posts the captcha form off the UI thread and reports its outcome through two flags that
     * onPostExecute reads; each tap creates a new instance, so both flags start false.
     */
    public class QRAsync extends AsyncTask<String, Void, String> {
        boolean isValid;
        boolean isNetworkError;

        @Override
        protected String doInBackground(String... urls) {
            stringBuffer = new StringBuffer();
            // The body is built already URL-encoded because it is sent as-is with the form content
            // type, so every value is encoded as it is appended.
            stringBuffer.append("ctl00%24ScriptManager1=ctl00%24MainContent%24UpnlBusqueda%7C" +
                    "ctl00%24MainContent%24BtnBusqueda&__EVENTTARGET=&__EVENTARGUMENT=&__VIEWSTATE=");
            // The session is the __VIEWSTATE value that ParseSite stored, so a tap before that
            // task has succeeded sends whatever the application object holds.
            String encodedSession = stringUtils.encodeString(app.getSession());
            System.out.println("Encode Session: " + encodedSession);
            stringBuffer.append(encodedSession);
            stringBuffer.append("&__VIEWSTATEENCRYPTED=&ctl00%24MainContent%24TxtUUID=");
            // The id, re and rr values come from getPizesOfString and the captcha from the user's
            // input; they fill the UUID, issuer RFC, receiver RFC and captcha fields in that
            // order.
            stringBuffer.append(stringUtils.encodeString(app.getId()));
            stringBuffer.append("&ctl00%24MainContent%24TxtRfcEmisor=");
            stringBuffer.append(stringUtils.encodeString(app.getRe()));
            stringBuffer.append("&ctl00%24MainContent%24TxtRfcReceptor=");
            stringBuffer.append(stringUtils.encodeString(app.getRr()));
            stringBuffer.append("&ctl00%24MainContent%24TxTCaptchaNumbers=");
            stringBuffer.append(stringUtils.encodeString(codigoCaptcha));
            // __ASYNCPOST=true together with the button's name and caption make the request a
            // press of the search button in an ASP.NET-style partial postback.
            stringBuffer.append("&__ASYNCPOST=true&ctl00%24MainContent%24BtnBusqueda=Verificar%20CFDI");
            System.out.println("Verify: " + stringBuffer);
            String parseStringBuffer = stringBuffer.toString();
            Utilidades.Debug.out("stringBuffer: " + parseStringBuffer);
            HttpClient httpClient = new DefaultHttpClient();
            try {

                // The form goes to the same address that ParseSite fetched, which is where the
                // posted __VIEWSTATE came from.
                HttpPost httpPost = new HttpPost(ConfiguracionesWS.VerificadorCodigosVerificaCFDI());
                // StringEntity turns the body, which is already URL-encoded, into UTF-8 bytes.
                HttpEntity httpEntity = new StringEntity(parseStringBuffer, "utf-8");
                httpPost.setEntity(httpEntity);
                httpPost.setHeader("charset", "utf-8");
                httpPost.setHeader("Content-Type", contentType);
                httpPost.setHeader("Accept", contentType);
                httpPost.setHeader("Content-Lenght", "%i" + parseStringBuffer.length());
                // Requests from this client carry a desktop Firefox user agent string.
                httpClient.getParams()
                        .setParameter(
                                "http.useragent",
                                "Mozilla/5.0 (Windows NT 6.2; WOW64; rv:15.0) Gecko/20100101 Firefox/15.0");

                // This blocking call is allowed here because doInBackground runs on a worker
                // thread.
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity entity = httpResponse.getEntity();

                System.out.println("Request: " + entity);

                if (entity != null) {
                    String responseString = EntityUtils.toString(entity, "UTF-8");
                    // isValid stays false whenever the request throws or returns no entity;
                    // onPostExecute then shows the captcha error unless the request failed.
                    isValid = extractTable(responseString);
                } else {
                    // The Toast is shown on the UI thread; doInBackground has no Looper.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.sat_verificador_sin_datos), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            } catch (UnsupportedEncodingException e) {
                // An encoding failure sets neither flag, so onPostExecute reports it as a wrong
                // captcha.
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // Protocol and I/O failures set isNetworkError, which selects the connection-error
                // message.
                isNetworkError = true;
            } catch (IOException e) {
                e.printStackTrace();
                isNetworkError = true;
            } finally {
                // Shutting down the connection manager releases the client's connections whether
                // the request succeeded or threw.
                httpClient.getConnectionManager().shutdown();
            }
            // The result is always null; the outcome travels through isValid and isNetworkError
            // instead.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The dialog shown on the Send tap is dismissed before any outcome appears.
            progressDialog.dismiss();
            // The checks run in this order: a parsed result opens the data list; otherwise a
            // network failure shows the connection error; anything else, including a reply without
            // either RFC, is reported as a wrong captcha.
            if (isValid) {
                Intent intent = new Intent(VerificadorCodigosCaptchaActivity.this,
                        VerificadorCodigosDataListActivity.class);
                startActivity(intent);
                // This screen finishes itself, so Back from the data list does not return to a
                // captcha that has already been used.
                VerificadorCodigosCaptchaActivity.this.finish();
            } else if (isNetworkError) {
                AlertaTextViewOnClick(getString(R.string.sat_error),
                        getString(R.string.sat_error_sin_establer_conexion),
                        VerificadorCodigosCaptchaActivity.this, null);
            } else {
                AlertaTextViewOnClick(getString(R.string.sat_error), getString(R.string.error_captcha),
                        VerificadorCodigosCaptchaActivity.this, null);
            }
        }
    }

    /**
     * Scrapes the verification reply by label id, writes each field it finds into the application
     * object, and returns true when either RFC was read. In every getString call the fourth
     * argument equals the length of its start marker, for example 11 for LblEstado"> and 23 for
     * LblFechaCertificacion">.
     */
    private boolean extractTable(String responseString) {
        boolean doExist = false;
        byte[] bytes;
        String infoAsyncCode = "";

        try {
            bytes = responseString.getBytes("UTF-8");
            infoAsyncCode = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Utilidades.Debug.out("datos:" + infoAsyncCode);

        String stringData = "";


        // The values of an earlier lookup are cleared, so only this response's fields remain.
        app.limpiarVerificacion();
        stringData = stringUtils.getString(infoAsyncCode, "LblEstado\">", "</span>", 11);
        // A null result means the label was not found, and that field keeps the value it had after
        // limpiarVerificacion.
        if (stringData != null) {
            app.setEstado(stringData);
            Utilidades.Debug.out(stringData);
        }

        stringData = stringUtils.getString(infoAsyncCode, "LblRfcEmisor\">", "</span>", 14);
        if (stringData != null) {
            app.setRfcEmisor(stringData);
            Utilidades.Debug.out(stringData);
        }

        stringData = stringUtils.getString(infoAsyncCode, "LblNombreEmisor\">", "</span>", 17);
        if (stringData != null) {
            // Names go through Html.fromHtml so that HTML entities in them become plain
            // characters.
            app.setRazonSocialEmisor(Html.fromHtml(stringData).toString());
            Utilidades.Debug.out((Html.fromHtml(stringData)));
        }

        stringData = stringUtils.getString(infoAsyncCode, "LblRfcReceptor\">", "</span>", 16);
        if (stringData != null) {
            app.setRfcReceptor(stringData);
            Utilidades.Debug.out(stringData);
        }

        stringData = stringUtils.getString(infoAsyncCode, "LblNombreReceptor\">", "</span>", 19);
        if (stringData != null) {
            app.setRazonSocialReceptor(Html.fromHtml(stringData).toString());
            Utilidades.Debug.out(Html.fromHtml(stringData));
        }

        stringData = stringUtils.getString(infoAsyncCode, "LblUuid\">", "</span>", 9);
        if (stringData != null) {
            app.setFolioFiscal(stringData);
            Utilidades.Debug.out(stringData);
        }

        stringData = stringUtils.getString(infoAsyncCode, "LblFechaEmision\">", "</span>", 17);
        if (stringData != null) {
            // The page writes the colon as the character reference &#58;, which is restored here,
            // so 10&#58;30 reads 10:30.
            String fechaDeEmicion = stringData.replace("&#58;", ":");
            app.setFechaDeExpedicion(fechaDeEmicion);
            Utilidades.Debug.out(fechaDeEmicion);
        }

        stringData = stringUtils.getString(infoAsyncCode, "LblFechaCertificacion\">", "</span>", 23);
        if (stringData != null) {
            String fechaDeCertificacion = stringData.replace("&#58;", ":");
            app.setFechaDeCertificacion(fechaDeCertificacion);
            Utilidades.Debug.out(fechaDeCertificacion);
        }

        stringData = stringUtils.getString(infoAsyncCode, "LblMonto\">", "</span>", 10);
        if (stringData != null) {
            // &#36; is the character reference for the dollar sign, so &#36;1,160.00 becomes
            // $1,160.00.
            String cositaMonto = stringData.replace("&#36;", "$");
            app.setTotalDeFactura(cositaMonto);
            Utilidades.Debug.out(cositaMonto);
        }

        stringData = stringUtils.getString(infoAsyncCode, "LblRfcPac\">", "</span>", 11);
        if (stringData != null) {
            app.setCertificadoPor(stringData);
            Utilidades.Debug.out(stringData);
        }

        // Success means this response carried either RFC.
        doExist = (app.getRfcEmisor() != null || app.getRfcReceptor() != null);

        return doExist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verificador_codigos_qr_captcha_activity);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        if (toolbar != null) {

            // The toolbar serves as the action bar, with the home button shown as Up and the
            // verifier title.
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_verificador_verificador_codigos));
        }


        // stringUtils and app must be set before getPizesOfString runs at the end of onCreate,
        // because it reads both.
        stringUtils = new StringUtils();
        app = SATApplication.getInstance();
        enviarBt = (Button) findViewById(R.id.enviarBt);
        cancelarBt = (Button) findViewById(R.id.cancelarBt);
        codigoCaptchaTv = (EditText) findViewById(R.id.codigoCaptchaTv);
        captchaWb = (WebView) findViewById(R.id.captchaWb);

        cancelarBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel behaves like the Back key.
                VerificadorCodigosCaptchaActivity.this.onBackPressed();
            }
        });

        enviarBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                textCapcha = codigoCaptchaTv.getText().toString();
                // An empty captcha only shows a toast, and no request is started.
                if (textCapcha.equals("")) {
                    showMessage();
                } else {
                    codigoCaptcha = textCapcha;
                    // The dialog is indeterminate and cannot be cancelled, so it stays until
                    // QRAsync.onPostExecute dismisses it.
                    progressDialog = ProgressDialog.show(VerificadorCodigosCaptchaActivity.this,
                            getString(R.string.sat_espere), getString(R.string.sat_enviando),
                            true, false);
                    // execute() passes no URLs, because doInBackground builds its request from
                    // fields and the application object.
                    new QRAsync().execute();
                }
            }

            private void showMessage() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.sat_verificador_captcha_vacio), Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // The page fetch starts from onCreate, so a new captcha is requested each time the
        // activity is created.
        getPizesOfString();
    }

    /**
     * Splits the scanned QR text stored in the application object into re, rr and id. It uses the
     * marker pairs ?re= and &rr=, &rr= and &tt=, and &id and a double quote, and stores the values
     * for QRAsync before it starts the page fetch.
     */
    private void getPizesOfString() {
        String resultado = app.getQrResultado();
        System.out.println("From APP " + resultado);
        String re, rr, id;
        re = stringUtils.getString(resultado, "?re=", "&rr=", 4);
        System.out.println("RE: " + re);
        app.setRe(re);
        rr = stringUtils.getString(resultado, "&rr=", "&tt=", 4);
        System.out.println("RR: " + rr);
        app.setRr(rr);
        id = stringUtils.getString(resultado, "&id", "\"", 4);
        System.out.println("ID: " + id);
        app.setId(id);

        // stripHTML is called only after the three values are stored.
        stripHTML();

    }

    /**
     * Shows a progress dialog that cannot be cancelled and starts ParseSite on the verification
     * address; ParseSite.onPostExecute dismisses the dialog.
     */
    private void stripHTML() {
        progressDialog = ProgressDialog.show(
                VerificadorCodigosCaptchaActivity.this,
                getString(R.string.sat_espere),
                getString(R.string.sat_obteniendo_datos), true, false);

        new ParseSite().execute(ConfiguracionesWS.VerificadorCodigosVerificaCFDI());
    }

    /**
     * Downloads and parses the verification page, keeps the values the later POST needs, and loads
     * the captcha into the WebView. Returns an empty string on success and null on any exception.
     */
    private class ParseSite extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... Url) {
            try {

                // Jsoup fetches and parses the page with a 3000 ms timeout, and the markup is then
                // searched as plain text.
                Document doc = Jsoup.parse(new URL(Url[0]), 3000);
                String dataDoc = doc.toString();

                String directorioImg = stringUtils.getString(dataDoc, "captchaimage", "\"", 19);
                System.out.println("captchaimage: " + directorioImg);
                app.setCaptchaImg(directorioImg);
                // The value of the __VIEWSTATE hidden field is stored as the session that QRAsync
                // posts back.
                String session = stringUtils.getString(dataDoc,
                        "id=\"__VIEWSTATE\" value=\"", "\"", 24);
                System.out.println("Session: " + session);
                app.setSession(session);

                // The captcha path is appended to the verification address to form the page the
                // WebView loads.
                final String pageToVisit = ConfiguracionesWS.VerificadorCodigosVerificaCFDI()
                        + directorioImg;

                // WebView setup and loading must run on the UI thread, so the work is posted from
                // this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // getScale() returns a factor and setInitialScale takes a percentage, so a
                        // scale of 1.5 gives 150.
                        int webViewScale = (int) (captchaWb.getScale() * 100);
                        captchaWb.setInitialScale(webViewScale);
                        captchaWb.getSettings().setJavaScriptEnabled(true);
                        captchaWb.getSettings().setLoadWithOverviewMode(true);
                        captchaWb.getSettings().setUseWideViewPort(true);
                        captchaWb.setWebViewClient(new MyWebViewClient());
                        captchaWb.setWebChromeClient(new MyWebChromeClient());
                        // The Android bridge object is registered only on API 17 and above, where
                        // the page can reach only methods annotated with @JavascriptInterface.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            captchaWb.addJavascriptInterface(
                                    new JavaScriptInterface(VerificadorCodigosCaptchaActivity.this), "Android");
                        }
                        captchaWb.setClickable(false);
                        captchaWb.loadUrl(pageToVisit);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a failed fetch shows an alert, and its button runs FinalizarListener, which
            // closes the screen; the progress dialog is dismissed in both cases.
            if (result == null) {
                AlertaTextViewOnClick(getString(R.string.sat_error),
                        getString(R.string.sat_verificador_sin_datos),
                        VerificadorCodigosCaptchaActivity.this, FinalizarListener);
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Navigation stays inside the WebView only when the URL's host is the verification site's host. Any other URL is
     * opened in an external viewer and this screen is closed.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uriObject = Uri.parse(url);
            String host = uriObject.getHost();

            // getHost() can return null for URLs without a host; those are opened externally.
            if (host != null
                    && host.equals(Uri.parse(ConfiguracionesWS.VerificadorCodigosVerificaCFDI()).getHost())) {
                return false;
            } else {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
                VerificadorCodigosCaptchaActivity.this.finish();
                return true;
            }
        }
    }

    /**
     * Shows the page's alert() calls as native dialogs.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(true)
                    .show();
            // The JsResult is confirmed at once, so the page script resumes without waiting for
            // the dialog to close; returning true stops the WebView's own alert handling.
            result.confirm();
            return true;
        }
    }

    /**
     * The page's JavaScript sees this object as Android, and closeMyActivity is the one method the
     * page can call, which closes this activity.
     */
    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context context) {
            mContext = context;
        }

        public JavaScriptInterface(ParseSite site) {
        }

        @JavascriptInterface
        public void closeMyActivity() {
            VerificadorCodigosCaptchaActivity.this.finish();
        }
    }

    /**
     * Serves as the button listener of the page-fetch error alert, so pressing it ends the
     * activity.
     */
    DialogInterface.OnClickListener FinalizarListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            finish();
        }
    };
}
