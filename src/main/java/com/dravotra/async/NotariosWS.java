package com.dravotra.async;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.dravotra.app.ConfiguracionesWS;
import com.dravotra.utils.Utilidades;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class NotariosWS {


	private HashMap<String, String> filtros;
	/**
	 * Pagina de la ultima consulta, compartida por todas las instancias como en ContadoresWS: la
	 * pantalla crea otra instancia al volver de un detalle y sigue con la pagina siguiente; una
	 * busqueda nueva la reinicia con setPage(0).
	 */
	private static int page = 0;

	/**
	 * Modifica el numero de pagina
	 *
	 * @param page pagina de la ultima consulta; la siguiente consulta pide page + 1
	 */
	public static void setPage(int page) {
		NotariosWS.page = page;
	}

	/**
	 * Constructor de la clase
	 *
	 * @param filtros Mapa que contiene los filtros del servicio (estado, numero, nombre, domicilio, registros)
	 */
	public NotariosWS(HashMap<String, String> filtros) {
		this.filtros = filtros;
	}

	private static String codificar(String valor) {
		try {
			return URLEncoder.encode(valor, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return valor.replace(" ", "+");
		}
	}

	/**
	 * Consulta asincrona de una pagina de notarios
	 *
	 * @param appContext    contexto de la aplicacion
	 * @param idEstado      Id del estado a consultar
	 * @param page          numero de pagina del servicio
	 * @param registros     registros por pagina
	 * @param numNotaria    numero de la notaria
	 * @param nombre        nombre del notario
	 * @param domicilio     domicilio del notario
	 * @param callbackClass listener para el callback de lo obtenido del servicio
	 */
	public static void listaNotarios(Context appContext, String idEstado, int page, String registros, String numNotaria, String nombre, String domicilio, GenericAsync.onPostExecuteListener callbackClass) {
		String metodo = ConfiguracionesWS.NotariosListaNotarios() + idEstado + "/" + page + "/" + registros + "?numeroNotaria=" + Uri.encode(numNotaria, "+") + "&nombre=" + Uri.encode(nombre, "+") + "&domicilio=" + Uri.encode(domicilio, "+");
		Utilidades.Debug.out("url " + metodo);
		GenericAsync as = new GenericAsync(appContext);
		as.setPostExecuteListener(callbackClass);
		as.execute(metodo);
	}

	/**
	 * Consulta sincrona de la siguiente pagina de notarios con los filtros de la instancia; debe
	 * llamarse fuera del hilo principal
	 *
	 * @param appContext contexto de la aplicacion
	 * @return String
	 */
	public String getNotarios(Context appContext) {
		page++;
		String numero = codificar(filtros.get("numero"));
		String nombre = codificar(filtros.get("nombre"));
		String domicilio = codificar(filtros.get("domicilio"));

		String metodo = ConfiguracionesWS.NotariosListaNotarios() + filtros.get("estado") + "/" + page + "/" + filtros.get("registros") + "?numeroNotaria=" + numero + "&nombre=" + nombre + "&domicilio=" + domicilio;
		Utilidades.Debug.out("url " + metodo);

		GenericAsync as = new GenericAsync(appContext);
		return as.getData(metodo);
	}

	/**
	 * Obtiene la latitud y longitud del domicilio del notario
	 *
	 * @param appContext    contexto de la aplicacion
	 * @param callbackClass listener que recibe la respuesta de geocodificacion
	 * @return Un AsyncTask
	 */
	public AsyncTask<String, Void, String> getLocation(Context appContext, GenericAsync.onPostExecuteListener callbackClass) {
		String domicilio = codificar(filtros.get("domicilio"));
		String metodo = ConfiguracionesWS.host("http://maps.googleapis.com/maps/api/geocode/json?address=") + domicilio + "&sensor=true";
		Utilidades.Debug.out("url " + metodo);

		GenericAsync as = new GenericAsync(appContext);
		as.setPostExecuteListener(callbackClass);
		return as.execute(metodo);
	}

	/**
	 * Consulta asincrona del detalle de un notario
	 *
	 * @param appContext    contexto de la aplicacion
	 * @param idNotario     Id del notario
	 * @param callbackClass listener para el callback de lo obtenido del servicio
	 * @return Un AsyncTask
	 */
	public static AsyncTask<String, Void, String> getNotarioDetalle(Context appContext, int idNotario, GenericAsync.onPostExecuteListener callbackClass) {
		String metodo = ConfiguracionesWS.NotariosListaNotarios() + idNotario;
		Utilidades.Debug.out("url " + metodo);
		GenericAsync as = new GenericAsync(appContext);
		as.setPostExecuteListener(callbackClass);
		return as.execute(metodo);
	}

}
