/*
 * Lists the stored clients, filters them as the user types, and opens a client screen for adding
 * or viewing one. A long press asks for confirmation, deletes the client from the database and
 * then reloads the full list. The ListaClientesAdapter field is replaced together with the list's
 * adapter, so both click handlers read the row that is shown. The list reloads each time the
 * activity starts, and on resuming after a pause the activity may send the user to MainActivity.
 */
package com.dravotra.views;

import android.content.Context;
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
import com.dravotra.adapters.PacNListClientesAdapter;
import com.dravotra.db.dao.PacNClientesDao;
import com.dravotra.utils.Utility;
import com.dravotra.vo.PacNClientesVO;
import com.dravotra.vo.PacNFactura_ManagerVO;

import java.util.List;

public class PacNClientesActivity extends BaseActivity{

    /**
     * Kept equal to the adapter on listClientes so that clicks map positions to the clients on
     * screen. It is null until the first load succeeds.
     */
    private PacNListClientesAdapter ListaClientesAdapter;
    private ListView listClientes;
    /**
     * Set in onPause and checked in onResume, so the redirect there can happen only when returning
     * to this activity, not on its first resume.
     */
    private  boolean returnBackground;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pacn_clientes_activity);

        returnBackground = false;
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_pac_clientes));
        }

        EditText txtBuscar =  (EditText)findViewById(R.id.pac_txtBuscar);
        Button btnAgregarCliente =  (Button)findViewById(R.id.pac_agregar);
        listClientes =  (ListView)findViewById(R.id.pac_clienteslist);

        // Runs a fresh query on every edit. An empty box lists all clients; otherwise the DAO
        // filters by the typed text. Errors are logged and the current list stays.
        txtBuscar.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {

                try {
                    List<PacNClientesVO> lstClientes;
                    PacNListClientesAdapter listaclientes;
                    if (s.toString().length() == 0)


                        lstClientes = PacNClientesDao.Consultar(PacNClientesActivity.this);
                    else
                        lstClientes =  PacNClientesDao.ConsultarPorFiltro(PacNClientesActivity.this, s.toString());

                    listaclientes  =  new PacNListClientesAdapter(PacNClientesActivity.this, lstClientes);
                    ListaClientesAdapter = listaclientes;
                    listClientes.setAdapter(listaclientes);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            public void  beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            public  void  onTextChanged(CharSequence s, int start, int before, int count) {


            }
        });
        btnAgregarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without a clienteID, unlike the item click, which passes one.
                Intent intent = new Intent(getApplicationContext(),PacNConsultarClienteActivity.class);
                startActivity(intent);

            }
        });
        listClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While an invoice is being created, a client whose RFC equals the issuer's is
                // refused with a warning. Otherwise, or when not creating, the client screen opens
                // with the client's ID.
                PacNClientesVO cliente = (PacNClientesVO)ListaClientesAdapter.getItem(position);

                //busco la persona seleccionada

                if(PacNFactura_ManagerVO.isCrearFactura(PacNClientesActivity.this))
                {

                    if(cliente.getRfc().equals(PacNFactura_ManagerVO.getEmisor().getRFC()))
                    {
                        AlertaTextViewOnClick(getString(R.string.sat_advertencia),getString(R.string.sat_pac_clientes_rfc_igual_emisor),PacNClientesActivity.this,null);
                        return;
                    }

                }
                Intent intent = new Intent(getApplication(),PacNConsultarClienteActivity.class);
                intent.putExtra("clienteID",cliente.getClienteID());

                startActivity(intent);
            }
        });
        listClientes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Final so the confirmation callback, which runs after this method returns, can
                // use it.
                final PacNClientesVO cliente = (PacNClientesVO)ListaClientesAdapter.getItem(position);
                final  String SI = getString(R.string.sat_si);
                final  String NO = getString(R.string.sat_no);

                AlertaTextViewOnClickPositiveNegative(getString(R.string.sat_advertencia), getString(R.string.sat_eliminar_registro),PacNClientesActivity.this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a return of 1 counts as a deletion; any other value shows
                                // the error toast and leaves the list as it is.
                                if(PacNClientesDao.Eliminar(getApplicationContext(),cliente.getClienteID()) == 1) {
                                    Context context = getApplicationContext();
                                    CharSequence text = getString(R.string.sat_pac_cliente_eliminado);
                                    int duration = Toast.LENGTH_SHORT;
                                    Toast toast = Toast.makeText(context, text, duration);
                                    if (toast.getView() != null) toast.getView().setBackgroundColor(Color.rgb(12, 82, 161));
                                    toast.show();
                                    // Reloads all clients, not the filtered set, even if search
                                    // text is present.
                                    ConsultarListaClientes();
                                }
                                else{
                                    Context context = getApplicationContext();
                                    CharSequence text = getString(R.string.sat_pac_error_eliminar);
                                    int duration = Toast.LENGTH_SHORT;
                                    Toast toast = Toast.makeText(context, text, duration);
                                    if (toast.getView() != null) toast.getView().setBackgroundColor(Color.rgb(12, 82, 161));
                                    toast.show();
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        },SI,NO
                        );
                // Returning true consumes the long press, so no regular item click follows it.
                return true;
            }

        });

    }

    /**
     * Queries all clients and replaces both adapters. A query failure is logged and the previous
     * list stays.
     */
    public void ConsultarListaClientes ()
    {
        try {
            List<PacNClientesVO>lstClientes = PacNClientesDao.Consultar(getBaseContext());
            PacNListClientesAdapter listaclientes  =  new PacNListClientesAdapter(PacNClientesActivity.this, lstClientes);
            ListaClientesAdapter = listaclientes;
            listClientes.setAdapter(listaclientes);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    public void onStart()
    {
        super.onStart();
        // Reloading on every start shows clients that were added, edited or deleted in other
        // screens.
        ConsultarListaClientes();

    }

    @Override
    protected void onPause() {
        super.onPause();
        returnBackground = true;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the Utility check passes and the activity is coming back from a pause, the flag is
        // reset and MainActivity is started.
        if (Utility.consultarNavegaSeccionFactura(this) && returnBackground) {
            returnBackground = false;
            Intent servicio = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(servicio);
        }

    }
}
