package com.dravotra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.CitasServicioMesVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Month grid of the appointment calendar, seven cells a row starting on Sunday. The first row
 * begins with the last days of the previous month and the last row ends with the first days of
 * the next one; dayString holds the "yyyy-MM-dd" date of every cell in grid order. The month
 * calendar is the activity's own instance: the activity moves it and then calls refreshDays.
 */
public class CalendarioAdapter extends BaseAdapter {

	/**
	 * Static, so the click handlers read it through the class; each refreshDays refills it for
	 * the adapter built last.
	 */
	public static List<String> dayString = new ArrayList<String>();

	private LayoutInflater l_Inflater;
	private GregorianCalendar month;
	private ArrayList<CitasServicioMesVO> disponibilidad;
	/** Event dates ("yyyy-MM-dd") that get a marker. */
	private ArrayList<Object> items = new ArrayList<Object>();
	/** Month (0-based) of each cell, to tell the shown month from its neighbours. */
	private ArrayList<Integer> mesCelda = new ArrayList<Integer>();
	private int mesMostrado;
	private String fechaSeleccionada;
	private View celdaSeleccionada;
	private SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public CalendarioAdapter(Context context, GregorianCalendar month, ArrayList<CitasServicioMesVO> disponibilidad) {
		this.month = month;
		this.disponibilidad = disponibilidad;
		l_Inflater = LayoutInflater.from(context);
		refreshDays();
	}

	/**
	 * Rebuilds the cells for the month the calendar holds now: the days before the 1st that
	 * complete its first week, every day of the month, and the days after that complete its last
	 * week.
	 */
	public void refreshDays() {
		dayString.clear();
		mesCelda.clear();

		GregorianCalendar dia = (GregorianCalendar) month.clone();
		dia.set(Calendar.DAY_OF_MONTH, 1);
		mesMostrado = dia.get(Calendar.MONTH);
		int diasMes = dia.getActualMaximum(Calendar.DAY_OF_MONTH);
		int previos = dia.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int celdas = previos + diasMes;
		if (celdas % 7 != 0) {
			celdas += 7 - (celdas % 7);
		}

		dia.add(Calendar.DATE, -previos);
		for (int i = 0; i < celdas; i++) {
			dayString.add(formato.format(dia.getTime()));
			mesCelda.add(dia.get(Calendar.MONTH));
			dia.add(Calendar.DATE, 1);
		}
	}

	public void setItems(ArrayList<Object> items) {
		this.items = items;
	}

	/**
	 * Highlights the tapped cell and clears the one highlighted before.
	 */
	public void setSelected(View view, String date) {
		if (celdaSeleccionada != null && celdaSeleccionada != view) {
			celdaSeleccionada.setBackgroundColor(Color.TRANSPARENT);
		}
		view.setBackgroundColor(Color.parseColor("#A7C7E7"));
		celdaSeleccionada = view;
		fechaSeleccionada = date;
	}

	@Override
	public int getCount() {
		return dayString.size();
	}

	@Override
	public Object getItem(int position) {
		return dayString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Days of the shown month without availability take no taps; days of the neighbouring
	 * months stay tappable, because a tap on them moves the calendar.
	 */
	@Override
	public boolean isEnabled(int position) {
		return mesCelda.get(position) != mesMostrado || estaDisponible(diaDeCelda(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.calendario_dia_item, parent, false);
			holder = new ViewHolder();
			holder.txt_dia = (TextView) convertView.findViewById(R.id.calendario_dia_numero);
			holder.marca = convertView.findViewById(R.id.calendario_dia_marca);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String fecha = dayString.get(position);
		int numeroDia = diaDeCelda(position);
		holder.txt_dia.setText(String.valueOf(numeroDia));

		if (mesCelda.get(position) != mesMostrado) {
			holder.txt_dia.setTextColor(Color.parseColor("#BBBBBB"));
		} else if (estaDisponible(numeroDia)) {
			holder.txt_dia.setTextColor(Color.parseColor("#2E7D32"));
		} else {
			holder.txt_dia.setTextColor(Color.parseColor("#9E9E9E"));
		}

		if (fecha.equals(fechaSeleccionada)) {
			convertView.setBackgroundColor(Color.parseColor("#A7C7E7"));
			celdaSeleccionada = convertView;
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		holder.marca.setVisibility(items != null && items.contains(fecha) ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	private int diaDeCelda(int position) {
		String fecha = dayString.get(position);
		return Integer.parseInt(fecha.substring(fecha.lastIndexOf('-') + 1));
	}

	/**
	 * A day is available when the service lists it with a value other than 3 or 4; a day it does
	 * not list, or lists with a value that is not a number, is not.
	 */
	private boolean estaDisponible(int numeroDia) {
		if (disponibilidad == null) {
			return false;
		}
		for (CitasServicioMesVO vo : disponibilidad) {
			try {
				if (Integer.parseInt(vo.getNumeroDia().trim()) == numeroDia) {
					int disp = Integer.parseInt(vo.getDisponibilidad().trim());
					return disp != 3 && disp != 4;
				}
			} catch (Exception e) {
				// Not a number or missing: this entry says nothing about the day.
			}
		}
		return false;
	}

	static class ViewHolder {
		TextView txt_dia;
		View marca;
	}
}
