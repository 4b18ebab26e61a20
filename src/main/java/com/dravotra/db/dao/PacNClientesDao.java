/*
 * Client storage: lists clients sorted by razonsocial, searches them with a text filter, looks one
 * up by clienteID or RFC, and inserts, updates and deletes rows. Every method takes the shared
 * helper and closes it in finally, and SQL errors are printed and mapped to null or 0.
 */
package com.dravotra.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dravotra.db.SatDBManager;
import com.dravotra.vo.PacNClientesVO;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

public class PacNClientesDao {
	
	/**
	 * Sorted ascending by razonsocial; returns null after an SQL error.
	 */
	public static List<PacNClientesVO> Consultar(Context context) throws Exception{
		SatDBManager dbManager = SatDBManager.getHelper(context);
		List<PacNClientesVO> result = null;
		
		try {
			result = dbManager.getClientesDao().queryBuilder().orderBy("razonsocial", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}
		return result;
	}
	
	/**
	 * Wraps the filter in % on both sides so it matches anywhere in either column; for example,
	 * filtro AB matches RFC XAB010101 or name LABS, and since SQLite's LIKE ignores ASCII case by
	 * default, ab matches them too.
	 */
	public static List<PacNClientesVO> ConsultarPorFiltro(Context context,String filtro) throws Exception {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		List<PacNClientesVO> result = null;
		
		try {
			QueryBuilder<PacNClientesVO, Long> queryBuilder = dbManager.getClientesDao().queryBuilder();
			queryBuilder.where().like("rfc", "%" + filtro + "%").or().like("razonsocial", "%" + filtro + "%");			
			queryBuilder.orderBy("razonsocial", true);
			result = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}
		return result;
	}
	
	public static PacNClientesVO ConsultarPorUuid(Context context,String uuid) throws Exception {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		PacNClientesVO result = null;
		
		try {
			QueryBuilder<PacNClientesVO, Long> queryBuilder = dbManager.getClientesDao().queryBuilder();
			queryBuilder.where().eq("clienteID", uuid);
			// Ordering only decides which row comes first when several share the clienteID.
			queryBuilder.orderBy("razonsocial", true);
			result = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}
		return result;
	}
	
	/**
	 * Exact match on rfc; Insertar stores RFCs upper-cased, so a lower-case argument misses
	 * clients saved through it.
	 */
	public static PacNClientesVO Consultar(Context context,String rfc) throws Exception {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		PacNClientesVO result = null;		
		try {			
			QueryBuilder<PacNClientesVO, Long> queryBuilder = dbManager.getClientesDao().queryBuilder();
			queryBuilder.where().eq("rfc", rfc);			
			result = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}
		return result;
	}
	
	public static int Insertar(Context context, PacNClientesVO clienteVO) {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		int result = 0;		
		try {
			Dao<PacNClientesVO, Long> dao = dbManager.getClientesDao();			
			// Upper-cases the RFC with the device locale before saving; a null RFC throws
			// NullPointerException, which is not caught here, though finally still releases the
			// helper.
			clienteVO.setRfc(clienteVO.getRfc().toUpperCase(Locale.getDefault()));
			result = dao.create(clienteVO);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}		
		return result;
	}
	
	public static int Actualizar(Context context, PacNClientesVO clienteVO) {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		int result = 0;
		
		try {
			Dao<PacNClientesVO, Long> dao = dbManager.getClientesDao();
			// Updates the row identified by the object's id field and returns the number of rows
			// changed, which is 0 when it matches none or on an SQL error.
			result = dao.update(clienteVO);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}		
		return result;
	}

	/**
	 * Deletes every row whose clienteID matches and returns how many were removed.
	 */
	public static int Eliminar(Context context, String clienteId) {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		int result = 0;
		try {
			Dao<PacNClientesVO, Long> dao = dbManager.getClientesDao();			
			DeleteBuilder<PacNClientesVO, Long> builder = dao.deleteBuilder();
			builder.where().eq("clienteID", clienteId);
			result = builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}		
		return result;
	}
}
