/*
 * Static helpers for the app: reading event rows from a content provider into four shared lists,
 * formatting dates and clock times, loading asset text, shrinking image files into Base64 JPEG
 * text, formatting money strings, parsing date strings to epoch milliseconds, and reading or
 * writing default SharedPreferences values. readCalendarEvent is the only method here that fills
 * the four static lists, so after each call they hold that call's rows and index i in every list
 * describes the same row. Both image encoders keep the decoded bitmap and the resulting string
 * small through BitmapFactory downsampling, and the first of them picks its sample size with
 * calculateInSampleSize.
 */
package com.dravotra.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utility {

    /**
     * These four lists are filled in parallel by readCalendarEvent. They are public and static, so
     * every caller sees the same contents, and each read clears and refills them.
     */
    public static ArrayList<String> nameOfEvent = new ArrayList<String>();
    public static ArrayList<String> startDates = new ArrayList<String>();
    public static ArrayList<String> endDates = new ArrayList<String>();
    public static ArrayList<String> descriptions = new ArrayList<String>();

    public static ArrayList<String> readCalendarEvent(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse("content://com.satmovil.citas/events");
        String selection = null;
        String[] selectionArgs = null;
        // Rows are read below by position in this projection: 1 is the title, 2 the description,
        // and 3 and 4 the start and end times in epoch milliseconds.
        String[] projection = new String[]{"calendar_id", "title", "description",
                "dtstart", "dtend", "eventLocation"};

        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
        // The cursor starts on the first row, and the loop runs exactly getCount() times, moving
        // forward after each row, so it stops at the last row.
        cursor.moveToFirst();
        String CNames[] = new String[cursor.getCount()];

        nameOfEvent.clear();
        startDates.clear();
        endDates.clear();
        descriptions.clear();
        for (int i = 0; i < CNames.length; i++) {
            nameOfEvent.add(cursor.getString(1));
            // Start and end are stored as text, parsed as long milliseconds and formatted by
            // getDate. Non-numeric text throws NumberFormatException out of the method.
            startDates.add(getDate(Long.parseLong(cursor.getString(3))));
            endDates.add(getDate(Long.parseLong(cursor.getString(4))));
            descriptions.add(cursor.getString(2));
            CNames[i] = cursor.getString(1);
            cursor.moveToNext();
        }
        cursor.close();

        // The shared list itself is returned, so a later call changes the list the caller is
        // holding.
        return nameOfEvent;
    }

    /**
     * The day is computed in the formatter's zone, which is the device's default zone, so the same
     * instant can give different days on devices in different zones.
     */
    public static String getDate(long milliSeconds) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /***
     * Loads a text file from the assets and returns it as a String.
     */
    public static String loadAssetTextAsString(Context context, String name) {
        // Lines are joined with '\n' only between them, so "a\r\nb\n" comes back as "a\nb". The
        // text is read with the platform default charset. An IOException returns null, and the
        // reader is closed on every path.
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }

    public static String CovertirImagenb64(String uri, Context context) {

        String image_str = "";
        byte[] byte_arr = null;
        Bitmap bm;
        BitmapFactory.Options o;


        try {

            o = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight, so the scale can be chosen
            // without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri, o);

            int alto = o.outHeight;
            int ancho = o.outWidth;
            int amountRed = 1;

            int AnchoAReducir = 1080;
            int AltoAReducir = 968;

            // Each OR reduces to "under 1080". When both sides are under 1080 the extra factor is
            // 1. Otherwise it is 2, or 3 when either side exceeds 2500, and portrait images use a
            // target box 968 wide by 1080 high.
            if ((alto < 1080 || alto < 968) && (ancho < 1080 || ancho < 968)) {
                amountRed = 1;
            } else {
                amountRed = 2;

                if (alto > ancho) {
                    AltoAReducir = 1080;
                    AnchoAReducir = 968;
                }
                if (alto > 2500 || ancho > 2500)
                    amountRed = 3;
            }


            // Example: a file 4000 wide and 3000 high gets an extra factor of 3 and the 1080 by
            // 968 box. calculateInSampleSize returns 2, so inSampleSize becomes 6.
            int sacle = calculateInSampleSize(o, AnchoAReducir, AltoAReducir);
            sacle = sacle * amountRed;


            o.inJustDecodeBounds = false;
            o.inSampleSize = sacle;
            bm = BitmapFactory.decodeFile(uri, o);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

            byte_arr = out.toByteArray();
            // Base64.DEFAULT breaks its output into lines, and those line breaks count toward the
            // logged length.
            image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);
            Utilidades.Debug.out("Cantidad de caracteres: " + image_str.length());
            return image_str;
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError a garbage collection is requested and null is returned, so
            // callers must handle null.
            Utilidades.Debug.out("out of memeory");
            System.gc();
        }
        return null;
    }


    /**
     * The method reads outHeight and outWidth, so the options must already hold a bounds decode.
     * It doubles inSampleSize while half of each dimension, divided by the current size, still
     * exceeds the request. Example: 4000 by 3000 against 1080 by 968 gives halves of 2000 and
     * 1500, which become 2; at size 2 the height half is 750, which is under 968, so the result is
     * 2.
     */
    public static int calculateInSampleSize(

            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * The output is "$ " plus the number with exactly two decimals. Commas are dropped, and extra
     * decimals are cut without rounding: "1,234.5" gives "$ 1234.50" and "12.345" gives "$ 12.34".
     */
    public static String getFormated(String valor) {
        String formated = null;

        String valornuevo = valor.replace(",", "");
        if (valornuevo.contains(".") && valornuevo.length() > 1) {
            String[] tokens = valornuevo.split("\\.");
            if (tokens.length > 1) {
                if (tokens[1].length() > 1) {
                    String cents = tokens[1].substring(0, 2);
                    formated = "$ " + tokens[0] + "." + cents;
                } else if (tokens[1].length() > 0) {
                    String cents = tokens[1] + "0";
                    formated = "$ " + tokens[0] + "." + cents;
                } else {
                    formated = "$ " + tokens[0] + ".00";
                }
            } else {
                // split drops trailing empty strings, so "12." yields a single token and becomes
                // "$ 12." plus "00", which is "$ 12.00".
                formated = "$ " + valornuevo + "00";
            }
        } else {
            // A lone "." fails the length test and is handled here. ".5" goes through split
            // instead and becomes "$ .50".
            if (valornuevo.equals(".")) {
                formated = "$ 0.00";
            } else {
                formated = "$ " + valornuevo + ".00";
            }
        }

        return formated;
    }

    /**
     * The result is local 24-hour time, with each field padded to two digits, so 9 o'clock gives
     * "09". All fields come from one Calendar, so they describe the same instant.
     */
    public static String getHour() {
        Calendar calendar = Calendar.getInstance();

        int hora_int = calendar.get(Calendar.HOUR_OF_DAY);
        String hora = null, minuto = null, segundos = null;

        if (hora_int < 10) {
            hora = "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        } else if (calendar.get(Calendar.HOUR_OF_DAY) > 9) {
            hora = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        }

        if (calendar.get(Calendar.MINUTE) < 10) {
            minuto = "0" + Integer.toString(calendar.get(Calendar.MINUTE));
        } else if (calendar.get(Calendar.MINUTE) > 9) {
            minuto = Integer.toString(calendar.get(Calendar.MINUTE));
        }

        if (calendar.get(Calendar.SECOND) < 10) {
            segundos = "0" + Integer.toString(calendar.get(Calendar.SECOND));
        } else if (calendar.get(Calendar.SECOND) > 9) {
            segundos = Integer.toString(calendar.get(Calendar.SECOND));
        }


        return hora + ":" + minuto + ":" + segundos;
    }

    /**
     * Returns the DATA column for the Uri, or null when the query gives no cursor or no rows. The
     * cursor is closed on every path.
     */
    public static String getPath(Uri uri, Context context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    public static String CovertirImagenB64Short(String uri, boolean isWhitoutHeader) {

        String image_str = "";
        byte[] byte_arr = null;
        Bitmap bm;
        BitmapFactory.Options options;
        int sample = 1;

        options = new BitmapFactory.Options();
        options.inSampleSize = 0;
        bm = BitmapFactory.decodeFile(uri, options);


        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte_arr = out.toByteArray();
        image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);

        Long size = (long) image_str.length();
        // sample starts at 1, so the first pass repeats the full-size decode. Later passes use 2,
        // 3 and so on, each a fresh decode, and the loop ends only once the text is 60000
        // characters or fewer.
        while (size > 60000) {

            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bm = BitmapFactory.decodeFile(uri, options);

            out = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte_arr = out.toByteArray();
            image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);

            size = (long) image_str.length();
            sample++;
        }


        Utilidades.Debug.out("Imagen a enviar, total de caracteres: " + image_str.length());
        return image_str;

    }



    /**
     * Parses a dd-MM-yyyy date to midnight, in UTC when isUTC is true and otherwise in the device
     * zone. A parse failure is printed and returns 0, which cannot be told apart from the epoch
     * itself.
     */
    public static long FechaSinHoraToMilisegundos(String fecha_base, boolean isUTC){
        long milliseconds = 0;

        try {
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            if (isUTC) {
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date d = f.parse(fecha_base);
            milliseconds = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return milliseconds;

    }

    public static long FechaToMilisegundos(String fecha_base, boolean isUTC) {
        long milliseconds = 0;

        try {
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            if (isUTC) {
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date d = f.parse(fecha_base);
            milliseconds = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return milliseconds;
    }
    /**
     * The current hour and minute are appended unpadded, and the numeric parse still reads them.
     * The result is the given day at the current clock minute, with zero seconds, in the device
     * zone. A failure returns 0.
     */
    public static long FechaAddingHoraToMilisegundos(String fecha_base) {
        long milliseconds = 0;

        try {

            Calendar calendar = Calendar.getInstance();
            String min = "";
            min = Integer.toString(calendar.get(Calendar.MINUTE));
            String fecha = fecha_base + " " + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                    + min;
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
            Date d = f.parse(fecha);
            milliseconds = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return milliseconds;
    }

    public static void guardarVersionMenu(Context context, int version) {

        SharedPreferences.Editor mPrefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        mPrefs.putInt("versionMenu", version);
        // apply updates the in-memory preferences at once, so getVersionMenu sees the new value
        // immediately.
        mPrefs.apply();
    }

    public static int getVersionMenu(Context context) {

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        int version = mPrefs.getInt("versionMenu",0);
        return version;
    }

    public static boolean consultarNavegaSeccionFactura(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the key is absent. Nothing in this class writes this key.
        boolean navegaFactura = mPrefs.getBoolean("seccionFactura", false);

        return navegaFactura;
    }
}
