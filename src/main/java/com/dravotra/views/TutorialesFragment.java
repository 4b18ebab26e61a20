/*
 * Shows a list of tutorial videos fetched by TutorialesAsync and opens the player for a tapped
 * video. Views are looked up once the activity exists, and the fetch runs on every resume when
 * online. The answer fills the list or shows a service-unavailable alert, and in both cases the
 * progress bar is hidden.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dravotra.R;
import com.dravotra.async.TutorialesAsync;
import com.dravotra.customcontrols.VideosListView;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.views.interfaces.TutorialesVideoClickInterface;
import com.dravotra.vo.TutorialesVideoItemVO;

import java.util.List;


public class TutorialesFragment extends BaseFragment implements
		TutorialesVideoClickInterface,	TutorialesAsync.onPostExecuteTutorialesListener {
	
	private VideosListView tutorialeslv;
	private ProgressBar tutorialespb;
	private List<TutorialesVideoItemVO> videosResult;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tutoriales_fragment, container, false);
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress bar is in the activity layout; the list is in the fragment's own view.
		tutorialespb = (ProgressBar) getActivity().findViewById(R.id.tutorialespb);	
		tutorialeslv = (VideosListView) getView().findViewById(R.id.videosLv);
		// Taps on a video come back to onVideoClicked.
		tutorialeslv.setOnVideoClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		// Fetches again on each resume, so returning from the player reloads the list.
		if(InternetUtils.hayInternet(getActivity())) {
			new TutorialesAsync(getActivity(), this).execute(new String[0]);
		} else {
			Utilidades.checarInternet(getActivity());
		}
		
	}

	@Override
	public void onVideoClicked(TutorialesVideoItemVO video) {
		Intent intent = new Intent(getActivity(), TutorialesPlayerActivity.class);
		// Only the video id is passed, under the "VIDEO_ID" key.
		intent.putExtra("VIDEO_ID", video.getId());
		startActivity(intent);
	}

	@Override
	public void onPostExecute(List<TutorialesVideoItemVO> videos) {
		// A null result is treated as a service failure; an empty list is simply shown as empty.
		if(videos != null){
			videosResult = videos;
			tutorialeslv.setVideos(videosResult);
		} else {
			AlertaTextViewOnClick(getString(R.string.sat_advertencia),
					getString(R.string.sat_servicio_no_disponible_intentar_tarde),
					getActivity(), null);
		}
		tutorialespb.setVisibility(View.GONE);
	}	
}
