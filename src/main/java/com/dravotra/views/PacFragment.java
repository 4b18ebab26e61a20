/*
 * Shows either a block of HTML in a web view or a four-entry invoicing menu, depending on the
 * arguments given to newInstance. A menu click first records in PacNFactura_ManagerVO whether an
 * invoice is being created, then routes the user. A delegate with a session token goes straight to
 * startFacturacion. A delegate without one goes to a login screen, whose result comes back through
 * onActivityResult. Other users go to an RFC chooser. startFacturacion checks the issuer's data
 * and uses the recorded flag to pick between the invoice-creation and invoice-query screens.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotra.R;
import com.dravotra.adapters.PacNMenuAdapter;
import com.dravotra.app.SessionManager;
import com.dravotra.db.dao.DelegadoDao;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.PacNFactura_ManagerVO;
import com.dravotra.vo.PacNMenuDetalleVO;

import java.util.ArrayList;

public class PacFragment extends BaseFragment {

    /**
     * Used as the argument key for the content, both when it is stored in newInstance and when it
     * is read back. Because the field is static, every instance shares the same key.
     */
    private static String contenido = "";
    private WebView webView;

    /**
     * emitirFact false makes the fragment show contenidoData as HTML. True makes it show the menu,
     * and the content is not read.
     */
    public static PacFragment newInstance(boolean emitirFact, String contenidoData) {

        PacFragment sf = new PacFragment();

        Bundle args = new Bundle();
        args.putSerializable(contenido, contenidoData);
        args.putBoolean("emitirFactura", emitirFact);
        sf.setArguments(args);

        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pac_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView = (WebView) this.getView().findViewById(R.id.webView_info_factura);

        // Each instance reads its own mode; one made without arguments shows the menu.
        if (getArguments() != null && !getArguments().getBoolean("emitirFactura", true)) {

            webView.setVisibility(View.VISIBLE);
            // getString reads the value stored with putSerializable, which works because that
            // value is a String.
            String cont = getArguments().getString(contenido);
            mostrarInformacion(cont);

        } else {

            ListView lv = (ListView) this.getView().findViewById(R.id.pac_list);

            lv.setVisibility(ListView.VISIBLE);

            // The order getOpciones returns fixes the positions handled in the click switch: 0
            // issue, 1 query, 2 clients, 3 concepts.
            ArrayList<PacNMenuDetalleVO> new_items = getOpciones();
            PacNMenuAdapter lv_adapter = new PacNMenuAdapter(getActivity(), new_items);
            lv.setAdapter(lv_adapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every click first clears the create flag, and only position 0 sets it again,
                    // so later screens can tell creation from query.
                    PacNFactura_ManagerVO.setCrearFactura(false, PacFragment.this.getActivity());
                    boolean delegadoUsuario = false;
                    boolean delegadoToken = false;
                    // A failed token lookup is logged and leaves delegadoToken false, which sends
                    // the delegate to the login screen.
                    if (DelegadoDao.isDelegado(getActivity())) {
                        delegadoUsuario = true;
                        try {
                            delegadoToken = SessionManager.hasToken(DelegadoDao.ConsultarDelegado(getActivity()).getRfc());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    switch (position) {

                        case 0:
                            PacNFactura_ManagerVO.setCrearFactura(true, getActivity());

                            if (delegadoUsuario) {

                                if (delegadoToken) {
                                    try {
                                        startFacturacion(DelegadoDao.ConsultarDelegado(getActivity()).getRfc());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Request code 1 is matched in onActivityResult. If the RFC
                                    // lookup throws, the login screen starts without an RFC extra.
                                    Intent intent = new Intent(getActivity(), InicioDeSesionActivity.class);
                                    try {
                                        intent.putExtra("RFC", DelegadoDao.ConsultarDelegado(getActivity()).getRfc());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    PacFragment.this.startActivityForResult(intent, 1);
                                }
                            } else {
                                // Non-delegates choose an RFC first; the Opcion extra tells that
                                // screen which action follows.
                                Intent intent = new Intent(getActivity(), PacRFCsActivity.class);
                                intent.putExtra("Opcion", "CrearFactura");
                                startActivity(intent);
                            }
                            break;
                        // Same routing as position 0, but the create flag stays false from the
                        // click's first line, so startFacturacion opens the query screen.
                        case 1:

                            if (delegadoUsuario) {
                                if (delegadoToken) {
                                    try {
                                        startFacturacion(DelegadoDao.ConsultarDelegado(getActivity()).getRfc());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), InicioDeSesionActivity.class);
                                    try {
                                        intent.putExtra("RFC", DelegadoDao.ConsultarDelegado(getActivity()).getRfc());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    PacFragment.this.startActivityForResult(intent, 1);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), PacRFCsActivity.class);
                                intent.putExtra("Opcion", "ConsultarFactura");
                                startActivity(intent);
                            }
                            break;
                        // The catalog screens open regardless of delegate state and of the create
                        // flag.
                        case 2:
                            Intent intent = new Intent(getActivity(), PacNClientesActivity.class);
                            startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(getActivity(), PacNConceptosActivity.class);
                            startActivity(intent);
                            break;
                    }
                }
            });
        }
    }

    public void mostrarInformacion(String info) {
        // JavaScript is enabled. Zoom works only by gesture, because the on-screen zoom buttons
        // are hidden.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setTextSize(WebSettings.TextSize.SMALLER);
        settings.setDefaultTextEncodingName("utf-8");
        // The content is passed as plain UTF-8 text, not URL-encoded or base64.
        webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
    }

    /**
     * Builds the menu in display order with image numbers 1 to 4; the click handler's position
     * switch depends on this order.
     */
    public ArrayList<PacNMenuDetalleVO> getOpciones() {

        ArrayList<PacNMenuDetalleVO> lstOpciones = new ArrayList<PacNMenuDetalleVO>();

        PacNMenuDetalleVO factura = new PacNMenuDetalleVO();
        factura.setName(getString(R.string.sat_pac_factura_emitir_factura));
        factura.setImageNumber(1);

        lstOpciones.add(factura);

        PacNMenuDetalleVO consultar = new PacNMenuDetalleVO();
        consultar.setName(getString(R.string.sat_pac_factura_consultar_factura));
        consultar.setImageNumber(2);

        lstOpciones.add(consultar);


        factura = new PacNMenuDetalleVO();
        factura.setName(getString(R.string.sat_pac_factura_catalogo_clientes));
        factura.setImageNumber(3);
        lstOpciones.add(factura);

        factura = new PacNMenuDetalleVO();
        factura.setName(getString(R.string.sat_pac_factura_catalogo_conceptos));
        factura.setImageNumber(4);
        lstOpciones.add(factura);

        return lstOpciones;
    }

    /**
     * Looks up the issuer for RFC and stops with a warning if it cannot invoice or its invoice
     * type is anything but 1 or 2. Type 1 sets the simple mode to true and type 2 to false. The
     * create flag then picks the creation screen or the query screen, and either one gets the RFC
     * as MiRFC. Any exception, such as a null issuer record, ends in the same warning.
     */
    private void startFacturacion(String RFC) {
        try {
            EmisorVO emisor = PacNEmisorDao.ConsultarEmisor(getActivity(), RFC);

            if (!emisor.isPuedeFacturar() || emisor.getTipoFactura() == 0) {
                AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_rfc_no_facturable), getActivity(), null);
                return;
            }

            // Built before the type check, but started only when an invoice is being created.
            Intent intent = new Intent(getActivity(), PacNDatosEmisorActivity.class);
            intent.putExtra("MiRFC", RFC);
            if (emisor.getTipoFactura() == 1)
                PacNFactura_ManagerVO.setPacSimple(true, getActivity());
            else if (emisor.getTipoFactura() == 2)
                PacNFactura_ManagerVO.setPacSimple(false, getActivity());
            else {
                AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_rfc_no_facturable), getActivity(), null);
                return;
            }
            if (PacNFactura_ManagerVO.isCrearFactura(getActivity()))
                startActivity(intent);
            else {
                Intent intent1 = new Intent(getActivity(), PacNConsultarFacturaActivity.class);
                intent1.putExtra("MiRFC", RFC);
                startActivity(intent1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AlertaTextViewOnClick(getString(R.string.sat_advertencia), getString(R.string.sat_rfc_no_facturable), getActivity(), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues only after a successful login from the menu's request. The RFC comes back in
        // the MiRFC extra, and the create flag set at click time still picks the target screen.
        if (requestCode == 1 && resultCode == ContribuyenteRFCsBaseFragment.RESULT_LOGIN_OK) {
            // El delegado ha iniciado sesión en la app
            startFacturacion(data.getStringExtra("MiRFC"));
        }
    }

}
