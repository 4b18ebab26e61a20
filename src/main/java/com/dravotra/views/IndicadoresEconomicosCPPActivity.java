/*
 * Plain Activity that only shows the indicadores_economicos_cpp_activity layout, with no toolbar
 * or logic.
 */
package com.dravotra.views;

import android.app.Activity;
import android.os.Bundle;

import com.dravotra.R;

public class IndicadoresEconomicosCPPActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indicadores_economicos_cpp_activity);
		
	}
}
