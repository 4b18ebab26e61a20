package com.dravotra.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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
 * Servicio rest asincrono para datos rfc
 */
public class ConfiguracionesDatosRFCAsync extends AsyncTask<String, Void, String> {

    private onPostExecuteListener postExecuteListener;
    private HttpResponse response = null;
    public Context AppContext;
    public String Valor;
    public List<NameValuePair> postParameters = null;
    private String content = null;
    private boolean error = false;

    /**
     * Constructor de la clase
     */
    public ConfiguracionesDatosRFCAsync() {

    }

    /**
     * Constructor de la clase
     *
     * @param appContext Contexto de la clase
     */
    public ConfiguracionesDatosRFCAsync(Context appContext) {
        this.postParameters = new ArrayList<NameValuePair>();
        this.AppContext = appContext;
    }

    /**
     * Constructor de la clase
     *
     * @param appContext     Contexto de la clase
     * @param postParameters Parametros para el envio de datos al metodo
     */
    public ConfiguracionesDatosRFCAsync(Context appContext, List<NameValuePair> postParameters) {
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
     * El sistema invoca este metodo en el subproceso de segundo plano inmediatamente despues de que el método en segundo plano onPreExecute termina de ejecutarse.
     * <p/>
     * Puede utilizar este método para realizar un cálculo que se complete en un tiempo considerable.
     * Método puede llamar publicProgress (Progreso []) para mostrar los cálculos de progreso en el subproceso de la IU.
     *
     * @param urls Parametros necesarios para la ejecucion del metodo
     */
    @Override
    protected String doInBackground(String... urls) {


        HttpClient httpclient = null;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 5 seconds to connect and 15 seconds to read, longer than the configuration task.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpclient = new DefaultHttpClient(httpParameters);
            HttpGet httpget = new HttpGet(urls[0]);
            response = httpclient.execute(httpget);

            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                // Decoded with the platform default charset.
                content = out.toString();
            } else {
                Log.w("HTTP1:", statusLine.getReasonPhrase());
                response.getEntity().getContent().close();
                // A non 200 status is rethrown so the IOException handler below sets the error
                // flag and returns the reason phrase.
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            Log.w("HTTP2:", e);
            // On every failure the result is the exception message, which can be null.
            content = e.getMessage();
            error = true;
        } catch (IOException e) {
            Log.w("HTTP3:", e);
            content = e.getMessage();

            error = true;
        } catch (Exception e) {
            Log.w("HTTP4:", e);
            content = e.getMessage();
            error = true;
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }

        return content;

    }

    /**
     * El sistema invoca a este metodo en el subproceso de la IU después de una llamada a la cancelación (Boolean), la operacion del método en segundo plano.
     * <p/>
     * Cuando se invoca este metodo el método onPostExecute (Object) no se invoca después de doInBackground el método (Object []) termina de ejecutarse.
     */
    @Override
    protected void onCancelled() {


    }

    /**
     * El sistema invoca este metodo en el subproceso de la IU después de una llamada a la publicación del progreso (Progress []).
     * El método de la interfaz de usuario utiliza este progreso para mostrar horarios para mostrar progreso del usuario.
     * Por ejemplo, la animación de progreso de un transcurrido tiempo antes del proceso terminará.
     */
    protected void onProgressUpdate() {

    }

    /**
     * El sistema invoca a este metodo en el subproceso de la IU antes de ejecutar el subproceso en segundo plano.
     * Si no se activa la tarea para la ejecucion, este método no se invoca.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    /**
     * El sistema invoca este metodo de inmediato despues de que se completa la ejecución del subproceso de fondo.
     * El resultado del cálculo en segundo plano se pasa a este metodo como un parametro.
     *
     * @param result El resultado de la operación calculada en doInBackground (Object [])
     */
    @Override
    protected void onPostExecute(String result) {
        // The listener must check the error flag because the result then holds an error message
        // rather than data.
        if (postExecuteListener != null) {
            // Envia el resultado al listener (metodo callback)
            postExecuteListener.onPostExecute(result, error);
        }
    }

    /**
     * Interface para escuchar el evento generado por el metodo post ejecute
     */
    public interface onPostExecuteListener {
        void onPostExecute(String result, Boolean isError);
    }


}
