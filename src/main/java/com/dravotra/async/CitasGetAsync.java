package com.dravotra.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dravotra.utils.Utilidades;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Servicio rest asincrono
 */
public class CitasGetAsync extends AsyncTask<String, Void, String> {

    private HttpClient httpclient = new DefaultHttpClient();
    private HttpResponse response;
    private onPostExecuteListener postExecuteListener;
    public Context AppContext;
    public String Valor;
    public List<NameValuePair> postParameters = null;
    private String content = null;
    private boolean error = false;

    /**
     * Constructor de la clase
     */
    public CitasGetAsync() {

    }

    /**
     * Constructor de la clase
     *
     * @param appContext Contexto de la clase
     */
    public CitasGetAsync(Context appContext) {
        this.postParameters = new ArrayList<NameValuePair>();
        this.AppContext = appContext;


    }

    /**
     * Constructor de la clase
     *
     * @param appContext     Contexto de la clase
     * @param postParameters Parametros para el envio de datos al metodo
     */
    public CitasGetAsync(Context appContext, List<NameValuePair> postParameters) {
        this.AppContext = appContext;
        this.postParameters = postParameters;


    }

    /**
     * Metodo que define el listener para el callback despues de realizar la tarea
     *
     * @param _postExecuteListener Listener para el metodo
     */
    public void setPostExecuteListener(onPostExecuteListener _postExecuteListener) {
        this.postExecuteListener = _postExecuteListener;
    }


    /**
     * El sistema invoca este metodo de inmediato despues de que se completa la ejecución del subproceso de fondo.El resultado del cálculo en segundo plano se pasa a este metodo
     *
     * @param result El resultado de la operación calculada en doInBackground (Object [])
     */
    @Override
    protected void onPostExecute(String result) {
        // With no listener the result is discarded.
        if (postExecuteListener != null) {
            // Envia el resultado al listener (metodo callback)
            postExecuteListener.onPostExecute(result, error);
        }
    }

    /**
     * El sistema invoca a este metodo en el subproceso de la IU antes de ejecutar el subproceso en segundo plano.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * El sistema invoca a este metodo en el subproceso de la IU después de realizar una llamada a la cancelación (Boolean), la operacion del método en segundo plano.
     * Cuando se invoca este metodo el método onPostExecute (Object) no se invoca después de doInBackground el método (Object []) termina de ejecutarse.
     */
    @Override
    protected void onCancelled() {

    }

    /**
     * El sistema invoca este metodo en el subproceso de la IU después de una llamada a la publicación del progreso (Progress []).
     */
    protected void onProgressUpdate() {

    }

    /**
     * El sistema invoca este metodo en el subproceso de segundo plano inmediatamente despues de que el método en segundo plano onPreExecute termina de ejecutarse.
     * Puede utilizar este método para realizar un cálculo que se complete en un tiempo considerable.
     * Método puede llamar publicProgress (Progreso []) para mostrar los cálculos de progreso en el subproceso de la IU.
     *
     * @param arg0 Parametros necesarios para la ejecucion del metodo
     */
    @Override
    protected String doInBackground(String... arg0) {
        try {
            String url = arg0[0];
            Utilidades.Debug.out("urlasync: " + url);
            BasicHttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 3000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            // A new client is built per run so the 3 second connect and read timeouts apply; the
            // field initializer's client is replaced here.
            httpclient.getConnectionManager().shutdown();
            httpclient = new DefaultHttpClient(httpParameters);


            HttpGet httpget = new HttpGet(url);

            // The JSON content type is only set when parameters exist, yet the parameters
            // themselves are never sent with a GET.
            if (postParameters != null && !postParameters.isEmpty()) {
                httpget.setHeader("Content-Type", "application/json");
            }

            response = httpclient.execute(httpget);

            StatusLine statusLine = response.getStatusLine();
            // Any status other than 200, including other 2xx codes, returns an empty string
            // and sets the error flag.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                // Decoded with the platform default charset, since no charset is passed to
                // toString.
                content = out.toString();
            } else {
                Log.w("HTTP1:", statusLine.getReasonPhrase());
                // Closing the entity stream releases the connection for a response whose body is
                // not read.
                response.getEntity().getContent().close();
                error = true;
                return "";
            }
        } catch (ClientProtocolException e) {
            Log.w("HTTP2:", e);
            content = e.getMessage();
            error = true;
            return "";
        } catch (IOException e) {
            Log.w("HTTP3:", e);
            content = e.getMessage();
            error = true;
            return "";
        } catch (Exception e) {
            Log.w("HTTP4:", e);
            content = e.getMessage();
            error = true;
            return "";
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        // Reached only after a 200 response, so this is the response body.
        return content;
    }


    /**
     * Interface para escuchar el evento generado por el metodo post ejecute
     */
    public interface onPostExecuteListener {
        void onPostExecute(String result, Boolean isError);
    }


}
