/*
 * Shows the receipt of a booked appointment and can also hand it to the device calendar. On
 * creation it reads the launching intent's "calendar" extra. When that extra parses to 1,
 * appointment fields stored in the "datos" shared preferences are packed into an insert-event
 * intent and the calendar editor is started. The same preference keys are then read again to fill
 * the receipt's text views, and a close button returns home and ends this screen. The preferences
 * must be written before this activity launches, since this class only reads them.
 */
package com.dravotra.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.utils.Utilidades;

import java.util.GregorianCalendar;

public class CitasAcuseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView; moving it later makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acuses_activity);

        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        String addCalendar = bundle.getString("calendar");
        // The extra must be a decimal integer string, or parseInt throws NumberFormatException.
        // Only the value 1 runs the calendar step; any other number goes straight to filling the
        // receipt.
        int current = Integer.parseInt(addCalendar);
        switch (current) {
            case 1:
                Utilidades.Debug.out("Calendar");
                SharedPreferences prefs = getSharedPreferences("datos", MODE_PRIVATE);
                String ubicacion = prefs.getString("direccionModulo", null);
                String fecha = prefs.getString("fecha", null);
                String horario = prefs.getString("horario", null);
                String numerocita = prefs.getString("numerocita", null);
                String numeroCon = prefs.getString("numerocon", null);
                String servicio = prefs.getString("descripcionServicio", null);
                String nombreModulo = prefs.getString("nombreModulo", null);
                String nombre = prefs.getString("nombrecompleto", null);
                String rfc = prefs.getString("rfc", null);
                // The event description lists the confirmation number, appointment number, module,
                // service, name and RFC, one per line. The address and time go into the event's
                // location and time fields instead.
                String descripcion = "Número de Confirmación: " + numeroCon + "\n";
                descripcion += "Número de Cita: " + numerocita + "\n";
                descripcion += "Módulo: " + nombreModulo + "\n";
                descripcion += "Servicio: " + servicio + "\n";
                descripcion += "Nombre: " + nombre + "\n";
                descripcion += "RFC: " + rfc + "\n";
                String title = "Cita en el SAT";
                String location = ubicacion;
                // ACTION_INSERT on the events URI opens the calendar app's new-event editor filled
                // in with these extras, so the user still confirms before the event is saved.
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(Events.CONTENT_URI)
                        .putExtra(Events.TITLE, title)
                        .putExtra(Events.EVENT_LOCATION, location)
                        .putExtra(Events.HAS_ALARM, 1)
                        .putExtra("allowedReminders", 1)
                        .putExtra(Events.DESCRIPTION, descripcion);

                // The date is expected as year-month-day separated by hyphens and the time as
                // hour:minute. Fewer parts raise ArrayIndexOutOfBoundsException, and non-numeric
                // parts raise NumberFormatException.
                String[] parts_fecha = fecha.split("-");
                int ano = Integer.parseInt(parts_fecha[0]);
                int mes = Integer.parseInt(parts_fecha[1]);
                int dia = Integer.parseInt(parts_fecha[2]);
                Utilidades.Debug.out("ano: " + ano);
                Utilidades.Debug.out("mes: " + mes);
                Utilidades.Debug.out("dia : " + dia);
                String[] parts = horario.split(":");
                int hora = Integer.parseInt(parts[0]);
                int minutos = Integer.parseInt(parts[1]);
                // GregorianCalendar months start at zero, so a stored month 3 becomes index 2. The
                // fields are read in the device's default time zone. Both calendars hold the same
                // instant, so the event begins and ends at the appointment time and lasts zero
                // minutes.
                GregorianCalendar calDate = new GregorianCalendar(ano, mes - 1, dia, hora, minutos);
                GregorianCalendar calDate2 = new GregorianCalendar(ano, mes - 1, dia, hora, minutos);

                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                        calDate.getTimeInMillis());
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                        calDate2.getTimeInMillis());

                // The calendar editor opens on top. This activity keeps setting up its own views
                // underneath and shows again when the user comes back.
                startActivity(intent);
                break;
        }
        TextView txtmodulonombre = (TextView) findViewById(R.id.txtmodulonombre);
        TextView txtubica = (TextView) findViewById(R.id.txtubica);
        TextView txtnombre = (TextView) findViewById(R.id.txtnombre);
        TextView txtservicionombre = (TextView) findViewById(R.id.txtservicionombre);
        TextView txtfechacita = (TextView) findViewById(R.id.txtfechacita);
        TextView txthorario = (TextView) findViewById(R.id.txthorario);
        TextView txtnumerocita = (TextView) findViewById(R.id.txtnumerocita);
        TextView txtnumecon = (TextView) findViewById(R.id.txtnumeroconfirmacion);

        // Reads the same keys as the calendar step, so the receipt matches the event when one was
        // created.
        SharedPreferences preferences = getSharedPreferences("datos", MODE_PRIVATE);
        String ubicacion = preferences.getString("direccionModulo", null); // Valor por defecto.
        String nombreModulo = preferences.getString("nombreModulo", null); // Valor por defecto.
        String servicio = preferences.getString("descripcionServicio", null); // Valor por defecto.
        String nombre = preferences.getString("nombrecompleto", null); // Valor por defecto.
        String fecha = preferences.getString("fecha", null); // Valor por defecto.
        String horario = preferences.getString("horario", null); // Valor por defecto.
        String numerocita = preferences.getString("numerocita", null); // Valor por defecto.
        String numecon = preferences.getString("numerocon", null); // Valor por defecto.

        txtmodulonombre.setText(nombreModulo);
        txtubica.setText(ubicacion);
        txtnombre.setText(nombre);
        txtservicionombre.setText(servicio);
        txtfechacita.setText(fecha);
        txthorario.setText(horario);
        txtnumerocita.setText(numerocita);
        txtnumecon.setText(numecon);

        Button cerrar = (Button) findViewById(R.id.cerrar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goHome is inherited from BaseActivity; finish then destroys this receipt so Back
                // does not return to it.
                goHome();
                finish();
            }
        });
    }
}
