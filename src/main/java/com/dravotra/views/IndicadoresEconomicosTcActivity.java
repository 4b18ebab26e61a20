/*
 * Screen opened when the TC indicator is tapped in the indicators list; it only sets its layout.
 */
package com.dravotra.views;

import android.app.Activity;
import android.os.Bundle;

import com.dravotra.R;

public class IndicadoresEconomicosTcActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.indicadores_economicos_tc_activity);
		
	}
	
}
