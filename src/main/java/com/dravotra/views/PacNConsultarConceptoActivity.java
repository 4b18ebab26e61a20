/*
 * Edits one concept through a form and two child lists that the activity owns and shares with
 * their adapters. onCreate fills the form and lists from the database when a concept id arrives.
 * The add buttons open child screens, and onActivityResult appends what they return. Rows removed
 * through the adapters leave these same lists. guardarConcepto validates the form, writes the
 * concept first so its id is known, then rewrites the stored child rows from whatever the lists
 * hold at that moment.
 */
package com.dravotra.views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.adapters.PacNCuentaAdapter;
import com.dravotra.adapters.PacNInformacionAduaneraAdapter;
import com.dravotra.db.Guid;
import com.dravotra.db.dao.InformacionAduaneraDao;
import com.dravotra.db.dao.PacNConceptosDao;
import com.dravotra.db.dao.PacNCuentaPredialDao;
import com.dravotra.vo.PacNConceptosVO;
import com.dravotra.vo.PacNCuentaPredialVO;
import com.dravotra.vo.PacNInformacionAduaneraVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Alta o edicion de un concepto del catalogo. Sin el extra "conceptoID" crea uno nuevo; con el
 * extra carga el concepto, su informacion aduanera y sus cuentas prediales. Al guardar, las dos
 * listas reemplazan a las guardadas del concepto.
 */
public class PacNConsultarConceptoActivity extends BaseActivity {

	/**
	 * These codes tell onActivityResult which child screen answered, so the two must stay
	 * different.
	 */
	private static final int REQUEST_INFORMACION_ADUANERA = 1;
	private static final int REQUEST_CUENTA_PREDIAL = 2;

	private EditText etDescripcion, etUnidad, etValorUnitario, etNoIdentificacion;
	private Button btAgregarInformacionAduanera, btAgregarCuentaPredial, btGuardar;
	private ListView lvInformacionAduanera, lvCuentaPredial;

	/**
	 * Null means the concept is new. guardarConcepto replaces it with the id actually written
	 * before it saves the child rows.
	 */
	private String conceptoID;
	/**
	 * The adapters get these same list objects. Additions in onActivityResult and removals through
	 * the adapters therefore both change exactly what guardarConcepto will store.
	 */
	private ArrayList<PacNInformacionAduaneraVO> informacionAduanera = new ArrayList<PacNInformacionAduaneraVO>();
	private ArrayList<PacNCuentaPredialVO> cuentasPredial = new ArrayList<PacNCuentaPredialVO>();
	private PacNInformacionAduaneraAdapter informacionAduaneraAdapter;
	private PacNCuentaAdapter cuentaAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pacn_consultar_concepto_activity);

		conceptoID = getIntent().getStringExtra("conceptoID");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_pac_conceptos_conceptos));
		}

		etDescripcion = (EditText) findViewById(R.id.etDescripcion);
		etUnidad = (EditText) findViewById(R.id.etUnidad);
		etValorUnitario = (EditText) findViewById(R.id.etValorUnitario);
		etNoIdentificacion = (EditText) findViewById(R.id.etNoIdentificacion);
		btAgregarInformacionAduanera = (Button) findViewById(R.id.btAgregarInformacionAduanera);
		btAgregarCuentaPredial = (Button) findViewById(R.id.btAgregarCuentaPredial);
		btGuardar = (Button) findViewById(R.id.btGuardarConcepto);
		lvInformacionAduanera = (ListView) findViewById(R.id.lvInformacionAduanera);
		lvCuentaPredial = (ListView) findViewById(R.id.lvCuentaPredial);

		// Any exception while loading is only printed. Fields and lists filled before it keep
		// their values, and the rest stay empty.
		if (conceptoID != null) {
			try {
				PacNConceptosVO concepto = PacNConceptosDao.ConsultarPorUuid(this, conceptoID);
				etDescripcion.setText(concepto.getDescripcion());
				etUnidad.setText(concepto.getUnidad());
				etValorUnitario.setText(concepto.getValor_unitario());
				etNoIdentificacion.setText(concepto.getNo_identificacion());

				// Los DAO regresan null si la consulta falla; entonces la lista queda vacia.
				List<PacNInformacionAduaneraVO> aduanas = InformacionAduaneraDao.ConsultarPorConceptouuid(this, conceptoID);
				if (aduanas != null) {
					informacionAduanera.addAll(aduanas);
				}
				List<PacNCuentaPredialVO> cuentas = PacNCuentaPredialDao.ConsultarPorConceptouuid(this, conceptoID);
				if (cuentas != null) {
					cuentasPredial.addAll(cuentas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Los adaptadores quitan elementos de estas mismas listas; lo que quede se guarda.
		informacionAduaneraAdapter = new PacNInformacionAduaneraAdapter(this, informacionAduanera);
		lvInformacionAduanera.setAdapter(informacionAduaneraAdapter);
		cuentaAdapter = new PacNCuentaAdapter(this, cuentasPredial);
		lvCuentaPredial.setAdapter(cuentaAdapter);

		btAgregarInformacionAduanera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PacNConsultarConceptoActivity.this, PacNInformacionAduaneraAddActivity.class);
				startActivityForResult(intent, REQUEST_INFORMACION_ADUANERA);
			}
		});

		btAgregarCuentaPredial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PacNConsultarConceptoActivity.this, PacNCuentaPredialAddActivity.class);
				startActivityForResult(intent, REQUEST_CUENTA_PREDIAL);
			}
		});

		btGuardar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardarConcepto();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen, or one that returns no intent, adds nothing. Otherwise the
		// extra is cast to the list's type, so its key and class must match what the child screen
		// puts in its result.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_INFORMACION_ADUANERA) {
			informacionAduanera.add((PacNInformacionAduaneraVO) data.getSerializableExtra("informacionAduanera"));
			informacionAduaneraAdapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_CUENTA_PREDIAL) {
			cuentasPredial.add((PacNCuentaPredialVO) data.getSerializableExtra("cuentaPredial"));
			cuentaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Descripcion y unidad son obligatorias y el valor unitario debe ser un numero. Los campos
	 * vacios o invalidos se marcan en rojo.
	 */
	private boolean validaDatos() {
		boolean valido = true;
		// Every check runs before the method returns, so all bad fields are marked at once rather
		// than only the first. Only the hint colour changes, which is visible while a field is
		// empty.
		if (etDescripcion.getText().toString().trim().length() == 0) {
			etDescripcion.setHintTextColor(Color.RED);
			valido = false;
		}
		if (etUnidad.getText().toString().trim().length() == 0) {
			etUnidad.setHintTextColor(Color.RED);
			valido = false;
		}
		// For example, "12.5" parses and passes, while "" or "abc" throws NumberFormatException
		// and marks the field.
		try {
			Double.parseDouble(etValorUnitario.getText().toString().trim());
		} catch (NumberFormatException e) {
			etValorUnitario.setHintTextColor(Color.RED);
			valido = false;
		}
		if (!valido) {
			AlertaTextViewOnClick(getString(R.string.sat_advertencia),
					getString(R.string.sat_campos_invalidos_o_incorrectos), this, null);
		}
		return valido;
	}

	/**
	 * Inserta el concepto con un conceptoID nuevo o actualiza el existente (conservando su
	 * seleccion y cantidad), y despues reemplaza su informacion aduanera y sus cuentas prediales.
	 */
	private void guardarConcepto() {
		if (!validaDatos()) {
			return;
		}

		// The stored concept is read again so that an update starts from the saved row and keeps
		// values this form does not edit.
		PacNConceptosVO concepto = null;
		if (conceptoID != null) {
			try {
				concepto = PacNConceptosDao.ConsultarPorUuid(this, conceptoID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A lookup that throws or returns null also lands here. The concept is then inserted under
		// a fresh Guid, not under the id from the extra.
		boolean esNuevo = concepto == null;
		if (esNuevo) {
			concepto = new PacNConceptosVO();
			concepto.setConceptoID(Guid.getGuid());
		}
		concepto.setDescripcion(etDescripcion.getText().toString().trim());
		concepto.setUnidad(etUnidad.getText().toString().trim());
		concepto.setValor_unitario(etValorUnitario.getText().toString().trim());
		concepto.setNo_identificacion(etNoIdentificacion.getText().toString().trim());

		int result = esNuevo ? PacNConceptosDao.Insertar(this, concepto) : PacNConceptosDao.Actualizar(this, concepto);
		// The DAO must report exactly 1. Any other value shows an error and returns before the
		// child rows are touched, leaving the screen open.
		if (result != 1) {
			Toast.makeText(getApplicationContext(),
					getString(esNuevo ? R.string.sat_error_insertar : R.string.sat_error_actualizar),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// This must happen before the deletes and inserts below. For a new concept, they then use
		// the id just generated.
		conceptoID = concepto.getConceptoID();

		// The delete runs even when the list is empty, so emptying a list in the form leaves the
		// concept with no stored rows of that kind.
		InformacionAduaneraDao.Eliminar(this, conceptoID);
		// Each item is stamped with the concept id, including items loaded earlier, so the
		// reinserted rows point to this concept.
		for (PacNInformacionAduaneraVO aduana : informacionAduanera) {
			aduana.setIdConcepto(conceptoID);
		}
		if (!informacionAduanera.isEmpty()) {
			InformacionAduaneraDao.Insertar(this, informacionAduanera);
		}

		PacNCuentaPredialDao.Eliminar(this, conceptoID);
		for (PacNCuentaPredialVO cuenta : cuentasPredial) {
			cuenta.setIdConcepto(conceptoID);
		}
		if (!cuentasPredial.isEmpty()) {
			PacNCuentaPredialDao.Insertar(this, cuentasPredial);
		}

		// The screen closes only after the concept and both lists have been written.
		Toast.makeText(getApplicationContext(), "Concepto guardado.", Toast.LENGTH_SHORT).show();
		finish();
	}
}
