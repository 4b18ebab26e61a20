/*
 * Robolectric tests of the economic indicators screen. Each test starts the app through Arranque
 * and opens the indicators entry from the drawer, and abrirIndicadores only returns once the list
 * has an adapter. The tests then check four things: the request path built from today's date, the
 * rows and their icon, the explanation screen each row starts, and the warning shown when no
 * service answers or the answer holds no indicators.
 */
package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.standin.ServidorSustituto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class IndicadoresEconomicosTest {

	/** Opens the indicators from the drawer and waits for the day's list. */
	private static ListView abrirIndicadores(MainActivity main) {
		Arranque.abrir(main, main.getString(R.string.sat_indicadores_indicadores));
		ListView lista = main.findViewById(R.id.indicadoreslv);
		// When the condition never becomes true, esperar returns false. Throwing here makes the
		// test fail with a clear message instead of failing later on a null adapter.
		if (!Arranque.esperar(() -> lista.getAdapter() != null)) throw new AssertionError("no indicators arrived");
		return lista;
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	@Test
	public void losIndicadoresDelDiaSeMuestranConSuFechaYElIconoDelTipoDeCambio() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ListView lista = abrirIndicadores(main);

		Calendar hoy = Calendar.getInstance();
		// Calendar months start at zero, hence the +1. No zero padding is added, so month index 2
		// and day 5 give "-3-5".
		String fecha = hoy.get(Calendar.YEAR) + "-" + (hoy.get(Calendar.MONTH) + 1) + "-" + hoy.get(Calendar.DAY_OF_MONTH);
		// Among the requests ServidorSustituto recorded, one must end with the indicators path for
		// that date string.
		assertTrue(ServidorSustituto.iniciar().recibidas().stream().anyMatch(p -> p.ruta.endsWith("/IndicadoresEconomicos/" + fecha)));
		assertEquals(6, lista.getAdapter().getCount());
		// The progress bar must be gone once the list is filled.
		assertEquals(View.GONE, main.findViewById(R.id.indicadorespb).getVisibility());

		// A null convertView makes the adapter build a fresh row. Row 0 must show its icon, while
		// row 2 keeps its icon INVISIBLE rather than GONE.
		View tc = lista.getAdapter().getView(0, null, lista);
		assertEquals("Tipo de cambio", texto(tc, R.id.indicadores_nombre));
		assertEquals("18.1905", texto(tc, R.id.indicadores_valor));
		assertEquals("15/Dic/2026", texto(tc, R.id.indicadores_fecha));
		assertEquals(View.VISIBLE, tc.findViewById(R.id.indicadores_icono).getVisibility());
		View inpc = lista.getAdapter().getView(2, null, lista);
		assertEquals("10/Nov/2026", texto(inpc, R.id.indicadores_fecha));
		assertEquals(View.INVISIBLE, inpc.findViewById(R.id.indicadores_icono).getVisibility());
	}

	@Test
	public void cadaIndicadorAbreLaExplicacionQueNombraSuAbreviatura() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		ListView lista = abrirIndicadores(main);
		// These are in row order, so index i pairs row i with the screen it should start. Only
		// rows 0 to 4 have one.
		Class<?>[] pantallas = {IndicadoresEconomicosTcActivity.class, IndicadoresEconomicosUdisActivity.class,
				IndicadoresEconomicosINPCActivity.class, IndicadoresEconomicosCPPActivity.class, IndicadoresEconomicosTrecActivity.class};
		for (int i = 0; i < pantallas.length; i++) {
			// The position and the id are both i.
			lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
			Intent abierta = shadowOf(main).getNextStartedActivity();
			assertEquals(pantallas[i].getName(), abierta.getComponent().getClassName());
			// Each started screen is built and set up with its own intent, so it must start
			// without throwing.
			Robolectric.buildActivity(pantallas[i].asSubclass(android.app.Activity.class), abierta).setup();
		}
		// Row 5 is the sixth and last row.
		lista.performItemClick(lista.getAdapter().getView(5, null, lista), 5, 5);
		assertNull("TIIE has no explanation screen", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sinServicioSeAvisaQueNoHayIndicadoresYAlVolverSeMuestran() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		Arranque.sinServicio(() -> {
			Arranque.abrir(main, main.getString(R.string.sat_indicadores_indicadores));
			SesionRFC.aviso(main.getString(R.string.sat_indicadores_para_mostrar));
		});
		// A different entry is opened first, so that the indicators screen is opened again after
		// the block that ran without service.
		Arranque.abrir(main, main.getString(R.string.sat_acerca_de));
		assertEquals(6, abrirIndicadores(main).getAdapter().getCount());
	}

	@Test
	public void unaRespuestaSinIndicadoresMuestraElAviso() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		abrirIndicadores(main);
		IndicadoresEconomicosFragment pantalla = (IndicadoresEconomicosFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

		// The fragment's result handler is called directly with an empty JSON array and false.
		pantalla.onPostExecute("[]", false);
		// The dialog only appears after queued main-thread work runs.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		assertEquals(main.getString(R.string.sat_indicadores_para_mostrar), shadowOf(aviso).getMessage().toString());
	}
}
