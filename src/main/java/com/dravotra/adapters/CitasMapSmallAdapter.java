package com.dravotra.adapters;

import android.content.Context;

import com.dravotra.R;
import com.dravotra.vo.MapaVO;

import java.util.ArrayList;

/**
 * CitasMapAdapter for small screens: same rows with smaller text. It extends CitasMapAdapter
 * because CitasFragment casts the list's adapter to it.
 */
public class CitasMapSmallAdapter extends CitasMapAdapter {

	public CitasMapSmallAdapter(Context context, ArrayList<MapaVO> itemDetailsrrayList) {
		super(context, itemDetailsrrayList);
		layoutFila = R.layout.citas_map_small_list_item;
	}
}
