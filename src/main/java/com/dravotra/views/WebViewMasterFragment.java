/*
 * Hosts a WebView that loads one URL and shows a progress bar while pages load. newInstance stores
 * the URL both in a static field and in the arguments bundle. onCreateView then inflates the
 * layout, warns when there is no connection, and turns on JavaScript and zoom gestures. It
 * installs a client that shows and hides the bar and handles certificate errors, and only after
 * that loads the URL. The client's callbacks run later, as page events arrive for that load and
 * for any later navigation inside the view.
 */
package com.dravotra.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dravotra.R;
import com.dravotra.utils.Utilidades;

public class WebViewMasterFragment extends Fragment {

    /**
     * This field is static, so every instance shares one URL and the last newInstance call wins.
     * The URL is also stored in the fragment arguments, which onCreateView reads first.
     */
    private static String urlMiDeclaracion;
    /**
     * Bundle key; newInstance writes it and onCreateView reads it, so both must use this same
     * constant.
     */
    private static final String ARG_URL_MI_DECLARACION = "urlMiDeclaracion";
    /**
     * Set in onCreateView and null until the view has been created.
     */
    private WebView webViewMiDeclaracion;

    /**
     * The framework recreates fragments through this no-argument constructor, so the URL has to
     * reach a recreated instance through the arguments bundle.
     */
    public WebViewMasterFragment() {
        // Required empty public constructor
    }

    public static WebViewMasterFragment newInstance(String urlMiDeclaracion) {
        WebViewMasterFragment fragment = new WebViewMasterFragment();
        WebViewMasterFragment.urlMiDeclaracion = urlMiDeclaracion;
        Bundle args = new Bundle();
        args.putString(ARG_URL_MI_DECLARACION, urlMiDeclaracion);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_webview_master, container, false);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress_mi_declaracion);

        webViewMiDeclaracion = (WebView) view.findViewById(R.id.webView_mi_declaracion);

        // The alert is only a warning: the code continues and still calls loadUrl, which then
        // fails through onReceivedError.
        if (!Utilidades.hayInternet(getContext())){
            Utilidades.alertaSinConexion(getContext(),"Error",getResources().getString(R.string.sat_sin_internet_revisa));
        }

        WebSettings webSettings = webViewMiDeclaracion.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pinch-zoom gestures are enabled while the next line hides the on-screen zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webViewMiDeclaracion.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown at every page start and hidden again on finish, on a reported
                // load error, or on a non-debug certificate error.
                progress.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
                // Clears the cache after every finished page, and with true also its disk files,
                // so later loads are fetched from the network again.
                view.clearCache(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only hides the bar; the WebView's own error page handling is left to the
                // superclass call above.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {

                final String packageName = getActivity().getPackageName();
                final PackageManager pm = getActivity().getPackageManager();
                try {
                    // Reads the app's own flags to tell a debuggable build from a release build;
                    // the lookup can throw NameNotFoundException, which the catch below handles.
                    ApplicationInfo appinfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    // Debug builds let the user decide whether to continue on an invalid certificate
                    if ((appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("URL no segura");
                        builder.setMessage("El sitio al que intentas ingresar no es seguro, desea abrir la URL?");
                        builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.proceed();
                            }
                        });
                        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        // Returning here skips the hide at the end, so the bar stays visible while
                        // the dialog waits; the load resumes or stops only when a button calls
                        // proceed or cancel.
                        return;
                    }else {
                        // On non-debuggable builds the default WebViewClient handling runs, which
                        // cancels the load.
                        super.onReceivedSslError(webView, handler, error);
                    }
                }catch (PackageManager.NameNotFoundException e) {
                    // If the package info cannot be read, the same default cancel applies.
                    super.onReceivedSslError(webView, handler, error);
                }
                // Reached only on the two default-handling paths, where the load has already been
                // cancelled.
                progress.setVisibility(View.GONE);
            }
        });
        // If the fragment was not created through newInstance, the URL may be null here.
        String urlCarga = getArguments() != null
                ? getArguments().getString(ARG_URL_MI_DECLARACION) : urlMiDeclaracion;
        // Loading comes last so the settings and the client above are in place before the first
        // request starts.
        webViewMiDeclaracion.loadUrl(urlCarga);

        return view;
    }
}
