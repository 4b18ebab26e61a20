/*
 * Shows a list of economic indicators fetched from a web service for today's date and opens a
 * detail screen for the tapped one. onStart either starts the request, with this fragment as its
 * callback, or hides the spinner and runs the connectivity check; it also wires the list's click
 * handler. onPostExecute parses the JSON array into the indicadores field. pintarLista2 then
 * reformats those items and hands them to the adapter in the same order, so a list position
 * indexes that array directly.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.adapters.IndicadoresListAdapter;
import com.dravotra.async.GenericAsync;
import com.dravotra.async.IndicadoresEconomicosWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.IndicadorVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class IndicadoresEconomicosFragment extends BaseFragment implements GenericAsync.onPostExecuteListener {
	private ListView indicadoreslv;
	private ProgressBar indicadorespb;
	private IndicadorVO[] indicadores;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.indicadores_economicos_fragment, container, false);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // The spinner is looked up in the activity's view tree, while the list below is found in
	    // this fragment's own view.
	    indicadorespb = (ProgressBar) getActivity().findViewById(R.id.indicadorespb);
	    if(InternetUtils.hayInternet(getActivity())) {		
			IndicadoresEconomicosWS ws = new IndicadoresEconomicosWS();
			Calendar c = Calendar.getInstance(Locale.getDefault());
			
			// Builds year-month-day without zero padding; Calendar.MONTH is zero-based, so index 8
			// is sent as "9", not "09".
			String fecha  = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
					+ c.get(Calendar.DAY_OF_MONTH);
			ws.ObtenerIndicadoresConFecha(getActivity(), fecha, this);				
		}else{
			Utilidades.Debug.out("Sin Internet");
			indicadorespb.setVisibility(View.GONE);
			Utilidades.checarInternet(getActivity());
		}
	    
	    // The listener is attached on both branches; while no adapter is set the list has no rows
	    // to click.
	    indicadoreslv = (ListView) getView().findViewById(R.id.indicadoreslv);
	    indicadoreslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String abreviatura = indicadores[position].getAbreviatura();
				Utilidades.Debug.out(abreviatura);
				// Only these five abbreviations open a screen; any other one is just logged.
				if(abreviatura.equals("TC")){
					Intent i = new Intent(getActivity(), IndicadoresEconomicosTcActivity.class);
					startActivity(i);
				}else if(abreviatura.equals("UDIS")){
					Intent i = new Intent(getActivity(), IndicadoresEconomicosUdisActivity.class);
					startActivity(i);
				}else if(abreviatura.equals("INPC")){
					Intent i = new Intent(getActivity(), IndicadoresEconomicosINPCActivity.class);
					startActivity(i);
				}else if(abreviatura.equals("CPP")){
					Intent i = new Intent(getActivity(), IndicadoresEconomicosCPPActivity.class);
					startActivity(i);
				}else if(abreviatura.equals("TRec")){
					Intent i = new Intent(getActivity(), IndicadoresEconomicosTrecActivity.class);
					startActivity(i);
				}
			}
		});
	}
	
	private void pintarLista2(IndicadorVO[] indicadores) {
		indicadorespb.setVisibility(View.GONE);
		ArrayList<IndicadorVO> indicadoresTemp = new ArrayList<IndicadorVO>();
		for (IndicadorVO indicador : indicadores) {
			// Only the TC indicator gets image number 1; the others keep whatever the parsed
			// object held.
			if(indicador.getAbreviatura().equals("TC")){
				indicador.setImageNumber(1);
			}
			// Drops the time part after 'T' and reorders year-month-day to day/month-name/year, so
			// the parts "yyyy", "03", "dd" become dd/<sat_mar text>/yyyy. A fecha without two '-'
			// separators throws ArrayIndexOutOfBoundsException at s[2].
			String fecha = indicador.getFecha().split("T")[0];
			String s[] = fecha.split("-");
			String dia = s[2];
			String mes = s[1];
			String a = s[0];
			indicador.setFecha(dia+ "/" + mesToMes(mes) + "/" +a);
			indicadoresTemp.add(indicador);
		}
		IndicadoresListAdapter adapter = new IndicadoresListAdapter(
				getActivity(), indicadoresTemp);
		indicadoreslv.setAdapter(adapter);
	}
	
	/**
	 * Maps a two-digit month string to its localized name from string resources. A single-digit
	 * form such as "3", or any other value, returns null, which the caller's concatenation turns
	 * into the text "null".
	 */
	private String mesToMes(String mes) {
		Utilidades.Debug.out(mes);
		String m = "";
		m = mes.equals("01") ? getString(R.string.sat_ene):
			mes.equals("02") ? getString(R.string.sat_feb):
			mes.equals("03") ? getString(R.string.sat_mar):
			mes.equals("04") ? getString(R.string.sat_abr):
			mes.equals("05") ? getString(R.string.sat_may):
			mes.equals("06") ? getString(R.string.sat_jun):
			mes.equals("07") ? getString(R.string.sat_jul):
			mes.equals("08") ? getString(R.string.sat_ago):
			mes.equals("09") ? getString(R.string.sat_sep):
			mes.equals("10") ? getString(R.string.sat_oct):
			mes.equals("11") ? getString(R.string.sat_nov):
			mes.equals("12") ? getString(R.string.sat_dic):null;
			
		return m;
	}

	@Override
	public void onPostExecute(String result, Boolean flag) {
		Utilidades.Debug.out("Ind: " + result);

		// The request may finish after the fragment has left its activity; returning here avoids
		// getString and getActivity calls with no host.
		if(!isAdded()){
			Log.i("Fragment","The last Fragment isn't added to activity");
			return;
		}
		
		// Anything shorter than three characters counts as no data, so an empty JSON array "[]"
		// (length 2) shows the warning dialog instead of an empty list.
		if (result != null && !result.equals("") && result.length()>=3) {
			Gson g = new Gson();
			indicadores = g.fromJson(result, IndicadorVO[].class);
			pintarLista2(indicadores);
		}else{
			Utilidades.Debug.out("Sin indicadores");
			indicadorespb.setVisibility(View.GONE);
			AlertaTextViewOnClick(
					getString(R.string.sat_advertencia),
					getString(R.string.sat_indicadores_para_mostrar),
					getActivity(),null);
		}
		
	}
}
