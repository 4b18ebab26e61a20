/*
 * Scans a QR code and routes the app according to its content. onCreate starts a scan through
 * IntentIntegrator with OrientationCaptureActivity as the capture screen; its result arrives in
 * onActivityResult and goes to doAction, which classifies the text with QrContentSatSelector and
 * either stores it on the SATApplication singleton and opens another screen, or resolves a link on
 * a background task before deciding. onResume also opens the device camera into a
 * CameraSurfaceView whose preview frames are decoded with zbar and fed to the same doAction, with
 * an autofocus loop retriggered every second while previewing stays true.
 */
package com.dravotra.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dravotra.R;
import com.dravotra.app.SATApplication;
import com.dravotra.customcontrols.CameraSurfaceView;
import com.dravotra.utils.OrientationCaptureActivity;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;
import net.zbar.android.CameraQR.QrContentSatSelector;
import net.zbar.android.CameraQR.WebViewActivity;

public class CameraActivity extends Activity {

    /**
     * Runs the delayed autofocus retries posted by autoFocusCB.
     */
    private Handler autoFocusHandler;
    private CameraSurfaceView mPreview;
    private ImageScanner scanner;
    private Button scanearbt;
    TextView scanText;
    private Camera mCamera;

    /**
     * Set true by both scan paths right before doAction, which acts only when it is true.
     */
    private boolean barcodeScanned = false;
    /**
     * Guards doAutoFocus: once false, the next retry skips autoFocus and the one-second loop ends.
     */
    private boolean previewing = true;
    private boolean onError = false;

    public static final int REQUEST_CAMERA = 99;
    /**
     * Application singleton used to hand scanned text or URLs to the screens this activity starts.
     */
    private SATApplication app;
    /**
     * Final URL from AsyncTaskExpanderUrl, read later by the confirm dialog's open button.
     */
    public String externUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = SATApplication.getInstance();
        setContentView(R.layout.camera_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        autoFocusHandler = new Handler();
        scanearbt = (Button) findViewById(R.id.scanearbt);
        scanearbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanText = (TextView) findViewById(R.id.scanText);
        scanner = new ImageScanner();

        // The scan runs in a separate capture activity and its outcome comes back through
        // onActivityResult, not through the preview callback; only QR formats are accepted, using
        // camera 0 with a beep and a saved barcode image.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setPrompt("Coloca el código QR dentro del recuadro");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(OrientationCaptureActivity.class);
        integrator.initiateScan();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for results the integrator did not start, and those are passed on to the
        // superclass unchanged.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            //obtiene el contenido del resultado escanado
            String intentData = scanResult.getContents();

            // Contents are null when the scan returned no text, such as a cancelled scan; the
            // activity then closes after a toast.
            if (intentData == null) {
                Toast.makeText(this, "El contenido del QR no es valido", Toast.LENGTH_LONG).show();
                finish();
            } else {
                barcodeScanned = true;
                doAction(intentData);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Freeing the camera here lets other apps, or a later onResume, open it.
        releaseCamera();
    }

    /**
     * Returns null instead of throwing when the camera is in use or unavailable.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // previewing goes false first so a pending doAutoFocus will not call autoFocus on the
            // released camera; the preview and surface callbacks are detached before release.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mPreview.getHolder().removeCallback(mPreview);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If getCameraInstance returns null, the next call throws, the empty catch swallows it,
        // and no preview view is added.
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
            }
            mCamera = getCameraInstance();
            mCamera.setPreviewCallback(null);
            // Removing the old preview view before adding a new one keeps a single
            // CameraSurfaceView in the frame after each resume.
            if (mPreview != null) {
                ((FrameLayout) findViewById(R.id.cameraPreview)).removeView(mPreview);
            }
            mPreview = new CameraSurfaceView(this, mCamera, previewCb, autoFocusCB);
            FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
            preview.addView(mPreview);

        } catch (Exception ignored) {
        }
    }

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    public native String decode(int width, int height, byte[] data);

    /**
     * Each preview frame is wrapped as a Y800, 8-bit grayscale, zbar image sized from the camera's
     * current preview size.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // This callback runs once the preview view installs it on the camera, when its
            // surface changes; "scanner" is created in onCreate.
            if(scanner.scanImage(barcode) != 0){
                // scanImage returns the number of symbols found; on any hit, preview and callback
                // stop first so no further frames are scanned while doAction starts another
                // screen.
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();


                SymbolSet syms = scanner.getResults();
                // Each decoded symbol goes to doAction in turn.
                for (Symbol sym : syms) {
                    String symData = sym.getData();
                    barcodeScanned = true;
                    doAction(symData);
                }
            }
        }
    };

    /**
     * Whitespace is removed only to classify the text; each branch then uses symData exactly as
     * scanned.
     */
    private void doAction(String symData) {
        if(barcodeScanned){
            QrContentSatSelector selector = new QrContentSatSelector();
            int qrOption = selector.getOptionOfContentQr(symData.replaceAll("\\s", ""));
            switch(qrOption){
                // Option 0 appends a double-quote character to the scanned text before storing it
                // for the verification screen.
                case 0://Sat.T
                    String tempSatT = symData.concat("\"");
                    this.app.setQrResultado(tempSatT);

                    Intent activityValidacionQr = new Intent(this, VerificadorCodigosCaptchaActivity.class);
                    startActivity(activityValidacionQr);

                    System.out.println("Go to validación Factura, String to Verify: "+symData);

                    finish();
                    break;
                // Options 1 and 2 take the same path: the text is stored as a website and
                // WebViewActivity is opened.
                case 1://Siat T
                    Intent siattActivity = new Intent(this, WebViewActivity.class);
                    this.app.setQrResultadoWebSite(symData);
                    startActivity(siattActivity);

                    System.out.println("Go to SIAT, Url to Jump: "+symData);

                    finish();
                    break;
                case 2://sat.gob
                    Intent satActivity = new Intent(this, WebViewActivity.class);
                    this.app.setQrResultadoWebSite(symData);
                    startActivity(satActivity);

                    System.out.println("Go to SAT.GOB.MX, Url to Jump: "+symData);

                    finish();
                    break;
                // Option 3 keeps the activity open while AsyncTaskExpanderUrl resolves the link;
                // option 5 rejects the content, and any other value matches no case and does
                // nothing.
                case 3://External URL
                    AsyncTaskExpanderUrl externExpander = new AsyncTaskExpanderUrl();
                    externExpander.execute(symData);
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "El contenido del QR no es valido.\nContenido: " + symData, Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        } else {
            scanText.setText("Datos inválidos, intente nuevamente");
        }
    };

    /**
     * Each autofocus completion, successful or not, schedules the next attempt one second later.
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };


    /**
     * Resolves a scanned link to its final address off the main thread, then decides in
     * onPostExecute whether to open it in WebViewActivity or ask before opening it externally.
     */
    public class AsyncTaskExpanderUrl extends AsyncTask<String, Void, String> {

        private ProgressDialog loader;

        @Override
        protected void onPreExecute() {
            // Non-cancelable, so the user waits until onPostExecute dismisses it.
            loader = ProgressDialog.show(CameraActivity.this, "Verificando", "Espere...");
            loader.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection connection = null;
            try {
                // Whitespace is stripped from the URL, matching how doAction classified it.
                URL url = new URL(strings[0].replaceAll("\\s", ""));
                connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);

                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("User-Agent", "");
                // Connect and read each wait up to 20 * 1000 = 20000 ms, that is 20 seconds.
                connection.setConnectTimeout(20 * 1000);
                connection.setReadTimeout(20 * 1000);

                // getResponseCode performs the request; with redirects enabled the connection
                // follows same-protocol redirects itself, so getURL reports where it ended.
                int status = connection.getResponseCode();
                // Integer division maps any 300 to 399 code to 3, for example 302 / 100 = 3.
                boolean redirect = false;

                // status code will be 200 if no redirect
                if (status / 100 == 3) {
                    redirect = true;
                }

                if (redirect) {
                    // get redirect url from "location" header field
                    String newUrl = connection.getHeaderField("Location");
                    // A 3xx response without a Location header falls back to the connection's
                    // current URL.
                    if (newUrl == null) {
                        return connection.getURL().toString();
                    }
                    return newUrl;
                }
                return connection.getURL().toString();
            } catch (Exception ex) {
                System.out.println("Url Invalida");
                if (connection != null) {
                    connection.disconnect();
                }
                // Any failure, including a malformed URL or a timeout, becomes this fixed string,
                // which onPostExecute compares exactly.
                return "Error: Código no ejecutado";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(String returnedUrl) {
            loader.dismiss();
            // The fixed error string from doInBackground ends the activity with a no-connection
            // toast.
            if (returnedUrl.equals("Error: Código no ejecutado")) {
                Toast.makeText(getBaseContext(), "No hay conexión a internet. Revisa tu conexión y vuelve a intentarlo.", Toast.LENGTH_LONG).show();
                finish();
            } else {
                QrContentSatSelector selector = new QrContentSatSelector();
                // Only links recognised by isSiatUrl or isSatGobMxUrl open inside the app; any
                // other link needs confirmation.
                boolean isSATopic = selector.isSiatUrl(returnedUrl) ||
                        selector.isSatGobMxUrl(returnedUrl);
                if (isSATopic) {
                    Intent activity = new Intent(CameraActivity.this, WebViewActivity.class);
                    app.setQrResultadoWebSite(returnedUrl);
                    startActivity(activity);
                    finish();
                } else {
                    externUrl = returnedUrl;
                    openExternUrlConfirm();
                }
            }
        }
    }

    /**
     * Shows the resolved URL and opens it in whatever app handles ACTION_VIEW only after the
     * positive button; either button closes this activity.
     */
    public void openExternUrlConfirm() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(this.externUrl);
        // Calling onPause directly runs releaseCamera, freeing the camera while the dialog waits.
        this.onPause();
        alertDialogBuilder.setPositiveButton("Abrir URL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externUrl));
                        startActivity(intent);
                        finish();
                    }
                }
        );
        alertDialogBuilder.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        alertDialogBuilder.show();
    }
}
