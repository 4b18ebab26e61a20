/*
 * Starts the app through Arranque as the launcher would, then prints the toolbar title, every
 * visible text of the main content area and one line per side-menu entry. It prints what the main
 * screen shows and makes no assertions of its own.
 */
package com.dravotra;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: the app from its launcher screen to the main screen, under
 * Robolectric with the stand-in server, printing what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void iniciar() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		System.out.println("Barra: " + toolbar.getTitle());
		System.out.println("Pantalla: " + String.join(" | ", textos(main.findViewById(R.id.content_frame))));
		ListView menu = main.findViewById(R.id.listview_drawer);
		ListAdapter adaptador = menu.getAdapter();
		System.out.println("Menú lateral (" + adaptador.getCount() + " entradas):");
		for (int i = 0; i < adaptador.getCount(); i++) {
			// getView with no recycled view builds each row fresh, so every entry is rendered even
			// when the list has never been laid out.
			System.out.println("  " + String.join(" ", textos(adaptador.getView(i, null, menu))));
		}
	}

	static List<String> textos(View vista) {
		List<String> textos = new ArrayList<>();
		// Only the view's own visibility is checked, so a visible TextView inside a hidden parent
		// is still collected; button labels count too, since Button extends TextView.
		if (vista instanceof TextView && vista.getVisibility() == View.VISIBLE && ((TextView) vista).getText().length() > 0) {
			textos.add(((TextView) vista).getText().toString());
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
			}
		}
		return textos;
	}
}
