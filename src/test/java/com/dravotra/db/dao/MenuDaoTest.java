/*
 * Compares the menu the DAO returns from a fresh database with the INSERT lines of the seed asset,
 * both in full and filtered to delegado rows, so the expected names come from the file instead of
 * being copied into the test.
 */
package com.dravotra.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravotra.vo.MenuVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The names of opciones_menu.txt, in file order; with soloDelegado, only the rows marked delegado. */
	private List<String> nombresDelArchivo(boolean soloDelegado) throws Exception {
		List<String> nombres = new ArrayList<>();
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(context.getAssets().open("opciones_menu.txt"), StandardCharsets.UTF_8))) {
			for (String linea; (linea = lector.readLine()) != null; ) {
				if (!linea.startsWith("INSERT")) continue;
				// Splits on a comma followed by a quote or a quote followed by a comma, so
				// valores[1] is the first quoted text; for "VALUES (3, 'Inicio', 'x', 1);" it is
				// Inicio, and the trailing "1);" marks that row as delegado.
				String[] valores = linea.substring(linea.lastIndexOf("VALUES")).split(",\\s*'|',\\s*");
				if (!soloDelegado || linea.trim().endsWith("1);")) nombres.add(valores[1]);
			}
		}
		return nombres;
	}

	private List<String> nombres(List<MenuVO> menu) {
		List<String> nombres = new ArrayList<>();
		for (MenuVO m : menu) nombres.add(m.getNombre());
		return nombres;
	}

	@Test
	public void unaBaseNuevaSeSiembraDelArchivoEnElOrdenDelMenu() throws Exception {
		List<String> esperados = nombresDelArchivo(false);
		assertEquals(28, esperados.size());
		assertEquals(esperados, nombres(MenuDao.Consultar(context, false)));
	}

	@Test
	public void elModoDelegadoMuestraSoloLasEntradasDelegadas() throws Exception {
		List<String> delegadas = nombresDelArchivo(true);
		// Bounded on both sides so the delegado filter is shown to drop some entries yet keep at
		// least one.
		assertTrue(delegadas.size() > 0 && delegadas.size() < 28);
		assertEquals(delegadas, nombres(MenuDao.Consultar(context, true)));
	}
}
