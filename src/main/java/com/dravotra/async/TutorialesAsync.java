package com.dravotra.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.Constants;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.TutorialesLibraryVO;
import com.dravotra.vo.TutorialesVideoItemVO;
import com.dravotra.vo.TutorialesYoutubeVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Consulta la lista de videos del canal Constants.TUTORIALES_YOUTUBE_USER (json
 * {"data":{"items":[...]}}) y la entrega al listener; null si la consulta o la lectura fallan
 */
public class TutorialesAsync extends AsyncTask<String, Void, List<TutorialesVideoItemVO>> {

	private Context appContext;
	private onPostExecuteTutorialesListener postExecuteListener;

	/**
	 * Constructor de la clase
	 *
	 * @param appContext           Contexto de la clase
	 * @param _postExecuteListener listener que recibe la lista de videos
	 */
	public TutorialesAsync(Context appContext, onPostExecuteTutorialesListener _postExecuteListener) {
		this.appContext = appContext;
		this.postExecuteListener = _postExecuteListener;
	}

	@Override
	protected List<TutorialesVideoItemVO> doInBackground(String... params) {
		try {
			String url = ConfiguracionesWS.host("https://gdata.youtube.com/feeds/api/users/") + Constants.TUTORIALES_YOUTUBE_USER + "/uploads?v=2&alt=jsonc";
			String contenido = new GenericAsync(appContext).getData(url);

			JSONObject json = new JSONObject(contenido);
			// Sin videos la respuesta no trae "items"
			JSONArray items = json.getJSONObject("data").optJSONArray("items");
			String videosJson = items != null ? items.toString() : "[]";
			TutorialesYoutubeVO[] videos = new Gson().fromJson(videosJson, TutorialesYoutubeVO[].class);
			TutorialesLibraryVO biblioteca = new TutorialesLibraryVO(Constants.TUTORIALES_YOUTUBE_USER, videos);

			List<TutorialesVideoItemVO> lista = new ArrayList<TutorialesVideoItemVO>();
			for (TutorialesYoutubeVO video : biblioteca.getVideos()) {
				String miniatura = video.getThumbnail() != null ? video.getThumbnail().getSqDefault() : null;
				lista.add(new TutorialesVideoItemVO(video.getId(), video.getTitle(), miniatura));
			}
			Utilidades.Debug.out("Videos: " + lista.size());
			return lista;
		} catch (Exception e) {
			Log.w("Tutoriales:", e);
			Utilidades.Debug.out("Tutoriales:Exception-> " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<TutorialesVideoItemVO> result) {
		if (postExecuteListener != null) {
			postExecuteListener.onPostExecute(result);
		}
	}

	/**
	 * Interface para escuchar el evento generado por el metodo post ejecute
	 */
	public interface onPostExecuteTutorialesListener {
		void onPostExecute(List<TutorialesVideoItemVO> videos);
	}

}
