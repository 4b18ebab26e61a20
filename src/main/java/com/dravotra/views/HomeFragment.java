/*
 * Fragment that only inflates home_fragment; onStart does nothing beyond calling the superclass.
 */
package com.dravotra.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotra.R;

public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    		View mHome = inflater.inflate(R.layout.home_fragment, container, false);
    	return mHome;
    }
      
    @Override  
    public void onStart() {
    	super.onStart();
    }

}
