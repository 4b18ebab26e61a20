package com.dravotra.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.Arranque;
import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.vo.EmisorVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SemaforoTest {

	/** Sessions the stand-in issued (its data file): RFC with a positive opinion and receipt, negative, without opinion. */
	private static final String GOMA = "GOMA800101AB1", TOKEN_GOMA = "5b7f0c1e-4a8d-4c1e-9e2a-7c3d9f1a2b40";
	private static final String LOPE = "LOPE750505CD2", TOKEN_LOPE = "0d9e3a52-6f1b-47c8-b3de-21a4c5e6f789";
	private static final String RUIZ = "RUIZ900909EF3", TOKEN_RUIZ = "a41c7e90-28b3-4d5f-8a16-9b0e3c2d1f55";

	/** The RFC as the log-in leaves it: stored with its name, and its session token in memory. */
	private static void conSesion(String rfc, String nombre, String token) {
		if (!PacNEmisorDao.VerificarRFC(RuntimeEnvironment.getApplication(), rfc)) {
			EmisorVO emisor = new EmisorVO();
			emisor.setRFC(rfc);
			emisor.setNombre(nombre);
			PacNEmisorDao.Insertar(RuntimeEnvironment.getApplication(), emisor);
		}
		SessionManager.SetToken(rfc, token, RuntimeEnvironment.getApplication());
	}

	/** Opens the semáforo from the drawer and taps the RFC in its list. */
	private static void tocarRFC(MainActivity main, String rfc) {
		if (!(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SemaforoFragment)) {
			Arranque.abrir(main, main.getString(R.string.sat_semaforo_semaforo));
		}
		ListView lista = main.findViewById(R.id.list);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (rfc.equals(((EmisorVO) lista.getAdapter().getItem(i)).getRFC())) {
				lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
				return;
			}
		}
		throw new AssertionError("no RFC " + rfc + " in the list");
	}

	/** Taps Aceptar under the warning and waits for the status or an alert. */
	private static SemaforoActivity consultar(Intent intent) {
		SemaforoActivity pantalla = Robolectric.buildActivity(SemaforoActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, pantalla.findViewById(R.id.llAlertaSemaforo).getVisibility());
		pantalla.findViewById(R.id.btnAcerptarSemaforo).performClick();
		Arranque.esperar(() -> pantalla.findViewById(R.id.pbSemaforo2).getVisibility() == View.GONE);
		return pantalla;
	}

	private static SemaforoActivity consultar(String rfc) {
		return consultar(new Intent(RuntimeEnvironment.getApplication(), SemaforoActivity.class).putExtra("MiRFC", rfc));
	}

	private static String texto(SemaforoActivity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	private static String aviso() {
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		return aviso == null ? null : String.valueOf(shadowOf(aviso).getMessage());
	}

	@Test
	public void unRFCSinSesionIniciaSesionYLuegoVeSuSemaforoVerde() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		conSesion(GOMA, "María Gómez Alvarado", "");

		tocarRFC(main, GOMA);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(InicioDeSesionActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(GOMA, login.intent.getStringExtra("RFC"));
		// The log-in screen (another area) stores the session and answers with the RFC.
		SessionManager.SetToken(GOMA, TOKEN_GOMA, main);
		shadowOf(main).receiveResult(login.intent, ContribuyenteRFCsBaseFragment.RESULT_LOGIN_OK, new Intent().putExtra("MiRFC", GOMA));
		Intent semaforo = shadowOf(main).getNextStartedActivity();
		assertEquals(SemaforoActivity.class.getName(), semaforo.getComponent().getClassName());
		assertEquals(GOMA, semaforo.getStringExtra("MiRFC"));

		tocarRFC(main, GOMA);
		assertEquals("with a session no log-in is asked", SemaforoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		SemaforoActivity pantalla = consultar(semaforo);
		assertEquals(main.getString(R.string.sat_semaforo_semaforo_verde), texto(pantalla, R.id.txtSituacionSemaforo));
		assertEquals(R.drawable.iconogreen, shadowOf(pantalla.findViewById(R.id.imgSemaforo).getBackground()).getCreatedFromResId());
		assertEquals("María Gómez Alvarado", texto(pantalla, R.id.txtvRazonSocialSemaforo));
		assertEquals(GOMA, texto(pantalla, R.id.txtvRFCSemaforo));
		assertFalse(pantalla.findViewById(R.id.pbSemaforo).isShown());
		assertEquals("the receipt is offered only when WS is 0", View.GONE, pantalla.findViewById(R.id.btnDescargarOpinion).getVisibility());
	}

	@Test
	public void conWSCeroElAcuseSeDescargaComoPDFYSeAbre() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		conSesion(GOMA, "María Gómez Alvarado", TOKEN_GOMA);
		ConfiguracionesWS.WS = 0;
		try {
			tocarRFC(main, GOMA);
			SemaforoActivity pantalla = consultar(shadowOf(main).getNextStartedActivity());
			View descargar = pantalla.findViewById(R.id.btnDescargarOpinion);
			assertEquals(View.VISIBLE, descargar.getVisibility());

			descargar.performClick();
			assertTrue(Arranque.esperar(() -> main.getString(R.string.sat_semaforo_decargado_pdf).equals(ShadowToast.getTextOfLatestToast())));
			Intent ver = shadowOf(pantalla).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, ver.getAction());
			assertEquals("application/pdf", ver.getType());
			File pdf = new File(ver.getData().getPath());
			assertEquals(new File(Environment.getExternalStorageDirectory(), "download"), pdf.getParentFile());
			assertTrue(pdf.getName(), pdf.getName().matches("Declaracion_\\d{1,2}_" + new SimpleDateFormat("d-M-yyyy").format(new Date()) + "\\.pdf"));
			String contenido = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(contenido.startsWith("%PDF-") && contenido.contains(GOMA) && contenido.contains("POSITIVO"));

			// A phone without a PDF viewer: the app offers to install one.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			descargar.performClick();
			assertTrue(Arranque.esperar(() -> main.getString(R.string.sat_acuses_no_cuenta_visor_pdf).equals(aviso())));
		} finally {
			ConfiguracionesWS.WS = 2;
			ConfiguracionesWS.tipoDWS();
		}
	}

	@Test
	public void opinionNegativaSinOpinionYSesionVencidaSeAvisanCadaUna() throws Exception {
		Arranque.preparar();
		conSesion(LOPE, "Luis López Pérez", TOKEN_LOPE);
		SemaforoActivity negativa = consultar(LOPE);
		String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		assertEquals(negativa.getString(R.string.sat_semaforo_situacion_uno) + hoy + negativa.getString(R.string.sat_semaforo_situacion_dos),
				texto(negativa, R.id.txtSituacionSemaforo));
		assertEquals(R.drawable.iconored, shadowOf(negativa.findViewById(R.id.imgSemaforo).getBackground()).getCreatedFromResId());

		conSesion(RUIZ, "Rosa Ruiz", TOKEN_RUIZ);
		consultar(RUIZ);
		assertEquals(negativa.getString(R.string.sat_semaforo_error_tres), aviso());

		conSesion(LOPE, "Luis López Pérez", "sesion-que-el-servidor-no-emitio");
		consultar(LOPE);
		assertEquals(negativa.getString(R.string.sat_token_expirado), aviso());
	}

	@Test
	public void sinServicioSeAvisaYAlVolverSeMuestraElSemaforo() throws Exception {
		MainActivity main = Arranque.iniciarApp().get();
		conSesion(GOMA, "María Gómez Alvarado", TOKEN_GOMA);
		tocarRFC(main, GOMA);
		Intent semaforo = shadowOf(main).getNextStartedActivity();
		Arranque.sinServicio(() -> {
			consultar(semaforo);
			assertEquals(main.getString(R.string.sat_servicio_no_disponible_intentar_tarde), aviso());
		});
		assertEquals(main.getString(R.string.sat_semaforo_semaforo_verde), texto(consultar(semaforo), R.id.txtSituacionSemaforo));
	}
}
