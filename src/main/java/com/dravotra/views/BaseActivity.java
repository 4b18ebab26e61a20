package com.dravotra.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.dravotra.R;
import com.dravotra.app.SessionManager;
import com.dravotra.utils.NotificationDialog;

public class BaseActivity extends AppCompatActivity
{
    static ProgressDialog dialogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Muestra ventana de progreso mientras se ejecuta el procedimiento que
     * se indica en el objeto 'task'. Si ocurre una excepción se invoca
     * al método 'handleException(...)' que puede sobrescribir la clase derivada
     * @param label texto a mostrarse en la ventana de progreso
     * @param task objeto que debe implementar el método run() y que indica el codigo a ejecutarse
     * @param completion objeto que se ejecuta si NO hay error. Por lo general este objeto accede a la UI thread
     */
    public void showWaitDialogWhileExecuting(String label, Runnable task, Runnable completion){
        showWaitDialogWhileExecutingg(label,task,completion);
    }

    /**
     * Muestra ventana de progreso mientras se ejecuta el procedimiento que
     * se indica en el objeto 'task'. Si ocurre una excepción se invoca
     * al método 'handleException(...)' que puede sobrescribir la clase derivada
     * @param task objeto que debe implementar el método run() y que indica el codigo a ejecutarse
     * @param completion objeto que se ejecuta si NO hay error. Por lo general este objeto accede a la UI thread
     */
    public void showWaitDialogWhileExecuting(Runnable task, Runnable completion){
        showWaitDialogWhileExecutingg("",task,completion);
    }

    /**
     * Muestra ventana de progreso mientras se ejecuta el procedimiento que
     * se indica en el objeto 'proceso'. Si ocurre una excepción se invoca
     * al método 'handleException(...)' que puede sobrescribir la clase derivada
     * @param label texto a mostrarse en la ventana de progreso
     * @param proceso objeto que debe implementar el método run() y que indica el codigo a ejecutarse
     * @param completion objeto que se ejecuta si NO hay error. Por lo general este objeto accede a la UI thread
     */
    protected void showWaitDialogWhileExecutingg(String label, Runnable proceso, final Runnable completion){

        //crea AsyncTask
        final Runnable task = proceso;
        final ProgressDialog dialogo = new ProgressDialog(this);
        dialogo.setMessage(label);
        dialogo.setCanceledOnTouchOutside(false);
        dialogo.setCancelable(false);

        final AsyncTask<Void,Void,Throwable> execute = new AsyncTask<Void, Void, Throwable>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialogo.show();
            }

            @Override
            protected Throwable doInBackground(Void... params) {
                //se ejecuta por lo general el tarea que puede fallar
                try{
                    if(task!=null)
                        task.run();
                    return null;
                }
                catch(Exception e) {
                    //se cierra el diálogo de "espera"
                    dialogo.dismiss();
                    Log.e("doInBackground","Excpetion"+e);
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Throwable e) {
                if(e!=null) { //si se lanzó excepción, invoca al método correspondiente
                    dialogo.dismiss();
                    handleException(getApplicationContext(), e);
                }else{ //si no, invoca al proceso final indicado por el desarrollador
                    if(completion != null){
                        dialogo.dismiss();
                        completion.run();
                    }else{
                        dialogo.dismiss();
                    }
                }
            }
        };

        execute.execute();
    }

    /**
     * Ejecuta en background el proceso indicado y llama a handleExceptionInBackground(Throwable e) si
     * se generó una excepción durante el proceso.
     * @param task objeto que debe implementar el método run() y que indica el codigo a ejecutarse
     * @param callback objeto que se ejecuta si NO hay problemas durante la ejecución.
     */
    public void executeInBackground(Runnable task, Runnable callback){

        executeInBackgroundd(task,callback);

    }

    /**
     * Ejecuta en background el proceso indicado y llama a handleExceptionInBackground(Throwable e) si
     * se generó una excepción durante el proceso.
     * @param task objeto que debe implementar el método run() y que indica el codigo a ejecutarse
     * @param callback objeto que se ejecuta si NO hay problemas durante la ejecución.
     */
    public void executeInBackgroundd(Runnable task, Runnable callback){
        final Runnable proceso = task;
        final Runnable finaliza = callback;
        final AsyncTask<Void,Void,Throwable> execute = new AsyncTask<Void, Void, Throwable>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Throwable doInBackground(Void... params) {
                //se ejecuta por lo general el tarea que puede fallar
                try{
                    if(proceso!=null)
                        proceso.run();
                    return null;
                }
                catch(Exception e) {
                    Log.e("executeInBackground","Excpetion"+e);
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Throwable e) {
                if(e!=null) { //si se lanzó excepción, invoca al método correspondiente
                    handleExceptionInBackground(e);
                }else{ //si no, invoca al proceso final indicado por el desarrollador
                    if(finaliza != null){
                        finaliza.run();
                    }
                }
            }
        };

        execute.execute();
    }

    /**
     * Procesa la excepción ocurrida durante la ejecución en background.
     *
     * @param exception excepcion ocurrida durante el proceso.
     */
    public void handleExceptionInBackground(Throwable exception) {

        Log.e("handleExceptionInBackground()","causa: "+exception.getMessage());
    }

    protected void showError() {

    }

    /**
     * Registra en el log la causa de la excepción ocurrida.
     * @param e excepción lanzada durante el proceso
     * @param context contexto del padre
     */
    public void handleException(Context context, Throwable e) {
        Log.e("handleException()","causa: "+e.getMessage());
    }

    protected void onTokenExpired(final Context contexto, final String RFC) {
        AlertaTextViewOnClick(
                getString(R.string.sat_advertencia),
                getString(R.string.sat_token_expirado),
                contexto,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goHome();
                        SessionManager.SetToken(RFC, "", contexto);
                    }
                }
        );
    }

    /**
     * Se lanza un cuadro de diálogo o AlertDialog.
     * @param titulo  titulo para el diálogo
     * @param descripcion  descripción para el diálogo
     */
    public void AlertaTextViewOnClick(String titulo, String descripcion, Context context, DialogInterface.OnClickListener l) {
        NotificationDialog.showDialog(titulo, descripcion, context, l);
    }

    @SuppressWarnings("deprecation")
    public void AlertaTextViewOnClickPositiveNegative(String titulo, String descripcion, Context context, DialogInterface.OnClickListener l, DialogInterface.OnClickListener l2, String textoPositivo, String textoNegativo) {
        NotificationDialog.showDialogListener(titulo, descripcion, context, l, l2,textoPositivo,textoNegativo);
    }

    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Si hay error de conexión, realiza el reintento de la función que falló
     */
    protected void onRetryConnection(){

    }

    /**
     * Si no se recibe el dato necesario, entonces se vuelve a hacer la llamada para obtenerlo
     */
    protected void onRetryGetNotNull(){
    }

    /**
     * Por si hubiera algún error respecto a la sesión o hubiera algún problema con el l web service, se guarda el elemento de la cola en la base de datos
     */
    protected void saveUnsentItemInDB(){

    }

    /**
     * Transforma los valores nulls de las Strings a un string vacío para mostrarlo en la typecell
     * @param str valor de la String
     * @return String de valor ""
     */
    protected String ensureNotNullString(String str){
        return (  str== null ) ? "" : ("null".equals(str)) ? "" : str;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home)
        {
            goHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void goHome()
    {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Clear the activity stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


}
