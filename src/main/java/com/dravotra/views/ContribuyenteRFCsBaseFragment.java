/*
 * Lists the stored RFCs in a ListView and passes taps on an item or on the add button to a
 * ContribuyenteRFCsListener. The listener must be set before onActivityCreated, the only place the
 * click handlers are attached; without it the list and button do nothing. The list is reloaded
 * from PacNEmisorDao on every onResume, so RFCs added in another activity appear when the fragment
 * returns.
 */
package com.dravotra.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dravotra.R;
import com.dravotra.adapters.MisRFCSDataAdapter;
import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.views.interfaces.ContribuyenteRFCsListener;
import com.dravotra.vo.EmisorVO;

import java.util.ArrayList;
import java.util.List;

public class ContribuyenteRFCsBaseFragment extends BaseFragment {

    /**
     * Subclasses compare resultCode against this in onActivityResult to accept a result from the
     * login activity.
     */
    static public int RESULT_LOGIN_OK = 1;

    protected List<EmisorVO> ListaRFC;
    protected ListView lv;
    protected ArrayList<EmisorVO> aFiltrado;
    protected EmisorVO emisor;
    protected ImageButton btnmas;

    private ContribuyenteRFCsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.misrfcs, parent, false);

        lv = (ListView) rootView.findViewById(R.id.list);
        btnmas = (ImageButton) rootView.findViewById(R.id.btonmas);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listener != null) {
            btnmas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With five or more RFCs listed the button does nothing, so this button cannot
                    // add a sixth.
                    if (lv.getAdapter().getCount()>4){
                        return;
                    }
                    listener.onAgregarRFC();
                }
            });

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Position indexes ListaRFC, which lines up with the adapter rows because
                    // aFiltrado copies the same list in the same order.
                    listener.onRFCSeleccionado(ListaRFC.get(position).getRFC());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter gets fresh EmisorVO copies holding only the RFC; if the DAO throws, the
        // earlier adapter and ListaRFC stay in place.
        aFiltrado=new ArrayList<EmisorVO>();
        List<EmisorVO> consulta = new ArrayList<EmisorVO>();
        try {
            consulta = PacNEmisorDao.ConsultarRFC(getActivity());
            aFiltrado.clear();
            for(int i=0;i<consulta.size();i++){
                emisor=new EmisorVO();
                emisor.setRFC(consulta.get(i).getRFC());
                aFiltrado.add(emisor);
            }

            lv.setAdapter(new MisRFCSDataAdapter(getActivity(), R.layout.misrfcs_data_adapter, aFiltrado));
            ListaRFC = consulta;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ContribuyenteRFCsListener listener) {
        this.listener = listener;
    }
}
