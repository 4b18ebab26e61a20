/*
 * Lists the concepts returned by PacNConceptosDao.ConsultarSeleccionado(this, false) in an adapter
 * that edits their quantities, and lets the user move on to PacNTotalesActvitiy. The database is
 * the only state the list and the Next button share. onCreate fills the list once, and each click
 * queries again with true instead of reading the adapter's in-memory list. A failed query is
 * printed and treated like an empty one, so neither a crash nor a blank result stops the screen
 * from opening.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dravotra.R;
import com.dravotra.adapters.PacNListDetalleConceptosAdapter;
import com.dravotra.db.dao.PacNConceptosDao;
import com.dravotra.vo.PacNConceptosVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Cantidades de los conceptos elegidos para la factura. Cada cambio de cantidad lo guarda el
 * adaptador (cantidad e importe); Siguiente pasa a los totales si algun concepto tiene cantidad.
 */
public class PacNDetalleConceptoActivity extends BaseActivity {

	private ListView lvDetalleConceptos;
	private Button btnSiguiente;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pacn_detalle_concepto_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Skipped when the layout has no R.id.toolbar, so the screen still opens, just without the
		// up button and the title.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(getString(R.string.sat_pac_conceptos_conceptos));
		}

		lvDetalleConceptos = (ListView) findViewById(R.id.lvDetalleConceptos);
		btnSiguiente = (Button) findViewById(R.id.btnSiguienteConceptos);

		// Starts as null so that a thrown exception and a null return both reach the same fallback
		// below.
		List<PacNConceptosVO> conceptos = null;
		try {
			conceptos = PacNConceptosDao.ConsultarSeleccionado(this, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter always gets a non-null list; with no rows the list is simply empty.
		if (conceptos == null) {
			conceptos = new ArrayList<PacNConceptosVO>();
		}
		lvDetalleConceptos.setAdapter(new PacNListDetalleConceptosAdapter(this, conceptos));

		btnSiguiente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Las cantidades ya estan guardadas; los totales solo toman conceptos con cantidad.
				List<PacNConceptosVO> conCantidad = null;
				try {
					// Queries the database on the UI thread at every click, so it sees the
					// quantities saved up to that moment.
					conCantidad = PacNConceptosDao.ConsultarSeleccionado(PacNDetalleConceptoActivity.this, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null result from a failed query and an empty result both show the warning, so
				// the user stays here until at least one row comes back.
				if (conCantidad != null && conCantidad.size() > 0) {
					Intent intent = new Intent(PacNDetalleConceptoActivity.this, PacNTotalesActvitiy.class);
					// This screen is not finished, so going back from the totals returns here.
					startActivity(intent);
				} else {
					AlertaTextViewOnClick(getString(R.string.sat_advertencia),
							getString(R.string.sat_campos_invalidos_o_incorrectos),
							PacNDetalleConceptoActivity.this, null);
				}
			}
		});
	}
}
