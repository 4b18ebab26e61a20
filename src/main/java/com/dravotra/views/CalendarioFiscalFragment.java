/*
 * Shows tax-calendar events for one chosen year and month in an expandable list. The chosen year
 * and month live in the "calendario" shared preferences: onStart resets them to today, and the two
 * year buttons and twelve month buttons overwrite them before calling consultarCalendario.
 * consultarCalendario reads both values back. With a connection it runs DownloadEvents in the
 * background; without one it parses a cached file for that year and month. In either case
 * calendarioFiscalWS's header and child lists feed a new adapter. setearFocus and
 * setMesesBackGroundColor keep the button highlighting in step with the pair that was queried.
 */
package com.dravotra.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dravotra.R;
import com.dravotra.adapters.CalendarioFiscalExpandableListAdapter;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.async.CalendarioFiscalWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.StringUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.utils.Utilidades.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;

public class CalendarioFiscalFragment extends BaseFragment
{
	/**
	 * Service address passed to getCalendarEvents on every download.
	 */
	private final String sat_events_list = ConfiguracionesWS.URLCalendarioFiscal();
	private ExpandableListView expListView;

	private ProgressDialog dialog = null;
	/**
	 * First-load flag. onStart queries only while it is false, and DownloadEvents uses it to
	 * choose the longer loading message for the first run.
	 */
	private boolean ban;
	private CalendarioFiscalExpandableListAdapter listAdapter;
	private CalendarioFiscalWS calendarioFiscalWS;

	/**
	 * Month last read by consultarCalendario, one-based from 1 to 12, or 0 when nothing was
	 * stored. DownloadEvents sends it and setearFocus re-highlights from it.
	 */
	public static int MESWS;
	/**
	 * Year last read by consultarCalendario, or 0 when nothing was stored; it is paired with MESWS
	 * for the request and the cache file name.
	 */
	private int ANIOWS;

	/**
	 * Parent whose every child setMesesBackGroundColor resets before one month is marked.
	 */
	private LinearLayout mesesOpcionesLl;
	private Button btnanioactual;
	private Button btnaniosiguiente;
	private Button btnene;
	private Button btnfeb;
	private Button btnmar;
	private Button btnabr;
	private Button btnmay;
	private Button btnjun;
	private Button btnjul;
	private Button btnago;
	private Button btnsep;
	private Button btnoct;
	private Button btnnov;
	private Button btndic;

	private int anioactual;
	/**
	 * Zero-based, because it comes straight from Calendar.MONTH; every place that stores or
	 * highlights it adds one.
	 */
	public static int mesactual;
	private int aniosiguiente;
	private static ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The "calendarioItem" preferences are emptied every time the view is built.
		SharedPreferences spItem = getActivity().getSharedPreferences("calendarioItem", Activity.MODE_PRIVATE);
		Editor editor = spItem.edit();
		editor.clear();
		editor.commit();

		return inflater.inflate(R.layout.calendario_fiscal_fragment, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Declared final so the click listeners below can capture it.
		final SharedPreferences spDatos = getActivity().getSharedPreferences("calendario", Activity.MODE_PRIVATE);

		Calendar calendar = Calendar.getInstance();
		anioactual = calendar.get(Calendar.YEAR);
		aniosiguiente = anioactual + 1;
		// Calendar.MONTH counts from 0, so March gives mesactual 2, which is stored below as 3.
		mesactual = calendar.get(Calendar.MONTH);

		// Every onStart resets the stored selection to the current year and month, replacing any
		// earlier choice. consultarCalendario reads these keys, so this write must come before it.
		Editor editor = spDatos.edit();
		editor.putInt("anioactual", anioactual);
		editor.putInt("messeleccionado", (mesactual + 1));
		editor.commit();

		// get the listview
		expListView = (ExpandableListView) getActivity().findViewById(R.id.expListView);

		// Only the first onStart queries. Later starts keep whatever adapter the list already
		// holds.
		if (!ban)
		{
			consultarCalendario();
			ban = true;
		}

		// These lookups go through getView, so they need the view returned by onCreateView to
		// exist already.
		mesesOpcionesLl = (LinearLayout) getView().findViewById(R.id.mesesOpcionesLl);

		btnanioactual = (Button) getView().findViewById(R.id.btnanioactual);
		btnaniosiguiente = (Button) getView().findViewById(R.id.btnaniosiguiente);
		btnene = (Button) getView().findViewById(R.id.btnene);
		btnfeb = (Button) getView().findViewById(R.id.btnfeb);
		btnmar = (Button) getView().findViewById(R.id.btnmar);
		btnabr = (Button) getView().findViewById(R.id.btnabr);
		btnmay = (Button) getView().findViewById(R.id.btnmay);
		btnjun = (Button) getView().findViewById(R.id.btnjun);
		btnjul = (Button) getView().findViewById(R.id.btnjul);
		btnago = (Button) getView().findViewById(R.id.btnago);
		btnsep = (Button) getView().findViewById(R.id.btnsep);
		btnoct = (Button) getView().findViewById(R.id.btnoct);
		btnnov = (Button) getView().findViewById(R.id.btnnov);
		btndic = (Button) getView().findViewById(R.id.btndic);

		btnanioactual.setText(String.valueOf(anioactual));
		btnaniosiguiente.setText(String.valueOf(aniosiguiente));

		// Highlights the buttons for today's date. The month is passed one-based to match
		// setearFocus's 1 to 12 checks.
		setearFocus(anioactual, (mesactual + 1));
		// Changes only the stored year. The stored month stays, so the new query keeps the month
		// already chosen.
		btnanioactual.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("anioactual", anioactual);
				editor.commit();

				Debug.out(anioactual);
				btnanioactual.setPressed(true);
				btnaniosiguiente.setPressed(false);

				v.setSelected(true);

				// The pressed year button gets the solid highlight, and the other goes back to the
				// shared drawable.
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				btnaniosiguiente.setBackgroundResource(R.drawable.stylecalendar);

				consultarCalendario();
			}
		});

		// Same as the current-year button, but stores the following year.
		btnaniosiguiente.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("anioactual", aniosiguiente);
				editor.commit();

				Debug.out(aniosiguiente);
				btnaniosiguiente.setPressed(true);
				btnanioactual.setPressed(false);

				v.setSelected(true);
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				btnanioactual.setBackgroundResource(R.drawable.stylecalendar);

				consultarCalendario();
			}
		});

		// Each month button stores its own one-based number, from January = 1 to December = 12. It
		// clears every month's highlight, marks itself and re-queries; the eleven listeners below
		// follow the same pattern.
		btnene.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 1);
				editor.commit();

				Debug.out("enero");
				setMesesBackGroundColor();
				btnene.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btnfeb.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 2);
				editor.commit();

				Debug.out("feb");
				setMesesBackGroundColor();
				btnfeb.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btnmar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 3);
				editor.commit();

				Debug.out("mar");
				setMesesBackGroundColor();
				btnmar.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btnabr.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 4);
				editor.commit();

				Debug.out("abr");
				setMesesBackGroundColor();
				btnabr.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btnmay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 5);
				editor.commit();

				Debug.out("may");
				setMesesBackGroundColor();
				btnmay.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btnjun.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 6);
				editor.commit();

				Debug.out("jun");
				setMesesBackGroundColor();
				btnjun.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btnjul.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 7);
				editor.commit();

				Debug.out("jul");
				setMesesBackGroundColor();
				btnjul.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btnago.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 8);
				editor.commit();

				Debug.out("ago");
				setMesesBackGroundColor();
				btnago.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btnsep.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 9);
				editor.commit();

				Debug.out("sep");
				setMesesBackGroundColor();
				btnsep.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btnoct.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 10);
				editor.commit();

				Debug.out("oct");
				setMesesBackGroundColor();
				btnoct.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btnnov.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 11);
				editor.commit();

				Debug.out("nov");
				setMesesBackGroundColor();
				btnnov.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		btndic.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Editor editor = spDatos.edit();
				editor.putInt("messeleccionado", 12);
				editor.commit();

				Debug.out("dic");
				setMesesBackGroundColor();
				btndic.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
				consultarCalendario();
			}
		});

		// Needs expListView to be assigned, which happens earlier in onStart.
		setGroupIndicatorToRight();

		// Listview Group click listener
		expListView.setOnGroupClickListener(new OnGroupClickListener()
		{

			// Returning false leaves the list's default expand and collapse behaviour in place.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				return false;
			}
		});

		// Listview Group expanded listener
		expListView.setOnGroupExpandListener(new OnGroupExpandListener()
		{

			@Override
			public void onGroupExpand(int groupPosition)
			{}
		});

		// Listview on child click listener
		expListView.setOnChildClickListener(new OnChildClickListener()
		{

			// Returning false marks the click as not handled, so the list goes on with its default
			// handling.
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				return false;
			}
		});

	}

	/**
	 * Moves the group indicator to a band 35 to 5 density units from the right edge. For example,
	 * a width of 1080 at density 3 gives bounds 975 to 1065.
	 */
	private void setGroupIndicatorToRight()
	{
		/* Get the screen width */
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// setIndicatorBoundsRelative exists only from API level 18, so older devices use the
		// absolute bounds.
		if (Build.VERSION.SDK_INT < 18)
		{
			expListView.setIndicatorBounds(width - getDipsFromPixel(35), width - getDipsFromPixel(5));
		}
		else
		{
			expListView.setIndicatorBoundsRelative(width - getDipsFromPixel(35), width - getDipsFromPixel(5));
		}

	}

	/**
	 * Multiplies by the display density, and adding 0.5 before the int cast rounds positive
	 * results to the nearest whole number. For example, 5 at density 1.5 gives 7.5 + 0.5 = 8.
	 */
	public int getDipsFromPixel(float pixels)
	{
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	/**
	 * The year is compared with the clock's current year, not with anioactual, and any other year
	 * highlights the next-year button. A month outside 1 to 12, such as the 0 default, leaves
	 * every month button as it was.
	 */
	private void setearFocus(int anio, int mes)
	{
		if (anio == Calendar.getInstance().get(Calendar.YEAR))
		{
			btnanioactual.setPressed(true);
			btnaniosiguiente.setPressed(false);

			btnanioactual.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
			btnaniosiguiente.setBackgroundResource(R.drawable.stylecalendar);
		}
		else
		{
			btnaniosiguiente.setPressed(true);
			btnanioactual.setPressed(false);

			btnaniosiguiente.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
			btnanioactual.setBackgroundResource(R.drawable.stylecalendar);
		}

		// Each branch first resets all month buttons through setMesesBackGroundColor, so exactly
		// one month stays highlighted.
		if (mes == 1)
		{
			setMesesBackGroundColor();
			btnene.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnene.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 2)
		{
			setMesesBackGroundColor();
			btnfeb.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnfeb.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 3)
		{
			setMesesBackGroundColor();
			btnmar.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnmar.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 4)
		{
			setMesesBackGroundColor();
			btnabr.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnabr.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 5)
		{
			setMesesBackGroundColor();
			btnmay.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnmay.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 6)
		{
			setMesesBackGroundColor();
			btnjun.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnjun.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 7)
		{
			setMesesBackGroundColor();
			btnjul.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnjul.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 8)
		{
			setMesesBackGroundColor();
			btnago.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnago.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 9)
		{
			setMesesBackGroundColor();
			btnsep.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnsep.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 10)
		{
			setMesesBackGroundColor();
			btnoct.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnoct.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 11)
		{
			setMesesBackGroundColor();
			btnnov.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btnnov.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}
		else if (mes == 12)
		{
			setMesesBackGroundColor();
			btndic.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			btndic.setBackgroundColor(getActivity().getResources().getColor(R.color.sat_green_light));
		}

	}

	/**
	 * Both values default to 0 when the keys are missing. A new CalendarioFiscalWS is built on
	 * every call, so lists from earlier queries are not reused.
	 */
	public void consultarCalendario()
	{
		SharedPreferences spDatos = getActivity().getSharedPreferences("calendario", Context.MODE_PRIVATE);
		ANIOWS = spDatos.getInt("anioactual", 0);
		MESWS = spDatos.getInt("messeleccionado", 0);

		Debug.out("A: " + ANIOWS);
		Debug.out("M: " + MESWS);

		calendarioFiscalWS = new CalendarioFiscalWS(getActivity());

		// With a connection the work goes to DownloadEvents. Offline, only a cache file for this
		// exact year and month can fill the list.
		if (InternetUtils.hayInternet(getActivity()))
		{
			new DownloadEvents().execute();
		}
		else
		{
			// The name is built as "[" + year + "." + month + "]sat_events.xml" in the app's
			// private files area. For example, year Y with month 3 looks for
			// "[Y.3]sat_events.xml".
			File input = getActivity().getFileStreamPath("[" + ANIOWS + "." + MESWS + "]" + "sat_events.xml");

			if (input.exists())
			{
				String data;
				try
				{
					data = StringUtils.InputStreamToString(new FileInputStream(input));

					// Parses the cached text into the header and child lists that the adapter
					// below reads.
					calendarioFiscalWS.readSoap(data);
					listAdapter = new CalendarioFiscalExpandableListAdapter(getActivity().getBaseContext(), calendarioFiscalWS.getListHeader(), calendarioFiscalWS.getListChild());
					expListView.setAdapter(listAdapter);

					Debug.out("\n *sat_events.xml file succesfully loaded");
				}
				catch (FileNotFoundException e)
				{
					// The file can still fail to open after the exists check, for example if it
					// was removed in between. The user then sees the no-records message.
					AlertaTextViewOnClick(getString(R.string.sat_error), getString(R.string.sat_sin_registros_criterios), getActivity(), null);
					e.printStackTrace();
				}

				// Runs after the offline load whether it succeeded or not.
				CalendarioFiscalFragment.progressBarVisibility(false);
			}
			else
			{
				// With neither a connection nor a cached file, the list keeps its previous
				// contents.
				Utilidades.checarInternet(getActivity());
			}
		}

	}

	/**
	 * Runs the download off the main thread. The progress dialog is shown before it and the
	 * results are applied on the main thread after it.
	 */
	private class DownloadEvents extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// The first download shows the calendar-detail message and sets ban. Later ones show
			// the generic loading message. Both dialogs block cancelling.
			if (!ban)
			{
				dialog = ProgressDialog.show(getActivity(), null, getString(R.string.sat_cargando_detalle_calendario), true);
				dialog.setCancelable(false);
				ban = true;
			}
			else
			{
				dialog = ProgressDialog.show(getActivity(), null, getString(R.string.sat_cargando), true);
				dialog.setCancelable(false);
			}
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			// Uses the year and month that consultarCalendario read just before execute. Results
			// stay inside calendarioFiscalWS for onPostExecute.
			calendarioFiscalWS.getCalendarEvents(sat_events_list, MESWS, ANIOWS);
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			// An answer that arrives after the fragment has left its activity is dropped; the
			// dialog went with that activity's window.
			if (!isAdded())
			{
				return;
			}
			// A null event list is reported as the service being unavailable. An empty list means
			// no records for that year and month.
			if (calendarioFiscalWS.getEvents() != null)
			{
				if (calendarioFiscalWS.getEvents().size() > 0)
				{
					listAdapter = new CalendarioFiscalExpandableListAdapter(getActivity().getBaseContext(), calendarioFiscalWS.getListHeader(), calendarioFiscalWS.getListChild());
					expListView.setAdapter(listAdapter);
				}
				else
				{
					AlertaTextViewOnClick(getString(R.string.sat_error), getString(R.string.sat_sin_registros_criterios), getActivity(), null);
					// The lists are cleared and an empty adapter is set, so rows from the previous
					// query disappear.
					calendarioFiscalWS.getListHeader().clear();
					calendarioFiscalWS.getListChild().clear();
					listAdapter = new CalendarioFiscalExpandableListAdapter(getActivity().getBaseContext(), calendarioFiscalWS.getListHeader(), calendarioFiscalWS.getListChild());
					expListView.setAdapter(listAdapter);
				}
			}
			else
			{
				AlertaTextViewOnClick(getString(R.string.sat_error), getString(R.string.sat_servicio_no_disponible_intentar_tarde), getActivity(), null);
			}

			// Re-highlights the year and month that were actually queried, then closes the dialog
			// opened in onPreExecute.
			setearFocus(ANIOWS, MESWS);
			dialog.dismiss();
		}
	}

	/**
	 * Shows or hides the static progress bar. The isShown checks skip calls that would not change
	 * anything.
	 */
	public static void progressBarVisibility(boolean state)
	{
		// the progress bar is never assigned in this fragment
		if (progressBar == null)
		{
			return;
		}

		if (state)
		{
			if (!progressBar.isShown())
			{
				progressBar.setVisibility(View.VISIBLE);
				progressBar.bringToFront();
			}
		}
		else
		{
			if (progressBar.isShown())
			{
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lint's API-level warning is suppressed for this override.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);

		// Rebuilds the list only when an adapter already exists. It looks the list up again,
		// reapplies the indicator position and wraps the current lists in a new adapter.
		if (expListView != null && listAdapter != null)
		{
			expListView = (ExpandableListView) getActivity().findViewById(R.id.expListView);
			setGroupIndicatorToRight();
			listAdapter = new CalendarioFiscalExpandableListAdapter(getActivity().getBaseContext(), calendarioFiscalWS.getListHeader(), calendarioFiscalWS.getListChild());
			expListView.setAdapter(listAdapter);
		}
	}

	/**
	 * Every child of the month container is cast to Button, so the layout must hold only Buttons
	 * there. Each one gets the plain drawable and white text, and the clicked or focused month is
	 * then given the green background.
	 */
	private void setMesesBackGroundColor()
	{
		for (int i = 0; i < mesesOpcionesLl.getChildCount(); i++)
		{
			Button view = (Button) mesesOpcionesLl.getChildAt(i);
			if (view != null)
			{
				view.setBackgroundResource(R.drawable.stylecalendar);
				view.setTextColor(getActivity().getResources().getColor(R.color.sat_white));
			}
		}
	}
}
