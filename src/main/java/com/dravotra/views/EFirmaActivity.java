/*
 * Shows the freeotp tokens stored for the current RFC in a grid, or an empty state with a setup
 * button when no token label matches it. A DataSetObserver on the TokenAdapter switches between
 * the two states by checking each label's text before "@" against the RFC. onResume and onPause
 * call notifyDataSetChanged so that check runs again. The setup button and the scan menu item both
 * open ScanActivity with the RFC, and the other menu item runs ntpSync.getUTCTime. A token URI
 * arriving as Intent data is saved with TokenPersistence.addWithToast under the RFC, both at
 * launch and through onNewIntent.
 */
package com.dravotra.views;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.apps.authenticator.ntpSync;
import com.dravotra.R;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;

import org.fedorahosted.freeotp.TokenAdapter;
import org.fedorahosted.freeotp.TokenPersistence;
import org.fedorahosted.freeotp.add.ScanActivity;

@SuppressWarnings("deprecation")
public class EFirmaActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener {
	private TokenAdapter mTokenAdapter;
	private DataSetObserver mDataSetObserver;
	/**
	 * Taken from the "RFC" extra. It is used to build the adapter, to match token labels, to store
	 * new tokens and as the extra sent to ScanActivity.
	 */
	private String rfcActual;
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_token);
		
		extras = getIntent().getExtras();
		rfcActual = extras.getString("RFC");

		// Runs after rfcActual is read, so a token arriving in the launch Intent's data is stored
		// with that RFC.
		onNewIntent(getIntent());
		
		// The adapter is built after onNewIntent, so a token just saved from the launch Intent is
		// already present when it loads.
		mTokenAdapter = new TokenAdapter(this, rfcActual);

		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(mTokenAdapter);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		
		// onChanged first switches everything to the empty state, then restores the grid and
		// toolbar on the first matching label. For example, label "ABC@x" with rfcActual "ABC"
		// shows the grid; with no match the empty state remains.
		mDataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				findViewById(R.id.imgCandado).setVisibility(View.VISIBLE);
				findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
				findViewById(R.id.btnIniConfig).setVisibility(View.VISIBLE);
				findViewById(R.id.grid).setVisibility(View.GONE);
				findViewById(R.id.toolbar).setVisibility(View.GONE);
				int cantidadDT = mTokenAdapter.getCount();
				String nombreToken = null;
				for (int i = 0; i < cantidadDT; i++) {
					nombreToken = mTokenAdapter.getItem(i).getLabel().toString();
					// Labels are expected as "RFC@...". A label without "@" gives -1 and is
					// skipped.
					int pos_label = nombreToken.indexOf("@");
					if (pos_label < 0) continue;
					String RFC_actual = nombreToken.substring(0, pos_label);	// voy a obtener el RFC del nombre
					// The comparison is exact and case-sensitive.
					if(RFC_actual.equals(rfcActual)){
						findViewById(android.R.id.empty).setVisibility(View.GONE);
						findViewById(R.id.btnIniConfig).setVisibility(View.GONE);
						findViewById(R.id.imgCandado).setVisibility(View.GONE);
						findViewById(R.id.grid).setVisibility(View.VISIBLE);
						findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		};
		// The observer is registered here and removed in onDestroy. It first runs when onResume
		// calls notifyDataSetChanged.
		mTokenAdapter.registerDataSetObserver(mDataSetObserver);
		
		((Button)findViewById(R.id.btnIniConfig)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// When offline, the user only gets the internet prompt and ScanActivity is not
				// opened.
				if(!InternetUtils.hayInternet(v.getContext())){
					Utilidades.Debug.out("No Inter");
					Utilidades.checarInternet((Activity) v.getContext());
				}else{
					Utilidades.Debug.out("Si Inter");
					Intent intent = new Intent(v.getContext(), ScanActivity.class);
					intent.putExtra("RFC", rfcActual);
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
            }
		});
		
		if (toolbar != null) {
		    setSupportActionBar(toolbar);

	        getSupportActionBar().setHomeButtonEnabled(true);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_scan:
			Intent intent = new Intent(this, ScanActivity.class);
	        
			intent.putExtra("RFC", rfcActual);
	        startActivity(intent);
	        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			return true;
		case R.id.action_add:
			// This item only shows a toast and asks ntpSync for UTC time; it adds no token.
			Toast.makeText(getApplicationContext(), "Sincronizando...", Toast.LENGTH_SHORT).show();
			ntpSync mntpSync = new ntpSync();
			mntpSync.getUTCTime();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reruns the observer, so returning from ScanActivity with a new token switches the empty
		// state to the grid.
		mTokenAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mTokenAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTokenAdapter.unregisterDataSetObserver(mDataSetObserver);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
	    // The scan item is hidden on devices without a camera, but the setup button still opens
	    // ScanActivity.
	    menu.findItem(R.id.action_scan).setVisible(ScanActivity.haveCamera());
	    menu.findItem(R.id.action_scan).setOnMenuItemClickListener(this);
	    menu.findItem(R.id.action_add).setOnMenuItemClickListener(this);
        return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A null data URI means an ordinary launch with no token to store.
		Uri token = intent.getData();
        if (null != token) {
            TokenPersistence.addWithToast(this, token.toString(), rfcActual);
        }
	}

}
