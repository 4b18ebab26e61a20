/*
 * Shows the invoice verification result as ten label and value rows in a fixed order, from status
 * to certifier. Each value comes from the application object, where the captcha screen stored the
 * scraped reply, and each label comes from a string resource. The adapter's onEntrada binds the
 * name and value of one VerificadorCodigosDataVO to a row view. Up goes to the parent activity,
 * and Back closes this screen.
 */
package com.dravotra.views;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.adapters.VerificadorCodigosDataListAdapter;
import com.dravotra.app.SATApplication;
import com.dravotra.vo.VerificadorCodigosDataVO;

import java.util.ArrayList;
import java.util.List;

public class VerificadorCodigosDataListActivity extends BaseActivity {
	private SATApplication app;
	private ListView datosLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verificador_codigos_datalist_activity);


		app = SATApplication.getInstance();
		datosLv = (ListView) findViewById(R.id.datosLv);

		// The order in which items are added is the order in which the rows appear.
		List<VerificadorCodigosDataVO> data = new ArrayList<VerificadorCodigosDataVO>();

		String nombreInfo, valorInfo;

		nombreInfo = getString(R.string.sat_verificador_estado);
		// Values are read once at creation, so the list shows the fields as extractTable left
		// them.
		valorInfo = app.getEstado();
		VerificadorCodigosDataVO item = new VerificadorCodigosDataVO(
				nombreInfo, valorInfo);
		data.add(item);

		nombreInfo = getString(R.string.sat_verificador_rfc_emisor);
		valorInfo = app.getRfcEmisor();
		item = new VerificadorCodigosDataVO(nombreInfo, valorInfo);
		data.add(item);

		nombreInfo = getString(R.string.sat_verificador_razon_social_emisor);
		valorInfo = app.getRazonSocialEmisor();
		item = new VerificadorCodigosDataVO(nombreInfo, valorInfo);
		data.add(item);

		nombreInfo = getString(R.string.sat_verificador_rfc_receptor);
		valorInfo = app.getRfcReceptor();
		item = new VerificadorCodigosDataVO(nombreInfo, valorInfo);
		data.add(item);

		nombreInfo = getString(R.string.sat_verificador_razon_social_receptor);
		valorInfo = app.getRazonSocialReceptor();
		item = new VerificadorCodigosDataVO(nombreInfo, valorInfo);
		data.add(item);

		nombreInfo = getString(R.string.sat_verificador_folio_fiscal);
		valorInfo = app.getFolioFiscal();
		item = new VerificadorCodigosDataVO(nombreInfo, valorInfo);
		data.add(item);

		nombreInfo = getString(R.string.sat_verificador_fecha_expedicion);
		valorInfo = app.getFechaDeExpedicion();
		item = new VerificadorCodigosDataVO(nombreInfo, valorInfo);
		data.add(item);

		nombreInfo = getString(R.string.sat_verificador_fecha_certificacion);
		valorInfo = app.getFechaDeCertificacion();
		item = new VerificadorCodigosDataVO(nombreInfo, valorInfo);
		data.add(item);
		
		nombreInfo = getString(R.string.sat_verificador_total_facturacion);
		valorInfo = app.getTotalDeFactura();
		item = new VerificadorCodigosDataVO(nombreInfo, valorInfo);
		data.add(item);

		nombreInfo = getString(R.string.sat_verificador_certificado_por);
		valorInfo = app.getCertificadoPor();
		item = new VerificadorCodigosDataVO(nombreInfo, valorInfo);
		data.add(item);

		datosLv.setAdapter(new VerificadorCodigosDataListAdapter(this,
				R.layout.verificador_codigos_adapter, data) {
			// Fills one row: nombreTv receives the label and valorTv the value of the item passed
			// in.
			public void onEntrada(Object obj, View view) {
				TextView nombreTv = (TextView) view
						.findViewById(R.id.nombreTv);
				VerificadorCodigosDataVO d = (VerificadorCodigosDataVO) obj;
				nombreTv.setText(d.getNombre());
				TextView valorTv = (TextView) view
						.findViewById(R.id.valorTv);
				valorTv.setText(d.getValor());
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// navigateUpFromSameTask goes to the parent activity declared for this one and
			// finishes this one.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Back is consumed and only finishes this screen; the captcha screen has already finished
	    // itself, so it is not returned to.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	VerificadorCodigosDataListActivity.this.finish();
	        return true;   
	    }

	    return super.onKeyDown(keyCode, event);
	}
}
