/*
 * Runs the app's main screen around a navigation drawer whose titles and icons come from the local
 * menu database. The titles are kept in the parallel arrays titulosMenu and iconosMenu, and
 * ConsultadeMenu must rebuild both before setLayout hands them to the list adapter. A tap goes
 * through selectItem to replaceFragment, which compares the tapped title with string resources and
 * swaps one of the reused fragments into content_frame. Three entries first fetch a list from a
 * web service in obtenerURLSharePoint, build a WebViewMasterFragment from the matching entry, and
 * only then call replaceFragment; every failure falls back to position 0. The chosen title is
 * saved through SessionManager so that onCreate can reopen it, and the toolbar adds an exit action
 * and a phone call behind a runtime permission check.
 */
package com.dravotra.views;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotra.R;
import com.dravotra.adapters.MainMenuListAdapter;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.app.SessionManager;
import com.dravotra.db.dao.DelegadoDao;
import com.dravotra.db.dao.MenuDao;
import com.dravotra.parse.AcercaDeEntity;
import com.dravotra.parse.Parser;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.utils.Utility;
import com.dravotra.vo.MenuVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * One activity owns the drawer, the toolbar and the content frame, and all screens are fragments
 * swapped into R.id.content_frame; no other activity is started except the external app, the store
 * and the dialer.
 */
public class MainActivity extends BaseActivity{

	/** Ultima actualización del menú */
	public static final int VERSION_MENU = 12;

	/**
	 * Drawer container and its list; the listeners and replaceFragment open and close the drawer
	 * by passing mDrawerList.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Refreshed from DelegadoDao in onCreate and on every ConsultadeMenu call. It decides which
	 * menu set MenuDao.Consultar returns and whether the configuration entry shows configuracion
	 * or configuracion_delegado.
	 */
	private boolean existeDelegados;

	private MainMenuListAdapter mMenuAdapter;

	/**
	 * Indexed by drawer position and filled together with iconosMenu in ConsultadeMenu, so
	 * titulosMenu[i] and iconosMenu[i] always describe the same row; every routing decision
	 * compares these titles with string resources.
	 */
	private String[] titulosMenu;
	/**
	 * A value of -1 marks a row with no screen (menu ids 1 and 11), and selectItem only closes the
	 * drawer when such a row is tapped.
	 */
	private int[] iconosMenu;

	/**
	 * Rows read from MenuDao in ConsultadeMenu; getNombre fills titulosMenu and getMenuId picks
	 * the icon.
	 */
	private List<MenuVO> listaMenu;

	/**
	 * Starts at -1 so that the first tap on any row never matches the "already selected" test in
	 * selectItem.
	 */
	private int opcionSeleccionada = -1;

	//Fregments
	private HomeFragment home = new HomeFragment();
	/**
	 * Each fragment is created once with the activity and reused, so choosing a screen again puts
	 * back the same instance rather than a new one.
	 */
	private VerificadorCodigosFragment verificador_codigos = 
			new VerificadorCodigosFragment();
	private IndicadoresEconomicosFragment indicadores_economicos = 
			new IndicadoresEconomicosFragment();
	private TutorialesFragment tutoriales = new TutorialesFragment();
	private NoticiasFragment noticias = new NoticiasFragment();
	private RedesSocialesFragment redes_sociales = new RedesSocialesFragment();
	private ConfiguracionFragment configuracion = new ConfiguracionFragment();
	private ConfiguracionDelegadoFragment configuracion_delegado
		= new ConfiguracionDelegadoFragment();
	private UbicanosFragment ubicanos = new UbicanosFragment();
	private CitasFragment citas = new CitasFragment();
	private QuejasyDenunciasFragment quejas = new QuejasyDenunciasFragment();
	private ContadoresFragment contadores = new ContadoresFragment();
	private ContadoresTabletFragment contadoresTablet = 
			new ContadoresTabletFragment();
	private NotariosFragment notarios = new NotariosFragment();
	private NotariosTabletFragment notariosTablet = new NotariosTabletFragment();
	private CalendarioFiscalFragment calendario_fiscal = 
			new CalendarioFiscalFragment();
	private DeclaracionesFragment declaraciones = new DeclaracionesFragment();
	private AcusesFragment acuses = new AcusesFragment();
	private PacFragment factura = new PacFragment();
	private BuzonTributarioFragment buzon = new BuzonTributarioFragment();
	private DevolucionesFragment devoluciones = new DevolucionesFragment();
	private MisCuentasFragment mis_cuentas = new MisCuentasFragment();
	private SemaforoFragment semaforo_fiscal = new SemaforoFragment();
	private TiendaSATFragment tienda_sat = new TiendaSATFragment();
	private EFirmaFragment efirma = new EFirmaFragment();
	private ContraseniaFragment contraseniaFragment = new ContraseniaFragment();
	private AcercaDeFregment acercaDeFregment = AcercaDeFregment.newInstance();

	/**
	 * Reassigned with WebViewMasterFragment.newInstance(contenido) after each successful lookup,
	 * so replaceFragment always shows the instance built from the latest fetched URL for the three
	 * web entries.
	 */
	private WebViewMasterFragment webViewMasterFragment
		= new WebViewMasterFragment();

	/**
	 * A new non-cancelable dialog is created for each lookup, and each callback path is expected
	 * to dismiss it before the user can interact again.
	 */
	private ProgressDialog progressBar;

	private boolean irFactura = true;

	/**
	 * Holds the title of the last service entry whose description contains the requested tag; it
	 * is reset to "" at the start of each lookup so an empty value means no match.
	 */
	String contenido = "";

	/**
	 * Request code sent with the CALL_PHONE permission request and matched in
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_CALL = 99;

	/**
	 * Position of the last drawer tap; the asynchronous callback in obtenerURLSharePoint reads it
	 * to open the right row, so selectItem must set it before starting the lookup.
	 */
	private int pos = 0;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout must be inflated before any findViewById below; the toolbar, drawer and list all
		// come from R.layout.main_activity.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		//Toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);

		if(toolbar != null){
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		existeDelegados = DelegadoDao.isDelegado(getApplicationContext());

		// Toolbar actions: marcasat goes through the permission flow before calling, exit finishes
		// the activity, and every item is reported as handled.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
					case R.id.marcasat:
						solicitaPermisoParaLlamada();
						return true;
					case R.id.exit:
						finish();
						return true;
				}
				return true;
			}
		});

		//Animacion Drawer
		ConsultadeMenu(getApplication());
		// ConsultadeMenu has already filled titulosMenu and iconosMenu, which setLayout needs to
		// build the adapter; swapping the order would hand the adapter null arrays on first
		// launch.
		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 
				Gravity.START | Gravity.LEFT);
		mDrawerList = findViewById(R.id.listview_drawer);

		setLayout(getApplication());
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// The empty anonymous subclass keeps the default toggle behaviour; the two strings are the
		// accessibility descriptions for open and closed.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.sat_drawer_open,//Texto descriptivo al abrir el drawer
				R.string.sat_drawer_close){};

		// The hamburger animation is turned off and ic_drawer is shown as a fixed home icon, so
		// taps on it reach onOptionsItemSelected, which opens or closes the drawer itself.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerToggle.setHomeAsUpIndicator(
				ContextCompat.getDrawable(this,
				R.drawable.ic_drawer));

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Second listener next to the toggle; onDrawerStateChanged runs on every drag, settle and
		// idle change and reloads the menu from the database, so a change in delegate status shows
		// up the next time the drawer moves.
		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View view, float v) {}

			@Override
			public void onDrawerOpened(View view) {
				mDrawerLayout.openDrawer(mDrawerList);
			}

			@Override
			public void onDrawerClosed(View view) {
				mDrawerLayout.closeDrawer(mDrawerList);
			}

			@Override
			public void onDrawerStateChanged(int i) {
				ConsultadeMenu(getApplication());
				setLayout(getApplication());
			}
		});

		// Restores the last screen: the stored title is mapped to its index with
		// getIdPositionFromTitle, and a null, empty or unknown title leaves position 0. At least
		// one menu row must exist for the index lookups that follow.
		int pos = 0;

        if(SessionManager.getOpcionMenuSeleccionada(this) != null){
            String s = SessionManager.getOpcionMenuSeleccionada(this);
            if(s.length() > 0) {
                pos = getIdPositionFromTitle(
						SessionManager.getOpcionMenuSeleccionada(this));
            }
        }

		// Las opciones que requieren obtener su URL del servicio inician en la principal
		if(!titulosMenu[pos].equals(
				getString(R.string.sat_pac_nueva_factura_movil)) &&
				!titulosMenu[pos].equals(getString(R.string.sat_mi_declaracion)) &&
				!titulosMenu[pos].equals(getString(R.string.sat_mis_cuentas_mis_cuentas))) {
			// Nueva factura, Mi declaración and Mis cuentas get their URL only through
			// obtenerURLSharePoint, so on startup they are not opened directly; any other restored
			// title opens at once.
			replaceFragment(pos);
		}else{
			replaceFragment(0);
		}

		//Activar la fecha del dispositivo
		if(Settings.System.getString(getContentResolver(),
				Settings.Global.AUTO_TIME).contentEquals("0")){
			startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
		}

		Date d = new Date(System.currentTimeMillis());
		// Logs the device time after the settings step, for debugging only.
		Log.d("Date", d.toString());

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only when it is already closed does it ask for
		// confirmation, and only the accept button leads to salir.
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);

		} else {

			AlertaTextViewOnClickPositiveNegative(
					getString(R.string.sat_advertencia),
					getString(R.string.sat_salir_aplicacion),
					this,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							salir();
						}
					},
					null,
					getString(R.string.sat_general_aceptar),
					getString(R.string.sat_general_cancelar));
		}
	}
	
	/**
	 * Clears the saved option so the next launch starts on the home screen. It then calls the
	 * superclass back handling directly, so the confirmation dialog is not shown again.
	 */
	private void salir() {
		SessionManager.setOpcionMenuSeleccionada("",this);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon toggles the drawer, and the menu is reloaded and the adapter rebuilt just
		// before opening so the list is current. Every item returns true, so no other handler sees
		// it.
		if (item.getItemId() == android.R.id.home){
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				ConsultadeMenu(getApplication());
				setLayout(getApplication());
				mDrawerLayout.openDrawer(mDrawerList);
			}
		}
		return true;
	}

	/**
	 * Three titles need a URL from the service and start an asynchronous lookup that calls
	 * replaceFragment later; the drawer stays open until then. All other rows go straight to
	 * replaceFragment unless they are header rows (icon -1) or the row already shown, which only
	 * close the drawer.
	 */
	private void selectItem(int position) {
		//position = posición del elemento en el menú
		pos = position;

		if(titulosMenu[position].equals(
				getString(R.string.sat_pac_nueva_factura_movil))) {
			obtenerURLSharePoint("SATM_FM_MISCUENTAS",
					ConfiguracionesWS.nuevaFactura());
		}else if(titulosMenu[position].equals(
				getString(R.string.sat_mi_declaracion))){
			obtenerURLSharePoint("SATM_DYP_MIDECLARA",
					ConfiguracionesWS.miDeclaracionMisCuentas());
		}else if(titulosMenu[position].equals(
				getString(R.string.sat_mis_cuentas_mis_cuentas))){
			obtenerURLSharePoint("SATM_FM_MISCUENTAS_2",
					ConfiguracionesWS.miDeclaracionMisCuentas());
		}else{
			if(iconosMenu[position] == -1 || position == opcionSeleccionada){
				mDrawerLayout.closeDrawer(mDrawerList);
				return;
			}
			replaceFragment(position);
		}
	}

	/**
	 * Linear search by exact title. With duplicate titles the first index wins, and a missing
	 * title returns 0, the first row.
	 */
	public int getIdPositionFromTitle(String s) {
		for (int i = 0 ; i < titulosMenu.length; i++) {
			if (titulosMenu[i].equals(s)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Records the position, then walks the title checks in order and the first match wins. Redes
	 * sociales matches with contains, so a longer title that includes it also lands there. The
	 * saved title lets onCreate reopen the screen. If no title matches, an empty transaction is
	 * committed but the row is still checked and the toolbar title still changes.
	 */
	private void replaceFragment(int position) {

        opcionSeleccionada = position;

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		if(titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_main_principal))||titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_main_generales))){

			transaction.replace(R.id.content_frame, home);
			// Home saves an empty title, so the next launch also starts at position 0.
			SessionManager.setOpcionMenuSeleccionada("",this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_verificador_verificador_codigos))) {

			transaction.replace(R.id.content_frame, verificador_codigos);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_verificador_verificador_codigos),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_main_verificador_sat))) {
			// Not a screen of its own: the check mark and title fall back to row 0 and home is
			// shown while goVerificadorSATAPP starts the external app or looks up its store id.
			opcionSeleccionada = 0;
			goVerificadorSATAPP();
			transaction.replace(R.id.content_frame, home);
			SessionManager.setOpcionMenuSeleccionada("",this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_indicadores_indicadores))) {

			transaction.replace(R.id.content_frame, indicadores_economicos);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_indicadores_indicadores),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_tutoriales_tutoriales))) {
			transaction.replace(R.id.content_frame, tutoriales);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_tutoriales_tutoriales),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_noticias_noticias))) {
			transaction.replace(R.id.content_frame, noticias);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_noticias_noticias),this);
		}

		else if (titulosMenu[opcionSeleccionada].contains(getString(R.string.sat_redes_sociales_redes_sociales))) {

			transaction.replace(R.id.content_frame, redes_sociales);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_redes_sociales_redes_sociales),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_configuracion_configuracion))) {
			if(existeDelegados == false){
				transaction.replace(R.id.content_frame, configuracion);
			}else{
				transaction.replace(R.id.content_frame, configuracion_delegado);
			}
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_configuracion_configuracion),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_ubicanos_ubicanos))) {
			transaction.replace(R.id.content_frame, ubicanos);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_ubicanos_ubicanos),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_citas_control_citas))) {
			transaction.replace(R.id.content_frame, citas);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_citas_control_citas),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_quejas_denuncias_sat_quejas_denuncias))) {
			transaction.replace(R.id.content_frame, quejas);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_quejas_denuncias_sat_quejas_denuncias),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_contadores_contadores_registrados))) {

			// Screen size buckets decide the layout. LARGE and any size not listed (such as
			// XLARGE) use the tablet fragment with free rotation, while NORMAL and SMALL lock
			// portrait and use the phone fragment. For example, a 10-inch tablet reporting XLARGE
			// falls to the last else.
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
					Configuration.SCREENLAYOUT_SIZE_LARGE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				transaction.replace(R.id.content_frame, contadoresTablet);
				// The static list on the tablet fragment is emptied so each visit starts without
				// the previous results.
				ContadoresTabletFragment.contadores.clear();

			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
					 	Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					transaction.replace(R.id.content_frame, contadores);

			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
					Configuration.SCREENLAYOUT_SIZE_SMALL) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				transaction.replace(R.id.content_frame, contadores);

			} else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				transaction.replace(R.id.content_frame, contadoresTablet);
				ContadoresTabletFragment.contadores.clear();

			}

			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_contadores_contadores_registrados),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_notarios_notarios_autorizados))) {

			// Same size rules as contadores: tablets get notariosTablet with its static list
			// emptied, and phones get notarios locked to portrait.
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
					Configuration.SCREENLAYOUT_SIZE_LARGE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				transaction.replace(R.id.content_frame, notariosTablet);
				NotariosTabletFragment.notarios.clear();

			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
					Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				transaction.replace(R.id.content_frame, notarios);

			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
					Configuration.SCREENLAYOUT_SIZE_SMALL) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				transaction.replace(R.id.content_frame, notarios);
			} else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				transaction.replace(R.id.content_frame, notariosTablet);
				NotariosTabletFragment.notarios.clear();
			}

			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_notarios_notarios_autorizados),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_calendario_calendario_fiscal))) {
			transaction.replace(R.id.content_frame, calendario_fiscal);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_calendario_calendario_fiscal),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_acuses_consultar_declaraciones))) {
			transaction.replace(R.id.content_frame, declaraciones);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_acuses_consultar_declaraciones),this);
		}
		
		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_pac_factura_movil))) {
			transaction.replace(R.id.content_frame, factura);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_pac_factura_movil),this);
			
		}
		else if (titulosMenu[opcionSeleccionada].equals(
				getString(R.string.sat_pac_nueva_factura_movil))) {
			// webViewMasterFragment was just rebuilt with the fetched URL in obtenerURLSharePoint,
			// which calls this method only after that assignment.
			transaction.replace(R.id.content_frame, webViewMasterFragment);
			SessionManager.setOpcionMenuSeleccionada(
					getString(R.string.sat_pac_nueva_factura_movil),this);
		}
		//Estar atentos porque no se a agregado al obtenerURLSharePoint()
		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_acuses_consultar_acuses))) {
			transaction.replace(R.id.content_frame, acuses);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_acuses_consultar_acuses),this);
		}
		
		//Estar atentos porque no se a agregado al obtenerURLSharePoint()
		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_buzon_buzon))) {
			transaction.replace(R.id.content_frame, buzon);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_buzon_buzon),this);
		}
		//Estar atentos porque no se a agregado al obtenerURLSharePoint()
		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_devoluciones_mis_devoluciones))) {
			transaction.replace(R.id.content_frame, devoluciones);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_devoluciones_mis_devoluciones),this);
		}
		
		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_mis_cuentas_mis_cuentas))) {
			transaction.replace(R.id.content_frame, webViewMasterFragment);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_mis_cuentas_mis_cuentas),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_semaforo_semaforo))) {
			transaction.replace(R.id.content_frame, semaforo_fiscal);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_semaforo_semaforo),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_tienda_tienda_sat))) {
			transaction.replace(R.id.content_frame, tienda_sat);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_tienda_tienda_sat),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_efirma))) {
			transaction.replace(R.id.content_frame, efirma);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_efirma),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_contrasenia))) {
			transaction.replace(R.id.content_frame, contraseniaFragment);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_contrasenia),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_acerca_de))) {
			transaction.replace(R.id.content_frame, acercaDeFregment);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_acerca_de),this);
		}

		else if (titulosMenu[opcionSeleccionada].equals(getString(R.string.sat_mi_declaracion))) {
			transaction.replace(R.id.content_frame, webViewMasterFragment);
			SessionManager.setOpcionMenuSeleccionada(getString(R.string.sat_mi_declaracion),this);
		}

		// Committed after the branch chain; setItemChecked and the title use opcionSeleccionada,
		// which the verificador SAT branch may have reset to 0.
		transaction.commitAllowingStateLoss();
		//Actualizamos el elemento seleccionado y el titulo
		mDrawerList.setItemChecked(opcionSeleccionada, true);

		// Guards against a null title, which ConsultadeMenu could leave if MenuVO.getNombre
		// returned null.
		if(null != titulosMenu[opcionSeleccionada]){
			if(getSupportActionBar() != null) {
				getSupportActionBar().setTitle(titulosMenu[opcionSeleccionada]);
			}
		}

		//Cerramos el drawer
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Forwards the tapped list position unchanged to selectItem; positions are indexes into
	 * titulosMenu and iconosMenu.
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/** Aplicaremos el sincronizado del ToogleButs */
	@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle after the activity restores its state, so the indicator matches whether
		// the drawer is open.
		mDrawerToggle.syncState();
	}

	/**Se pasaran los cambios de orientacion al ToogleButs */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Passes rotation and other configuration changes to the toggle so its indicator is
		// updated.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/** Obtiene la información de la base de datos para rellenar el drawer */
	public void ConsultadeMenu(Context context){
		// Both branches run the same version check and differ only in the flag given to
		// MenuDao.Consultar. Example: with 11 stored and VERSION_MENU at 12, the menu table is
		// cleared and 12 is saved, so later calls skip the clear until the constant is raised
		// again.
		existeDelegados = DelegadoDao.isDelegado(getApplicationContext());
		// If any DAO call throws, the catch below only prints the trace. The arrays are then left
		// as the previous call built them, or null on the very first call, and listaMenu stays
		// empty.
		listaMenu = new ArrayList<MenuVO>();
		try{

			if(existeDelegados){
				if(VERSION_MENU > Utility.getVersionMenu(this)){
					MenuDao.clearMenu(context);
					Utility.guardarVersionMenu(this,VERSION_MENU);
				}
				listaMenu = MenuDao.Consultar(context,true);
			}else{
				if(VERSION_MENU > Utility.getVersionMenu(this)){
					MenuDao.clearMenu(context);
					Utility.guardarVersionMenu(this,VERSION_MENU);
				}
				listaMenu = MenuDao.Consultar(context,false);
			}

			// Both arrays are sized to the row count and rebuilt from scratch, so their indexes
			// stay aligned with the drawer positions.
			titulosMenu = new String[listaMenu.size()];
			iconosMenu = new int[listaMenu.size()];
	        Log.e("listaMenu-false", listaMenu.size() + "");
			for (int i = 0; i < listaMenu.size(); i++) {
	        	Log.e("i", i + "");
				String nom_ = listaMenu.get(i).getNombre();
				Log.e("nom_____", nom_);
				titulosMenu[i] = nom_;

				//Obtencion de iconos
				switch(listaMenu.get(i).getMenuId()){
				case 1:
					iconosMenu[i] = -1;
					break;
				case 2:
					iconosMenu[i] = R.drawable.icon_efirma;
					break;
				case 3:
					iconosMenu[i] = R.drawable.ic_contrasenia;
					break;
				case 4:
					iconosMenu[i] = R.drawable.ic_verificador;
					break;
				case 5:
					iconosMenu[i] = R.drawable.logo_tabacos;
					break;
				case 6:
					iconosMenu[i] = R.drawable.ic_indicadores;
					break;
				case 7:
					iconosMenu[i] = R.drawable.ic_tutoriales;
					break;
				case 8:
					iconosMenu[i] = R.drawable.ic_noticias;
					break;
				case 9:
					iconosMenu[i] = R.drawable.ic_redes;
					break;
				case 10:
					iconosMenu[i] = R.drawable.ic_configuracion;
					break;
				case 11:
					iconosMenu[i] = -1;
					break;
				case 12:
					iconosMenu[i] = R.drawable.ic_ubicanos;
					break;
				case 13:
					iconosMenu[i] = R.drawable.ic_citas;
					break;
				case 14:
					iconosMenu[i] = R.drawable.ic_quejas;
					break;
				case 15:
					iconosMenu[i] = R.drawable.ic_contadores;
					break;
				case 16:
					iconosMenu[i] = R.drawable.ic_notarios;
					break;
				case 17:
					iconosMenu[i] = R.drawable.ic_calendario;
					break;
				case 18:
					iconosMenu[i] = R.drawable.ic_declaraciones;
					break;
				case 19:
					iconosMenu[i] = R.drawable.ic_acuses;
					break;
				case 20:
					iconosMenu[i] = R.drawable.ic_factura;
					break;
				case 21:
					iconosMenu[i] = R.drawable.ic_factura;
					break;
				case 22:
					iconosMenu[i] = R.drawable.ic_mi_declaracion;
					break;
				case 23:
					iconosMenu[i] = R.drawable.ic_buzon;
					break;
				case 24:
					iconosMenu[i] = R.drawable.ic_devoluciones;
					break;
				case 25:
					iconosMenu[i] = R.drawable.ic_contabilidad;
					break;
				case 26:
					iconosMenu[i] = R.drawable.ic_semaforo;
					break;
				case 27:
					iconosMenu[i] = R.drawable.ic_tienda;
					break;
				case 28:
					iconosMenu[i] = R.drawable.ic_info_;
					break;
				default:
					break;
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**Se aplican los datos del contexto a los elementos del drawer */
	public void setLayout(Context context){
		// A new adapter is built on every call with the current arrays, so it must follow a
		// successful ConsultadeMenu to show fresh rows.
		mMenuAdapter = new MainMenuListAdapter(context,titulosMenu,iconosMenu);
		mDrawerList.setAdapter(mMenuAdapter);
	}

	/**
	 * Shows a blocking progress dialog, checks connectivity, then runs Parser on url and scans the
	 * returned entries for one whose description contains tag. The web tags end in
	 * replaceFragment(pos), the store tag ends in abrirTabacosTienda, and every failure shows a
	 * message and falls back to row 0.
	 */
	public void obtenerURLSharePoint(final String tag, final String url){

		contenido = "";

		this.progressBar = new ProgressDialog(this);
		progressBar.setMessage("Por favor espere un momento...");
		progressBar.setCancelable(false);
		// Shown before the connectivity check, so the no-internet branch must also dismiss it.
		progressBar.show();

		if(InternetUtils.hayInternet(getApplicationContext())){

			Parser _parser = new Parser();
			_parser.execute(url);
			_parser.onFinish(new Parser.OnTaskCompleted() {
				@Override
				public void onTaskCompleted(ArrayList<AcercaDeEntity>mList) {

					if(!mList.isEmpty()){

						// Every matching entry overwrites contenido, so when several descriptions
						// contain the tag the last one in the list wins.
						for(int i = 0; i < mList.size(); i++){
							if(mList.get(i).getDescripcion().contains(tag)){
								// Recibe un titulo url se requiere un
								// trabajo extra para filtrar
								// el contenido
								contenido = mList.get(i).getTitulo();
							}
						}

						if(!contenido.equals("")){

							//URLS para el webview

							if(tag.compareTo("SATM_FM_MISCUENTAS") == 0 ||
									tag.compareTo("SATM_DYP_MIDECLARA") == 0 ||
									tag.compareTo("SATM_FM_MISCUENTAS_2") == 0){

								// Builds the web fragment from the fetched value, then opens the
								// row saved in pos by selectItem; replaceFragment finds the web
								// branch by that row's title.
								webViewMasterFragment =
										WebViewMasterFragment.newInstance(contenido);
								progressBar.dismiss();
								replaceFragment(pos);

							}else if(tag.compareTo("SATM_SAC_TABACOS_AND") == 0) {
								//ID de la tienda app
								String[] separador = contenido.split(Pattern.quote("?id="));
								// The split uses Pattern.quote because "?" is a regex
								// metacharacter. For example, "x?id=abc" gives ["x","abc"], and
								// the part after the marker is taken as the package id. With fewer
								// than two parts there is no id, so the message from the
								// DOTCODE_CONSTR entry is shown if one exists, or else a snackbar.
								if(separador.length < 2) {
									String mensaje = null;
									for (int i = 0; i < mList.size(); i++) {
										if (mList.get(i).getDescripcion().contains
												("DOTCODE_CONSTR")) {
											mensaje = mList.get(i).getTitulo();
										}
									}
									if (mensaje != null) {
										Utilidades.alertaSinConexion(MainActivity.this, "Aviso",
												mensaje);
									} else {
										Snackbar.make(mDrawerList, "No se encontró información " +
												"relacionada a esta sección", Snackbar.LENGTH_LONG).show();
									}
									progressBar.dismiss();

								}else {
									// abrirTabacosTienda dismisses the dialog itself before
									// starting the store intent.
									abrirTabacosTienda(separador[1]);
								}
							}

						}else{
							// Entries came back but none carried the tag: the user is told and
							// home is shown.
							Snackbar.make(mDrawerList, "No se encontró información " +
									"relacionada a esta sección", Snackbar.LENGTH_LONG).show();
							progressBar.dismiss();
							replaceFragment(0);
						}
					}else{
						Snackbar.make(mDrawerList, "No se encontró información " +
								"relacionada a esta sección", Snackbar.LENGTH_LONG).show();
						progressBar.dismiss();
						replaceFragment(0);
					}
				}

				@Override
				public void onError() {
					// Service failure: an alert is shown, the dialog is closed and the view falls
					// back to row 0.
					Utilidades.alertaSinConexion(MainActivity.this,
							"Error",
							getResources().getString(
									R.string.sat_servicio_no_disponible_intentar_tarde));
					progressBar.dismiss();
					replaceFragment(0);
				}
			});

		}else{
			// No connectivity: Parser is never started, and the dialog is closed right after it
			// was shown.
			Utilidades.alertaSinConexion(this,
					"Error", getResources().
							getString(R.string.sat_sin_internet_revisa));
			progressBar.dismiss();
			replaceFragment(0);
		}
	}

	/**
	 * Launches the external app when the package manager has a launch intent for it; otherwise the
	 * store id is fetched from the service with the SATM_SAC_TABACOS_AND tag.
	 */
	private void goVerificadorSATAPP(){
		// Verificar si la aplicación ya está instalada
		Intent intent = getPackageManager().
				getLaunchIntentForPackage("com.dravotra.tabacos");
		if(intent != null){
			startActivity(intent);
		}else{
			obtenerURLSharePoint("SATM_SAC_TABACOS_AND",
					ConfiguracionesWS.miDeclaracionMisCuentas());
		}
	}

	/**
	 * Tries the market scheme first; ActivityNotFoundException means no app handles it, so the
	 * same id is opened as an https store page. The drawer is closed afterwards because this path
	 * never reaches replaceFragment.
	 */
	private void abrirTabacosTienda(String packageName){
		progressBar.dismiss();
		try{
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		}catch(ActivityNotFoundException e){
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ packageName)));
		}
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * ACTION_CALL dials without user confirmation and needs CALL_PHONE, so it is reached only
	 * through solicitaPermisoParaLlamada or the permission result.
	 */
	private void llamarSAT(){
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:5550000000"));
		startActivity(intent);
	}

	private void solicitaPermisoParaLlamada(){
		// Runtime permissions exist from API 23. Below that, the permission is granted at install
		// time and the call goes ahead directly.
		if(Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(MainActivity.this,
					Manifest.permission.CALL_PHONE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[]{Manifest.permission.CALL_PHONE,
								Manifest.permission.CALL_PHONE},
						REQUEST_CALL);
			}else{
				llamarSAT();
			}
		}else{
			llamarSAT();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResult){
		// The request array lists CALL_PHONE twice, so a completed request returns two results and
		// the length check passes. A cancelled request returns an empty array and nothing happens.
		// The call is placed only when the first result is granted.
		super.onRequestPermissionsResult(requestCode,permissions,grantResult);
		switch(requestCode){
			case REQUEST_CALL:
				if(grantResult.length > 1){
					if(grantResult[0] == PackageManager.PERMISSION_GRANTED){
						llamarSAT();
					}
				}
				break;
		}
	}
}
