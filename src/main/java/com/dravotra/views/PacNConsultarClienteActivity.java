/*
 * Displays and edits one invoice customer: its tax ID, name, email and fiscal address. The
 * customer is either loaded through the "clienteID" intent extra or entered from scratch, and is
 * stored through PacNClientesDao. onCreate binds the widgets and listeners, fills the form from
 * the stored record, and decides which buttons are shown. The validators read the widgets
 * directly, and getCliente turns the form into a PacNClientesVO. guardarCliente inserts or updates
 * that object, while continuarCliente hands it to PacNFactura_ManagerVO and opens
 * PacNConceptosActivity. The field clienteID is the shared state: null or empty means a new
 * customer, until a successful insert stores the generated id.
 */
package com.dravotra.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.db.Guid;
import com.dravotra.db.dao.PacNClientesDao;
import com.dravotra.db.dao.PacNConceptosDao;
import com.dravotra.utils.Utility;
import com.dravotra.vo.PacNClientesVO;
import com.dravotra.vo.PacNFactura_ManagerVO;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PacNConsultarClienteActivity extends BaseActivity {

    /**
     * Set to true in onPause and checked in onResume. When Utility.consultarNavegaSeccionFactura
     * is also true, returning from the background opens MainActivity instead of staying here.
     */
    private boolean returnBackground;

    private EditText txtRFC, txtNombre, txtCorreo, CP, Calle, Colonia, Numext, Numint, Referencia, Localidad,
            DelegacionMuni, Pais;
    /**
     * Position 0 of this spinner is treated as "no state chosen" everywhere. It is stored as an
     * empty string, and when loading, the stored text is matched against R.array.sat_estados.
     */
    private Spinner Estado;
    private Button btnGuardar, btnEliminar, btnSiguiente;

    /**
     * Id of the customer being edited; null or empty puts the screen in new-customer mode. After a
     * successful insert it takes the generated GUID, so a second Guardar updates the record
     * instead of inserting a duplicate.
     */
    private String clienteID;
    /**
     * Read once in onCreate. It decides whether saving closes the screen and whether Siguiente or
     * Eliminar is shown.
     */
    private boolean isCrearFactura;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pacn_consultar_cliente_activity);

        this.returnBackground = false;
        // When the extra is absent this is null, and every later check treats that as a new
        // customer.
        clienteID = getIntent().getStringExtra("clienteID");

        isCrearFactura = PacNFactura_ManagerVO.isCrearFactura(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.sat_pac_clientes_datos_cliente));
        }

        txtRFC = (EditText) findViewById(R.id.pac_txtRfc);
        txtNombre = (EditText) findViewById(R.id.pac_txtNombre);
        txtCorreo = (EditText) findViewById(R.id.pac_txtCorreo);
        /* Datos del domicilio fiscal del receptor **/
        Calle    = (EditText) findViewById(R.id.receptor_calle);
        Numext   = (EditText) findViewById(R.id.receptor_numext);
        Numint   = (EditText) findViewById(R.id.receptor_numint);
        Colonia  = (EditText) findViewById(R.id.receptor_colonia);
        Localidad= (EditText) findViewById(R.id.receptor_localidad);
        Referencia= (EditText) findViewById(R.id.receptor_referencia);
        DelegacionMuni = (EditText) findViewById(R.id.receptor_delegacion_municipio);
        Estado   = (Spinner) findViewById(R.id.receptor_estado);
        Pais     = (EditText) findViewById(R.id.receptor_pais);
        CP       = (EditText) findViewById(R.id.receptor_cp);

        btnGuardar    = (Button) findViewById(R.id.pac_guardarcliente);
        btnSiguiente  = (Button) findViewById(R.id.pac_siguiente);
        btnEliminar   = (Button) findViewById(R.id.pac_eliminarcliente);

        txtCorreo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        txtNombre.clearFocus();
        txtNombre.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Resets the hint to gray, undoing the red hint set when the validation dialog in
                // isDatosValidos is dismissed.
                txtNombre.setHintTextColor(Color.GRAY);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {}
        });

        txtRFC.addTextChangedListener(new TextWatcher() {
            String text ="";
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                txtRFC.setHintTextColor(Color.GRAY);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Validates first, then forces uppercase. setText fires this watcher again, but the
            // second pass sees text that is already uppercase, so the loop stops. For example,
            // typing "abc" leads to setText("ABC"), which is followed by one more callback with no
            // change.
            public void afterTextChanged(Editable s) {
                text = s.toString();
                validaRFC();
                if (!text.equals(text.toUpperCase(Locale.getDefault()))) {
                    String cap = text.toUpperCase(Locale.getDefault());
                    txtRFC.setText(cap);
                    // setText puts the cursor back at the start, so it is moved to the end to let
                    // typing continue normally.
                    txtRFC.setSelection(txtRFC.getText().length());
                }
            }
        });

        txtCorreo.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                txtCorreo.setHintTextColor(Color.GRAY);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // Recolors the email field on every edit, so an invalid address shows red while it
                // is being typed.
                validaCorreo();
            }
        });

        Pais.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Pais.setHintTextColor(Color.GRAY);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        btnGuardar.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                guardarCliente();
            }
        });

        btnEliminar.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Only an existing record can be deleted. The confirmation dialog calls
                // EliminarRegistro on "yes" and just closes on "no".
                if(clienteID != null) {
                    AlertaTextViewOnClickPositiveNegative(getString(R.string.sat_advertencia), getString(R.string.sat_eliminar_registro), PacNConsultarClienteActivity.this,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    EliminarRegistro();
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }, getString(R.string.sat_si), getString(R.string.sat_no));
                }
            }
        });

        btnSiguiente.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if(!isDatosValidos()) { return; }

                // A customer that was never saved goes straight to the confirmation dialog, whose
                // continue option proceeds without saving.
                if (clienteID == null || clienteID.length() == 0) { preguntarGuardarCliente(); }
                else
                {
                    PacNClientesVO cliente = null;
                    try {
                        cliente = PacNClientesDao.ConsultarPorUuid(PacNConsultarClienteActivity.this, clienteID);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    // Uses the same mapping as getCliente, so an unselected spinner compares equal
                    // to a stored empty state.
                    String estadoSelected = Estado.getSelectedItemPosition() != 0
                            ? Estado.getSelectedItem().toString() : "";

                    // If any form value differs from the stored record, the user is asked first.
                    // If the lookup failed and cliente is null, the flow goes directly to
                    // continuarCliente.
                    if(cliente != null && (
                            !cliente.getRfc().equals(txtRFC.getText().toString()) ||
                            !cliente.getRazonsocial().equals(txtNombre.getText().toString()) ||
                            !cliente.getCorreo().equals(txtCorreo.getText().toString()) ||
                            !cliente.getCalle().equals(Calle.getText().toString()) ||
                            !cliente.getNumExterior().equals(Numext.getText().toString()) ||
                            !cliente.getNumInterior().equals(Numint.getText().toString()) ||
                            !cliente.getColonia().equals(Colonia.getText().toString()) ||
                            !cliente.getLocalidad().equals(Localidad.getText().toString()) ||
                            !cliente.getReferencia().equals(Referencia.getText().toString()) ||
                            !cliente.getDelegacion().equals(DelegacionMuni.getText().toString()) ||
                            !cliente.getPais().equals(Pais.getText().toString()) ||
                            !cliente.getCpostal().equals(CP.getText().toString()) ||
                            !cliente.getEstado().equals(estadoSelected)
                      )) { preguntarGuardarCliente(); }
                    else { continuarCliente();}
                }
            }
        });

        if (clienteID != null) {
            try {
                PacNClientesVO cliente = new PacNClientesVO();
                cliente = PacNClientesDao.ConsultarPorUuid(getBaseContext(), clienteID);

                // Setting txtCorreo and txtRFC here fires their watchers. The loaded values are
                // validated and colored immediately, and the RFC is uppercased.
                txtCorreo.setText(cliente.getCorreo());
                txtRFC.setText(cliente.getRfc());
                txtNombre.setText(cliente.getRazonsocial());
                Calle.setText(cliente.getCalle());
                Numext.setText(cliente.getNumExterior());
                Numint.setText(cliente.getNumInterior());
                Colonia.setText(cliente.getColonia());
                Localidad.setText(cliente.getLocalidad());
                Referencia.setText(cliente.getReferencia());
                DelegacionMuni.setText(cliente.getDelegacion());
                Pais.setText(cliente.getPais());
                CP.setText(cliente.getCpostal());

                String[] listaEstados = getResources().getStringArray(R.array.sat_estados);

                String estado = cliente.getEstado();

                // Selects the index whose text equals the stored state. If nothing matches, for
                // example when the state is empty, the spinner keeps its current selection.
                for(int i = 0; i < listaEstados.length; i++) {
                    if(listaEstados[i].equals(estado)){
                        Estado.setSelection(i);
                    }
                }
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }

        // For an existing record the RFC is shown gray and disabled, so the key identifying the
        // customer cannot be edited.
        if(clienteID == null || clienteID.length() == 0) {
            btnEliminar.setVisibility(View.GONE);
        } else{
            btnEliminar.setVisibility(View.VISIBLE);
            txtRFC.setTextColor(Color.GRAY);
            txtRFC.setEnabled(false);
        }

        // Resulting buttons: outside the invoice flow, a new customer shows only Guardar and an
        // existing one shows Guardar and Eliminar. Inside the invoice flow, Guardar and Siguiente
        // are shown and Eliminar is always hidden.
        if(!isCrearFactura){
            btnSiguiente.setVisibility(View.GONE);
        } else{
            btnEliminar.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the record identified by clienteID, shows a confirmation toast and closes the
     * screen.
     */
    public void EliminarRegistro(){
        PacNClientesDao.Eliminar(getBaseContext(), clienteID);

        Toast toast = Toast.makeText(getApplicationContext(), "Cliente eliminado exitosamente.", Toast.LENGTH_SHORT);
        View view = toast.getView();
        // getView can return null, so the background is tinted only when a view is available.
        if (view != null) view.setBackgroundColor(Color.rgb(12, 82, 161));
        toast.show();

        finish();
    }

    /**
     * Short-circuit order matters: if the RFC is invalid, validaCorreo is not called, so the email
     * colors are not refreshed on that pass. The address is checked only after both pass, and true
     * is returned only when all three checks succeed.
     */
    public boolean isDatosValidos(){
        if(!validaRFC() || !validaCorreo()) {
            AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_campos_invalidos_o_incorrectos),
                    PacNConsultarClienteActivity.this, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Both hints turn red when the warning dialog is dismissed. The text
                            // watchers set them back to gray on the next edit.
                            txtRFC.setHintTextColor(Color.RED);
                            txtCorreo.setHintTextColor(Color.RED);
                            dialog.cancel();
                        }
                    });
            return false;
        }

        if (!validarDomicilio()){ return false; }

        return true;
    }

    /**
     * Valida el formato del correo capturado y marca el campo en rojo si no es válido
     */
    public boolean validaCorreo() {
        Pattern pattern;
        Matcher matcher;

        boolean result;
        final String EMAIL_PATTERN = "^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*(\\.[a-zA-Z]{2,})$";

        final String email = txtCorreo.getText().toString();

        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);

        // A valid address shows black text with a gray hint, and an invalid or empty one shows red
        // text and a red hint.
        if ((matcher.matches()) && (email.length() != 0)) {
            txtCorreo.setTextColor(Color.BLACK);
            txtCorreo.setHintTextColor(Color.GRAY);
            result = true;
        } else {
            txtCorreo.setHintTextColor(Color.RED);
            txtCorreo.setTextColor(Color.RED);
            result = false;
        }

        return result;
    }

    /**
     * Valida el formato del RFC capturado y marca el campo en rojo si no es válido
     */
    public boolean validaRFC() {
        Pattern pattern;
        Matcher matcher;

        boolean result;
        // Anchored shape: 3 or 4 characters from the first class (letters, "&", a space and the
        // listed extra characters), then exactly six digits, then exactly three characters from
        // the last class. "ABCD010203XY1" (4+6+3 = 13 characters) matches, but "ABC0102031" fails
        // because only one character follows the digits.
        final String RFC_PATTERN = "^[a-zA-Z\u00c3\u2018\u00c3\u00b1 \u00d1\u00f1\\&]{3,4}[0-9]{6}[a-z A-Z \u00c3\u2018\u00c3\u00b10-9 \u00d1\u00f1]{3}$";

        final String Rfc = txtRFC.getText().toString();

        pattern = Pattern.compile(RFC_PATTERN);
        matcher = pattern.matcher(Rfc);

        // Uses the same coloring scheme as validaCorreo: black with a gray hint when valid, red
        // for both otherwise.
        if ((matcher.matches()) && (Rfc.length() != 0)) {
            txtRFC.setTextColor(Color.BLACK);
            txtRFC.setHintTextColor(Color.GRAY);
            result = true;
        } else {
            txtRFC.setHintTextColor(Color.RED);
            txtRFC.setTextColor(Color.RED);
            result = false;
        }

        return result;
    }

    /**
     * The address is optional, but once any part of it is filled, País becomes required. Only País
     * is trimmed, so a single space in any other field counts as data. A País value on its own
     * does not count as data.
     */
    public boolean validarDomicilio() {
        boolean hayData = false;

        String estadoSelected = Estado.getSelectedItemPosition() != 0
                ? Estado.getSelectedItem().toString() : "";

        if (!Calle.getText().toString().equals("") || !Numext.getText().toString().equals("")
                || !Numint.getText().toString().equals("") || !Colonia.getText().toString().equals("")
                || !Localidad.getText().toString().equals("") || !Referencia.getText().toString().equals("")
                || !DelegacionMuni.getText().toString().equals("") || !CP.getText().toString().equals("")
                || !estadoSelected.equals("")) {
            hayData = true;
        }

        // Example: CP "01000" filled and País "México" returns true, while the same CP with País
        // empty falls to the next branch.
        if (hayData && Pais.getText().toString().trim().length() > 0) { return true; }

        if (hayData && Pais.getText().toString().trim().length() <= 0) {
            Pais.setHintTextColor(Color.RED);
            AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_pac_clientes_capturar_domicilio),
                    PacNConsultarClienteActivity.this, null);
            return false;
        }

        return true;
    }

    /**
     * Starts from the stored record, when there is one, so fields the form does not show, such as
     * the id and the flag, keep their values. All visible fields are then copied over it. If the
     * lookup throws or returns nothing, a fresh PacNClientesVO is used instead.
     */
    private PacNClientesVO getCliente(){
        PacNClientesVO cliente = null;
        if(clienteID != null && clienteID.length() > 0) {
            try { cliente = PacNClientesDao.ConsultarPorUuid(PacNConsultarClienteActivity.this, clienteID); }
            catch (Exception ex){ ex.printStackTrace(); }
        }

        if(cliente == null) { cliente = new PacNClientesVO(); }

        cliente.setRfc(txtRFC.getText().toString());
        cliente.setRazonsocial(txtNombre.getText().toString());
        cliente.setCorreo(txtCorreo.getText().toString());

        cliente.setCalle(Calle.getText().toString());
        cliente.setNumExterior(Numext.getText().toString());
        cliente.setNumInterior(Numint.getText().toString());
        cliente.setColonia(Colonia.getText().toString());
        cliente.setLocalidad(Localidad.getText().toString());
        cliente.setReferencia(Referencia.getText().toString());
        cliente.setDelegacion(DelegacionMuni.getText().toString());
        cliente.setPais(Pais.getText().toString());
        cliente.setCpostal(CP.getText().toString());

        if (Estado.getSelectedItemPosition() != 0) {
            cliente.setEstado(Estado.getSelectedItem().toString());
        } else {
            cliente.setEstado("");
        }

        // A customer without an id that has no flag yet receives "R". An existing flag is never
        // overwritten.
        if((cliente.getClienteID() == null || cliente.getClienteID().toString().length() == 0) && cliente.getBandera() == null){
            cliente.setBandera("R");
        }

        return cliente;
    }

    /**
     * Runs the full validation, then updates when the object already has an id and inserts
     * otherwise. In both branches, only a DAO result of 1 counts as success.
     */
    public void guardarCliente(){
        if(!isDatosValidos()){ return; }

        PacNClientesVO cliente = getCliente();

        if (cliente.getClienteID() != null && cliente.getClienteID().length() > 0) {
            int result = PacNClientesDao.Actualizar(PacNConsultarClienteActivity.this, cliente);

            if (result == 1) {
                Toast toast = Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.sat_pac_clientes_actualizado),
                        Toast.LENGTH_SHORT);
                View view = toast.getView();
                if (view != null) view.setBackgroundColor(Color.rgb(12, 82, 161));
                toast.show();

                // In the invoice flow the screen stays open after the update, so the user can go
                // on with Siguiente.
                if (!isCrearFactura) {
                    finish();
                }
            } else {
                Toast toast = Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.sat_error_actualizar),
                        Toast.LENGTH_SHORT);
                View view = toast.getView();
                if (view != null) view.setBackgroundColor(Color.rgb(12, 82, 161));
                toast.show();
            }
        }
        else{
            String uuid = Guid.getGuid();
            cliente.setClienteID(uuid);
            int result = PacNClientesDao.Insertar(PacNConsultarClienteActivity.this, cliente);

            if(result == 1){
                // Storing the id makes later saves update this row and switches the Siguiente
                // check to compare against the stored data.
                clienteID = uuid;
                Toast.makeText(getApplicationContext(), getString(R.string.sat_pac_clientes_guardado), Toast.LENGTH_SHORT).show();

                // Locks the RFC in the same way onCreate does for an existing record, because the
                // customer now exists.
                if (isCrearFactura){
                    txtRFC.setEnabled(false);
                    txtRFC.setTextColor(Color.GRAY);
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.sat_error_insertar), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validates again, since the confirmation dialog can call this directly. The form's customer
     * is then placed in PacNFactura_ManagerVO and PacNConceptosActivity is opened. Any exception
     * is printed and the user stays on this screen.
     */
    public void continuarCliente() {
        if(!isDatosValidos()){ return; }

        try {
            PacNClientesVO cliente = getCliente();

            PacNFactura_ManagerVO.setCliente(cliente);
            // Runs after the customer is set and before the next screen is started.
            PacNConceptosDao.RefrescarConceptosSeleccionados(PacNConsultarClienteActivity.this);

            Intent intent = new Intent(getBaseContext(), PacNConceptosActivity.class);
            // The id is passed only for a saved customer. An unsaved one travels only inside
            // PacNFactura_ManagerVO.
            if(cliente.getClienteID() != null && cliente.getClienteID().toString().length() > 0) {
                intent.putExtra("clienteID", cliente.getClienteID());
            }
            intent.putExtra("isCrearFactura", isCrearFactura);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The positive option continues to the concepts screen without saving, and the negative option
     * has no listener, so the dialog simply closes and the user stays on the form.
     */
    public void preguntarGuardarCliente() {
        AlertaTextViewOnClickPositiveNegative(getString(R.string.sat_advertencia), getString(R.string.sat_pac_clientes_guardar_cliente),
                PacNConsultarClienteActivity.this, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                continuarCliente();
            }
        }, null, getString(R.string.sat_continuar), getString(R.string.sat_regresar));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the screen left the foreground; this covers starting PacNConceptosActivity as
        // well as the app going to the background.
        this.returnBackground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before navigating, so the redirect to MainActivity fires only once
        // per return.
        if (Utility.consultarNavegaSeccionFactura(this) && this.returnBackground) {
            this.returnBackground = false;
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
    }
}
