/*
 * Shows a two-entry menu for the tax mailbox and opens the communications or notifications screen
 * for the tapped entry, passing on the RFC it received under the MiRFC extra.
 */
package com.dravotra.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dravotra.R;
import com.dravotra.adapters.BuzonTributarioAdapter;
import com.dravotra.vo.ObjetoNCVO;

import java.util.ArrayList;

public class BuzonTributarioActivity extends BaseActivity
{
    private String MiRFC;
    private ListView lv;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buzon_tributario_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled( true ); // for caret
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        pb =(ProgressBar)findViewById(R.id.pb);
        MiRFC = getIntent().getStringExtra("MiRFC");
        // The list order fixes the click positions: index 0 is communications and index 1 is
        // notifications.
        ArrayList<ObjetoNCVO>lista= GetSearchResults();
        lv = (ListView)findViewById(R.id.listBuzon);
        lv.setAdapter(new BuzonTributarioAdapter(getBaseContext(), lista, false));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the communications entry shows the progress bar while its screen starts,
                // and onStart hides it again when this screen comes back into view.
                if (position == 0) {
                    pb.setVisibility(View.VISIBLE);
                    Intent Comunicados = new Intent(getBaseContext(),BuzonTributarioComunicadosActivity.class);
                    Comunicados.putExtra("MiRFC",MiRFC);
                    startActivity(Comunicados);
                }

                if( position==1){
                    Intent notificacinoes = new Intent(getBaseContext(),BuzonTributarioNotificacionesActivity.class);
                    notificacinoes.putExtra("MiRFC",MiRFC);
                    startActivity(notificacinoes);
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Hides the progress bar shown by a position 0 click, so it is gone when the user returns
        // from the opened screen.
        pb.setVisibility(View.GONE);
    }

    /**
     * Builds the entries from string resources and sets only each entry's description. Adding or
     * reordering entries needs matching changes to the position checks in the click listener.
     */
    public ArrayList<ObjetoNCVO> GetSearchResults(){
        ArrayList<ObjetoNCVO>ncvo=new ArrayList<>();

        ObjetoNCVO nc=new ObjetoNCVO();

        nc.setDescripcion(getString(R.string.sat_buzon_comunicados));
        ncvo.add(nc);

        ObjetoNCVO nc2=new ObjetoNCVO();
        nc2.setDescripcion(getString(R.string.sat_buzon_notificaciones));
        ncvo.add(nc2);
        return  ncvo;
    }
}
