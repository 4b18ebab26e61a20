/*
 * Exercises the tutorials entry in the drawer. abrirTutoriales waits for the video list's adapter,
 * and the tests then check the rows and their thumbnails, the alert shown when the video service
 * is unreachable, and the player screen a tapped row opens.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TutorialesTest {

	@Test
	public void losVideosDelCanalSeListanConTituloYMiniatura() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ListView videos = abrirTutoriales(main);
		// The channel lists three videos; row 1 is checked in detail.
		assertEquals(3, videos.getAdapter().getCount());
		View fila = videos.getAdapter().getView(1, null, videos);
		assertEquals("Declaración anual de personas físicas", ((TextView) fila.findViewById(R.id.userVideoTitleTextView)).getText().toString());
		ImageView miniatura = fila.findViewById(R.id.userVideoThumbImageView);
		// The thumbnail loads after the row is built, so the test waits until a bitmap is set.
		assertTrue(Arranque.esperar(() -> miniatura.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) miniatura.getDrawable()).getBitmap() != null));
		assertEquals(120, ((BitmapDrawable) miniatura.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, main.findViewById(R.id.tutorialespb).getVisibility());
	}

	@Test
	public void sinElServicioDeVideosAvisaQueNoEstaDisponible() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		String host = System.getProperty("ws.host");
		// The test expects requests to this local address to fail, so the drawer entry has to end
		// in the unavailable-service alert.
		System.setProperty("ws.host", "http://127.0.0.1:1");
		try {
			Arranque.abrir(main, main.getString(R.string.sat_tutoriales_tutoriales));
			// The progress bar hiding marks that the failed request was handled.
			assertTrue(Arranque.esperar(() -> main.findViewById(R.id.tutorialespb).getVisibility() == View.GONE));
		} finally {
			System.setProperty("ws.host", host);
		}
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		assertEquals(main.getString(R.string.sat_servicio_no_disponible_intentar_tarde), shadowOf(aviso).getMessage().toString());
	}

	@Test
	public void tocarUnVideoLoReproduce() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ListView videos = abrirTutoriales(main);
		// The id is taken from the adapter, so the click carries the same id a real tap would.
		videos.performItemClick(videos.getAdapter().getView(2, null, videos), 2, videos.getAdapter().getItemId(2));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialesPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("p4Hs9Nc6", intent.getStringExtra("VIDEO_ID"));

		TutorialesPlayerActivity reproductor = Robolectric.buildActivity(TutorialesPlayerActivity.class, intent).setup().get();
		WebView pagina = reproductor.findViewById(R.id.tutorialesPlayerWv);
		// The player loads ws.host followed by "/embed/" and the video id taken from the intent.
		assertEquals(System.getProperty("ws.host") + "/embed/p4Hs9Nc6", shadowOf(pagina).getLastLoadedUrl());
	}

	/** Taps the drawer entry and waits for the channel's list. */
	private static ListView abrirTutoriales(MainActivity main) {
		Arranque.abrir(main, main.getString(R.string.sat_tutoriales_tutoriales));
		ListView videos = main.findViewById(R.id.videosLv);
		assertNotNull(videos);
		// The adapter is set only once the channel's reply has arrived.
		assertTrue(Arranque.esperar(() -> videos.getAdapter() != null));
		return videos;
	}
}
