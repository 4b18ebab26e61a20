/*
 * Holds the scan button that starts invoice verification: when there is a connection it opens
 * CameraActivity, and otherwise it logs the case and calls Utilidades.checarInternet.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dravotra.R;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;

public class VerificadorCodigosFragment extends BaseFragment {
	private Button escanearbt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.verificador_codigos_fragment,
				container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The button is looked up in onStart, once the view from onCreateView exists, and the
		// listener is set again on every start.
		escanearbt = (Button) getView().findViewById(R.id.escanearbt);
		escanearbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network check runs on each tap, so the camera opens only when
				// InternetUtils.hayInternet reports a connection.
				if(!InternetUtils.hayInternet(getActivity())){
					Utilidades.Debug.out("No Inter");
					Utilidades.checarInternet(getActivity());
				}else{
					Utilidades.Debug.out("Si Inter");
					Intent intent = new Intent(getActivity(), CameraActivity.class);
		    		startActivity(intent);
				}
				
			}
		});
	}
	

}
