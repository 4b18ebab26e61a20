/*
 * Reads, bulk-inserts and deletes the customs-information rows of a concept, keyed by the
 * idConcepto column, using the same pattern of getting the helper, running one operation and
 * closing it in finally.
 */
package com.dravotra.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dravotra.db.SatDBManager;
import com.dravotra.vo.PacNInformacionAduaneraVO;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class InformacionAduaneraDao {
	
	/**
	 * Returns every row whose idConcepto equals the argument, an empty list when none match, or
	 * null after an SQL error.
	 */
	public static List<PacNInformacionAduaneraVO> ConsultarPorConceptouuid(Context context, String idConcepto) throws Exception {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		List<PacNInformacionAduaneraVO> result = null;
		
		try {
			QueryBuilder<PacNInformacionAduaneraVO, Long> queryBuilder = dbManager.getInformacionAduaneraDao().queryBuilder();
			queryBuilder.where().eq("idConcepto", idConcepto);
			result = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}
		return result;
	}
	
	
	/**
	 * Inserts each item of the collection and returns the number of rows created, or 0 on an SQL
	 * error.
	 */
	public static int Insertar(Context context, Collection<PacNInformacionAduaneraVO> aduanas) {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		int result = 0;		
		try {
			Dao<PacNInformacionAduaneraVO, Long> dao = dbManager.getInformacionAduaneraDao();	
			result = dao.create(aduanas);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}		
		return result;
	}
	
	// Elimina todas las informaciones aduaneras relacionadas a un concepto
	public static int Eliminar(Context context, String idConcepto) {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		int result = 0;
		try {
			Dao<PacNInformacionAduaneraVO, Long> dao = dbManager.getInformacionAduaneraDao();			
			DeleteBuilder<PacNInformacionAduaneraVO, Long> builder = dao.deleteBuilder();
			builder.where().eq("idConcepto", idConcepto);
			// Returns the number of rows removed, 0 when the concept had none.
			result = builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dbManager.close();
		}		
		return result;
	}
}
