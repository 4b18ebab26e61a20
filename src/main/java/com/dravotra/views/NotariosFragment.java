/*
 * Collects the search criteria for notaries and sends the list query. onStart runs each time the
 * fragment becomes visible: it binds the views, fills the state spinner from
 * ContadoresWS.getEstados, restores the last chosen state from the "datos" preferences and clears
 * the text fields. The search button checks that a state is chosen, turns each field into a
 * "+"-joined query value and calls NotariosWS.listaNotarios with this fragment as listener.
 * onPostExecute passes the raw response and the query values on to NotariosListActivity, or shows
 * a warning dialog when the request reports an error.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.async.ContadoresWS;
import com.dravotra.async.GenericAsync;
import com.dravotra.async.NotariosWS;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.EstadosVO;

public class NotariosFragment extends BaseFragment implements GenericAsync.onPostExecuteListener{

    // Globales
    private EditText notariaEt, nombreEt, domicilioEt;
    private ProgressBar progressBar;
    private Button buscarBt, seleccionEstadosFlechaBt;
    private Spinner seleccionEstadosSp;
    /**
     * Raw field text and the "+"-joined query values built from it. Every query value is reset to
     * "" at the start of each search and later forwarded as extras.
     */
    private String notaria, nombreNotario, domicilioNotario, numRegistro, numRegistros, estadoId;
    private EstadosVO estados;
    private String domicilio, nombre, noRegistros;
    private int page;
    private int posicion;

    // Asignando el layout para la vista
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notarios_fragment, container, false);
        //Checa la conexion al Internet
        if (!InternetUtils.hayInternet(view.getContext())) {
            Utilidades.checarInternet(getActivity());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences prefs = getActivity().getSharedPreferences("datos",Context.MODE_PRIVATE);
        // Spinner position saved by onItemSelected. It is 0 when nothing was saved, in which case
        // the selection is left as is.
        posicion= prefs.getInt("notariopos",0);

        //Recupera los objetos del layout y los asigna a una variable
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        notariaEt = (EditText) getView().findViewById(R.id.notariaEt);
        nombreEt = (EditText) getView().findViewById(R.id.nombreEt);
        domicilioEt = (EditText) getView().findViewById(R.id.domicilioEt);
        buscarBt = (Button) getView().findViewById(R.id.buscarBt);
        seleccionEstadosFlechaBt = (Button) getView().findViewById(R.id.seleccionEstadosFlechaBt);
        seleccionEstadosSp = (Spinner) getView().findViewById(R.id.seleccionEstadosSp);

        progressBar.setVisibility(View.GONE);

        seleccionEstadosSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Each selection is committed synchronously so it is available to the next
                // onStart.
                SharedPreferences prefs = getActivity().getSharedPreferences("datos",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=prefs.edit();
                editor.putInt("notariopos",pos);
                editor.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        seleccionEstadosFlechaBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow button only opens the spinner's dropdown.
                seleccionEstadosSp.performClick();
            }
        });

        // Carga los estados
        estados = new ContadoresWS().getEstados(getActivity());
        ArrayAdapter<String> adapterEstados = new ArrayAdapter<String>(getActivity(), R.layout.spinner_adapter);

        // Any failure while reading the states, such as a null list, is swallowed and leaves the
        // spinner with whatever was added so far.
        try {
            for (EstadosVO.Estado estado : estados.getEstados()) {
                adapterEstados.add(estado.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapterEstados.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seleccionEstadosSp.setAdapter(adapterEstados);

        notariaEt.clearFocus();

        // Eventos del boton buscar
        buscarBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(notariaEt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(nombreEt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(domicilioEt.getWindowToken(), 0);

                if (validarDatos()) {

                    // SE reinician las variables por si existen datos anteriores
                    domicilio = "";
                    nombre = "";
                    numRegistro = "";
                    numRegistros = "";
                    estadoId = "";

                    // Obtiene los datos
                    try {
                        // The spinner position is used as an index into the states list, so the
                        // adapter must hold the names in the same order as getEstados().
                        estadoId = estados.getEstados().get(seleccionEstadosSp.getSelectedItemPosition()).getId() + "";

                        notaria = notariaEt.getText().toString().trim();
                        nombreNotario = nombreEt.getText().toString().trim();
                        domicilioNotario = domicilioEt.getText().toString().trim();
                        page = 1;

                        // Small and normal screens request 10 records per page; larger screens ask
                        // for 1000000 records in a single page.
                        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                                == Configuration.SCREENLAYOUT_SIZE_SMALL
                                || (getResources().getConfiguration().screenLayout
                                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
                            noRegistros = "10";
                        }
                        else{
                            noRegistros = "1000000";
                        }

                        // Each field is split on single spaces and rejoined with "+". For example,
                        // "Centro Norte" becomes "Centro+Norte" and an empty field gives "". A
                        // double space keeps an empty token, so "a  b" becomes "a++b".
                        String[] arrayNoNotario = notaria.split(" ");
                        for (int i = 0; i < arrayNoNotario.length; i++) {
                            numRegistro += arrayNoNotario[i];
                            if (i < arrayNoNotario.length - 1) {
                                numRegistro += "+";
                            }
                        }

                        String[] arrayDomicilioNotario = domicilioNotario.split(" ");
                        for (int i = 0; i < arrayDomicilioNotario.length; i++) {
                            domicilio += arrayDomicilioNotario[i];
                            if (i < arrayDomicilioNotario.length - 1) {
                                domicilio += "+";
                            }
                        }

                        String[] arrayNombreNotario = nombreNotario.split(" ");
                        for (int i = 0; i < arrayNombreNotario.length; i++) {
                            nombre += arrayNombreNotario[i];
                            if (i < arrayNombreNotario.length - 1) {
                                nombre += "+";
                            }
                        }

                        numRegistros = noRegistros;

                        progressBar.setVisibility(View.VISIBLE);
                        // The progress bar stays visible until onPostExecute, and on success it is
                        // still showing when the list activity starts.
                        NotariosWS.listaNotarios(getActivity(), estadoId, page, numRegistros, numRegistro, nombre, domicilio, NotariosFragment.this);

                    } catch (NumberFormatException e) {
                        // Any failure while building the query clears estadoId and skips the
                        // request, with no message to the user.
                        estadoId = "";
                    } catch (Exception e) {
                        estadoId = "";
                    }

                }
            }
        });

        // The saved position is reapplied after the adapter is set.
        if(posicion>0){
            asignarEstado();
        }

        // Fields are cleared on every onStart, so coming back to this screen shows an empty form
        // with the remembered state.
        notariaEt.setText("");
        nombreEt.setText("");
        domicilioEt.setText("");

    }

    private void asignarEstado() {
            seleccionEstadosSp.setSelection(posicion);
    }

    /**
     * Position 0, and -1 when nothing is selected, count as no state: a toast with a blue
     * background is shown and false is returned. The text fields are not checked, so a search with
     * only a state is allowed.
     */
    public boolean validarDatos() {
        boolean valido = true;
            if (seleccionEstadosSp.getSelectedItemPosition() <= 0) {
                Toast toast = Toast.makeText(getActivity(), getString(R.string.sat_seleccionar_estado), Toast.LENGTH_SHORT);
                if (toast.getView() != null) toast.getView().setBackgroundColor(Color.rgb(12, 82, 161));
                toast.show();
                valido = false;
            }
        return valido;
    }

    @Override
    public void onPostExecute(String cont, Boolean error) {

        // A response arriving after the fragment is detached is only logged, since starting an
        // activity or building a dialog needs the attached activity.
        if (!this.isAdded()) {
            Log.i("Info","The last Fragment isn't added to activity");

        } else {
            //Una vez obtenido los datos los envia a la actividad de NotariosListActivity.class
            if (!error) {

                Intent intent = new Intent(getActivity(), NotariosListActivity.class);
                Bundle bundle = new Bundle();
                // The list activity receives the raw JSON of page 1 plus the query values, under
                // the keys shown here.
                bundle.putString("json", cont);
                bundle.putString("estadoId", estadoId);
                bundle.putString("nombre", nombre);
                bundle.putString("domicilio", domicilio);
                bundle.putString("numRegistro", numRegistro);
                bundle.putString("numRegistros", numRegistros);

                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                progressBar.setVisibility(View.GONE);

                // The warning is a custom centered TextView with a bold title and a small message
                // built from HTML. The dialog is cancelable, and its single button just closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                TextView textView = new TextView(getActivity());
                textView.setText(Html.fromHtml("<b>"+ getString(R.string.sat_advertencia) + "</b><br/><br/><small>" + getString(R.string.sat_servicio_no_disponible_intentar_tarde) + "</small>"));

                textView.setPadding(10, 20, 10, 20);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
                builder.setView(textView);
                builder.setCancelable(true);
                builder.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });

                AlertDialog alert11 = builder.create();
                alert11.setInverseBackgroundForced(true);
                alert11.show();
            }
        }
    }

}
