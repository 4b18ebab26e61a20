package com.dravotra.async;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;
import com.dravotra.utils.Utility;
import com.dravotra.vo.EstadosVO;

import java.util.HashMap;

public class ContadoresWS {


    private HashMap<String, String> filtros;
    /**
     * Static, so the page counter is shared by all instances and advances across searches until
     * reset with setPage.
     */
    private static int page;


    /**
     * Obtiene el numero de la pagina
     *
     * @return Regresa un int
     */
    public static int getPage() {
        return page;
    }

    /**
     * Modifica el numero de pagina
     *
     * @param page Id de la pagina
     */
    public static void setPage(int page) {
        ContadoresWS.page = page;
    }

    /**
     * Constructor de la clase
     *
     * @param filtros Mapa que contiene los filtros del servicio
     */
    public ContadoresWS(HashMap<String, String> filtros) {
        this.filtros = filtros;
    }

    /**
     * Constructor de la clase
     */
    public ContadoresWS() {

    }

    /**
     * Metodo de la clase
     *
     * @param appContext          contexto de la aplicacion
     * @param idEstado            Id del estado a consultar
     * @param page                numero de pagina del servicio
     * @param registros           registros por pagina
     * @param cprRegisterNumber   numero de registro cpr del contador
     * @param accountantName      nombre del contador
     * @param accountantAddress   domicilio del contador
     * @param callbackClass       listener para el callback de lo obtenido del servicio
     */
    public static void listaContadores(Context appContext, String idEstado, int page, String registros, String cprRegisterNumber, String accountantName, String accountantAddress, GenericAsync.onPostExecuteListener callbackClass) {
        // Filter values are percent-encoded before being appended, so reserved characters in them
        // do not alter the URL structure; the "+" that the callers put for each space is kept.
        String metodo = ConfiguracionesWS.URLContadores() + idEstado + "/" + page + "/" + registros + "?cprRegisterNumber=" + Uri.encode(cprRegisterNumber, "+") + "&accountantName=" + Uri.encode(accountantName, "+") + "&accountantAddress=" + Uri.encode(accountantAddress, "+");
        Utilidades.Debug.out("url " + metodo);
        GenericAsync as = new GenericAsync(appContext);
        as.setPostExecuteListener(callbackClass);
        as.execute(metodo);
    }

    /**
     * Metodo para obtener la informacion de los contadores
     *
     * @param appContext contexto de la aplicacion
     * @return String
     */
    public String getContadores(Context appContext) {
        // Incremented before use, so the first request after setPage(0) asks for page 1.
        page++;
        // Spaces become plus signs, as in form encoding: "12 34" becomes "12+34". Other characters
        // are percent-encoded in the URL, and a missing key throws a NullPointerException.
        String[] numerostr = filtros.get("numero").split(" ");
        String numero = "";
        for (int i = 0; i < numerostr.length; i++) {
            numero += numerostr[i];
            if (i < numerostr.length - 1) numero += "+";
        }

        String[] domiciliostr = filtros.get("domicilio").split(" ");
        String domicilio = "";
        for (int i = 0; i < domiciliostr.length; i++) {
            domicilio += domiciliostr[i];
            if (i < domiciliostr.length - 1) domicilio += "+";
        }

        String[] nombrestr = filtros.get("nombre").split(" ");
        String nombre = "";
        for (int i = 0; i < nombrestr.length; i++) {
            nombre += nombrestr[i];
            if (i < nombrestr.length - 1) nombre += "+";
        }

        String registros = filtros.get("registros");

        // The query parameter names differ from those in listaContadores.
        String metodo = ConfiguracionesWS.URLContadores() + filtros.get("estado") + "/" + page + "/" + registros + "?NoRegCPR=" + Uri.encode(numero, "+") + "&NombreContador=" + Uri.encode(nombre, "+") + "&Domicilio=" + Uri.encode(domicilio, "+");

        GenericAsync as = new GenericAsync(appContext);
        // A synchronous call, so this method must run off the main thread.
        String datos = as.getData(metodo);

        return datos;


    }


    /**
     * Obtiene la latitud y longitud del contador seleccionado
     *
     * @param appContext contexto de la aplicacion
     * @param callbackClass listener que recibe la respuesta de geocodificacion
     * @return Un AsyncTask
     */
    public AsyncTask<String, Void, String> getLocation(Context appContext, GenericAsync.onPostExecuteListener callbackClass) {

        String[] domiciliostr = filtros.get("domicilio").split(" ");
        String domicilio = "";
        for (int i = 0; i < domiciliostr.length; i++) {
            domicilio += domiciliostr[i];
            if (i < domiciliostr.length - 1) domicilio += "+";
        }
        String url_base = ConfiguracionesWS.host("http://maps.googleapis.com/maps/api/geocode/json?address=");
        String metodo = String.format("%s%s&sensor=true", url_base, Uri.encode(domicilio, "+"));

        GenericAsync as = new GenericAsync(appContext);
        as.setPostExecuteListener(callbackClass);
        AsyncTask<String, Void, String> task = as.execute(metodo);

        return task;

    }

    /**
     * @param appContext     contexto de la aplicacion
     * @param idContador     Id del contador
     * @param callbackClass  listener para el callback de lo obtenido del servicio
     * @return Un AsyncTask
     */
    public static AsyncTask<String, Void, String> getContadorDetalle(Context appContext, int idContador, GenericAsync.onPostExecuteListener callbackClass) {

        // The detail URL is the base URL followed directly by the id, with no separator added.
        String metodo = ConfiguracionesWS.URLContadores() + idContador;


        GenericAsync as = new GenericAsync(appContext);

        as.setPostExecuteListener(callbackClass);
        AsyncTask<String, Void, String> task = as.execute(metodo);

        return task;

    }

    /**
     * Metodo para obtener los estados del pais
     *
     * @param appContext contexto de la aplicacion
     * @return Regresa el Objeto EstadosVO
     */
    public EstadosVO getEstados(Context appContext) {

        try {
            String fileName = "sat_estados.txt";
            String fileContent = Utility.loadAssetTextAsString(appContext, fileName);

            Gson gson = new Gson();
            // Parsed from a bundled asset; any read or parse failure is printed and null is
            // returned.
            EstadosVO estados = gson.fromJson(fileContent.toString(), EstadosVO.class);
            return estados;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }


}
