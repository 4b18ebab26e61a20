/*
 * Runs the tablet screen for booking an appointment: it shows a month grid of availability for the
 * module and service saved in the "datos" preferences, lets the user enter extra RFCs, pick a day
 * and a time slot, and sends the booking. onCreate clears the earlier RFC, date and time keys,
 * shows the privacy notice once, and asks for the current month's days with this activity as
 * listener. onPostExecute receives each month reply, builds a new grid adapter and wires the
 * buttons, grid, spinner and submit listeners. A day tap stores "fecha" and calls ConsultaHorario
 * to fill the spinner, which stores "horario". The submit button reads those keys back, builds the
 * JSON and hands it to GuardarCita. The preferences file, the month calendar and the adapter,
 * handler and progress bar fields form the state these steps share.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.async.CalendarioWS;
import com.dravotra.async.CitasGetAsync;
import com.dravotra.async.CitasPostAsync;
import com.dravotra.async.CitasServiciosWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.utils.Utility;
import com.dravotra.vo.CitasServicioCitaRespuestaVO;
import com.dravotra.vo.CitasServicioCitaVO;
import com.dravotra.vo.CitasServicioHorarioVO;
import com.dravotra.vo.CitasServicioMesVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class CitasCalendarioTabletActivity extends BaseActivity implements CitasGetAsync.onPostExecuteListener {

    /**
     * month is the month on screen: setNextMonth and setPreviousMonth move it, and onPostExecute
     * and refreshCalendar read it for the adapter and the title. itemmonth starts as a clone and
     * is moved forward one day for each entry in calendarUpdater.
     */
    public GregorianCalendar month, itemmonth;// calendar instances.
    /**
     * Set in onPostExecute; refreshCalendar posts to it, so refreshCalendar only works after at
     * least one month reply that had free days.
     */
    public Handler handler;// for grabbing some event values for showing the dot
    // marker.

    public CalendarioAdapter adapter;// adapter instance
    /**
     * Rebuilds items from Utility.startDates as strings and hands them to the current adapter. It
     * runs when posted through handler, from onPostExecute and from refreshCalendar.
     */
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            // Cleared first, so each run holds exactly one entry per element of Utility.startDates
            // and never keeps entries from an earlier run.
            items.clear();

            for (int i = 0; i < Utility.startDates.size(); i++) {
                itemmonth.add(Calendar.DATE, 1);
                items.add(Utility.startDates.get(i).toString());
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

        }
    };

    /**
     * Created empty in onCreate and refilled only by calendarUpdater.
     */
    public ArrayList<Object> items; // container to store calendar items which
    // needs showing the event marker
    private ArrayList<Object> desc;
    public JSONArray jsonArray;
    public static JSONArray DD;
    /**
     * Found again on every ConsultaHorario call; it is the same view that onPostExecute gives the
     * selection listener.
     */
    private Spinner horarios;
    /**
     * Made visible before each web request and hidden when a reply is handled.
     */
    private ProgressBar load;
    /**
     * Holds one text row per event of the tapped day and is emptied on each tap.
     */
    private LinearLayout rLayout;
    private TextView fechaws;
    /**
     * Counts the non-blank fields from the last time the RFC dialog was accepted; it is reset to
     * zero on each acceptance.
     */
    private int RfcsCapturados;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window feature has to be requested before setContentView adds the layout, which is
        // why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citas_calendario_tablet_activity);

        Utilidades.Debug.out("Vista para tablet");


        // Every step on this screen reads and writes this one preferences file, so the keys used
        // below are the ones other screens left there.
        SharedPreferences sharedPref = getSharedPreferences("datos", Context.MODE_PRIVATE);
        //inicia progressbar
        load = (ProgressBar)findViewById(R.id.calendario_splash);
            // Clears the extra RFCs (RFCAdicional0..n) and the invalid-RFC flag of an earlier booking.
            SharedPreferences.Editor eraser = sharedPref.edit();
            // The removals are only queued in the editor and take effect at commit, so the key set
            // from getAll is not changed while the loop walks it.
            for (String clave : sharedPref.getAll().keySet()) if (clave.startsWith("RFCAdicional")) eraser.remove(clave);
            eraser.remove("RFCInvalido");
            eraser.commit();

            // Both counts are stored as strings and parsed with Integer.parseInt, so the keys must
            // hold decimal integers; a missing key gives null and parseInt then throws.
            String rfcAdicionalesNumero = sharedPref.getString("rfcAdicionales", null);
            String rfcAdicionalesCantidad = sharedPref.getString("rfcAdicionalesCantidad", null);
            String NombreModulo = sharedPref.getString("nombreModulo", null);
            String DescripcionLocalidad = sharedPref.getString("descripcionServicio", null);

            TextView cabecera = (TextView) this.findViewById(R.id.TextView05);
            TextView descripcion = (TextView) this.findViewById(R.id.TextView07);

            cabecera.setText(NombreModulo);
            descripcion.setText(DescripcionLocalidad);

            Button editarRFC = (Button) this.findViewById(R.id.editarRFCs);
            // The button is enabled and the dialog opens right away only when both counts are
            // positive. For example "1" and "3" enable it and open a dialog with three fields; a
            // "0" in either leaves it disabled with white text.
            if(Integer.parseInt(rfcAdicionalesNumero) > 0 && Integer.parseInt(rfcAdicionalesCantidad) > 0)
            {
                Utilidades.Debug.out("rfc adic");
                editarRFC.setEnabled(true);
                editarRFC.setTextColor(Color.BLACK);

                dialogRFC(this);
            }
            else
            {
                editarRFC.setEnabled(false);
                editarRFC.setTextColor(Color.WHITE);
            }

            SharedPreferences.Editor editP = sharedPref.edit();
            // The privacy notice is shown only while the flag is 0.
            int valorPrivacidad = sharedPref.getInt("privacidad", 0);

            if (valorPrivacidad == 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(R.string.sat_citas_confidencialidad);
                alert.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.show();
                // The flag is written as soon as the dialog is shown, not when it is accepted, so
                // the notice does not return on later launches however it was closed.
                editP.putInt("privacidad", 1);
                editP.commit();
            }

        //borra los datos de fecha y horario
        SharedPreferences.Editor editor=sharedPref.edit();
        // Emptying the date and time makes the submit checks start from "nothing chosen" until the
        // user taps a day and picks a slot.
        editor.putString("fecha", "");
        editor.putString("horario", "");
        editor.commit();

                    rLayout = (LinearLayout) findViewById(R.id.text);
                    fechaws = (TextView) findViewById(R.id.fecha);

                    month = (GregorianCalendar) GregorianCalendar.getInstance(new Locale("es", "MX"));
                    itemmonth = (GregorianCalendar) month.clone();

                    items = new ArrayList<Object>();

                    // Without a connection checarInternet is called and no month request is sent,
                    // so the grid stays empty and the navigation listeners are not attached.
                    Boolean resultado = InternetUtils.hayInternet(getBaseContext());
                    if (!resultado)
                        Utilidades.checarInternet(this);

                    // Same rule as above: moduloId and servicioId must be stored as decimal
                    // strings.
                    int moduloId = Integer.parseInt(sharedPref.getString("moduloId", null));
                    int servicioId = Integer.parseInt(sharedPref.getString("servicioId", null));

                    //load de web services
                    Calendar cal = Calendar.getInstance();
                    int anio, mes;
                    anio = cal.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 number sent to
                    // the service; a field value of 2 is sent as 3.
                    mes = (cal.get(Calendar.MONTH)+1);
                    if (resultado) {
                        // This activity is passed as the listener, so the reply comes back through
                        // onPostExecute.
                        CitasServiciosWS.listaDiasPorMes(this.getBaseContext(), moduloId, servicioId, anio, mes, this);
                         //progressbar
                        load.setVisibility(View.VISIBLE);
                    }
                    //locacion del botón de editar rfcs
                    editarRFC.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialogRFC(CitasCalendarioTabletActivity.this);
                        }
                    });
                    //---fin del OnCreate---
                }

    /**
     * Builds a dialog with one text field per expected extra RFC, filled from the saved
     * RFCAdicional0..n-1 keys. On accept, non-blank values are saved in upper case, blank ones are
     * removed, and RFCInvalido is set to 1 when any value fails the pattern, otherwise to 0.
     */
    protected void dialogRFC(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        SharedPreferences sharedPref = getSharedPreferences("datos", Context.MODE_PRIVATE);
        // The field count comes from the preferences, so it must be a decimal string; with 0 the
        // dialog shows only the title and the button.
        int rfcAdicionalesCantidad = Integer.parseInt(sharedPref.getString("rfcAdicionalesCantidad", null));
        String[] RFC_ADICIONALES = new String[rfcAdicionalesCantidad];

        for (int i = 0; i < rfcAdicionalesCantidad; i++) {
            // An index whose key was removed or never saved gives null, and its field is left
            // empty.
            String rfcAdicional = sharedPref.getString("RFCAdicional" + i, null);
            RFC_ADICIONALES[i] = rfcAdicional;
            if (rfcAdicional != null)
            { Utilidades.Debug.out(rfcAdicional);}
        }
        final EditText[] editTextRFCAdicionales = new EditText[rfcAdicionalesCantidad];

        // This first EditText is replaced on every loop pass and is never added to the layout.
        EditText buttonRFCAdicional = new EditText(context);

        for(int index = 0; index < rfcAdicionalesCantidad; index++)
        {
            buttonRFCAdicional = new EditText(context);
            // The input type asks the keyboard for capital letters; the text is still uppercased
            // again on accept.
            buttonRFCAdicional.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            buttonRFCAdicional.setHint("RFC " + (index + 1));
            editTextRFCAdicionales[index] = buttonRFCAdicional;

            ll.addView(editTextRFCAdicionales[index]);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        // Anchored pattern: three or four characters from the first class, then exactly six
        // digits, then exactly three characters from the last class. For example "ABCD850101XY1"
        // has four letters, six digits and three characters, so it matches. Both classes list
        // lower and upper case letters, so case alone does not make a value fail.
        Pattern esquemaRFC = Pattern.compile("^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$");

        // Saved values are coloured before being put back in their field: red when they fail the
        // pattern, black when they match.
        for (int i = 0; i < rfcAdicionalesCantidad; i++) {
            if(RFC_ADICIONALES[i] != null && RFC_ADICIONALES[i] != "")
            {
               Boolean esRFCValido = esquemaRFC.matcher(RFC_ADICIONALES[i]).matches();
               if(!esRFCValido)
               {
                   if(editTextRFCAdicionales[i].getText() != null && editTextRFCAdicionales[i].getText().toString() != "")
                   {
                       editTextRFCAdicionales[i].setTextColor(Color.RED);
                   }
               }
               else
               {
                   editTextRFCAdicionales[i].setTextColor(Color.BLACK);
               }
            }
                    editTextRFCAdicionales[i].setText(RFC_ADICIONALES[i]);
         }


        alert.setTitle(getString(R.string.sat_citas_ingrese_rfc_adicionales));
        alert.setView(ll);
        alert.setNeutralButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Counters start again on every acceptance, so they describe only the fields as
                // they stand now.
                RfcsCapturados = 0;
                int contadorInvalidos = 0;
                Boolean existeRfc = false;
                SharedPreferences.Editor editor = getSharedPreferences("datos", Context.MODE_PRIVATE).edit();
                // The same pattern as the one used for colouring, compiled again inside the
                // listener.
                Pattern esquemaRFC = Pattern.compile("^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$");
                String rfcAdicional;
                String rfcMayusculas;

                // Blank fields remove their key, so a value saved earlier for that index is
                // dropped.
                for (int contadorRFC = 0; contadorRFC < rfcAdicionalesCantidad; contadorRFC++) {

                    // Trimming first means a field with only spaces counts as blank and removes
                    // its key.
                    rfcAdicional = editTextRFCAdicionales[contadorRFC].getText().toString().trim();
                    if (!rfcAdicional.equalsIgnoreCase(""))
                    {
                        RfcsCapturados++;
                        // The value is uppercased with the default locale before it is saved and
                        // tested, so the stored RFC is the uppercase form.
                        rfcMayusculas = rfcAdicional.toUpperCase(Locale.getDefault());
                        editor.putString("RFCAdicional" + contadorRFC, rfcMayusculas);

                        if(rfcMayusculas.length()>0)
                        {
                            existeRfc = true;

                            Boolean esRFCValido = esquemaRFC.matcher(rfcMayusculas).matches();

                            if(!esRFCValido)
                            {
                                contadorInvalidos++;
                            }
                        }
                    }
                    else
                    {
                        editor.remove("RFCAdicional" + contadorRFC);
                    }
                }

                String leyenda = null;           //PERMITE MANDAR EL MENSAJE ACORDE A LA CANTIDAD DE RFCs INVALIDOS
                // The toast appears only when at least one field is filled. With all fields
                // blank, the RFCInvalido flag is cleared.
                if (existeRfc == true)
                {
                    // The count goes before the message text: two failing fields give "2" followed
                    // by the plural message. Example: fields "ABC", blank, "ABCD850101XY1" give
                    // one invalid value, RFCInvalido 1 and the singular message.
                    if (contadorInvalidos == 1) {
                        leyenda = contadorInvalidos + getString(R.string.sat_citas_rfc_invalido);
                        editor.putInt("RFCInvalido", 1);
                    }
                    else if (contadorInvalidos > 1) {
                        leyenda = contadorInvalidos + getString(R.string.sat_citas_rfc_invalidos);
                        editor.putInt("RFCInvalido", 1);
                    }
                    else if (contadorInvalidos == 0){
                            leyenda = getString(R.string.sat_citas_rfc_informacion_guardada) ;
                            editor.putInt("RFCInvalido", 0);
                    }
                    // leyenda is set by one of the three branches above, since contadorInvalidos
                    // cannot be negative.
                    Toast.makeText(getApplicationContext(), leyenda, Toast.LENGTH_SHORT).show();
                    Utilidades.Debug.out(RfcsCapturados);
                }
                else
                {
                    editor.putInt("RFCInvalido", 0);
                }

                // One commit writes all the puts and removes from this acceptance together.
                editor.commit();
            }
        });
        alert.show();
    }

    /**
     * Empties the saved time, then asks the service for the free slots of one day and fills the
     * time spinner with them. The day, month and year arrive as strings with leading zeros already
     * removed by the grid click handler.
     */
    protected void ConsultaHorario(String dia, String mes, String ano) {
        String moduloId, servicioId;
        SharedPreferences sharedPref = getSharedPreferences("datos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Cleared so a time picked for another day is not kept; the key is refilled only when the
        // spinner reports a selection.
        editor.putString("horario", "");
        editor.commit();

        moduloId = sharedPref.getString("moduloId", null);
        servicioId = sharedPref.getString("servicioId", null);

        RequestParams horarioRP = new RequestParams();
        horarioRP.put("Anio", ano);
        horarioRP.put("ServicioId", servicioId);
        horarioRP.put("ModuloId", moduloId);
        horarioRP.put("Mes", mes);
        horarioRP.put("Dia", dia);

        // Final so the reply callback can fill it; setting it empty on the spinner right away
        // clears the slots of the previous day.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.dropdown_item);

            horarios = (Spinner) findViewById(R.id.horarios);
            load.setVisibility(View.VISIBLE);
            horarios.setAdapter(adapter);

            // Only the JSON array success callback is overridden; the progress bar is hidden only
            // in that path.
            CalendarioWS.get("/ConsultaDeDisponibilidadPorDia/?", horarioRP, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONArray jsonArray) {
                    ArrayList<CitasServicioHorarioVO> lista = new ArrayList<CitasServicioHorarioVO>();
                    try {
                        Gson gson = new Gson();
                        // If Gson fails, the error is logged and the list stays empty, so the
                        // spinner ends up with no slots.
                        lista.addAll(Arrays.asList(gson.fromJson(jsonArray.toString(), CitasServicioHorarioVO[].class)));
                    } catch (Exception e) {
                        Log.i(getString(R.string.sat_error), e.getMessage());
                    }
                for (CitasServicioHorarioVO iterador : lista) {
                    // Each slot becomes one spinner entry, in the order the service sent them.
                    adapter.add(iterador.getHorarioDisponible());
                }
                    horarios.setAdapter(adapter);
                    load.setVisibility(View.GONE);
                }
            });
    }

    /**
     * Works out the 1-based number and year of the month after the one shown, asks the service for
     * it, and then moves month forward, with a limit tied to today's month.
     */
    protected void setNextMonth() {
        Boolean resultado = InternetUtils.hayInternet(getBaseContext());
        if (!resultado)
            Utilidades.checarInternet(this);


        Calendar cal = Calendar.getInstance();
        int mesActual = cal.get(Calendar.MONTH);
        int anioActual = cal.get(Calendar.YEAR);

        int anio;
        int mes;
        // When the month shown is December, the year sent is the shown month's year plus one.
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMaximum(GregorianCalendar.MONTH)) {
            anio = month.get(GregorianCalendar.YEAR) + 1;
        } else {
            anio = month.get(GregorianCalendar.YEAR);

        }
        // MONTH is 0-based, so each branch sends the field value plus 2, and December (11) wraps
        // to 1. For example a field of 4 sends 6; with a field of 11 the request carries 1 and the
        // year plus one from above.
        if (month.get(GregorianCalendar.MONTH) == 11) {
            mes = 1;
        } else if (month.get(GregorianCalendar.MONTH) == 0) {
            mes = 2;
        } else if (month.get(GregorianCalendar.MONTH) == 1) {
            mes = 3;
        } else if (month.get(GregorianCalendar.MONTH) == 2) {
            mes = 4;
        } else if (month.get(GregorianCalendar.MONTH) == 3) {
            mes = 5;
        } else if (month.get(GregorianCalendar.MONTH) == 4) {
            mes = 6;
        } else if (month.get(GregorianCalendar.MONTH) == 5) {
            mes = 7;
        } else if (month.get(GregorianCalendar.MONTH) == 6) {
            mes = 8;
        } else if (month.get(GregorianCalendar.MONTH) == 7) {
            mes = 9;
        } else if (month.get(GregorianCalendar.MONTH) == 8) {
            mes = 10;
        } else if (month.get(GregorianCalendar.MONTH) == 9) {
            mes = 11;
        } else if (month.get(GregorianCalendar.MONTH) == 10) {
            mes = 12;
        } else {
            mes = 0;
        }
        SharedPreferences sharedPref = getSharedPreferences("datos", Context.MODE_PRIVATE);
        int moduloId = Integer.parseInt(sharedPref.getString("moduloId", null));
        int servicioId = Integer.parseInt(sharedPref.getString("servicioId", null));

        if (resultado)
        {
          load.setVisibility(View.VISIBLE);
          // The request uses the numbers worked out above and is sent before month itself is
          // changed.
          CitasServiciosWS.listaDiasPorMes(this.getBaseContext(), moduloId, servicioId, anio, mes, this);
        }
        // December moves to the first day of January of the next year.
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMaximum(GregorianCalendar.MONTH))
            month.set((month.get(GregorianCalendar.YEAR) + 1),
                    month.getActualMinimum(GregorianCalendar.MONTH), 1);
        else {

            // Otherwise the field moves up by one unless the new value equals today's 0-based
            // month. With today's field at 2 and the shown field at 1, x is 2 and month is left as
            // it is; with the shown field at 4, month becomes 5.
            int x = month.get(GregorianCalendar.MONTH) + 1;
            if (x != mesActual) {
                month.set(GregorianCalendar.MONTH, x);
            }
        }
    }

    /**
     * Works out the 1-based number of the month before the one shown, asks the service for it when
     * allowed, and then moves month back, not earlier than today's month in the current year.
     */
    protected void setPreviousMonth() {

        Boolean resultado = InternetUtils.hayInternet(getBaseContext());
        if (!resultado)
            Utilidades.checarInternet(this);


        SharedPreferences sharedPref = getSharedPreferences("datos", Context.MODE_PRIVATE);
        int moduloId = Integer.parseInt(sharedPref.getString("moduloId", null));
        int servicioId = Integer.parseInt(sharedPref.getString("servicioId", null));

        Calendar cal = Calendar.getInstance();
        int mesActual = cal.get(Calendar.MONTH);
        int anioActual = cal.get(Calendar.YEAR);
        int mes;
        int anio = month.get(GregorianCalendar.YEAR);
        // In January the request year drops by one.
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            anio = anio - 1;
        }

        Utilidades.Debug.out("q mes :" + month.get(Calendar.MONTH));
        // Because MONTH is 0-based, the field value is already the 1-based number of the month
        // before: a field of 4 sends 4. January (0) sends 12.
        if(month.get(GregorianCalendar.MONTH) == 0) {
            mes = 12;
            Utilidades.Debug.out("mesws :" + 12);
        }
        else {
            mes = month.get(GregorianCalendar.MONTH);
            Utilidades.Debug.out("mesws :" + mes);
        }
        // In the current year the request is sent only when the month before is not earlier than
        // today's. With today's field at 5, a shown field of 6 sends (5 >= 5); a shown field of 5
        // does not (4 < 5). In other years it is always sent.
        if (anioActual == month.get(GregorianCalendar.YEAR)) {

            if (month.get(GregorianCalendar.MONTH) - 1 >= mesActual) {
                if (resultado) {
                    load.setVisibility(View.VISIBLE);
                    CitasServiciosWS.listaDiasPorMes(this.getBaseContext(), moduloId, servicioId, anio, mes, this);
                }
            }

        } else {
            if (resultado) {
                load.setVisibility(View.VISIBLE);
                CitasServiciosWS.listaDiasPorMes(this.getBaseContext(), moduloId, servicioId, anio, mes, this);
            }
        }

        Calendar cal2 = Calendar.getInstance();
        int mesActual2 = cal2.get(Calendar.MONTH);
        int anoActual2 = cal2.get(Calendar.YEAR);

        // January of the current year stays put; January of any other year moves to the first day
        // of December of the year before.
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {

            if (anoActual2 == month.get(GregorianCalendar.YEAR)){

            } else {
                    month.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);

            }

        } else {

            // Here the field is at least 1, so rest (field minus 1) is always at least negativo
            // (minus field) and the first branch always moves back. The second branch moves back
            // only when rest is not earlier than today's month; with today's field at 5 and a
            // shown field of 5, rest is 4 and month stays.
            int x = month.get(GregorianCalendar.MONTH);
            int negativo = -x;
            int rest = month.get(GregorianCalendar.MONTH) - 1;
            if (month.get(GregorianCalendar.MONTH) > 0 && month.get(GregorianCalendar.MONTH) < mesActual2) {

                if (rest >= negativo){
                    month.set(GregorianCalendar.MONTH, rest);
                }

            } else {
                if (rest >= mesActual2) {
                    month.set(GregorianCalendar.MONTH, rest);
                }
            }

        }
    }
        /**
         * Short toast on this activity, used for service errors.
         */
        protected void showToast(String string) {
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();

        }


        /**
         * Redraws the current adapter's days, posts calendarUpdater again and rewrites the title
         * from month. It uses the adapter and handler built by the last onPostExecute, so it has
         * to run after that.
         */
        public void refreshCalendar() {
            TextView title = (TextView) findViewById(R.id.title);

            adapter.refreshDays();
            adapter.notifyDataSetChanged();
            handler.post(calendarUpdater); // generate some calendar items
            // The year comes from month as four digits, and the month name comes from string
            // resources chosen by the 0-based field below.
            String anio = (String) DateFormat.format("yyyy", month); // year
            String mes = null;
            int monthDia = month.get(GregorianCalendar.MONTH);
            if (monthDia == 0) {
                mes = getString(R.string.sat_citas_enero);
            } else if (monthDia == 1) {
                mes = getString(R.string.sat_citas_febrero);
            } else if (monthDia == 2) {
                mes = getString(R.string.sat_citas_marzo);
            } else if (monthDia == 3) {
                mes = getString(R.string.sat_citas_abril);
            } else if (monthDia == 4) {
                mes = getString(R.string.sat_citas_mayo);
            } else if (monthDia == 5) {
                mes = getString(R.string.sat_citas_junio);
            } else if (monthDia == 6) {
                mes = getString(R.string.sat_citas_julio);
            } else if (monthDia == 7) {
                mes = getString(R.string.sat_citas_agosto);
            } else if (monthDia == 8) {
                mes = getString(R.string.sat_citas_septiembre);
            } else if (monthDia == 9) {
                mes = getString(R.string.sat_citas_octubre);
            } else if (monthDia == 10) {
                mes = getString(R.string.sat_citas_noviembre);
            } else if (monthDia == 11) {
                mes = getString(R.string.sat_citas_diciembre);
            }

            title.setText(mes + " " + anio);

        }

        /**
         * Handles a month availability reply. Null shows the service dialog; a reply Gson cannot
         * read shows a toast; a reply with no free day shows a dialog that steps back a month;
         * otherwise it builds the grid adapter and attaches every listener on the screen. The
         * listeners are set again on each reply, which replaces the earlier ones on the same
         * views.
         */
        @Override
        public void onPostExecute(String Content, Boolean Estatus) {

            String mes = null;
            ArrayList<CitasServicioMesVO> lista = new ArrayList<CitasServicioMesVO>();
            Boolean disponibles = false;

            // A null response shows the service dialog and nothing else is done.
            if (Content == null) {

                AlertDialog.Builder Error = new AlertDialog.Builder(this);
                TextView msj = new TextView(this);
                msj.setText(Html.fromHtml("<b>" + getString(R.string.sat_citas_citas) + "</b><br/>" + "<small>" + getString(R.string.sat_servicio_no_disponible_intentar_tarde) + "<small>"));
                msj.setPadding(10, 20, 10, 20);
                msj.setGravity(Gravity.CENTER);
                msj.setTextSize(20);
                msj.setTypeface(null, Typeface.BOLD);
                Error.setView(msj);
                Error.setCancelable(false);
                Error.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

                AlertDialog errorM = Error.create();
                errorM.show();
                Button negativeButton = errorM.getButton(AlertDialog.BUTTON_NEGATIVE);
                // getButton gives the button only after show, so the styling comes after it.
                negativeButton.setTextColor(Color.rgb(28, 134, 255));
                negativeButton.setTextSize(21);
                load.setVisibility(View.GONE);
                return;
            }
            Utilidades.Debug.out("Content " + Content);
        try {
            Gson gson = new Gson();
            // The reply is a JSON array of days; every entry is kept in lista, whatever its
            // availability.
            lista.addAll(Arrays.asList(gson.fromJson(Content.toString(), CitasServicioMesVO[].class)));
            for (CitasServicioMesVO iterador : lista){
                try {
                    // A day counts as free when its availability parses to anything other than 3
                    // or 4. Values "3", "4", "1" make disponibles true; only 3s and 4s, or an
                    // empty array, leave it false. An entry that does not parse is printed and
                    // skipped.
                    int disponibilidad = Integer.parseInt(iterador.getDisponibilidad());
                    if (disponibilidad != 4 && disponibilidad != 3){
                        disponibles = true;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            load.setVisibility(View.GONE);
            showToast(getString(R.string.sat_servicio_no_disponible_intentar_tarde));
            return;
        }

        if(disponibles == false) {
            load.setVisibility(View.GONE);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.sat_citas_no_hay_cita);
            dialog.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Stepping back sends another month request and moves month, but
                    // refreshCalendar is not called here.
                    setPreviousMonth();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        } else {
            load.setVisibility(View.GONE);
            GridView gridview = (GridView) findViewById(R.id.gridview);
            // A new adapter is built on every reply from month and the parsed days, and the grid
            // is pointed at it.
            adapter = new CalendarioAdapter(getBaseContext(), month, lista);
            gridview.setAdapter(adapter);
            // A new handler is made here as well; refreshCalendar and calendarUpdater then use
            // these two instances.
            handler = new Handler();
            handler.post(calendarUpdater); // generate some calendar items
            String anio = (String) DateFormat.format("yyyy", month); // year
            int monthDia = month.get(GregorianCalendar.MONTH);
            if (monthDia == 0) {
                mes = getString(R.string.sat_citas_enero);
            } else if (monthDia == 1) {
                mes = getString(R.string.sat_citas_febrero);
            } else if (monthDia == 2) {
                mes = getString(R.string.sat_citas_marzo);
            } else if (monthDia == 3) {
                mes = getString(R.string.sat_citas_abril);
            } else if (monthDia == 4) {
                mes = getString(R.string.sat_citas_mayo);
            } else if (monthDia == 5) {
                mes = getString(R.string.sat_citas_junio);
            } else if (monthDia == 6) {
                mes = getString(R.string.sat_citas_julio);
            } else if (monthDia == 7) {
                mes = getString(R.string.sat_citas_agosto);
            } else if (monthDia == 8) {
                mes = getString(R.string.sat_citas_septiembre);
            } else if (monthDia == 9) {
                mes = getString(R.string.sat_citas_octubre);
            } else if (monthDia == 10) {
                mes = getString(R.string.sat_citas_noviembre);
            } else if (monthDia == 11) {
                mes = getString(R.string.sat_citas_diciembre);
            }

            TextView title = (TextView) findViewById(R.id.title);
            title.setText(mes + " " + anio);

            RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);
            previous.setOnClickListener(new View.OnClickListener() {

                // setPreviousMonth may send a request and moves month; refreshCalendar then
                // redraws at once with the current adapter and title.
                public void onClick(View v) {
                    setPreviousMonth();
                    refreshCalendar();
                }
            });
            RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
            next.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    setNextMonth();
                    refreshCalendar();

                }
            });

            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View v,
                                        int position, long id) {
                    // Rows from the previous tap are removed first, so only the tapped day's
                    // events show.
                    if (rLayout.getChildCount() > 0) {
                        rLayout.removeAllViews();
                    }
                    desc = new ArrayList<Object>();
                    // The adapter's static dayString list is indexed by grid position; each entry
                    // is year-month-day split on "-".
                    final String selectedGridDate = CalendarioAdapter.dayString
                            .get(position);

                    ((CalendarioAdapter) parent.getAdapter()).setSelected(v, selectedGridDate);
                    final String[] separatedTime = selectedGridDate.split("-");

                    // Leading zeros are removed before parsing, so a day part "07" becomes 7 and
                    // the request receives "7".
                    int valorCelda = Integer.parseInt(separatedTime[2].replaceFirst("^0*", ""));

                    String dia = separatedTime[2].replaceFirst("^0*", "");
                    String mesWS = separatedTime[1].replaceFirst("^0*", "");
                    String yearWS = separatedTime[0];

                    String mesText = null;

                    // The slot request is sent only with a connection; without one only
                    // checarInternet runs, but the date is still shown and saved below.
                    Boolean resultado = InternetUtils.hayInternet(getBaseContext());
                    if (!resultado)
                    {
                        Utilidades.checarInternet(CitasCalendarioTabletActivity.this);
                    }
                    else
                    { if (resultado){
                        ConsultaHorario(dia, mesWS, yearWS);
                        }
                    }

                    // The month is parsed from the stripped text, so "03" becomes 3 and picks the
                    // third abbreviation.
                    int mesInt = Integer.parseInt(mesWS);

                    if (mesInt == 1) {
                        mesText = getString(R.string.sat_citas_enero_abrev);
                    } else if (mesInt == 2) {
                        mesText = getString(R.string.sat_citas_febrero_abrev);
                    } else if (mesInt == 3) {
                        mesText = getString(R.string.sat_citas_marzo_abrev);
                    } else if (mesInt == 4) {
                        mesText = getString(R.string.sat_citas_abril_abrev);
                    } else if (mesInt == 5) {
                        mesText = getString(R.string.sat_citas_mayo_abrev);
                    } else if (mesInt == 6) {
                        mesText = getString(R.string.sat_citas_junio_abrev);
                    } else if (mesInt == 7) {
                        mesText = getString(R.string.sat_citas_julio_abrev);
                    } else if (mesInt == 8) {
                        mesText = getString(R.string.sat_citas_agosto_abrev);
                    } else if (mesInt == 9) {
                        mesText = getString(R.string.sat_citas_septiembre_abrev);
                    } else if (mesInt == 10) {
                        mesText = getString(R.string.sat_citas_octubre_abrev);
                    } else if (mesInt == 11) {
                        mesText = getString(R.string.sat_citas_noviembre_abrev);
                    } else if (mesInt == 12) {
                        mesText = getString(R.string.sat_citas_diciembre_abrev);
                    }

                    // Shows the day, an abbreviated month name and the year, for example "7/"
                    // followed by the March abbreviation and the year.
                    fechaws.setText(dia + "/" + mesText + "/" + yearWS);

                    // The unstripped grid string goes into "fecha"; the submit button later splits
                    // it on "-" to build the date.
                    guardarDia(selectedGridDate);

                    // Cells of the neighbouring months: a day above 10 in the first eight
                    // positions is taken as the month before, and a day below 7 past position 28
                    // as the month after. A tap on position 3 showing 29 steps back.
                    if(valorCelda > 10 && position < 8) {
                        setPreviousMonth();
                        refreshCalendar();
                    }
                    else if (valorCelda < 7 && position > 28)
                    {
                        setNextMonth();
                        refreshCalendar();
                    }

                    /**
                     * Show the events of that day, if any
                     */
                    for (int i = 0; i < Utility.startDates.size(); i++) {
                        if (Utility.startDates.get(i).equals(selectedGridDate)) {
                            desc.add(Utility.nameOfEvent.get(i));
                        }
                    }

                    if (desc.size() > 0) {
                        for (int i = 0; i < desc.size(); i++) {
                            TextView rowTextView = new TextView(
                                    CitasCalendarioTabletActivity.this);
                            // add some event desc
                            rowTextView.setText("Event:" + desc.get(i));
                            rowTextView.setTextColor(Color.BLACK);
                            // add the textview to the linearlayout
                            rLayout.addView(rowTextView);
                        }
                    }

                    // The list is made again on the next tap.
                    desc = null;

                }

            });
            ImageView imgPerfil = (ImageView)findViewById(R.id.perfil);
            imgPerfil.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // history is set to 2 before the profile screen opens.
                    SharedPreferences sharedPref = getSharedPreferences("datos", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("history", 2);
                    editor.commit();
                    Intent mei = new Intent(getApplicationContext(), CitasPerfilActivity.class);
                    startActivity(mei);
                }
            });

            final Spinner spinner = (Spinner)findViewById(R.id.horarios);
            // Each selection writes the chosen slot text into "horario", which the submit button
            // reads.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                    // The item comes from the ArrayAdapter that ConsultaHorario filled, so the
                    // String cast matches what it holds.
                    Object item = parent.getItemAtPosition(pos);
                    SharedPreferences.Editor editor=getSharedPreferences("datos",MODE_PRIVATE).edit();
                    editor.putString("horario", (String)item);
                    editor.commit();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            ImageView btnCita = (ImageView)findViewById(R.id.solcita);
            btnCita.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The checks run in this order: an RFC marked invalid, then no date, then no
                    // time; the confirm dialog appears only when all three pass.
                    SharedPreferences sharedPref = getSharedPreferences("datos", Context.MODE_PRIVATE);
                    String day = sharedPref.getString("fecha", "");
                    String hora = sharedPref.getString("horario", "");
                    Utilidades.Debug.out(hora);
                    if (sharedPref.getInt("RFCInvalido", 0) > 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(CitasCalendarioTabletActivity.this);
                        alert.setMessage(getString(R.string.sat_citas_rfc_adicionales));
                        alert.setMessage(getString(R.string.sat_citas_capturado_rfc_invalidos));
                        alert.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alert.show();
                    } else if (day == "") {
                        AlertDialog.Builder alert = new AlertDialog.Builder(CitasCalendarioTabletActivity.this);
                        alert.setMessage(getString(R.string.sat_citas_sin_fecha_seleccionada));
                        alert.setMessage(getString(R.string.sat_citas_seleccionar_fecha));
                        alert.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alert.show();
                    } else if (hora == "Seleccione horario:" || hora == "" || hora == null || hora.length() < 1) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(CitasCalendarioTabletActivity.this);
                        alert.setTitle(getString(R.string.sat_citas_sin_horario_seleccionado));
                        alert.setMessage(getString(R.string.sat_citas_seleccionar_horario));
                        alert.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alert.show();
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(CitasCalendarioTabletActivity.this);
                        alert.setTitle(R.string.sat_citas_confirmacion);
                        alert.setMessage(R.string.sat_citas_confirmar_cita);
                        alert.setCancelable(false);
                        alert.setPositiveButton(getString(R.string.sat_general_acepto),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Everything for the booking comes from the preferences, filled on
                                // this screen and on earlier ones.
                                SharedPreferences sharedPref = getSharedPreferences("datos", Context.MODE_PRIVATE);

                                String fechaCita = sharedPref.getString("fecha", null);
                                String horarioCita = sharedPref.getString("horario", null);
                                String nombreCompleto = sharedPref.getString("nombrecompleto", null);
                                String rfc = sharedPref.getString("rfc", null);
                                String correo = sharedPref.getString("correo", null);
                                String telefonoCasa = sharedPref.getString("telcasa", null);
                                String telefonoCelular = sharedPref.getString("telcel", null);
                                String modulo = sharedPref.getString("moduloId", null);
                                String servicio = sharedPref.getString("servicioId", null);
                                int regimenSocial = sharedPref.getInt("regimensocialId", 0);
                                int tipoContribuyente = sharedPref.getInt("tipocontribuyenteId", 0);

                                // Only saved extra RFCs are sent; an index whose key was removed
                                // is skipped, so three fields with one blank send two values.
                                int cantidadRFCs = Integer.parseInt(sharedPref.getString("rfcAdicionalesCantidad", null));
                                ArrayList<String> RFC_ADICIONALES = new ArrayList<String>();

                                for (int i = 0; i < cantidadRFCs; i++) {
                                    String rfcAdicional = sharedPref.getString("RFCAdicional" + i, null);
                                    if (rfcAdicional != null) {
                                        RFC_ADICIONALES.add(rfcAdicional);
                                    }
                                }

                                // "fecha" is year-month-day from the grid, and "horario" must
                                // start with hour and minute separated by ":". A slot "09:30"
                                // gives 9 and 30.
                                String[] separatedTime = fechaCita.split("-");
                                int anio = Integer.parseInt(separatedTime[0]);
                                int mes = Integer.parseInt(separatedTime[1]);
                                int dia = Integer.parseInt(separatedTime[2]);

                                String[] separatedTimeHora = horarioCita.split(":");
                                int horario = Integer.parseInt(separatedTimeHora[0]);
                                int minuto = Integer.parseInt(separatedTimeHora[1]);

                                Utilidades.Debug.out("Ano: " + anio + " mes: " + mes + " Dia: " + dia + " Hora: " + horario + " Min: " + minuto);

                                // GregorianCalendar months are 0-based, so the 1-based month from
                                // the date string is lowered by one.
                                GregorianCalendar calFecha = new GregorianCalendar(anio, mes - 1, dia, horario, minuto);
                                calFecha.setTimeZone(TimeZone.getTimeZone("GMT+0"));

                                // Dividing by 1000 and then writing "000" after the seconds gives
                                // whole seconds in milliseconds form: 1234567 ms becomes 1234 and
                                // the text \/Date(1234000)\/.
                                long longDateInMilisec = calFecha.getTimeInMillis();
                                long longDateInSec = longDateInMilisec / 1000;
                                String fechaHoraInicio = "\\/Date(" + (longDateInSec) + "000)\\/";

                                // //--------------------------INICIO CONSTRUCCION OBJETO CITA--------------------------//
                                CitasServicioCitaVO cita = new CitasServicioCitaVO();
                                // The booking object takes the taxpayer type, the regime, personal
                                // data, module, service, the formatted date and the extra RFC
                                // list.
                                cita.setTipoDeContribuyente(tipoContribuyente);
                                cita.setRegimenFiscal(regimenSocial);
                                cita.setNombreCompleto(nombreCompleto);
                                cita.setRFC(rfc);
                                cita.setCorreo(correo);
                                cita.setTelefonoCasa(telefonoCasa);
                                cita.setTelefonoCelular(telefonoCelular);
                                cita.setModuloId(modulo);
                                cita.setServicioId(servicio);
                                cita.setFechaHoraCita(fechaHoraInicio);
                                cita.setRfcAdicionales(RFC_ADICIONALES);

                                Gson gsonGuardarCita = new Gson();
                                // Gson escapes each backslash as a double backslash. Only the date
                                // value is turned back, so the JSON carries \/Date(...)\/ as the
                                // date value and other backslashes keep their escaping.
                                String jGuardarCita = gsonGuardarCita.toJson(cita, CitasServicioCitaVO.class).replace(gsonGuardarCita.toJson(fechaHoraInicio), "\"" + fechaHoraInicio + "\"");

                                // The JSON string is posted by GuardarCita, which handles the
                                // reply on its own.
                                Context contexto = getBaseContext();
                                GuardarCita(contexto, jGuardarCita);
                            }
                        });
                        alert.setNegativeButton(getString(R.string.sat_general_no_acepto),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alert.show();
                    }
                }
            });
        }
    }

    /**
     * Saves the tapped grid date string in "fecha" for the submit checks and the booking date.
     */
    public void guardarDia (String day){
        SharedPreferences.Editor editor=getSharedPreferences("datos",MODE_PRIVATE).edit();
        editor.putString("fecha", day);
        editor.commit();
    }
    /**
     * Posts the booking JSON to the URL from ConfiguracionesWS through CitasPostAsync and handles
     * the reply. Null shows the service dialog; a parsed reply with a true status saves the
     * booking and confirmation numbers and offers two ways to open the receipt screen; a false
     * status shows the message the service sent.
     */
    public void GuardarCita(Context contexto, String jsonGuardarCita) {
        //Variables
        String url;
        //Objetos
        CitasPostAsync cPostFechas;
        //Construcciones
        //Esta entre los archivos de configuración
        url = ConfiguracionesWS.URLGuardarCita();
        Utilidades.Debug.out(url);

        //Instancia de la clase
        cPostFechas = new CitasPostAsync(contexto, jsonGuardarCita.toString());
        //Escuchador del método que manda llamar al método onPostExecute
        cPostFechas.setPostExecuteListener(new CitasGetAsync.onPostExecuteListener() {
            @Override
            public void onPostExecute(String Content, Boolean Estatus) {
                Utilidades.Debug.out("GuardarcitaResponse: " + Content);

                SharedPreferences sharedPref = getSharedPreferences("datos", Context.MODE_PRIVATE);

                try {
                    // The progress bar is hidden first, whatever the outcome of the reply.
                    load.setVisibility(View.GONE);
                    if (Content == null) {
                        AlertDialog.Builder Error = new AlertDialog.Builder(CitasCalendarioTabletActivity.this);
                        TextView msj = new TextView(CitasCalendarioTabletActivity.this);
                        msj.setText(Html.fromHtml("<b>" + getString(R.string.sat_citas_citas) + "</b><br/>" + "<small>" + getString(R.string.sat_servicio_no_disponible_intentar_tarde) + "<small>"));
                        msj.setPadding(10, 20, 10, 20);
                        msj.setGravity(Gravity.CENTER);
                        msj.setTextSize(20);
                        msj.setTypeface(null, Typeface.BOLD);
                        Error.setView(msj);
                        Error.setCancelable(false);
                        Error.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog errorM = Error.create();
                        errorM.show();
                        Button negativeButton = errorM.getButton(AlertDialog.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(Color.rgb(28, 134, 255));
                        negativeButton.setTextSize(21);
                    } else {
                        CitasServicioCitaRespuestaVO datos;
                        Gson gson = new Gson();
                        // The reply is read as a single response object, not an array.
                        datos = gson.fromJson(Content, CitasServicioCitaRespuestaVO.class);

                        if (datos.isEstatus())
                        {
                            int numCita = datos.getCitaId();
                            String numConf = datos.getNumeroConfirmacion();

                            // The booking and confirmation numbers are saved before the dialog
                            // opens, so the receipt screen can read them from "datos".
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("numerocita", String.valueOf(numCita));
                            editor.putString("numerocon", numConf);
                            editor.commit();

                            AlertDialog.Builder dialog = new AlertDialog.Builder(CitasCalendarioTabletActivity.this);
                            dialog.setTitle(getString(R.string.sat_citas_citas));
                            dialog.setMessage(getString(R.string.sat_citas_guarda_exito_numero) + numCita + getString(R.string.sat_citas_numero_confirmacion) + numConf);
                            dialog.setNeutralButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent = new Intent(getApplicationContext(), CitasAcuseActivity.class);
                                    // The only difference between the two buttons is the
                                    // "calendar" extra: "0" here and "1" from the positive button.
                                    intent.putExtra("calendar", "0");
                                    // CLEAR_TOP removes any activities above an existing receipt
                                    // screen in the task, and finish closes this calendar screen.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.setPositiveButton(getString(R.string.sat_citas_guardar_calendario), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.cancel();
                                    Intent intent = new Intent(getApplicationContext(), CitasAcuseActivity.class);
                                    intent.putExtra("calendar", "1");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    //regresar al menú anterior

                                }
                            });
                            dialog.show();
                        } else if (!datos.isEstatus()) {
                            String alerta = datos.getMensaje();

                            AlertDialog.Builder dialog = new AlertDialog.Builder(CitasCalendarioTabletActivity.this);
                            dialog.setTitle(getString(R.string.sat_citas_citas));
                            dialog.setMessage(alerta);
                            dialog.setNeutralButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });
                            dialog.show();
                        }

                    }
                } catch (Exception e) {
                    // Any parse or dialog exception here is printed, and a short message is
                    // shown.
                    e.printStackTrace();
                    showToast(getString(R.string.sat_servicio_no_disponible_intentar_tarde));
                }

            }
        });

        // The request starts only here, after the listener is attached, so the reply always
        // reaches it.
        cPostFechas.execute(url);

    }

    /**
     * Closes this screen without saving anything.
     */
    public void cancelar()
    {
        finish();
    }
}
