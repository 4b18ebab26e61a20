/*
 * Shows three social-network icons and opens each network's configured URL in a viewing app when
 * its icon is tapped. The touch listeners are attached in onStart, after onCreateView has inflated
 * the layout, so they are set again on each start. getRedesSociales builds a separate list of
 * three entries, with names from string resources and image numbers 1 to 3, in the order Facebook,
 * Twitter, YouTube.
 */
package com.dravotra.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.vo.RedesSocialesVO;

import java.util.ArrayList;

public class RedesSocialesFragment extends BaseFragment {

	private ImageView facebookIv, twitterIv, youtubeIv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.redes_sociales_fragment, container,
				false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// getView() is non-null here because onCreateView always returns the inflated layout.
		facebookIv = (ImageView) getView().findViewById(R.id.facebookIv);
		twitterIv = (ImageView) getView().findViewById(R.id.twitterIv);
		youtubeIv = (ImageView) getView().findViewById(R.id.youtubeIv);

		facebookIv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view,
					MotionEvent event) {
				// The mask keeps only the action code. ACTION_UP and ACTION_CANCEL fall through
				// and open the link. Every other action is consumed and does nothing, so one tap
				// opens the link once.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				default:
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				}
				// If no installed app handles the URL, startActivity throws
				// ActivityNotFoundException, which this listener does not catch.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ConfiguracionesWS.RedesSocialesFacebookURL()));

				startActivity(intent);
				return true;
			}
		});

		twitterIv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view,
					MotionEvent event) {
				// The same action filter as the Facebook icon, so each icon opens its link once
				// per gesture.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				default:
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ConfiguracionesWS.RedesSocialesTwitterURL()));

				startActivity(intent);
				return true;
			}
		});

		youtubeIv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view,
					MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				default:
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ConfiguracionesWS.RedesSocialesYoutubeURL()));

				startActivity(intent);
				return true;
			}

		});

	}

	/**
	 * Uses getString, so it needs the fragment to be attached to a context when called.
	 */
	public ArrayList<RedesSocialesVO> getRedesSociales() {

		ArrayList<RedesSocialesVO> redesSociales = new ArrayList<RedesSocialesVO>();

		// Facebook
		RedesSocialesVO fb = new RedesSocialesVO();
		fb.setName(getString(R.string.sat_redes_sociales_facebook));
		// Image numbers 1, 2 and 3 follow list order and tag each entry with its icon.
		fb.setImageNumber(1);
		redesSociales.add(fb);

		// Twitter
		RedesSocialesVO tw = new RedesSocialesVO();
		tw.setName(getString(R.string.sat_redes_sociales_twitter));
		tw.setImageNumber(2);
		redesSociales.add(tw);

		// Youtube
		RedesSocialesVO yt = new RedesSocialesVO();
		yt.setName(getString(R.string.sat_redes_sociales_youtube));
		yt.setImageNumber(3);
		redesSociales.add(yt);

		return redesSociales;
	}

}
