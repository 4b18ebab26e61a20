/*
 * Fetches the body of a URL with an HTTP GET. It can run as an AsyncTask that hands the body and
 * an error flag to a listener, or synchronously through getData on the calling thread. Both paths
 * go through doInBackground, which leaves either the body or the failure message in content and
 * sets error accordingly.
 */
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

public class AcusesAsync extends AsyncTask<String, Void, String>
{
	private final HttpClient httpclient = new DefaultHttpClient();
	private HttpResponse response;
	/**
	 * content and error are per-instance state: doInBackground writes them, and getData and
	 * onPostExecute read them. Two requests running at once on one instance would overwrite each
	 * other.
	 */
	private String content = null;
	private boolean error = false;
	public Context AppContext;
	public List<NameValuePair> postParameters = null;
	public String Valor;
	private onPostExecuteListener postExecuteListener;

	public void setPostExecuteListener(onPostExecuteListener postExecuteListener)
	{
		this.postExecuteListener = postExecuteListener;
	}

	public AcusesAsync()
	{

	}

	public AcusesAsync(Context context)
	{
		postParameters = new ArrayList<NameValuePair>();
		AppContext = context;
	}

	public AcusesAsync(Context context, List<NameValuePair> postParameters)
	{
		AppContext = context;
		this.postParameters = postParameters;
	}

	/**
	 * Runs the request on the caller's thread and blocks until it ends. On failure it returns null
	 * instead of the exception message that doInBackground leaves in content.
	 */
	public String getData(String url)
	{
		error = false;
		String result = doInBackground(url);
		return error ? null : result;
	}

	@Override
	protected String doInBackground(String... uri)
	{
		try
		{
			String actualURL = uri[0];
			HttpGet httpget2 = new HttpGet(actualURL);

			// A non-empty parameter list only adds the JSON content-type header. The list's
			// entries themselves are not put into the request.
			if (postParameters != null && !postParameters.isEmpty())
			{
				httpget2.setHeader("Content-Type", "application/json");
			}

			response = httpclient.execute(httpget2);
			StatusLine statusLine = response.getStatusLine();
			// Only status 200 counts as success. Any other status closes the response stream and
			// becomes an IOException whose reason phrase ends up in content.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The whole entity is copied into memory, and toString decodes it with the
				// platform default charset.
				response.getEntity().writeTo(out);
				out.close();
				content = out.toString();
			} else
			{
				Log.w("HTTP1:", statusLine.getReasonPhrase());
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (ClientProtocolException e)
		{
			Log.w("HTTP2:", e);
			content = e.getMessage();
			error = true;
			// cancel(true) marks the task cancelled. When it was started with execute, the
			// framework then calls the empty onCancelled instead of onPostExecute, so the listener
			// does not receive this result.
			cancel(true);
			Utilidades.Debug.out("HTTP2:Exception-> " + content);
		} catch (IOException e)
		{
			Log.w("HTTP3:", e);
			content = e.getMessage();
			error = true;
			cancel(true);
			Utilidades.Debug.out("HTTP3:Exception-> " + content);
		} catch (Exception e)
		{
			Log.w("HTTP4:", e);
			content = e.getMessage();
			error = true;
			cancel(true);
			Utilidades.Debug.out("HTTP4:Exception-> " + content);
		}
		return content;
	}

	@Override
	protected void onCancelled()
	{

	}

	@Override
	protected void onPostExecute(String result)
	{
		if (postExecuteListener != null)
		{
			postExecuteListener.onPostExecute(result, error);
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	protected void onProgressUpdate()
	{
	}

	public interface onPostExecuteListener
	{
		public void onPostExecute(String result, Boolean error);
	}
}
