package com.dravotra.async;

import android.content.Context;

import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;

/**
 * Clase que contiene los metodos asyncronos para las URL de los servicios web que regresan un json
 */
public class CitasServiciosWS {


    /**
     * Metodo para obtener los modulos del sat
     *
     * @param appContext    el contexto de la aplicacion
     * @param callbackClass Callback que se debe ejecutar al finalizar la llamada del servicio web
     */
    public static void consultarModulos(Context appContext, CitasGetAsync.onPostExecuteListener callbackClass) {

        // Uses the default constructor path, so the parameter list is empty and no JSON content
        // type is set.
        String metodo = ConfiguracionesWS.URLCitasConsultarModulos();
        Utilidades.Debug.out(metodo);
        CitasGetAsync as = new CitasGetAsync(appContext);
        as.setPostExecuteListener(callbackClass);
        as.execute(metodo);

    }


    /**
     * Hace un llamado al servicio de los servicios datos del modulo señalado
     *
     * @param appContext    el contexto de la aplicacion
     * @param _idModulo     el id del modulo seleccionado
     * @param callbackClass Callback que se debe ejecutar al finalizar la llamada del servicio web
     */

    public static void listaServiciosPorModulo(Context appContext, String _idModulo, CitasGetAsync.onPostExecuteListener callbackClass) {
        // The module id is appended unencoded; spaces or ampersands in it change the query.
        String metodo = ConfiguracionesWS.URLCitasConsultaServiciosPorModulos() + "/?ModuloId=" + _idModulo;
        CitasGetAsync as = new CitasGetAsync(appContext);
        as.setPostExecuteListener(callbackClass);
        as.execute(metodo);
    }

    /**
     * Hace un llamado al servicio para obtener los dias por mes
     *
     * @param appContext    el contexto de la aplicacion
     * @param idModulo      el Id del modulo seleccionado
     * @param idServicio    id del servicio seleccionado
     * @param anio          Id del año para la consulta
     * @param mes           Id del mes para la consulta
     * @param callbackClass Callback que se debe ejecutar al finalizar la llamada del servicio web
     */
    public static void listaDiasPorMes(Context appContext, int idModulo, int idServicio, int anio, int mes, CitasGetAsync.onPostExecuteListener callbackClass) {
        // Example: module 3, service 7, year 2024, month 5 gives
        // "/?ModuloId=3&ServicioId=7&Anio=2024&Mes=5" after the base URL.
        String metodo = ConfiguracionesWS.URLCitasConsultaDisponibilidadPorMes() + "/?ModuloId=" + idModulo + "&ServicioId=" + idServicio + "&Anio=" + anio + "&Mes=" + mes;
        CitasGetAsync as = new CitasGetAsync(appContext);
        as.setPostExecuteListener(callbackClass);
        as.execute(metodo);
    }

    /**
     * Hace un llamado al servicio para obtener los horarios para esta servicio
     *
     * @param appContext    el contexto de la aplicacion
     * @param idModulo      el Id del modulo seleccionado
     * @param idServicio    id del servicio seleccionado
     * @param anio          Id del año para la consulta
     * @param mes           Id del mes para la consulta
     * @param dia           Id del dia para la consulta
     * @param callbackClass Callback que se debe ejecutar al finalizar la llamada del servicio web
     */
    public static void listaHorariosPorDia(Context appContext, int idModulo, int idServicio, int anio, int mes, int dia, CitasGetAsync.onPostExecuteListener callbackClass) {
        // Same query as the monthly one with an added Dia parameter.
        String metodo = ConfiguracionesWS.URLCitasConsultaDisponibilidadPorDia() + "/?ModuloId=" + idModulo + "&ServicioId=" + idServicio + "&Anio=" + anio + "&Mes=" + mes + "&Dia=" + dia;
        Utilidades.Debug.out(metodo);
        CitasGetAsync as = new CitasGetAsync(appContext);
        as.setPostExecuteListener(callbackClass);
        as.execute(metodo);
    }

    /**
     * Hace un llamado al servicio para obtener los regimenes fiscales
     *
     * @param appContext    el contexto de la aplicacion
     * @param callbackClass Callback que se debe ejecutar al finalizar la llamada del servicio web
     */
    public static void ConsultaRegimenesFiscales(Context appContext, CitasGetAsync.onPostExecuteListener callbackClass) {

        // Takes no parameters; the listener gets the raw JSON text or an error flag.
        String metodo = ConfiguracionesWS.URLCitasConsultarRegimenes();

        CitasGetAsync as = new CitasGetAsync(appContext);
        as.setPostExecuteListener(callbackClass);
        as.execute(metodo);

    }

}
