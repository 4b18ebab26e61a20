/*
 * Reads the active menu entries, sets an entry's estaActivo flag by name, and restores the default
 * menu, each through the shared reference-counted helper.
 */
package com.dravotra.db.dao;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dravotra.db.SatDBManager;
import com.dravotra.vo.MenuVO;

import java.util.ArrayList;
import java.util.List;

public class MenuDao {
	
	/**
	 * The caught type is Android's runtime SQLException; a java.sql.SQLException from the query
	 * leaves through the throws clause, after finally has released the helper.
	 */
	public static List<MenuVO> Consultar(Context context, boolean isDelegado) throws Exception {
		List<MenuVO> result = new ArrayList<MenuVO>();
		SatDBManager dbManager = SatDBManager.getHelper(context);		
		try {
			Dao<MenuVO, Long> dao = dbManager.getMenuDao();
			QueryBuilder<MenuVO, Long> queryBuilder = dao.queryBuilder();
			
			// Active rows have estaActivo equal to the text on; with isDelegado true, only rows
			// whose delegado column is also 1 are kept, otherwise all active rows are returned.
			if(isDelegado) {
				queryBuilder.where().eq("estaActivo", "on").and().eq("delegado", 1);
			} else {
				queryBuilder.where().eq("estaActivo", "on");
			}
			
			result = queryBuilder.query();
			
		} catch (SQLException ex) {
			Log.e("Error", ex.getMessage(), ex);
		} finally {
			dbManager.close();
		}
		return result;
	}
	
	
	public static boolean Actualizar(Context context, MenuVO menu)  {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		boolean result = false;
		try {			
			// Consultar el menu en base a su nombre
			MenuVO menuActual = dbManager.getMenuDao()
					.queryBuilder().where().eq("nombre", menu.getNombre()).queryForFirst();
			// No row with that name means nothing changes and false is returned.
			if(menuActual != null)
			{
				// ajustar el valor
				menuActual.setEstaActivo(menu.getEstaActivo());
				
				// Actualizar en base de datos
				CreateOrUpdateStatus status = dbManager.getMenuDao().createOrUpdate(menuActual);
				// The row was loaded with its id, so createOrUpdate updates it, and isUpdated
				// reports true when the write succeeded.
				result = status.isUpdated();
			}
		} catch (java.sql.SQLException e) {			
			e.printStackTrace();
		} finally {
			dbManager.close();
		}
		return result;
	}

	/**
	 * Delegates to clearTables, which empties and reseeds only the menu table.
	 */
	public static void clearMenu(Context context) {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		try {
			dbManager.clearTables();
		} finally {
			dbManager.close();
		}
	}
}
