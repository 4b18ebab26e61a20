/*
 * Shows a month grid of appointment availability for the module and service stored in the "datos"
 * shared preferences, lets the user pick a day and a time slot, and opens a confirmation screen
 * with the chosen date. onCreate fixes the orientation, resets the stored booking keys and
 * requests the current month through CitasServiciosWS. The reply reaches onPostExecute, which
 * builds the CalendarioAdapter, the title and every click listener. The previous and next buttons,
 * and taps on edge cells, move the shared `month` field through setPreviousMonth and setNextMonth,
 * which also request the new month's data, and then refreshCalendar redraws. Choosing a day stores
 * "fecha" and fills the time spinner, while the request button reads "fecha" and "RFCInvalido"
 * back before it starts CitasControlActivity.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dravotra.R;
import com.dravotra.adapters.CalendarioAdapter;
import com.dravotra.async.CalendarioWS;
import com.dravotra.async.CitasGetAsync;
import com.dravotra.async.CitasServiciosWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.utils.Utilidades.Debug;
import com.dravotra.utils.Utility;
import com.dravotra.vo.CitasServicioHorarioVO;
import com.dravotra.vo.CitasServicioMesVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Implements the listener interface so that it can pass itself to CitasServiciosWS.listaDiasPorMes
 * and receive each month's JSON reply in onPostExecute.
 */
public class CitasCalendarioActivity extends BaseActivity implements CitasGetAsync.onPostExecuteListener {

	/**
	 * month is the month on screen, and navigation changes it in place; itemmonth starts as a
	 * clone of it and is moved forward only by calendarUpdater.
	 */
	public GregorianCalendar month, itemmonth;// calendar instances.

	public CalendarioAdapter adapter;// adapter instance
	public Handler handler;// posts calendarUpdater
	public ArrayList<Object> items; // dates passed to the adapter
	/**
	 * Set to true for normal and small screens; when true, onCreate hides the secondary header
	 * views.
	 */
	boolean celular = false;
	private TextView fechaws;
	private Spinner horarios;
	private LinearLayout rLayout;
	private ArrayList<Object> desc;
	/**
	 * Number of non-empty RFC fields found the last time the RFC dialog was accepted.
	 */
	private int RfcsCapturados;
	private LinearLayout toRemove;
	private LinearLayout llvQuitar;
	private TextView textview2;
	private TextView textview11;
	private TextView textview03;
	private TextView textview05;
	private TextView textview3;
	private ProgressBar load;
	public JSONArray jsonArray;
	public static JSONArray DD;

	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, because Android throws if a window
		// feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// evaluar si es celular o tablet
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// tablets
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			// celulares
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.celular = true;
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			// celulares
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.celular = true;
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		// The orientation is requested before super.onCreate, so the activity starts in the chosen
		// orientation.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.citas_calendario_activity);
		Debug.out("Vista para tableta");
		load = (ProgressBar) findViewById(R.id.calendario_splash);

		TextView nombreModulo;

		SharedPreferences mydata = getSharedPreferences("datos", MODE_PRIVATE);
		SharedPreferences.Editor deleteRfc = mydata.edit();
		// Clears the extra RFCs (RFCAdicional0..n) and the invalid-RFC flag of an earlier booking.
		for (String clave : mydata.getAll().keySet()) if (clave.startsWith("RFCAdicional")) deleteRfc.remove(clave);
		deleteRfc.remove("RFCInvalido");
		// commit writes synchronously, so the cleared keys are gone before anything below reads
		// the preferences.
		deleteRfc.commit();

		// A missing key gives null, and setText(null) leaves the header TextView empty.
		String nModulo = mydata.getString("nombreModulo", null);
		String descServicio = mydata.getString("descripcionServicio", null);

		nombreModulo = (TextView) findViewById(R.id.TextView05);
		TextView descripcionServicio = (TextView) findViewById(R.id.TextView07);

		nombreModulo.setText(nModulo);
		descripcionServicio.setText(descServicio);

		SharedPreferences.Editor privacidadData = mydata.edit();
		// The privacy notice is shown only while the flag is 0, which is also the default when the
		// key is absent; storing 1 skips it on later visits.
		int advPriv = mydata.getInt("privacidad", 0);
		if (advPriv == 0) {
			AlertaTextViewOnClick("", getString(R.string.sat_citas_confidencialidad), this, null);
			privacidadData.putInt("privacidad", 1);
			privacidadData.commit();
		}

		// Limpiando datos de vistas anteriores
		SharedPreferences.Editor borrarFecHor = mydata.edit();
		// An empty "fecha" is what the request button treats as no day chosen, so the user must
		// tap a day on this screen before booking.
		borrarFecHor.putString("fecha", "");
		borrarFecHor.putString("horario", "");
		borrarFecHor.commit();

		rLayout = (LinearLayout) findViewById(R.id.text);
		horarios = (Spinner) findViewById(R.id.horarios);
		fechaws = (TextView) findViewById(R.id.fecha);

		// Starts at today's date in a Spanish (Mexico) locale; the adapter later receives this
		// same object.
		month = (GregorianCalendar) GregorianCalendar.getInstance(new Locale("es", "MX"));

		itemmonth = (GregorianCalendar) month.clone();
		items = new ArrayList<Object>();

		// Without a connection no month request is sent, so the progress bar stays hidden and no
		// grid is built here.
		boolean hayInternet = InternetUtils.hayInternet(getBaseContext());
		if (!hayInternet) {
			Utilidades.checarInternet(this);
		}

		String tempModuloId = mydata.getString("moduloId", null);
		// Integer.parseInt throws NumberFormatException on null or non-numeric text, so "moduloId"
		// and "servicioId" must hold numeric strings before this activity starts.
		int moduloId = Integer.parseInt(tempModuloId);

		String tempServicioId = mydata.getString("servicioId", null);
		int servicioId = Integer.parseInt(tempServicioId);

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// This local shadows the month field; Calendar.MONTH is zero-based, so March gives 2 + 1 =
		// 3 for the web service.
		int month = calendar.get(Calendar.MONTH) + 1;

		/** Si hay conexion realiza la peticion WS **/
		if (hayInternet) {
			// The reply comes back through onPostExecute, which hides the progress bar shown here.
			CitasServiciosWS.listaDiasPorMes(getBaseContext(), moduloId, servicioId, year, month, this);
			load.setVisibility(View.VISIBLE);
		}

		// en celulares se ocultan las vistas secundarias
		if (celular) {
			toRemove = (LinearLayout) findViewById(R.id.llv1);
			llvQuitar = (LinearLayout) findViewById(R.id.llvQuitar);
			textview2 = (TextView) findViewById(R.id.textView2);
			textview11 = (TextView) findViewById(R.id.TextView11);
			textview03 = (TextView) findViewById(R.id.TextView03);
			textview05 = (TextView) findViewById(R.id.TextView03);
			textview3 = (TextView) findViewById(R.id.TextView03);

			llvQuitar.setVisibility(View.GONE);
			textview2.setVisibility(View.GONE);
			textview11.setVisibility(View.GONE);
			textview03.setVisibility(View.GONE);
			textview05.setVisibility(View.GONE);
			textview3.setVisibility(View.GONE);
			toRemove.setVisibility(View.GONE);
			descripcionServicio.setVisibility(View.GONE);
			fechaws.setVisibility(View.GONE);
			nombreModulo.setVisibility(View.GONE);
		}
	}

	/** Dialogo de RFC's */
	protected void dialogRFC(Context context) {

		// Builds one upper-case text field per additional RFC, pre-filled from "RFCAdicional0",
		// "RFCAdicional1" and so on. On accept, it stores the entries back and sets the
		// "RFCInvalido" flag that the request button checks.
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		SharedPreferences mydata = getSharedPreferences("datos", MODE_PRIVATE);
		// The field count comes from "rfcAdicionalesCantidad", which must be a numeric string; a
		// value of 0 gives a dialog with no fields.
		int rfcAdicionalesCantidad = Integer.parseInt(mydata.getString("rfcAdicionalesCantidad", null));
		String[] rfcs = new String[rfcAdicionalesCantidad];

		for (int count = 0; count < rfcAdicionalesCantidad; count++) {// obtener variables de rfc
			String rfc = mydata.getString("RFCAdicional" + count, null);
			rfcs[count] = rfc;
			if (rfc != null) {
				Debug.out(rfc);
			}
		}

		final EditText[] input = new EditText[rfcAdicionalesCantidad];

		final EditText defaultRFC = new EditText(context);

		for (int count = 0; count < rfcAdicionalesCantidad; count++) {
			EditText tempEditText = new EditText(context);
			tempEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			tempEditText.setHint("RFC " + (count + 1));
			input[count] = tempEditText;
			ll.addView(input[count]);
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		// Anchored pattern: three or four characters from a letter set, six digits, then three
		// characters from a letter-and-digit set.
		final Pattern pattern = Pattern
				.compile("^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$");

		for (int count = 0; count < rfcAdicionalesCantidad; count++) {// insertar rfc en campos

			// Sets the colour of each field that has a stored value: black when the value matches
			// the pattern, red when it does not and the field already holds text.
			if (rfcs[count] != null && rfcs[count] != "") {
				if (!pattern.matcher(rfcs[count]).matches()) {
					if (input[count].getText() != null && input[count].getText().toString() != "") {
						input[count].setTextColor(Color.RED);
					}
				} else {
					input[count].setTextColor(Color.BLACK);
				}
			}

			// A null stored value leaves the field empty.
			input[count].setText(rfcs[count]);
		}

		alert.setTitle(getString(R.string.sat_citas_ingrese_rfc_adicionales));

		alert.setView(ll);

		// Each trimmed, non-empty field is upper-cased and saved under its index, and an empty
		// field removes its key. For example, entries "ab1" and "" store "AB1" as RFCAdicional0,
		// which fails the pattern (contRfcInval = 1, RFCInvalido = 1), and remove RFCAdicional1.
		alert.setNeutralButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				RfcsCapturados = 0;
				Boolean huboCaptura = false;
				SharedPreferences mydata = getSharedPreferences("datos", MODE_PRIVATE);
				SharedPreferences.Editor rfcData = mydata.edit();
				int contRfcInval = 0;
				Pattern pattern = Pattern.compile("^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$");
				String RFC;
				for (int count = 0; count < rfcAdicionalesCantidad; count++) {
					RFC = input[count].getText().toString().trim();

					if (!RFC.equalsIgnoreCase("")) {
						RfcsCapturados += 1;
						// Upper-casing happens before the pattern check, so the stored value is
						// the one that was checked.
						RFC = RFC.toUpperCase(Locale.getDefault());
						rfcData.putString("RFCAdicional" + count, RFC);
						if (RFC.length() > 0) {
							huboCaptura = true;

							if (!pattern.matcher(RFC).matches()) {
								contRfcInval = contRfcInval + 1;
							}
						}

					} else {
						// A field the user cleared no longer counts.
						rfcData.remove("RFCAdicional" + count);
					}
				}

				String toastText = null;

				// The count picks the singular or plural message; RFCInvalido = 1 makes the
				// request button refuse to continue.
				if (huboCaptura) {
					if (contRfcInval == 1) {
						toastText = contRfcInval + getString(R.string.sat_citas_rfc_invalido);
						rfcData.putInt("RFCInvalido", 1);
					} else if (contRfcInval > 1) {
						toastText = contRfcInval + getString(R.string.sat_citas_rfc_invalidos);
						rfcData.putInt("RFCInvalido", 1);
					} else if (contRfcInval == 0) {
						toastText = getString(R.string.sat_citas_rfc_informacion_guardada);
						rfcData.putInt("RFCInvalido", 0);
					}

					Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
					Debug.out(RfcsCapturados);

				}

				// With every field empty, no invalid RFC is left to refuse the booking.
				if (!huboCaptura) {
					rfcData.putInt("RFCInvalido", 0);
				}
				// A single commit writes every key change made by this handler.
				rfcData.commit();
			}

		});

		alert.show();
	}
	protected void ConsultaHorario(String Dia, String Mes, String Anio) {
		// Sends Anio, ServicioId, ModuloId, Mes and Dia to the day-availability endpoint through
		// CalendarioWS and fills the time spinner with each returned HorarioDisponible. Dia and
		// Mes arrive from the grid handler without leading zeros.
		SharedPreferences mydata = getSharedPreferences("datos", MODE_PRIVATE);
		SharedPreferences.Editor deleteHorario = mydata.edit();
		// The stored slot is cleared, so a time picked for an earlier day does not carry over.
		deleteHorario.putString("horario", "");
		deleteHorario.commit();
		String moduloId = mydata.getString("moduloId", null);
		String servicioId = mydata.getString("servicioId", null);
		RequestParams params = new RequestParams();
		params.put("Anio", Anio);
		params.put("ServicioId", servicioId);
		params.put("ModuloId", moduloId);
		params.put("Mes", Mes);
		params.put("Dia", Dia);
		final ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(getApplicationContext(),
				android.R.layout.simple_spinner_item);
		spAdapter.setDropDownViewResource(R.layout.dropdown_item);
		horarios = (Spinner) findViewById(R.id.horarios);
		load.setVisibility(View.VISIBLE);
		// The spinner gets the empty adapter at once, so the previous day's slots disappear while
		// the request is pending.
		horarios.setAdapter(spAdapter);
		CalendarioWS.get("/ConsultaDeDisponibilidadPorDia/?", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONArray json) {
				CitasServicioHorarioVO[] appointments = null;
				ArrayList<CitasServicioHorarioVO> citas = new ArrayList<CitasServicioHorarioVO>();

				try {
					// If Gson fails, the exception is logged and citas stays empty; the spinner is
					// left with no slots, but the progress bar is still hidden.
					appointments = new Gson().fromJson(json.toString(), CitasServicioHorarioVO[].class);
					citas.addAll(Arrays.asList(appointments));
				} catch (Exception e) {
					Log.i(getString(R.string.sat_error), e.getMessage());
				}

				for (CitasServicioHorarioVO appointment : citas) {
					spAdapter.add(appointment.getHorarioDisponible());
				}

				horarios.setAdapter(spAdapter);
				load.setVisibility(View.GONE);
			}
		});

	}

	protected void setNextMonth() {
		// para saber si hay conexion
		boolean hayInternet = InternetUtils.hayInternet(getBaseContext());
		if (!hayInternet) {
			Utilidades.checarInternet(this);
		}

		Calendar calendar = Calendar.getInstance();
		String nMes = null;
		int mes = calendar.get(Calendar.MONTH);
		int anio = calendar.get(Calendar.YEAR);

		int anioSig = 0;
		// When the shown month is December, the request year is the shown month's year + 1.
		// Otherwise it is the shown month's year.
		if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
			anioSig = month.get(GregorianCalendar.YEAR) + 1;
		} else {
			anioSig = month.get(GregorianCalendar.YEAR);
		}

		// Maps the zero-based shown month m to the next month in 1-based, two-digit form (m + 2):
		// May (4) gives "06", and December (11) wraps to "01".
		if (month.get(GregorianCalendar.MONTH) == 11) {
			nMes = "01";
		} else if (month.get(GregorianCalendar.MONTH) == 0) {
			nMes = "02";
		} else if (month.get(GregorianCalendar.MONTH) == 1) {
			nMes = "03";
		} else if (month.get(GregorianCalendar.MONTH) == 2) {
			nMes = "04";
		} else if (month.get(GregorianCalendar.MONTH) == 3) {
			nMes = "05";
		} else if (month.get(GregorianCalendar.MONTH) == 4) {
			nMes = "06";
		} else if (month.get(GregorianCalendar.MONTH) == 5) {
			nMes = "07";
		} else if (month.get(GregorianCalendar.MONTH) == 6) {
			nMes = "08";
		} else if (month.get(GregorianCalendar.MONTH) == 7) {
			nMes = "09";
		} else if (month.get(GregorianCalendar.MONTH) == 8) {
			nMes = "10";
		} else if (month.get(GregorianCalendar.MONTH) == 9) {
			nMes = "11";
		} else if (month.get(GregorianCalendar.MONTH) == 10) {
			nMes = "12";
		}
		SharedPreferences mydata = getSharedPreferences("datos", MODE_PRIVATE);
		String tempModuloId = mydata.getString("moduloId", null);
		int moduloId = Integer.parseInt(tempModuloId);

		String tempServicioId = mydata.getString("servicioId", null);
		int servicioId = Integer.parseInt(tempServicioId);

		int mesActual;
		/** Si hay conexion realiza la peticion WS **/
		if (hayInternet) {
			load.setVisibility(View.VISIBLE);
			// With no connection the request is skipped, but `month` is still moved below.
			CitasServiciosWS.listaDiasPorMes(getBaseContext(), moduloId, servicioId, anioSig, Integer.parseInt(nMes),
					this);
		}

		// December moves to the first day of January of the next year. Otherwise month moves
		// forward one month only when (shown index + 1) differs from today's zero-based month
		// index. For example, today in March (2) with April (3) shown gives 4 ≠ 2, so month
		// becomes May.
		if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1), month.getActualMinimum(GregorianCalendar.MONTH), 1);

		} else {
			mesActual = month.get(GregorianCalendar.MONTH) + 1;
			if (mesActual != mes) {
				month.set(GregorianCalendar.MONTH, (month.get(GregorianCalendar.MONTH) + 1));
			}
		}
	}

	protected void setPreviousMonth() {
		// para saber si hay conexion
		boolean hayInternet = InternetUtils.hayInternet(getBaseContext());
		if (!hayInternet) {
			Utilidades.checarInternet(this);
		}

		SharedPreferences mydata = getSharedPreferences("datos", MODE_PRIVATE);
		String tempModuloId = mydata.getString("moduloId", null);
		int moduloId = Integer.parseInt(tempModuloId);

		String tempServicioId = mydata.getString("servicioId", null);
		int servicioId = Integer.parseInt(tempServicioId);

		Calendar calendar = Calendar.getInstance();
		int mesActual = calendar.get(Calendar.MONTH);
		int anio = calendar.get(Calendar.YEAR);
		int anioPrev = month.get(GregorianCalendar.YEAR);
		int anioSig = 0;
		int az = 0;
		if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
			anioSig = anioPrev - 1;
		} else {
			anioSig = anioPrev;
		}
		// The zero-based index of the shown month equals the 1-based number of the month before
		// it; for example, April (3) requests month 3, March. January (0) requests 12, with the
		// year lowered by one above.
		int q = month.get(GregorianCalendar.MONTH);
		Debug.out("q mes :" + q);
		if (q == 0) {
			Debug.out("mesws :" + (q + 12));
			az = 12;
		} else {
			Debug.out("mesws :" + month.get(GregorianCalendar.MONTH));
			az = month.get(GregorianCalendar.MONTH);
		}
		// In the current year the request is sent only when (shown index − 1) is at least today's
		// month index, so months before today are not requested; in any other year it is always
		// sent.
		if (anio == anioPrev) {
			if ((month.get(GregorianCalendar.MONTH) - 1) >= mesActual) {
				/** Si hay conexion realiza la peticion WS **/
				if (hayInternet) {
					load.setVisibility(View.VISIBLE);
					CitasServiciosWS.listaDiasPorMes(getBaseContext(), moduloId, servicioId, anioSig, az, this);
				}
			}
		} else {
			if (hayInternet) {
				load.setVisibility(View.VISIBLE);
				CitasServiciosWS.listaDiasPorMes(getBaseContext(), moduloId, servicioId, anioSig, az, this);
			}
		}
		Calendar calendarFinal = Calendar.getInstance();
		int anioActual = calendarFinal.get(Calendar.YEAR);
		int mesActualFinal = calendarFinal.get(Calendar.MONTH);
		// January of a year other than the current one moves to the first day of December of the
		// previous year; January of the current year stays where it is.
		if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
			if (anioActual != month.get(GregorianCalendar.YEAR)) {
				month.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
			}
		} else {
			int mesNegativo = month.get(GregorianCalendar.MONTH);
			// Equals minus the shown index (m − 2m = −m).
			int mesInestable = mesNegativo - (mesNegativo * 2);

			int mesPrevio = month.get(GregorianCalendar.MONTH) - 1;

			// For a shown month between January and today's month, mesPrevio = m − 1 is never
			// below −m, so month moves back. Otherwise it moves back only when m − 1 ≥ today's
			// index. For example, today June (5) with August (7) shown moves to July, but with
			// June shown it stays.
			if (month.get(GregorianCalendar.MONTH) > 0 && month.get(GregorianCalendar.MONTH) < mesActualFinal) {
				if (mesPrevio >= mesInestable) {
					month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
				}
			} else {
				if (mesPrevio >= mesActualFinal) {
					month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
				}
			}
		}
	}

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	public void refreshCalendar() {
		// Needs adapter and handler, which onPostExecute creates only when the month has
		// availability; it redraws the grid and sets the title from the current `month`.
		TextView title = (TextView) findViewById(R.id.title);
		String nombreMes = null;
		adapter.refreshDays();
		adapter.notifyDataSetChanged();

		handler.post(calendarUpdater); // generate some calendar items

		String year = (String) DateFormat.format("yyyy", month); // date format

		// Maps the zero-based month index to its full-name string resource for the title.
		switch (month.get(GregorianCalendar.MONTH)) {
		case 0:
			nombreMes = getString(R.string.sat_citas_enero);
			break;
		case 1:
			nombreMes = getString(R.string.sat_citas_febrero);
			break;
		case 2:
			nombreMes = getString(R.string.sat_citas_marzo);
			break;
		case 3:
			nombreMes = getString(R.string.sat_citas_abril);
			break;
		case 4:
			nombreMes = getString(R.string.sat_citas_mayo);
			break;
		case 5:
			nombreMes = getString(R.string.sat_citas_junio);
			break;
		case 6:
			nombreMes = getString(R.string.sat_citas_julio);
			break;
		case 7:
			nombreMes = getString(R.string.sat_citas_agosto);
			break;
		case 8:
			nombreMes = getString(R.string.sat_citas_septiembre);
			break;
		case 9:
			nombreMes = getString(R.string.sat_citas_octubre);
			break;
		case 10:
			nombreMes = getString(R.string.sat_citas_noviembre);
			break;
		case 11:
			nombreMes = getString(R.string.sat_citas_diciembre);
			break;
		}
		title.setText(nombreMes + " " + year);
	}

	/**
	 * Rebuilds items as the string form of every entry in Utility.startDates, passes it to the
	 * adapter and notifies it. itemmonth moves one day per entry but does not go into the list.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			items.clear();

			for (int i = 0; i < Utility.startDates.size(); i++) {
				itemmonth.add(GregorianCalendar.DATE, 1); // advances one day per item
				items.add(Utility.startDates.get(i).toString());
			}
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Procesa la respuesta del WebService con la disponibilidad del mes.
	 * */
	@Override
	public void onPostExecute(String result, Boolean fallo) {
		String nMes = null;
		// After this alert, execution continues; result.toString() then throws
		// NullPointerException, and the outer catch hides the progress bar, shows the toast and
		// returns.
		if (result == null) {
					AlertaTextViewOnClick(getString(R.string.sat_citas_citas),
							getString(R.string.sat_servicio_no_disponible_intentar_tarde), this, null);
				}

			Debug.out("Content " + result);
			ArrayList<CitasServicioMesVO> citasDisponibles = new ArrayList<CitasServicioMesVO>();
			Boolean hayDisponibilidad = false;

			try {
				CitasServicioMesVO[] citas = null;
				citas = new Gson().fromJson(result.toString(), CitasServicioMesVO[].class);
				citasDisponibles.addAll(Arrays.asList(citas));

				// Sets hayDisponibilidad to true as soon as one entry's disponibilidad parses to a
				// value other than 3 or 4; entries that fail to parse are skipped. For example,
				// "3", "4", "1" gives true at the third entry.
				for (CitasServicioMesVO cita : citasDisponibles) {
					try {
						int disp = Integer.parseInt(cita.getDisponibilidad());

						if (disp == 4 || disp == 3) {
							hayDisponibilidad = hayDisponibilidad || false;
						} else {

							hayDisponibilidad = hayDisponibilidad || true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				load.setVisibility(View.GONE);
				showToast(getString(R.string.sat_servicio_no_disponible_intentar_tarde));
				return;
			}
			// With no available day, the OK button steps back through setPreviousMonth, which
			// sends another request that returns here.
			if (hayDisponibilidad == false) {
				load.setVisibility(View.GONE);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setMessage(R.string.sat_citas_no_hay_cita);
				// on pressing ok
				alertDialog.setNegativeButton(getString(R.string.sat_general_aceptar),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								setPreviousMonth();
							}
						});

				alertDialog.show();
			} else {
				load.setVisibility(View.GONE);
				GridView gridview = (GridView) findViewById(R.id.gridview);
				// A new adapter and Handler are made for each reply, and the listeners below are
				// attached again each time.
				adapter = new CalendarioAdapter(getBaseContext(), month, citasDisponibles);
				gridview.setAdapter(adapter);
				handler = new Handler();
				handler.post(calendarUpdater); // generate some calendar items

				String anio = (String) DateFormat.format("yyyy", month); // date format

				switch (month.get(GregorianCalendar.MONTH)) {
				case 0:
					nMes = getString(R.string.sat_citas_enero);
					break;
				case 1:
					nMes = getString(R.string.sat_citas_febrero);
					break;
				case 2:
					nMes = getString(R.string.sat_citas_marzo);
					break;
				case 3:
					nMes = getString(R.string.sat_citas_abril);
					break;
				case 4:
					nMes = getString(R.string.sat_citas_mayo);
					break;
				case 5:
					nMes = getString(R.string.sat_citas_junio);
					break;
				case 6:
					nMes = getString(R.string.sat_citas_julio);
					break;
				case 7:
					nMes = getString(R.string.sat_citas_agosto);
					break;
				case 8:
					nMes = getString(R.string.sat_citas_septiembre);
					break;
				case 9:
					nMes = getString(R.string.sat_citas_octubre);
					break;
				case 10:
					nMes = getString(R.string.sat_citas_noviembre);
					break;
				case 11:
					nMes = getString(R.string.sat_citas_diciembre);
					break;
				}

				TextView title = (TextView) findViewById(R.id.title);
				title.setText(nMes + " " + anio);

				RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);

				// The grid redraw happens at once; the data for the new month arrives later
				// through onPostExecute.
				previous.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Llamar a set previus month debe de volver una
						// posicion anterior
						setPreviousMonth();
						refreshCalendar();
					}
				});

				RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
				next.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setNextMonth();
						refreshCalendar();

					}

				});

				gridview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

						// eliminar todas las vistas
						if (rLayout.getChildCount() > 0) {
							// Clears the event rows left over from the previous tap.
							rLayout.removeAllViews(); // This performs the
														// reseting
						}

						desc = new ArrayList<Object>();

						// The day string is split on "-" into year, month and day; for a value
						// such as "YYYY-03-05", leading zeros are stripped, giving Dia "5" and Mes
						// "3".
						String selectedGridDate = CalendarioAdapter.dayString.get(position);

						((CalendarioAdapter) parent.getAdapter()).setSelected(v, selectedGridDate);

						String[] separatedTime = selectedGridDate.split("-");
						String gridvalueString = separatedTime[2].replaceFirst("^0*", "");// string
						int gridvalue = Integer.parseInt(gridvalueString);// int
						String Dia = separatedTime[2].replaceFirst("^0*", "");
						String Mes = separatedTime[1].replaceFirst("^0*", "");
						String Anio = separatedTime[0];
						boolean hayInternet = InternetUtils.hayInternet(getBaseContext());
						if (!hayInternet) {
							Utilidades.checarInternet(CitasCalendarioActivity.this);
						} else{
						/** Si hay conexion realiza la peticion WS **/
						if (hayInternet) {
							ConsultaHorario(Dia, Mes, Anio);
						}
						}

						String mes = null;
						// Mes has had its zeros stripped, so the parse gives 1–12, which is
						// matched to the abbreviated month names.
						switch (Integer.parseInt(Mes)) {
						case 1:// Enero
							mes = getString(R.string.sat_citas_enero_abrev);
							break;
						case 2:// Febrero
							mes = getString(R.string.sat_citas_febrero_abrev);
							break;
						case 3:// Marzo
							mes = getString(R.string.sat_citas_marzo_abrev);
							break;
						case 4:// Abril
							mes = getString(R.string.sat_citas_abril_abrev);
							break;
						case 5:// Mayo
							mes = getString(R.string.sat_citas_mayo_abrev);
							break;
						case 6:// Junio
							mes = getString(R.string.sat_citas_junio_abrev);
							break;
						case 7:// Julio
							mes = getString(R.string.sat_citas_julio_abrev);
							break;
						case 8:// Agosto
							mes = getString(R.string.sat_citas_agosto_abrev);
							break;
						case 9:// Septiembre
							mes = getString(R.string.sat_citas_septiembre_abrev);
							break;
						case 10:// Octubre
							mes = getString(R.string.sat_citas_octubre_abrev);
							break;
						case 11:// Noviembre
							mes = getString(R.string.sat_citas_noviembre_abrev);
							break;
						case 12:// Diciembre
							mes = getString(R.string.sat_citas_diciembre_abrev);
							break;
						}

						// Shows the chosen date as day/abbreviation/year, for example
						// "5/<abbrev>/YYYY".
						fechaws.setText(Dia + "/" + mes + "/" + Anio);
						guardarDia(selectedGridDate);

						// A day above 10 in the first cells (position < 8) belongs to the previous
						// month, and a day below 7 after position 28 belongs to the next month, so
						// the calendar moves to that month. For example, day 29 at position 2
						// steps back.
						if (gridvalue > 10 && (position < 8)) {
							setPreviousMonth();
							refreshCalendar();
						} else if ((gridvalue < 7) && (position > 28)) {
							setNextMonth();
							refreshCalendar();
						}

						// Every Utility.startDates entry equal to the chosen day adds its matching
						// name from Utility.nameOfEvent as a row.
						for (int i = 0; i < Utility.startDates.size(); i++) {
							if (Utility.startDates.get(i).equals(selectedGridDate)) {
								desc.add(Utility.nameOfEvent.get(i));
							}
						}

						if (desc.size() > 0) {
							for (int i = 0; i < desc.size(); i++) {
								TextView rowTextView = new TextView(CitasCalendarioActivity.this);

								rowTextView.setText("Event:" + desc.get(i));
								rowTextView.setTextColor(Color.BLACK);

								// add the textview to the linearlayout
								rLayout.addView(rowTextView);

							}

						}
						desc = null;

					}

				});
				ImageView perfil = (ImageView) findViewById(R.id.perfil);
				perfil.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						SharedPreferences mypreferences = getSharedPreferences("datos", MODE_PRIVATE);
						SharedPreferences.Editor vieneDeCalendario = mypreferences.edit();
						// Declaro el valor 2 para indicar que el perfil se abre
						// desde la pantalla de calendario
						vieneDeCalendario.putInt("history", 2);
						vieneDeCalendario.commit();
						Intent cita = new Intent(CitasCalendarioActivity.this.getApplicationContext(),
								CitasPerfilActivity.class);
						CitasCalendarioActivity.this.startActivity(cita);

					}
				});

				ImageView solcita = (ImageView) findViewById(R.id.solcita);
				solcita.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						SharedPreferences mypreferences = getSharedPreferences("datos", MODE_PRIVATE);

						String iFecha = mypreferences.getString("fecha", "");
						Debug.out(mypreferences.getString("horario", ""));

						// A stored RFCInvalido above 0 from the RFC dialog blocks the request
						// before the date is checked.
						int RFCInvalido = mypreferences.getInt("RFCInvalido", 0);

						if (RFCInvalido > 0) {
							AlertaTextViewOnClick(getString(R.string.sat_advertencia),
									getString(R.string.sat_citas_capturado_rfc_invalidos), CitasCalendarioActivity.this,
									null);
						} else {

							if (iFecha == "") {
								AlertaTextViewOnClick(getString(R.string.sat_advertencia),
										getString(R.string.sat_citas_seleccionar_fecha), CitasCalendarioActivity.this,
										null);
							} else {

								Intent cita = new Intent(CitasCalendarioActivity.this.getApplicationContext(),
										CitasControlActivity.class);

								// Se mandan la fecha, el servicio y el modulo para mostrar en confirmacion
								
								cita.putExtra("iFecha", iFecha);
								cita.putExtra("iServicio", mypreferences.getString("descripcionServicio", null));
								cita.putExtra("iModulo", mypreferences.getString("nombreModulo", null));
								CitasCalendarioActivity.this.startActivity(cita);// Iniciar actividad ControlActivity
								// finish removes the calendar, so Back from the confirmation
								// screen does not return here.
								finish();

							}
						}
					}
				});

			}
	}

	/**
	 * Guarda la fecha seleccionada en las preferencias.
	 * 
	 * @param fecha
	 */

	public void guardarDia(String fecha) {
		// Stores the full grid date string under "fecha", the key the request button reads to
		// decide whether a day has been chosen.
		SharedPreferences mypreferences = getSharedPreferences("datos", MODE_PRIVATE);
		SharedPreferences.Editor vieneDeCalendario = mypreferences.edit();
		vieneDeCalendario.putString("fecha", fecha);
		vieneDeCalendario.commit();

	}
}
