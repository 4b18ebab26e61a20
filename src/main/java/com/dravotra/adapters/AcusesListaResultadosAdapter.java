/*
 * Supplies list rows for a collection of AcuseVO records: count, item and id come straight from
 * the list given at construction. Each row is filled by getView, which reuses a recycled view when
 * one is offered and otherwise inflates the layout resource passed to the constructor. It then
 * writes six fields of the record at that position into six TextViews.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.AcuseVO;

import java.util.ArrayList;

public class AcusesListaResultadosAdapter extends BaseAdapter {

    private ArrayList<AcuseVO> alData;
    private LayoutInflater liInflater;
    /**
     * Layout resource id inflated for each new row; it must contain all six TextView ids looked up
     * in getView, or findViewById returns null and setText throws.
     */
    private int intResource;

    public AcusesListaResultadosAdapter(Context context, int resource, ArrayList<AcuseVO> alItems){
        liInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        intResource = resource;
        alData = alItems;
    }

    @Override
    public int getCount() {
        return alData.size();
    }

    @Override
    public Object getItem(int position) {
        return alData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a record only while the list order stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // without adding the row; the list view attaches it itself.
        if(convertView == null)
            v = liInflater.inflate(intResource, parent, false);

        AcuseVO acuseVO = alData.get(position);

        TextView txtvDescripcion = (TextView)v.findViewById(R.id.txtvDescripcion);
        // Appending "" turns the operation number into text, so setText never receives it as a
        // numeric string-resource id.
        txtvDescripcion.setText(acuseVO.getNoOperacion() + "");
        TextView txtvPeriodoInfo = (TextView)v.findViewById(R.id.txtvPeriodoInfo);
        txtvPeriodoInfo.setText(acuseVO.getDescPeriodo());
        TextView txtvLineaCapturaInfo = (TextView)v.findViewById(R.id.txtvLineaCapturaInfo);
        txtvLineaCapturaInfo.setText(acuseVO.getLineaCaptura());
        TextView txtvTipoDeclaracionInfo = (TextView)v.findViewById(R.id.txtvTipoDeclaracionInfo);
        txtvTipoDeclaracionInfo.setText(acuseVO.getDescTipoDeclaracion());
        TextView txtvTipoComplementariaInfo = (TextView)v.findViewById(R.id.txtvTipoComplementariaInfo);
        txtvTipoComplementariaInfo.setText(acuseVO.getDescTipoComplementaria());
        TextView txtvFechaPresentacionInfo = (TextView)v.findViewById(R.id.txtvFechaPresentacionInfo);
        txtvFechaPresentacionInfo.setText(acuseVO.getFechaProcesamiento());

        return v;
    }
}
