/*
 * Sends GET and POST requests through one shared asynchronous HTTP client, turning a relative path
 * into a full URL under the appointments base; both return at once and the handler receives the
 * result.
 */
package com.dravotra.async;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;

/**
 * Metodos para consultar los web services asyncronos
 */
public class CalendarioWS {


    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Utilidades.Debug.out(url + params);
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation, so no separator is added between base and path.
        return ConfiguracionesWS.BASE_URLCitas() + relativeUrl;
    }


}
