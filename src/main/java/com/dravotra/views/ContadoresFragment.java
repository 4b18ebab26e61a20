/*
 * Search form for records filtered by state, number, name and address. onStart wires the views on
 * each start and fills the state spinner from ContadoresWS().getEstados. It also restores the last
 * chosen spinner position from the "contadores" preferences, where the spinner listener saves
 * every selection. Search validates that a real state is chosen, joins each text field's words
 * with "+", picks a page size from the screen size and calls ContadoresWS.listaContadores. The
 * reply comes to onPostExecute, which opens ContadoresListActivity with the JSON and the same
 * query values, or shows a warning dialog.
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
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.EstadosVO;

public class ContadoresFragment extends BaseFragment implements GenericAsync.onPostExecuteListener {
    private EditText cprEt;
    private EditText nombreEt;
    private EditText domicilioEt;
    /**
     * List of states whose order matches the spinner entries, so a spinner position indexes
     * straight into it.
     */
    private EstadosVO estados;
    private Button buscarBt;
    private Spinner seleccionEstadosSp;
    private int posicion;
    private ProgressBar progressBar;
    private String noContador = "";
    private String nombreContador = "";
    private String domicilioContador = "";
    private Button seleccionEstadosFlechaBt;

    /**
     * These query values are sent with the first request and forwarded unchanged to the list
     * activity.
     */
    private int page;
    private String numRegistros;
    private String estadoId;
    private String noRegistros;
    private String numRegistro;
    private String nombre;
    private String domicilio;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v =inflater.inflate(R.layout.contadores_fragment, container, false);

        // Without a connection the user is only warned; the view is still returned and the form
        // stays usable.
        if(!InternetUtils.hayInternet(v.getContext())){
            Utilidades.checarInternet(getActivity());
        }

        return v;
    }

    @Override
      public void onStart() {

        super.onStart();

        SharedPreferences settings = getActivity().getSharedPreferences("contadores", Context.MODE_PRIVATE);
        // The saved index defaults to 0, the "no state" entry, when nothing has been stored yet.
        posicion = settings.getInt("contadorpos", 0);
        Utilidades.Debug.out("pos:" + posicion);


        buscarBt= (Button) getView().findViewById(R.id.buscarBt);
        cprEt= (EditText) getView().findViewById(R.id.cprEt);
        nombreEt= (EditText) getView().findViewById(R.id.nombreEt);
        domicilioEt= (EditText) getView().findViewById(R.id.domicilioEt);
        progressBar=(ProgressBar) getView().findViewById(R.id.progressBar);
        seleccionEstadosSp= (Spinner) getView().findViewById(R.id.seleccionEstadosSp);
        seleccionEstadosFlechaBt= (Button) getView().findViewById(R.id.seleccionEstadosFlechaBt);
        progressBar.setVisibility(View.GONE);

        /* Se guarda la posición del estado seleccionado */
        seleccionEstadosSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection is written at once with commit, so the next onStart can restore
                // it.
                SharedPreferences settings = getActivity().getSharedPreferences("contadores", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("contadorpos", i);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        /* Se anade el listener al boton FLECHA/SHADOW */
        seleccionEstadosFlechaBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow button just opens the spinner's dropdown.
                seleccionEstadosSp.performClick();
            }
        });

        // Filling the adapter sits inside a try, so a null or failing state list leaves the
        // spinner empty instead of crashing onStart.
        estados = new ContadoresWS().getEstados(getActivity());
        ArrayAdapter<String> estadosAA = new ArrayAdapter<String>(getActivity(), R.layout.spinner_adapter);

        /*
        * Creacion de las opciones del spiner de SELECCIONA TU ESTADO
        */
        try {
            for (EstadosVO.Estado estado : estados.getEstados()) {
                estadosAA.add(estado.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        estadosAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seleccionEstadosSp.setAdapter(estadosAA);

        cprEt.clearFocus();
        nombreEt.clearFocus();


        buscarBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cprEt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(nombreEt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(domicilioEt.getWindowToken(), 0);

                // A search only runs with a real state chosen. Each run resets the query strings,
                // because the loops below append to them.
                if(validarDatos()) {
                    domicilio = "";
                    nombre = "";
                    numRegistro = "";
                    numRegistros = "";
                    estadoId = "";

                    //Buscamos el estado por el id
                    try{
                        // The spinner position is used as an index into the state list and its id
                        // is turned into a string. A list shorter than the spinner makes this
                        // throw, which lands in the outer catch.
                        estadoId = estados.getEstados().get(seleccionEstadosSp.getSelectedItemPosition()).getId() + "";

                        try {
                            noContador = cprEt.getText().toString().trim();
                            nombreContador = nombreEt.getText().toString().trim();
                            domicilioContador = domicilioEt.getText().toString().trim();
                            page = 1;

                            // Normal and small screens ask for pages of 10. Larger screens ask for
                            // 1000000 per request.
                            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                                    Configuration.SCREENLAYOUT_SIZE_NORMAL
                                    ||
                                    (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                                            Configuration.SCREENLAYOUT_SIZE_SMALL) {

                                noRegistros="10";

                            }else{

                                noRegistros="1000000";
                            }


                            // Words are split on single spaces and rejoined with "+". For example,
                            // "Juan Perez" gives "Juan+Perez", "Juan  Perez" gives "Juan++Perez",
                            // and an empty field gives "".
                            String[] tmp = noContador.split(" ");
                            int l = tmp.length;

                            for (int i = 0; i < l; i++) {
                                numRegistro += tmp[i];
                                if (i < l - 1) {
                                    numRegistro += "+";
                                }
                            }

                            tmp = domicilioContador.split(" ");
                            l = tmp.length;

                            for (int i = 0; i < l; i++) {
                                domicilio += tmp[i];
                                if (i < l - 1) {
                                    domicilio += "+";
                                }
                            }

                            tmp = nombreContador.split(" ");
                            l = tmp.length;

                            for (int i = 0; i < l; i++) {
                                nombre += tmp[i];
                                if (i < l - 1) {
                                    nombre += "+";
                                }
                            }

                            numRegistros=noRegistros;

                            progressBar.setVisibility(View.VISIBLE);
                            // The progress bar shows while the request runs, and the reply arrives
                            // in onPostExecute.
                            ContadoresWS.listaContadores(getActivity(), estadoId, page, numRegistros, numRegistro, nombre, domicilio, ContadoresFragment.this);
                        } catch (NumberFormatException e) {
                            // Failures inside the inner block only clear estadoId, with no message
                            // to the user.
                            estadoId= "";
                        } catch (Exception e) {
                            estadoId= "";
                        }
                    } catch(NumberFormatException nfe) {
                        estadoId= "";
                    }catch(Exception e){
                        estadoId= "";
                        // A failure while finding the state reuses the error path and shows the
                        // service-unavailable dialog.
                        onPostExecute(null, true);
                    }

                }
            }
        });
        // Position 0 is the no-state entry, so only a saved real state is reselected.
        if(posicion>0)
            asignarEstado();

        //Colocar todo en blanco.
        cprEt.setText("");
        nombreEt.setText("");
        domicilioEt.setText("");

    }

    private void asignarEstado() {
        seleccionEstadosSp.setSelection(posicion);
    }

    /**
     * Position 0 of the spinner is the placeholder, so picking it blocks the search and shows a
     * toast.
     */
    public boolean validarDatos() {
        // Se requiere haber seleccionado un estado (la posición 0 no es un estado).
        Toast toast;
        if(seleccionEstadosSp.getSelectedItemPosition() == 0){
            toast = Toast.makeText(getActivity(), getString(R.string.sat_seleccionar_estado), Toast.LENGTH_SHORT);
            // getView can return null for plain text toasts on newer Android versions, so the
            // background colour is set only when a view exists.
            if (toast.getView() != null) toast.getView().setBackgroundColor(Color.rgb(12,82,161));
            toast.show();

            return false;
        }

        return true;
    }

    @Override
    public void onPostExecute(String result, Boolean hasError) {

        // The reply can arrive after the fragment is detached, when getActivity would be null, so
        // it is dropped.
        if (!isAdded()) {
            Log.i("Fragment", "The last Fragment isn't added to activity" );
            return;
        }else if (!hasError) {

            // The first page's JSON travels together with the query values, so the list activity
            // receives both the results and the terms that produced them.
            Intent intent = new Intent(getActivity(), ContadoresListActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("json", result);
            bundle.putString("estadoId", estadoId);
            bundle.putString("nombre", nombre);
            bundle.putString("domicilio", domicilio);
            bundle.putString("numRegistro",numRegistro);
            bundle.putString("numRegistros",numRegistros);

            intent.putExtras(bundle);
            startActivity(intent);

        } else {
            // On error the progress bar is hidden and a cancelable dialog explains that the
            // service is unavailable.
            progressBar.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            TextView textMsg = new TextView(getActivity());
            textMsg.setText(Html.fromHtml("<b>"+getActivity().getString(R.string.sat_advertencia) + "</b><br/><br/><small>"+getActivity().getString(R.string.sat_servicio_no_disponible_intentar_tarde)+"</small>"));

            textMsg.setPadding(10, 20, 10, 20);
            textMsg.setGravity(Gravity.CENTER);
            textMsg.setTextSize(18);
            builder.setView(textMsg);
            builder.setCancelable(true);
            builder.setNegativeButton(getString(R.string.sat_general_aceptar), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.show();
        }

    }
}
