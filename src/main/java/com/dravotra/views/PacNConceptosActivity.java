/*
 * Shows a searchable list of concepts read through PacNConceptosDao and lets the user open, add or
 * delete them, and move on to the detail screen when building an invoice. onCreate wires the views
 * and listeners. onResume loads the full list through ConsultarListaConceptos, and the search
 * field's watcher replaces the list and adapter on every text change. The returnBackground flag is
 * set in onPause and checked in onResume: when Utility.consultarNavegaSeccionFactura is true, the
 * activity opens MainActivity instead of reloading the list.
 */
package com.dravotra.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.adapters.PacNListConceptosAdapter;
import com.dravotra.db.dao.PacNConceptosDao;
import com.dravotra.utils.Utilidades;
import com.dravotra.utils.Utility;
import com.dravotra.vo.PacNConceptosVO;
import com.dravotra.vo.PacNFactura_ManagerVO;

import java.util.List;

public class PacNConceptosActivity extends BaseActivity {

    /**
     * True from onPause until the next onResume clears it, so it is only set once this screen has
     * left the foreground.
     */
    private boolean returnBackground;
    private PacNListConceptosAdapter ListaConceptosAdapter;
    private List<PacNConceptosVO> ListaConceptos = null;

    private EditText buscar;
    private ListView listConceptos;
    private Button btnAgregarConcepto, btnAFactura;

    /**
     * Read once in onCreate; it decides whether the invoice button is shown and is passed on to
     * the concept screen.
     */
    private boolean isCrearFactura;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pacn_conceptos_activity);

        // Starts false so the first onResume after creation always loads the list rather than
        // redirecting.
        returnBackground = false;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_pac_conceptos_conceptos));
        }

        btnAFactura = (Button) findViewById(R.id.pac_agregar_factura);

        buscar = (EditText) findViewById(R.id.pac_txtBuscar);
        listConceptos = (ListView) findViewById(R.id.pac_conceptoslist);
        btnAgregarConcepto = (Button) findViewById(R.id.pac_agregar);

        isCrearFactura = PacNFactura_ManagerVO.isCrearFactura(this);

        // GONE also removes the button's space from the layout, so the "to invoice" path cannot be
        // reached outside invoice creation.
        if (!isCrearFactura) {
            btnAFactura.setVisibility(View.GONE);
        }

        buscar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Utilidades.Debug.out(s);
                try {
                    // An empty field falls back to the full list; for example, deleting the last
                    // letter of "a" shows every concept again instead of filtering by "".
                    if (s.toString().length() == 0) {
                        ListaConceptos = PacNConceptosDao.Consultar(PacNConceptosActivity.this);
                    } else {
                        ListaConceptos = PacNConceptosDao.ConsultarPorFiltro(getBaseContext(),
                                s.toString());
                    }

                    // A new adapter is built for every change, so the item click positions match
                    // the filtered list. If a query throws, the exception is only printed and the
                    // previous list stays on screen.
                    ListaConceptosAdapter = new PacNListConceptosAdapter(getBaseContext(), ListaConceptos);
                    listConceptos.setAdapter(ListaConceptosAdapter);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btnAgregarConcepto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), PacNConsultarConceptoActivity.class);
                startActivity(i);

            }

        });


        this.listConceptos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The position indexes the current adapter, which may hold a filtered subset.
                PacNConceptosVO conceptovo = (PacNConceptosVO) ListaConceptosAdapter.getItem(position);

                Intent intent = new Intent(getApplication(),
                        PacNConsultarConceptoActivity.class);

                intent.putExtra("isCrearFactura", isCrearFactura);

                // The next screen receives only the concept's ID, not the object itself.
                intent.putExtra("conceptoID", conceptovo.getConceptoID());
                startActivity(intent);
            }
        });

        //logica para eliminar el elemento seleccionado
        this.listConceptos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int pos, long arg3) {

                PacNConceptosVO conceptovo = (PacNConceptosVO) ListaConceptosAdapter.getItem(pos);

                // Declared final so the dialog's click callback, which runs after this method has
                // returned, can capture it.
                final String Uid = conceptovo.getConceptoID();

                AlertaTextViewOnClickPositiveNegative(getString(R.string.sat_advertencia), getString(R.string.sat_eliminar_registro),
                        PacNConceptosActivity.this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //borrar el concepto por su id
                                int del = PacNConceptosDao.Eliminar(PacNConceptosActivity.this, Uid);

                                // Only a return of exactly 1 counts as success. A return of 0 or
                                // any other value shows the error toast and leaves the list as it
                                // is.
                                if (del == 1) {
                                    Toast toast = Toast.makeText(PacNConceptosActivity.this, getString(R.string.sat_pac_concepto_eliminado), Toast.LENGTH_SHORT);
                                    View viewToast = toast.getView();
                                    if (viewToast != null) viewToast.setBackgroundColor(Color.rgb(12, 82, 161));
                                    toast.show();
                                    //refrescar la lista de conceptos
                                    ConsultarListaConceptos();
                                } else {
                                    Toast toast = Toast.makeText(PacNConceptosActivity.this,
                                            getString(R.string.sat_pac_error_eliminar), Toast.LENGTH_SHORT);
                                    View viewToast = toast.getView();
                                    if (viewToast != null) viewToast.setBackgroundColor(Color.rgb(12, 82, 161));
                                    toast.show();
                                }

                            }
                        }, null, getString(R.string.sat_si), getString(R.string.sat_no));
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        btnAFactura.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<PacNConceptosVO> lista = null;

                try {
                    // If the DAO throws, lista stays null and falls into the same warning branch
                    // as an empty result.
                    lista = PacNConceptosDao.ConsultarSeleccionado(PacNConceptosActivity.this, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // At least one concept must come back; a null or empty result shows the "choose at
                // least one" toast instead of navigating.
                if (lista != null && lista.size() > 0) {
                    try {
                        Intent i = new Intent(getApplicationContext(), PacNDetalleConceptoActivity.class);
                        startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.sat_pac_conceptos_elegir_minimamente), Toast.LENGTH_SHORT);
                    View viewToast = toast.getView();
                    if (viewToast != null) viewToast.setBackgroundColor(Color.rgb(12, 82, 161));
                    toast.show();
                }

            }
        });

    }

    /**
     * Reloads the unfiltered list and replaces the adapter. It is called from onResume and after a
     * successful delete. On failure the exception is logged and the old adapter stays.
     */
    public void ConsultarListaConceptos() {

        try {
            ListaConceptos = PacNConceptosDao.Consultar(getBaseContext());

            ListaConceptosAdapter = new PacNListConceptosAdapter(this, ListaConceptos);
            listConceptos.setAdapter(ListaConceptosAdapter);
        } catch (Exception e) {
            Utilidades.Debug.out(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both conditions are required. For example, pause sets the flag, then resume with the
        // navigation check true opens MainActivity. A fresh start has the flag false and just
        // reloads. The flag is cleared first so a later return here reloads normally.
        if (Utility.consultarNavegaSeccionFactura(this) && returnBackground) {
            returnBackground = false;
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else
            ConsultarListaConceptos();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This also runs when this activity starts another screen, so coming back from the concept
        // or detail screen goes through the redirect check too.
        returnBackground = true;
    }

}
