/*
 * Asks an SNTP server for the current time on a background thread and logs the result. getUTCTime
 * starts GetNtpTimeTask and returns null at once. The task's doInBackground queries the server and
 * turns the millisecond value it gets back into a Date string. onPostExecute then passes that
 * string, or null on failure, to updateTime, which only logs it.
 */
package com.google.android.apps.authenticator;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ntpSync {
    private final String TAG = "ntpSync";

    public ntpSync(){

    }

    public String getUTCTime(){
        new GetNtpTimeTask().execute();

        return null;
    }

    private void updateTime(String result) {
        Log.i(TAG, "stringTime : "+result);
    }


    class GetNtpTimeTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                    SntpClient sntp = new SntpClient();
                    String cName = "cronos.cenam.mx";
                    // 30 * 1000 = 30000 milliseconds, the wait limit handed to requestTime.
                    int timeout = 30 * 1000;
                if (sntp.requestTime(cName, timeout)) {
                    long nowAsPerDeviceTimeZone = sntp.getNtpTime();
                    Log.i(TAG, "nowAsPerDeviceTimeZone : "+nowAsPerDeviceTimeZone);
                    TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();
                    Log.i(TAG, "timeZoneInDevice : "+deviceTimeZone);
                    int differentialOfTimeZones = deviceTimeZone.getOffset(System.currentTimeMillis());
                    Log.i(TAG, "differentialOfTimeZones : "+differentialOfTimeZones);
                    long nowAsPerUTC = nowAsPerDeviceTimeZone;
                    Log.i(TAG, "Syncronizacion : "+nowAsPerUTC);
                    Date requestedTime = new java.util.Date(nowAsPerUTC);
                    return requestedTime.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when requestTime returns false or any exception is caught, so onPostExecute
            // logs null.
            return null;
        }

        @Override
        protected void onPostExecute(String stringTime) {
            updateTime(stringTime);
        }
    }
}
