/*
 * Builds a settings screen with one checkbox per menu feature and a list of stored notifications.
 * onCreateView only inflates the layout; all lookups, state restoring and listener wiring happen
 * in onStart, each time the fragment starts. Checkbox state is read from MenuDao rows whose name
 * equals a string resource, and each toggle writes the new on/off value back through Checked,
 * which reuses the shared menuAdap object. The notification list height is computed by hand from
 * the row count times a per-screen row height, miNumero. Tapping the RFC row or its arrow opens
 * MisRFCSActivity.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dravotra.R;
import com.dravotra.adapters.NotificacionesListAdapter;
import com.dravotra.db.dao.MenuDao;
import com.dravotra.db.dao.NotificacionesDao;
import com.dravotra.vo.MenuVO;
import com.dravotra.vo.NotificacionVO;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracionFragment extends BaseFragment{
	
	/**
	 * Only some of these boxes are bound with findViewById in onStart; the others stay null unless
	 * assigned elsewhere, so only the bound ones get listeners.
	 */
	private CheckBox cboxBuzon,cboxAcuses,cboxNoticias,cboxQuejas,cboxCitas,cboxDeclaraciones,cboxDevoluciones,cboxSemaforo,
						cboxNotarios,cboxContadores,cboxRedes,cboxTienda,cboxVerificador,cboxVerificadorSAT,
						cboxTutoriales,cboxIndicadores,cboxUbicanos,cboxCalendario,cboxFactura,cboxContabilidad,
						cboxefirma,cboxContrasenia,cboxacercaDe,cbox_mi_declaracion
						;
	private RelativeLayout layout;
	private List<MenuVO>ArrayMenu;	
	private List<NotificacionVO>ArrayNotificaciones;
	private ListView lv;
	/**
	 * Row height in pixels used to size the notification ListView; 38 is kept when no screen-size
	 * branch in onStart matches.
	 */
	private int miNumero=38;
	private ImageButton flecha;
	/**
	 * Scratch object rebuilt for each notification row copied into data.
	 */
	private NotificacionVO notifiacionesAdap;
	/**
	 * Single reused MenuVO that Checked fills with a name and state before each update, so it must
	 * exist (created in onStart) before any toggle fires.
	 */
	private MenuVO menuAdap;
	
	private LinearLayout llnotificaciones;	
	/**
	 * Adapter backing list of notification copies; recreated on every onStart, so rows do not pile
	 * up across restarts.
	 */
	private ArrayList<NotificacionVO> data;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	
 
	}
	/**
	 * Inflates without attaching to container (false); the fragment manager adds the view, and
	 * onStart later finds children through getView().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState)
	{	
		View view = inflater.inflate(R.layout.configuracion_fragment, container, false);
		return view;	
	}

	/**
	 * Runs every time the fragment becomes visible, so lookups, DB reads and listeners are all
	 * redone on each start.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		cboxefirma = (CheckBox) getView().findViewById(R.id.cboxefirma);
	
		cboxVerificador = (CheckBox) getView().findViewById(R.id.cboxverificador);
		cboxVerificadorSAT = (CheckBox) getView().findViewById(R.id.cboxverificadorSAT);
		cboxTutoriales = (CheckBox) getView().findViewById(R.id.cboxtutoriales);
		cboxNoticias = (CheckBox) getView().findViewById(R.id.cboxnoticias);
		cboxIndicadores = (CheckBox) getView().findViewById(R.id.cboxindicadores);
		cboxCitas = (CheckBox) getView().findViewById(R.id.cboxcitas);
		cboxCalendario = (CheckBox) getView().findViewById(R.id.cboxcalendario);
		cboxFactura = (CheckBox) getView().findViewById(R.id.cboxfactura);
		cboxQuejas = (CheckBox) getView().findViewById(R.id.cboxquejas);
		cboxBuzon = (CheckBox) getView().findViewById(R.id.cboxbuzon);
		cbox_mi_declaracion=(CheckBox) getView().findViewById(R.id.cbox_mi_declaracion);
		cboxContabilidad = (CheckBox) getView().findViewById(R.id.cboxcontabilidad);	
		cboxContrasenia=(CheckBox) getView().findViewById(R.id.cboxContrasenia);
		cboxacercaDe=(CheckBox) getView().findViewById(R.id.cboxacercaDe);
		flecha = (ImageButton) getView().findViewById(R.id.flechitaconfiguracion);
		lv = (ListView) getView().findViewById(R.id.list_notificaciones);		
		llnotificaciones = (LinearLayout) getView().findViewById(R.id.notificaciones);

		// Keeps a scrolling parent from stealing gestures that start on the list: on press the
		// parent is told not to intercept, on release interception is allowed again.
		lv.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent ().requestDisallowInterceptTouchEvent (true);
                    break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent ().requestDisallowInterceptTouchEvent (false);
                    break;
                }
                // Handle ListView touch events.
                v.onTouchEvent (event);
                return true;
            }
        });
		 // Real screen size in pixels, read from the default display, picks the row height used to
		 // size the list.
		 DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
		 /*************proporcion de pantalla***********************/
			int DeviceHeight = metrics.heightPixels;
	    	int DeviceWidth = metrics.widthPixels;
	    	
			// Branches are tried in order and the first match wins; e.g. 480x800 fails the first
			// test because 480 > 400 and gets 62, while 400x800 gets 124.
			if ((DeviceHeight<=800 && DeviceHeight>650 && DeviceWidth<=400)){			
				miNumero=124;
			}
			else if((DeviceHeight<=800 && DeviceHeight>650 && DeviceWidth<=480)){			
				miNumero=62;
			}
			else if((DeviceHeight<=1280 && DeviceHeight>1150 && DeviceWidth<=720) ||
					(DeviceHeight<=1600 && DeviceHeight>1500 && DeviceWidth<=2560) ||
					(DeviceHeight<=2560 && DeviceHeight>2400 && DeviceWidth<=1600)){
				// Covers 720x1280-class phones and two tablet sizes with either orientation of
				// width and height in those ranges.
				miNumero=70;
			}
			else if(DeviceHeight<=1920 && DeviceHeight>1700 && DeviceWidth<=1080){
				// E.g. a 1080x1920 screen lands here; any screen matching no branch keeps the
				// default 38.
				miNumero=111; 
			}
		 
		layout = (RelativeLayout) getView().findViewById(R.id.layoutrfcs);
		data = new ArrayList<NotificacionVO>();
		menuAdap= new MenuVO();
		ArrayMenu = new ArrayList<MenuVO>();
		try
		{
			// Reads the menu rows; the second argument is false as passed here, its meaning lives
			// in MenuDao.
			ArrayMenu=MenuDao.Consultar(getActivity(),false);	
			
			// Only boxes whose row is on get checked; a box whose row is off keeps whatever state
			// the layout gives it.
			for(int i=0;i<ArrayMenu.size();i++){
				String estaActivo = ArrayMenu.get(i).getEstaActivo(); 
				String nombre=ArrayMenu.get(i).getNombre();
				if(nombre!=null){
					// Names are matched against string resources, so the stored name must equal
					// the current resource text, and state must equal the sat_on text exactly.
					if(nombre.equals(getString(R.string.sat_verificador_verificador_codigos)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxVerificador.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_main_verificador_sat)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxVerificadorSAT.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_indicadores_indicadores)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxIndicadores.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_tutoriales_tutoriales)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxTutoriales.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_noticias_noticias)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxNoticias.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_redes_sociales_redes_sociales)) && estaActivo.equals(getString(R.string.sat_on))){
						if (cboxRedes != null) cboxRedes.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_ubicanos_ubicanos)) && estaActivo.equals(getString(R.string.sat_on))){
						if (cboxUbicanos != null) cboxUbicanos.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_citas_control_citas)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxCitas.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_quejas_denuncias_sat_quejas_denuncias)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxQuejas.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_contadores_contadores_registrados)) && estaActivo.equals(getString(R.string.sat_on))){
						if (cboxContadores != null) cboxContadores.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_notarios_notarios_autorizados)) && estaActivo.equals(getString(R.string.sat_on))){
						if (cboxNotarios != null) cboxNotarios.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_calendario_calendario_fiscal)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxCalendario.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_pac_nueva_factura_movil)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxFactura.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_buzon_buzon)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxBuzon.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_acuses_consultar_declaraciones)) && estaActivo.equals(getString(R.string.sat_on))){
						if (cboxDeclaraciones != null) cboxDeclaraciones.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_acuses_consultar_acuses)) && estaActivo.equals(getString(R.string.sat_on))){
						if (cboxAcuses != null) cboxAcuses.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_semaforo_semaforo)) && estaActivo.equals(getString(R.string.sat_on))){
						if (cboxSemaforo != null) cboxSemaforo.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_devoluciones_mis_devoluciones)) && estaActivo.equals(getString(R.string.sat_on))){
						if (cboxDevoluciones != null) cboxDevoluciones.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_mis_cuentas_mis_cuentas)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxContabilidad.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_tienda_tienda_sat)) && estaActivo.equals(getString(R.string.sat_on))){
						if (cboxTienda != null) cboxTienda.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_efirma)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxefirma.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_contrasenia)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxContrasenia.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_mi_declaracion)) && estaActivo.equals(getString(R.string.sat_on))){
						cbox_mi_declaracion.setChecked(true);
					}else if(nombre.equals(getString(R.string.sat_acerca_de)) && estaActivo.equals(getString(R.string.sat_on))){
						cboxacercaDe.setChecked(true);
					}
					
				}
			}			
		}catch (Exception e) {
			// Any exception ends the loop early; rows after the failing one are not applied to
			// their boxes and only a stack trace is printed.
			e.printStackTrace();
		}	
		
		notifiacionesAdap= new NotificacionVO();
		ArrayNotificaciones = new ArrayList<NotificacionVO>();
		try {
			// Notifications are loaded in a separate try so a failure here does not undo the
			// checkbox restore above.
			ArrayNotificaciones=NotificacionesDao.ConsultarNotificaciones(getActivity());			
			// The notificaciones layout is made visible only when there are no rows; otherwise its
			// visibility stays as the layout sets it.
			if (ArrayNotificaciones.size() == 0) {
				llnotificaciones.setVisibility(View.VISIBLE);
			}
			// Each row is copied field by field (description, id, type, status) into a new object
			// before going into data.
			for (int i = 0; i < ArrayNotificaciones.size(); i++) {
				notifiacionesAdap= new NotificacionVO();
				notifiacionesAdap.setDescripcion(ArrayNotificaciones.get(i).getDescripcion());
				notifiacionesAdap.setnotificacionId(ArrayNotificaciones.get(i).getnotificacionId());
				notifiacionesAdap.setTipo(ArrayNotificaciones.get(i).getTipo());
				notifiacionesAdap.setStatus(ArrayNotificaciones.get(i).getStatus());
				data.add(notifiacionesAdap);
			}
			// Height is rows times row height, so a list that never needs to scroll fits inside
			// the page; e.g. 5 rows on a 1080x1920 screen give 5 * 111 = 555 pixels, and 0 rows
			// give height 0.
			int altura = ArrayNotificaciones.size() * miNumero;
			// Width fills the parent and height is the computed pixel value; this replaces
			// whatever layout params the XML set on the list.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, altura);
			lv.setLayoutParams(lp);
			// The adapter gets the copied list, not ArrayNotificaciones, and uses the
			// notificaciones_list_adapter row layout.
			NotificacionesListAdapter AdapterNotificaciones = new NotificacionesListAdapter(getActivity(), R.layout.notificaciones_list_adapter, data);
			lv.setAdapter(AdapterNotificaciones);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The RFC row and its arrow both open MisRFCSActivity with the extra Ventana =
		// Configuracion so that screen can tell where it was opened from.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MisRFCSActivity.class);
				intent.putExtra("Ventana", "Configuracion");
				startActivity(intent);
			}
		});

		flecha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MisRFCSActivity.class);
				intent.putExtra("Ventana", "Configuracion");
				startActivity(intent);
			}
		});

		// Listeners are attached only after the restore loop, so on the first start the
		// setChecked(true) calls above do not write anything back to the database.
		cboxVerificador.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each box maps to one string resource name; checked writes sat_on text, unchecked
				// writes sat_off text, for the same row name used in the restore loop.
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_verificador_verificador_codigos), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_verificador_verificador_codigos), getString(R.string.sat_off));
				}
			}
		});
		
		cboxVerificadorSAT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_main_verificador_sat), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_main_verificador_sat), getString(R.string.sat_off));
				}
			}
		});
		
		cboxIndicadores.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_indicadores_indicadores), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_indicadores_indicadores), getString(R.string.sat_off));
				}
			}
		});
		
		cboxTutoriales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_tutoriales_tutoriales), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_tutoriales_tutoriales), getString(R.string.sat_off));
				}
			}
		});
		
		cboxNoticias.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_noticias_noticias), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_noticias_noticias), getString(R.string.sat_off));
				}
			}
		});
		
		cboxCitas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_citas_control_citas), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_citas_control_citas), getString(R.string.sat_off));
				}
			}
		});
		
		cboxQuejas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_quejas_denuncias_sat_quejas_denuncias), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_quejas_denuncias_sat_quejas_denuncias), getString(R.string.sat_off));
				}
			}
		});
		
		cboxCalendario.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_calendario_calendario_fiscal), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_calendario_calendario_fiscal), getString(R.string.sat_off));
				}
			}
		});
		
		cboxContabilidad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_mis_cuentas_mis_cuentas), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_mis_cuentas_mis_cuentas), getString(R.string.sat_off));
				}
			}
		});
		
		cboxFactura.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_pac_nueva_factura_movil), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_pac_nueva_factura_movil), getString(R.string.sat_off));
				}
			}
		});
		
		cboxBuzon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_buzon_buzon), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_buzon_buzon), getString(R.string.sat_off));
				}
			}
		});
		// Same pattern for the remaining boxes; the name passed must match the one tested in the
		// restore loop, or the saved state will not show on the next start.
		cbox_mi_declaracion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_mi_declaracion), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_mi_declaracion), getString(R.string.sat_off));
				}
			}
		});
		
		cboxefirma.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_efirma), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_efirma), getString(R.string.sat_off));
				}
			}
		});
		
		
		cboxContrasenia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_contrasenia), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_contrasenia), getString(R.string.sat_off));
				}
			}
		});
		
		cboxacercaDe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					Checked(getString(R.string.sat_acerca_de), getString(R.string.sat_on));
				} else {
					Checked(getString(R.string.sat_acerca_de), getString(R.string.sat_off));
				}
			}
		});

	}
	
	/**
	 * Writes one menu row's state; nombre identifies the row and opc is the sat_on or sat_off
	 * text.
	 */
	public void Checked(String nombre, String opc){
		menuAdap.setNombre(nombre);
		menuAdap.setEstaActivo(opc);		
		// The same menuAdap instance is overwritten on each call, so the update must finish using
		// it before the next toggle sets new values.
		MenuDao.Actualizar(getActivity(), menuAdap);
	}
}
