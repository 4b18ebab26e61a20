/*
 * Keeps an in-memory map from RFC to a sessionUser holding its token, shared through static
 * fields, plus one menu option stored in the app's private preferences. initialize seeds the map
 * with an empty token for each RFC returned by PacNEmisorDao.ConsultarRFC. SetToken, getToken and
 * hasToken then read and write that map, and each one first creates an empty map if none exists.
 */
package com.dravotra.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravotra.db.dao.PacNEmisorDao;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.sessionUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SessionManager{

	public static boolean isInitialized;
	public static Map<String, sessionUser> listaSesion;
	public static JSONArray json;
	public static List<EmisorVO> 	emisoresList;
	

	/**
	 * Although this is an instance method, it replaces the static map, array and list. If the
	 * lookup throws, the stack trace is printed and the map keeps only the entries added before
	 * the failure.
	 */
	public void initialize(Context ctx){
		if(isInitialized){
			return;	
		}else{
			listaSesion = new HashMap<String, sessionUser>();
			json = new JSONArray();
			emisoresList = new ArrayList<EmisorVO>();
			try{
				emisoresList = PacNEmisorDao.ConsultarRFC(ctx);
				for(EmisorVO emisor: emisoresList){
					sessionUser us = new sessionUser();
					us.setRfc(emisor.getRFC());
					us.setToken("");
					listaSesion.put(emisor.getRFC(), us);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}finally{
				isInitialized = false;
			}
		}
		
	}
	
	/**
	 * Returns true only when the RFC has an entry whose token is non-null and non-empty. The empty
	 * token seeded by initialize therefore counts as having no token.
	 */
	public static boolean hasToken(String RFC) throws JSONException{
		boolean ban = false;
		String TokenGenerado = "";
		if(listaSesion != null){
			sessionUser value = listaSesion.get(RFC);
			if(value == null)
				return ban;
			TokenGenerado = value.getToken();
			if( TokenGenerado!= null && TokenGenerado.length()>0 )
				ban = true;
		}else{
			listaSesion = new HashMap<String, sessionUser>();
			ban = false;
		}
		
		return ban;
	}
	
	public static void SetToken(String RFC, String Token, Context AppContext){
		if(listaSesion == null)
			listaSesion = new HashMap<String, sessionUser>();
		
				
		// An existing entry keeps its other fields and only its token changes. A new entry gets
		// this RFC, the token and delegado set to false.
		sessionUser value = listaSesion.get(RFC);
		if(value != null){
			listaSesion.remove(RFC);
			value.setToken(Token);
			listaSesion.put(RFC, value);
		}else{
			sessionUser us = new sessionUser();
			us.setRfc(RFC);
			us.setToken(Token);
			us.setDelegado(false); 
			listaSesion.put(RFC, us);
		}
	}
	
	/**
	 * Returns "" for an unknown RFC or a missing map. It returns null when the stored token itself
	 * is null.
	 */
	public static String getToken(String RFC, Context AppContext){
		if(listaSesion == null){
			listaSesion = new HashMap<String, sessionUser>();
			return "";
		}else{
			sessionUser value = listaSesion.get(RFC);
			if	(value != null)
				return value.getToken();
			else
				return "";
		}
	}

	public static String getOpcionMenuSeleccionada(Context Ctx) {

		// The getter and setter share one preference file and one key, so a stored value comes
		// back here. A missing key yields "".
		SharedPreferences pref = Ctx.getSharedPreferences("SATPreferencias", Context.MODE_PRIVATE);
		String ParaLog = pref.getString("opcionSeleccionada", "");
		return ParaLog;
	}
	
	public static void setOpcionMenuSeleccionada(String value, Context Ctx)
	{
		SharedPreferences pref = Ctx.getSharedPreferences("SATPreferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("opcionSeleccionada", value);
		// commit writes synchronously and blocks the calling thread until the change is stored.
		editor.commit();
	}

}
