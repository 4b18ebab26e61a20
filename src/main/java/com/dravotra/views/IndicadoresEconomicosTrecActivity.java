/*
 * Screen opened when the TRec indicator is tapped in the indicators list; it only sets its layout.
 */
package com.dravotra.views;

import android.app.Activity;
import android.os.Bundle;

import com.dravotra.R;

public class IndicadoresEconomicosTrecActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.indicadores_economicos_trec_activity);
		
	}
	
	
}
