/*
 * Shows an HTML string passed in the "html" intent extra inside a WebView under a toolbar with an
 * up button. The content is loaded only when InternetUtils reports a connection; otherwise a
 * non-cancelable warning dialog with a single accept button is shown and the WebView stays empty.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.utils.InternetUtils;

public class BuzonTributarioWebViewActivity extends BaseActivity {

    /**
     * Markup read once from the launching intent; it is null if the extra is absent.
     */
    private String html;
    private WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buzon_tributario_webview_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout may lack a toolbar, so the action bar setup is skipped instead of failing.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //obtenemos el contenido del html
        html = getIntent().getStringExtra("html");
        //llamamos a todos los objetos del webwiew del xml
        wv = (WebView) findViewById(R.id.BuzonWebView);
        //si cuenta con internet
        if (InternetUtils.hayInternet(getBaseContext())) {
            //Cuando cargamos la infor del webview desplegamos un mensaje
            Toast.makeText(getBaseContext(), getString(R.string.sat_buzon_cargando_comunicado), Toast.LENGTH_SHORT).show();
            //cargamos la informacion para un archivo web como local. Ningun usuario externo
            wv.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        } else {
            // Offline branch: the message is built as HTML so the warning title renders bold and
            // the explanation smaller, separated by blank lines.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView message = new TextView(this);
            message.setText(Html.fromHtml("<b>" + getString(R.string.sat_advertencia) + "</b>" +
                    "<br/><br/>" +
                    "<small>" + getString(R.string.sat_sin_internet_revisa) + "</small>"));
            message.setPadding(10, 20, 10, 20);
            message.setGravity(Gravity.CENTER);
            message.setTextSize(18);
            alertDialogBuilder.setView(message);
            // Not cancelable, so the dialog closes only through the accept button, whose handler
            // cancels it; the activity itself stays open.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNegativeButton(getString(R.string.sat_general_aceptar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog dialog = alertDialogBuilder.create();
            dialog.setInverseBackgroundForced(true);
            dialog.show();
        }
    }
}
