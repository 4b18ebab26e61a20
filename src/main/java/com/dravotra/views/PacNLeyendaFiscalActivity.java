package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dravotra.R;
import com.dravotra.adapters.PacNLeyendasFiscalesAdapter;
import com.dravotra.vo.PacNLeyendaFiscalVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de las leyendas fiscales de la factura. La pantalla que la abre deja la lista y el
 * facturaID en los campos estaticos; con facturaID null (factura nueva) se pueden borrar leyendas.
 * Al salir (Aceptar o atras) devuelve la lista resultante en el extra "leyendasFiscales".
 */
public class PacNLeyendaFiscalActivity extends BaseActivity {

	public static List<PacNLeyendaFiscalVO> leyendasFiscales;
	public static String facturaID;

	private ArrayList<PacNLeyendaFiscalVO> leyendas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pacn_leyenda_fiscal_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setTitle("Leyendas fiscales");
		}

		// Copia: las leyendas borradas solo cuentan si se devuelven como resultado.
		leyendas = leyendasFiscales != null
				? new ArrayList<PacNLeyendaFiscalVO>(leyendasFiscales)
				: new ArrayList<PacNLeyendaFiscalVO>();

		ListView lvLeyendas = (ListView) findViewById(R.id.lvLeyendasFiscales);
		lvLeyendas.setAdapter(new PacNLeyendasFiscalesAdapter(this, leyendas, facturaID));

		Button btAceptar = (Button) findViewById(R.id.btAceptarLeyendas);
		btAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regresarLeyendas();
			}
		});
	}

	@Override
	public void onBackPressed() {
		regresarLeyendas();
	}

	private void regresarLeyendas() {
		Intent data = new Intent();
		data.putExtra("leyendasFiscales", leyendas);
		setResult(RESULT_OK, data);
		finish();
	}
}
