/*
 * Stores and reads the cuenta predial rows that belong to one concepto, linked by the idConcepto
 * column. Each method opens the SatDBManager helper, runs one ORMLite statement and closes it in
 * finally; a SQLException is printed and gives null or 0.
 */
package com.dravotra.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dravotra.db.SatDBManager;
import com.dravotra.vo.PacNCuentaPredialVO;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class PacNCuentaPredialDao {
	public static List<PacNCuentaPredialVO> ConsultarPorConceptouuid(Context context, String uuidConcepto)
	throws Exception {

		List<PacNCuentaPredialVO> cuentas = null;

		SatDBManager helper = SatDBManager.getHelper(context);

		try {
			QueryBuilder<PacNCuentaPredialVO, Long> queryBuilder = helper.getCuentaPredialDao().queryBuilder();

			// Matches on idConcepto, so all cuentas of the concepto come back, or an empty list
			// when it has none.
			queryBuilder.where().eq("idConcepto", uuidConcepto);

			cuentas = queryBuilder.query();

			// return the encountered cuentas predicales
			return cuentas;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		return null;

	}
	
	public static int Insertar(Context context, Collection<PacNCuentaPredialVO> cuentasPredial){
		
		SatDBManager helper = SatDBManager.getHelper(context);
		try {
			// create with a collection inserts each element and returns the number of rows
			// created.
			return helper.getCuentaPredialDao().create(cuentasPredial);
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}
		
		return 0;
	}
	
	public static int Eliminar(Context context, String uuidConcepto){
		int rows = 0;
		
		SatDBManager helper = SatDBManager.getHelper(context);

		try {

			DeleteBuilder<PacNCuentaPredialVO, Long> deleteBuilder =
				helper.getCuentaPredialDao().deleteBuilder();

			// remove the ones of the concepto
			Where<PacNCuentaPredialVO, Long> where = deleteBuilder.where();

			where.eq("idConcepto", uuidConcepto);

			// Removes every cuenta of the concepto at once and returns how many were deleted.
			rows = deleteBuilder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}
		
		return rows;
	}
}
