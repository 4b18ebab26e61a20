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
public class ConfiguracionesAsync extends AsyncTask<String, Void, String> {

    /**
     * Null unless set; without it the result of an asynchronous run is dropped.
     */
    private onPostExecuteListener postExecuteListener;
    private HttpResponse response;
    public Context AppContext;
    public String Valor;
    public List<NameValuePair> postParameters = null;
    /**
     * Starts empty rather than null, so a failure before a successful read returns an empty
     * string.
     */
    private String content = "";
    private boolean error = false;

    /**
     * Constructor de la clase
     */
    public ConfiguracionesAsync() {

    }

    /**
     * Constructor de la clase
     *
     * @param appContext Contexto de la clase
     */
    public ConfiguracionesAsync(Context appContext) {
        this.postParameters = new ArrayList<NameValuePair>();
        this.AppContext = appContext;
    }

    /**
     * Constructor de la clase
     *
     * @param appContext     Contexto de la clase
     * @param postParameters Parametros para el envio de datos al metodo
     */
    public ConfiguracionesAsync(Context appContext, List<NameValuePair> postParameters) {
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
     * Realiza la llamada al servidor en el hilo actual y regresa la respuesta
     *
     * @param url URL del servicio a consultar
     */
    public String getData(String url) {
        // Runs the request synchronously on the caller's thread, skipping onPreExecute and
        // onPostExecute; it must not be called on the main thread unless StrictMode allows it.
        return doInBackground(url);
    }

    /**
     * El sistema invoca este metodo en el subproceso de segundo plano inmediatamente despues de que el método en segundo plano onPreExecute termina de ejecutarse.
     * <p/>
     * Puede utilizar este método para realizar un cálculo que se complete en un tiempo considerable.
     * Método puede llamar publicProgress (Progreso []) para mostrar los cálculos de progreso en el subproceso de la IU.
     *
     * @param arg0 Parametros necesarios para la ejecucion del metodo
     */
    @Override
    protected String doInBackground(String... arg0) {
        content = "";
        HttpClient httpclient = null;


        try {

            String url = arg0[0];
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Short limits, 0.5 s to connect and 1.5 s to read, so an unreachable server fails
            // quickly.
            int timeoutConnection = 500;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 1500;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpclient = new DefaultHttpClient(httpParameters);
            HttpGet httpget = new HttpGet(url);
            response = httpclient.execute(httpget);

            StatusLine statusLine = response.getStatusLine();
            // Only 200 counts as success; any other status returns empty with the error flag left
            // false.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                // Decoded with the platform default charset.
                content = out.toString();
            } else {
                Log.w("HTTP1:", statusLine.getReasonPhrase());
                response.getEntity().getContent().close();
                return "";
            }
        } catch (ClientProtocolException e) {
            Log.w("HTTP2:", e);
            error = true;
            Utilidades.Debug.out("HTTP2:Exception-> " + e.getMessage());
        } catch (IOException e) {
            Log.w("HTTP3:", e);
            error = true;
            Utilidades.Debug.out("HTTP3:Exception-> " + e.getMessage());
        } catch (Exception e) {
            Log.w("HTTP4:", e);
            error = true;
            Utilidades.Debug.out("HTTP4:Exception-> " + e.getMessage());
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }

        return content;

    }

    /**
     * El sistema invoca a este metodo en el subproceso de la IU después de realizar una llamada a la cancelación (Boolean), la operacion del método en segundo plano.
     * <p/>
     * Cuando se invoca este metodo el método onPostExecute (Object) no se invoca después de doInBackground el método (Object []) termina de ejecutarse.
     */
    @Override
    protected void onCancelled() {


    }

    /**
     * El sistema invoca este metodo en el subproceso de la IU después de una llamada a la publicación del progreso (Progress []).
     * El método de la interfaz de usuario utiliza este progreso para mostrar horarios para mostrar progreso del usuario.
     * Por ejemplo, la animación de progreso de un transcurrido tiempo antes del proceso terminara.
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
        // The error flag is only set by exceptions, so an empty result with false means a non 200
        // status.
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
