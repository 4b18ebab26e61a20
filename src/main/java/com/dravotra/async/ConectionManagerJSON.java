/*
 * Posts a JSON string to a URL and keeps the reply text in a static field that getDatos exposes.
 * postData can be called directly, blocking the calling thread, or through execute with URL and
 * body as the two arguments; doInBackground discards the result, so callers read it from getDatos
 * afterwards.
 */
package com.dravotra.async;

import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class ConectionManagerJSON extends AsyncTask<String, Void, String>{

	/**
	 * Static, so the last response is shared by all instances; null after a failed call.
	 */
	private static String temp;
	/**
	 * 180 000 ms, three minutes, used for both connect and read.
	 */
	private int timeout = 180000;
	
	public String postData(String url, String request) {

		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		// Allows network access on the calling thread, so a direct call from the UI thread does
		// not raise NetworkOnMainThreadException.
		getPolicyOff();
		temp = null;
		String result = null;
		
		try {
			HttpPost post = new HttpPost(url.toString());
			post.addHeader("Content-type", "application/json");
			post.setEntity(new StringEntity(request.toString(), "UTF-8"));

			HttpResponse response = httpclient.execute(post);

			// Response
			HttpEntity entity = response.getEntity();
			// The body is read whatever the HTTP status, so an error page is returned like a
			// success.
			result = EntityUtils.toString(entity);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		temp = result;
		return result;
		
	}
	
	public static String getDatos(){
		return temp;
	}

	@Override
	protected String doInBackground(String... params) {
		postData(params[0], params[1]);
		return null;
	}
		
	public static void getPolicyOff(){
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
	
}
