/*
 * Reads and writes concepto rows through the conceptos DAO of SatDBManager: sorted listings,
 * lookup by conceptoID, selection queries, and insert, update and delete. Every method gets the
 * helper from the context, runs one ORMLite statement, and closes the helper in a finally block,
 * so it is closed even when the try returns. A java.sql.SQLException is printed and becomes null
 * for queries or 0 for writes, so callers cannot tell a failure from an empty result.
 * isSeleccionado and cantidad, which Actualizar can store per row, are reset for the whole table
 * by RefrescarConceptosSeleccionados.
 */
package com.dravotra.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.dravotra.db.SatDBManager;
import com.dravotra.vo.PacNConceptosVO;

import java.sql.SQLException;
import java.util.List;

public class PacNConceptosDao {
	
	/**
	 * Returns every concepto in ascending descripcion order; the list may be empty, and is null
	 * only when the query throws.
	 */
	public static List<PacNConceptosVO> Consultar(Context context)throws Exception{
		
		List<PacNConceptosVO> conceptos = null;
		
		SatDBManager helper = SatDBManager.getHelper(context);
		
		try {
			
			QueryBuilder<PacNConceptosVO, Long> queryBuilder =
			    helper.getConceptosDao().queryBuilder();

			 queryBuilder.orderBy("descripcion", true);

			conceptos = queryBuilder.query();

			// return the encountered concepto
			return conceptos;
			
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}

		
		return null;
		
	}
	
	public static List<PacNConceptosVO> ConsultarPorFiltro(Context context, String filtro)throws Exception{
		
		List<PacNConceptosVO> conceptos = null;
		
		SatDBManager helper = SatDBManager.getHelper(context);
		
		try {
			
			QueryBuilder<PacNConceptosVO, Long> queryBuilder =
				helper.getConceptosDao().queryBuilder();

			 	// The pattern wraps filtro in % on both sides, so it matches descripcion anywhere
			 	// in the text; an empty filtro gives %% and matches every non-null descripcion.
			 	Where where = 	queryBuilder.where();
			 	where.like("descripcion", "%"+filtro+"%");
			 	
			 	queryBuilder.orderBy("descripcion",true);
			 	
			 	conceptos = queryBuilder.query();

			// return the encountered conceptos
			return conceptos;
						
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}

		
		return null;
		
	}
	
	public static PacNConceptosVO ConsultarPorUuid(Context context, String uuid)
	throws Exception {

		SatDBManager helper = SatDBManager.getHelper(context);

		try {
			QueryBuilder<PacNConceptosVO, Long> queryBuilder = helper.getConceptosDao().queryBuilder();

			Where<PacNConceptosVO, Long> where = queryBuilder.where();

			where.eq("conceptoID", uuid);

			// queryForFirst yields the first matching row, or null when no conceptoID equals uuid.
			PacNConceptosVO concepto = queryBuilder.queryForFirst();

			// return the encountered concepto
			return concepto;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		return null;

	}
	
	public static List<PacNConceptosVO>  ConsultarSeleccionado(Context context,boolean soloConCantidad) throws Exception{
		
		List<PacNConceptosVO> conceptos = null;

		SatDBManager helper = SatDBManager.getHelper(context);

		try {
			QueryBuilder<PacNConceptosVO, Long> queryBuilder = helper.getConceptosDao().queryBuilder();

			
			// With soloConCantidad, selected rows must also have cantidad above 0, so a selected
			// concepto with cantidad 0 is left out; otherwise only isSeleccionado is tested.
			if (soloConCantidad) {
				queryBuilder.where().eq("isSeleccionado", true).and().gt("cantidad", 0);
			}else{
				queryBuilder.where().eq("isSeleccionado", true);
			}

			conceptos = queryBuilder.query();

			return conceptos;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		return null;

	}
	
	public static int Eliminar(Context context, String uuid){
		
		int rows = 0;
		
		SatDBManager helper = SatDBManager.getHelper(context);

		try {

			DeleteBuilder<PacNConceptosVO, Long> deleteBuilder =
				helper.getConceptosDao().deleteBuilder();

			// remove the one with the id
			Where<PacNConceptosVO, Long> where = deleteBuilder.where();

			where.eq("conceptoID", uuid);

			// delete returns how many rows matched conceptoID; rows stays 0 when none match or the
			// statement throws.
			rows = deleteBuilder.delete();

		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}
		
		return rows;
		
	}
	
	public static int Actualizar(Context context, PacNConceptosVO concepto){
		
		SatDBManager helper = SatDBManager.getHelper(context);
		try {
			// update writes the mapped columns of concepto to the row with its id and returns the
			// rows changed, 0 if that id is absent.
			return helper.getConceptosDao().update(concepto);
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}
		
		return 0;
	}
	
	public static int RefrescarConceptosSeleccionados(Context context){
		int rows = 0;
		SatDBManager helper = SatDBManager.getHelper(context);
		try {
			// No where clause is added, so every concepto row gets isSeleccionado false and
			// cantidad 0, and rows is the number of rows in the table.
			UpdateBuilder<PacNConceptosVO, Long> conceptos = helper.getConceptosDao().updateBuilder();
			conceptos.updateColumnValue("isSeleccionado", false);
			conceptos.updateColumnValue("cantidad", 0); 
			
			rows = conceptos.update();
						
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}
		
		return rows;
	}
	
	public static int Insertar(Context context, PacNConceptosVO concepto){
		
		SatDBManager helper = SatDBManager.getHelper(context);
		try {
			return helper.getConceptosDao().create(concepto);
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}
		
		return 0;
	}
	
}
