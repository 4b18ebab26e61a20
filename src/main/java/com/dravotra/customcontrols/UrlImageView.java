package com.dravotra.customcontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravotra.utils.Utilidades;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView que descarga su imagen de una URL en segundo plano. La URL pedida queda como tag, así
 * una fila reciclada ignora la respuesta tardía de una URL anterior.
 */
public class UrlImageView extends ImageView {

	public UrlImageView(Context context) {
		super(context);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Limpia la imagen y descarga la de la URL; null o vacía deja la vista sin imagen.
	 */
	public void setImageDrawable(String url) {
		setTag(url);
		setImageBitmap(null);
		if (url == null || url.length() == 0) {
			return;
		}
		new DescargaImagen(url).execute();
	}

	private class DescargaImagen extends AsyncTask<Void, Void, Bitmap> {

		private final String url;

		DescargaImagen(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			HttpURLConnection conexion = null;
			try {
				conexion = (HttpURLConnection) new URL(url).openConnection();
				conexion.setConnectTimeout(10000);
				conexion.setReadTimeout(15000);
				InputStream is = conexion.getInputStream();
				try {
					return BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} catch (Exception e) {
				Utilidades.Debug.out(e);
				return null;
			} finally {
				if (conexion != null) {
					conexion.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && url.equals(getTag())) {
				setImageBitmap(bitmap);
			}
		}
	}
}
