/*
 * Shows the installed version name and three section rows whose text comes from a remote feed
 * loaded through Parser. parseSharePoint runs when the view is created and on every swipe refresh.
 * With a connection it stores the feed URL and fills list_politicas; without one it shows the
 * offline message. Each row's SeccionClickListener finds the entry whose getTitulo equals its key,
 * wraps that entry's description as HTML using the stored URL, and opens
 * AcercaDeInformacionActivity.
 */
package com.dravotra.views;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.parse.AcercaDeEntity;
import com.dravotra.parse.Parser;
import com.dravotra.utils.InternetUtils;
import com.dravotra.utils.Utilidades;

import java.util.ArrayList;

public class AcercaDeFregment extends Fragment {

    private TextView version;

    /**
     * This stays null until a fetch returns a non-empty list. A later empty or failed fetch leaves
     * the previous list in place.
     */
    private ArrayList<AcercaDeEntity> list_politicas;
    /**
     * Static, so every instance shares it and it holds the last URL requested. Clicks pass it to
     * construirHTML.
     */
    private static String URL_SHAREPOINT;

    private LinearLayout ll_menu;
    private ProgressBar pb;
    private SwipeRefreshLayout swiperefresh;
    private TextView txtSinConexion;

    public AcercaDeFregment() {
        // Required empty public constructor
    }

    public static AcercaDeFregment newInstance() {
        AcercaDeFregment fragment = new AcercaDeFregment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_acerca_de_fregment, container, false);

        version = (TextView) v.findViewById(R.id.txtVersion);
        pb = (ProgressBar) v.findViewById(R.id.progress_politicas);
        ll_menu = (LinearLayout) v.findViewById(R.id.ll_menu);
        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        txtSinConexion = (TextView) v.findViewById(R.id.txtSinConexion);

        parseSharePoint();

        // NameNotFoundException is only printed, which leaves the version text unchanged.
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                parseSharePoint();
            }
        });

        // The second argument is the key matched against each entry's getTitulo. The first is only
        // the title shown by the next screen.
        v.findViewById(R.id.llAyuda).setOnClickListener(new SeccionClickListener(getResources().getString(R.string.guia_usuario), "SATM_INSTRUCCIONES"));
        v.findViewById(R.id.llPolitica).setOnClickListener(new SeccionClickListener(getResources().getString(R.string.terminos_condiciones), "SATM_TERMINOS"));
        v.findViewById(R.id.llservicio).setOnClickListener(new SeccionClickListener(getResources().getString(R.string.aviso_privacidad), "SATM_PRIVACIDAD"));
        return v;
    }

    public class SeccionClickListener implements View.OnClickListener {

        String seccion = "";
        String titulo = "";
        /**
         * This is a field, so it keeps its value between clicks. Once a match fills it, later
         * clicks show that text even if a refreshed list has no entry for the key.
         */
        String contenido = "";

        public SeccionClickListener(String title, String seccion) {
            titulo = title;
            this.seccion = seccion;
        }

        @Override
        public void onClick(View view) {

            // If several entries share the key, the last one wins.
            for (int i = 0; list_politicas != null && i < list_politicas.size(); i++) {
                if (list_politicas.get(i).getTitulo().equals(seccion)) {
                    contenido = list_politicas.get(i).getDescripcion();
                }
            }


            // Text stays empty when no fetch has yet produced a match, and then a Snackbar is
            // shown instead of opening the screen.
            if (!contenido.equals("")) {
                contenido = Utilidades.construirHTML(contenido, URL_SHAREPOINT);

                Intent intent = new Intent(getContext(), AcercaDeInformacionActivity.class);
                intent.putExtra("CONTENIDO", contenido);
                intent.putExtra("TITULO", titulo);
                startActivity(intent);
            } else {
                Snackbar.make(ll_menu, "No se encontró información relacionada a esta sección", Snackbar.LENGTH_LONG).show();
            }
        }
    }


    public void parseSharePoint() {

        // Without a connection no request is made. Both progress indicators are stopped, and the
        // offline text and alert are shown.
        if (InternetUtils.hayInternet(getContext())) {

            URL_SHAREPOINT = ConfiguracionesWS.acercaDe();

            Parser parser = new Parser();
            parser.execute(URL_SHAREPOINT);
            parser.onFinish(new Parser.OnTaskCompleted() {
                @Override
                public void onTaskCompleted(ArrayList<AcercaDeEntity> list_acerca_de) {

                    // A feed that arrives after the user has left this screen is dropped.
                    if (!isAdded()) {
                        return;
                    }

                    // An empty list is handled like a failure: the menu is hidden, but
                    // list_politicas keeps its previous value.
                    if (!list_acerca_de.isEmpty()) {
                        list_politicas = list_acerca_de;
                        ll_menu.setVisibility(View.VISIBLE);
                        txtSinConexion.setVisibility(View.GONE);
                    } else {
                        ll_menu.setVisibility(View.GONE);
                        txtSinConexion.setVisibility(View.VISIBLE);
                        Utilidades.alertaSinConexion(getActivity(), "Error", getResources().getString(R.string.sat_servicio_no_disponible_intentar_tarde));
                    }

                    // Both indicators are cleared for non-empty and empty results alike, so a
                    // refresh does not stay spinning.
                    pb.setVisibility(View.GONE);
                    swiperefresh.setRefreshing(false);

                }

                @Override
                public void onError() {
                    // getResources throws once the fragment is detached, so this callback needs
                    // the same guard.
                    if (!isAdded()) {
                        return;
                    }
                    ll_menu.setVisibility(View.GONE);
                    swiperefresh.setRefreshing(false);
                    pb.setVisibility(View.GONE);
                    txtSinConexion.setVisibility(View.VISIBLE);
                    Utilidades.alertaSinConexion(getActivity(), "Error", getResources().getString(R.string.sat_servicio_no_disponible_intentar_tarde));
                    Log.d("Error", " TimeOut");
                }
            });
        } else {

            swiperefresh.setRefreshing(false);
            pb.setVisibility(View.GONE);
            ll_menu.setVisibility(View.GONE);
            txtSinConexion.setVisibility(View.VISIBLE);
            Utilidades.alertaSinConexion(getActivity(), "Error", getResources().getString(R.string.sat_sin_internet_revisa));

        }

    }

}
