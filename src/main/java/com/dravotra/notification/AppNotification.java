package com.dravotra.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dravotra.utils.Utilidades;

import java.io.IOException;

/**
 * Caches a GCM registration token in shared preferences and discards it when the app version
 * changes or the stored expiry time passes, so a new registration is requested.
 */
public class AppNotification {
    private GoogleCloudMessaging gcm;
    private Context context;
    private String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private volatile String gcm_Token;

    /**
     * Seven days in milliseconds: 1000 * 60 * 60 * 24 * 7 = 604,800,000, which still fits in int
     * arithmetic before widening to long.
     */
    public static final long EXPIRATION_TIME_MS = 1000 * 60 * 60 * 24 * 7;

    public AppNotification(Context context) {
        this.context = context;

    }

    /**
     * Registration runs asynchronously, so gcm_Token stays empty right after this call until the
     * background task finishes.
     */
    public void CheckGCMTokenID() {
        if (checkPlayServices()) {
            gcm_Token = getGCMToken(context);
            Utilidades.Debug.out("Obteniendo Token Notification");
            //Si el token está vacío, registramos el dispositivo en GCM
            if (gcm_Token.equals("")) {
                new TareaRegistroGCM().execute();
            }
        } else {
            Log.i("PushNotification", "No se ha encontrado Google Play Services.");
        }
    }

    /**
     * Returns null before CheckGCMTokenID has run, and an empty string while a new registration is
     * still pending.
     */
    public String TokenId() {
        return gcm_Token;
    }

    public void UnRegister() {
        new TareaBajaGCM().execute();
    }

    /**
     * Comprobación de la disponibilidad de los Google Play Services en el dispositivo.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i("PushNotification", "Dispositivo no soportado.");
            return false;
        }
        return true;
    }

    /**
     * Obtiene el ID de registro GCM de las SharedPreferences. Comprueba si
     * se ha actualizado la versión de la aplicación o si hay que renovar el ID de registro
     *
     * @param context el contexto de la aplicación.
     * @return el ID, o cadena vacía si no se encuentra o está obsoleto.
     */
    public String getGCMToken(Context context) {
        String registrationID = AppSharedPreferences.getRegistrationID(context);
        if (registrationID == null) {
            Log.d("PushNotification", "Registro GCM no encontrado.");
            return "";
        }
        int registeredVersion = AppSharedPreferences.getAppVersion(context);
        int currentVersion = getAppVersion(context);

        long experationTime = AppSharedPreferences.getExperationTime(context);
        // A version mismatch is checked before expiry, so an upgraded app re-registers even when
        // the stored token is still within its seven days.
        if (registeredVersion != currentVersion) {
            Log.d("PushNotification", "Nueva versión de la aplicación");
            return "";
        } else if (System.currentTimeMillis() > experationTime) {
            Log.d("PushNotification", "Registro GCM expirado.");
            return "";
        }
        Log.d("PushNotification", "Token: " + registrationID);
        return registrationID;
    }

    /**
     * @return Versión de la aplicación, o lanza una excepción si hay error.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Wraps the checked exception so callers need no handler; the message keeps only the
            // exception's text.
            throw new RuntimeException("Error al obtener versión: " + e);
        }
    }

    /**
     * Almacena el ID de registro de GCM y la versión de la aplicación en las
     * SharedPreferences.
     *
     * @param context el contexto de la aplicación.
     * @param token   ID de registro de GCM
     */
    private void setGCMToken(Context context, String token) {
        // Version, token and expiry are written together so that getGCMToken finds a consistent
        // set on the next launch.
        AppSharedPreferences.setAppVersion(getAppVersion(context), context);
        AppSharedPreferences.setRegistrationID(token, context);
        AppSharedPreferences.setExperationTime((System.currentTimeMillis() + EXPIRATION_TIME_MS), context);
    }

    private class TareaRegistroGCM extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // The GoogleCloudMessaging instance is created lazily on the worker thread and
                // reused on later registrations.
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                // gcm_Token is assigned from the background thread while TokenId may read it from
                // another thread; the field is volatile so the new value is visible there.
                gcm_Token = gcm.register(SENDER_ID);

                Log.d("PushNotification", "Token: " + gcm_Token);
                Log.d("PushNotification", "Sender: " + SENDER_ID);

                // Almacenamos la variable
                SharedPreferences mySPrefs2 = context.getSharedPreferences("configuracion", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySPrefs2.edit();
                editor.putString("token", gcm_Token);
                editor.commit();
                setGCMToken(context, gcm_Token);
            } catch (IOException ex) {
                String mensaje = "Error registro en GCM:" + ex.getMessage();
                Log.d("PushNotification", mensaje);
            }
            return "";

        }
    }

    private class TareaBajaGCM extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                gcm.unregister();
            } catch (IOException ex) {
                Log.d("PushNotification", "Error baja en GCM:" + ex.getMessage());
            }
            // Clearing the stored ID makes getGCMToken report no registration and trigger a new
            // one next time.
            AppSharedPreferences.setRegistrationID(null, context);
            return "";
        }
    }

    protected String doInBackground() {
        try {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            gcm_Token = gcm.register(SENDER_ID);

            Log.d("PushNotification", "Token: " + gcm_Token);
            Log.d("PushNotification", "Sender: " + SENDER_ID);

            // Almacenamos la variable
            SharedPreferences mySPrefs2 = context.getSharedPreferences("configuracion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySPrefs2.edit();
            editor.putString("token", gcm_Token);
            editor.commit();
            setGCMToken(context, gcm_Token);
        } catch (IOException ex) {
            String mensaje = "Error registro en GCM:" + ex.getMessage();
            Log.d("PushNotification", mensaje);
        }
        return "";

    }
}
