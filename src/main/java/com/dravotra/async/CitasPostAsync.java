/*
 * Posts a body, off the UI thread, to the URL given as the first execute argument, and hands the
 * reply text and an error flag to a listener of CitasGetAsync's type. The body is the raw JSON
 * string given to the constructor, or else the form-encoded postParameters. A 200 reply reaches
 * onPostExecute with error false, and any other status gives null with error true. A thrown
 * exception cancels the task, so onCancelled runs instead and either reports (null, true) to the
 * listener or, with no listener, shows a dialog.
 */
package com.dravotra.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dravotra.R;
import com.dravotra.utils.NotificationDialog;
import com.dravotra.utils.Utilidades;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CitasPostAsync extends AsyncTask<String, Void, String> {

    /**
     * Created once and shut down in the finally block, so an instance can carry out only one
     * request.
     */
    private final HttpClient httpclient = new DefaultHttpClient();
    /**
     * The client's own parameter object, so timeouts set on it apply to this client's requests.
     */
    private final HttpParams params = httpclient.getParams();
    private HttpResponse response;
    private CitasGetAsync.onPostExecuteListener postExecuteListener;
    private String RawJSON;
    public Context AppContext;
    public String Valor;
    public List<NameValuePair> postParameters = null;
    private String content = null;
    private boolean error = false;
    private static final int REGISTRATION_TIMEOUT = 10 * 1000; // 10 segundos
    private static final int WAIT_TIMEOUT = 30 * 1000; // 30 segundos

    public CitasPostAsync() {
    }

    public CitasPostAsync(Context appContext, String rawJSON) {
        AppContext = appContext;
        this.RawJSON = rawJSON;
    }

    public interface onPostExecuteListener {
        void onPostExecute(String result, Boolean isError);
    }

    public void setPostExecuteListener(CitasGetAsync.onPostExecuteListener _postExecuteListener) {
        postExecuteListener = _postExecuteListener;
    }

    @Override
    protected String doInBackground(String... arg0) {
        try {
            String url = arg0[0];
            //Set timeout in milliseconds until a connection is established.

            HttpConnectionParams.setConnectionTimeout(params, REGISTRATION_TIMEOUT);
            //Set the default socket timeout (SO_TIMEOUT)
            //in milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(params, WAIT_TIMEOUT);
            // Bounds the wait for a connection from the client's manager, also 30 000 ms.
            ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);
            HttpPost httppost = new HttpPost(url);

            // A raw JSON string wins; postParameters are read only when no JSON was given and the
            // list is non-empty, otherwise the POST has no body.
            if (RawJSON == null) {
                if (postParameters != null && !postParameters.isEmpty()) {
                    httppost.setEntity(new UrlEncodedFormEntity(postParameters));
                }
            } else {
                httppost.setEntity(new StringEntity(RawJSON, "UTF8"));
            }

            // Sent as JSON whichever body was chosen, including none.
            httppost.setHeader("Content-Type", "application/json");

            response = httpclient.execute(httppost);

            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                content = out.toString();
                Utilidades.Debug.out(content);
            } else {
                Log.w("HTTP1:", statusLine.getReasonPhrase());
                error = true;
                response.getEntity().getContent().close();
                // The content stays null: the listener shows that the service is unavailable.
            }
        } catch (ClientProtocolException e) {
            Log.w("HTTP2:", e);
            content = e.getMessage();
            error = true;
            // Marks the task cancelled, so AsyncTask calls onCancelled instead of onPostExecute
            // and the message just stored in content never reaches the listener.
            cancel(true);
        } catch (IOException e) {
            Log.w("HTTP3:", e);
            content = e.getMessage();
            error = true;
            cancel(true);
        } catch (Exception e) {
            Log.w("HTTP4:", e);
            content = e.getMessage();
            error = true;
            cancel(true);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        return content;
    }

    /**
     * Runs on the UI thread after a cancellation; with a listener it reports (null, true), without
     * one it needs AppContext, which only the two-argument constructor sets.
     */
    @Override
    protected void onCancelled() {
        Log.d("AsyncTask", "Proceso cancelado");

        if (postExecuteListener != null) {
            postExecuteListener.onPostExecute(null, true);
        }else if(postExecuteListener == null){
            NotificationDialog.showDialog(AppContext.getString(R.string.sat_citas_citas),
                    AppContext.getString(R.string.sat_servicio_no_disponible_intentar_tarde), AppContext, null);
        }
    }

    /**
     * Runs only when the task was not cancelled, so result is either the 200 body or null, and
     * error is true only in the second case.
     */
    @Override
    protected void onPostExecute(String result) {
        if (postExecuteListener != null) {
            postExecuteListener.onPostExecute(result, error);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onProgressUpdate() {
    }
}
