package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.EmisorVO;

import java.util.ArrayList;

/**
 * The taxpayer's saved RFCs, one per row. getCount is the number of RFCs, which the list screen
 * checks against its limit of five.
 */
public class MisRFCSDataAdapter extends ArrayAdapter<EmisorVO> {

	private LayoutInflater l_Inflater;
	private int layoutFila;

	public MisRFCSDataAdapter(Context context, int layoutFila, ArrayList<EmisorVO> rfcs) {
		super(context, layoutFila, rfcs);
		this.layoutFila = layoutFila;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = l_Inflater.inflate(layoutFila, parent, false);
		}
		TextView txtRfc = (TextView) convertView.findViewById(R.id.rfcTv);
		txtRfc.setText(getItem(position).getRFC());
		return convertView;
	}
}
