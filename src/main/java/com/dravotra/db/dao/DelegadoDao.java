/*
 * Static helpers for the delegado table. Each call takes the shared helper, runs one ORMLite
 * operation and releases it in finally; SQL errors are printed and turned into a default result of
 * null, 0 or false instead of being thrown.
 */
package com.dravotra.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.dravotra.db.SatDBManager;
import com.dravotra.vo.DelegadoVO;

import java.sql.SQLException;

public class DelegadoDao {

	/**
	 * Returns the first row in whatever order the database yields, or null when the table is
	 * empty.
	 */
	public static DelegadoVO ConsultarDelegado(Context context) throws Exception {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		DelegadoVO result = null;
		try {
			result = dbManager.getDelegadoDao().queryBuilder().queryForFirst();
		} catch (SQLException e) {			
			e.printStackTrace();
		} finally {
			dbManager.close();
		}
		return result;
	}
	
	public static int InsertarDelegado(Context context, DelegadoVO delegado) {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		int result = 0;		
		try {
			Dao<DelegadoVO, Long> dao = dbManager.getDelegadoDao();			
			result = dao.create(delegado);			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}		
		return result;
	}
	
	/**
	 * The delete builder has no where clause, so every row is removed; the result is the number of
	 * rows deleted.
	 */
	public static long EliminarDelegado(Context context) {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		long result = 0;		
		try {
			Dao<DelegadoVO, Long> dao = dbManager.getDelegadoDao();			
			DeleteBuilder<DelegadoVO, Long> builder = dao.deleteBuilder();
			result = builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}		
		return result;
	}
	
	/**
	 * True when at least one row exists.
	 */
	public static boolean isDelegado(Context context) {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		try {
			Dao<DelegadoVO, Long> dao = dbManager.getDelegadoDao();
			long record_count = dao.countOf();
			if(record_count > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}		
		return false;
	}

	/**
	 * Matches the rfc column against emisorId and returns that row's token, or null when no row
	 * matches.
	 */
	public static String ConsultarDelegadoToken(Context context, String emisorId) throws Exception {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		String token = null;
		try {
			DelegadoVO result = dbManager.getDelegadoDao().queryBuilder().where().eq("rfc", emisorId).queryForFirst();			
			
			if(result != null)
				token = result.getToken();
			
		} catch (SQLException e) {			
			e.printStackTrace();
		} finally {
			dbManager.close();
		}
		return token;
	}
}
