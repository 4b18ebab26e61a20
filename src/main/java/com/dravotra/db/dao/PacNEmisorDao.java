/*
 * Manages emisor records keyed by RFC, together with their regimenes, and removes everything tied
 * to an RFC. Each method gets the SatDBManager helper, runs ORMLite statements on the emisor,
 * regimen or notificacion DAOs, and closes the helper in finally. Eliminar chains deletes over
 * three tables and then calls PacNFacturaDao.Eliminar, which opens and closes a helper of its own.
 * The update methods change columns by RFC rather than by id, so every row with that RFC is
 * touched.
 */
package com.dravotra.db.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.dravotra.db.SatDBManager;
import com.dravotra.vo.EmisorRegimenVO;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.NotificacionVO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PacNEmisorDao {

	/**
	 * Returns the first emisor with this RFC, or null when none exists or the query throws.
	 */
	public static EmisorVO ConsultarEmisor(Context context, String RFC)
	throws Exception {

		EmisorVO emisor = null;

		SatDBManager helper = SatDBManager.getHelper(context);

		try {
			QueryBuilder<EmisorVO, Long> queryBuilder = helper.getEmisorDao().queryBuilder();

			queryBuilder.where().eq("RFC", RFC);

			emisor = queryBuilder.queryForFirst();

			// return the encountered Emisor
			return emisor;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		
		return null;

	}

	public static int Eliminar(Context context, String RFC) {

		int rows = 0;

		SatDBManager helper = SatDBManager.getHelper(context);

		try {

			DeleteBuilder<EmisorVO, Long> deleteBuilder =
				helper.getEmisorDao().deleteBuilder();

			// remove the emisor with the RFC
			Where where = deleteBuilder.where();

			where.eq("RFC", RFC);

			// Each later delete overwrites rows, so the count returned is the one from the
			// facturas step; if a delete throws, the steps after it are skipped and rows keeps the
			// last count set.
			rows = deleteBuilder.delete();
			
			DeleteBuilder<EmisorRegimenVO, Long> deleteRegimenBuilder =
				helper.getEmisorRegimenDao().deleteBuilder();
			
			where = deleteRegimenBuilder.where();
			where.eq("RFC",RFC);
			
			rows = deleteRegimenBuilder.delete();
			
			DeleteBuilder<NotificacionVO,Long> deleteNotificacionBuilder = 
								helper.getNotificacionDao().deleteBuilder();
			
			where = deleteNotificacionBuilder.where();
			where.eq("RFC", RFC);
			
			rows = deleteNotificacionBuilder.delete();

			// Facturas are removed through PacNFacturaDao, which matches rfcEmisor and handles its
			// own SQLException, returning 0 in that case.
			rows = PacNFacturaDao.Eliminar(context,RFC);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		return rows;

	}

	public static int Actualizar(Context context, EmisorVO emisor) {

		SatDBManager helper = SatDBManager.getHelper(context);

		try {
			return helper.getEmisorDao().update(emisor);

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		return 0;

	}

	/**
	 * Lists all emisores. Only android.database.SQLException is caught here, which leaves the list
	 * empty; a java.sql.SQLException from query passes to the caller through throws Exception,
	 * after the helper is closed.
	 */
	public static List<EmisorVO> ConsultarRFC(Context context) 
					throws Exception {
		
		SatDBManager helper = SatDBManager.getHelper(context);
		List<EmisorVO> emisores = new ArrayList<EmisorVO>();
		try{		
			QueryBuilder<EmisorVO, Long> qbRFC = helper.getEmisorDao().queryBuilder();
			
			emisores = qbRFC.query();
			
			return emisores;
			
		}catch(android.database.SQLException e){
			Log.e("Error", e.getMessage(), e);	
		} finally {
			

			helper.close();
		}
		
		
		return emisores;
		
	}
	
	public static boolean VerificarRFC(Context context, String RFC){
		
		SatDBManager helper = SatDBManager.getHelper(context);
		try{		
			QueryBuilder<EmisorVO, Long> qbRFC = helper.getEmisorDao().queryBuilder();
			
			qbRFC.where().eq("RFC", RFC);
			
			EmisorVO emisor = qbRFC.queryForFirst();
			
			// true when at least one emisor has this RFC; false also covers a failed query.
			return emisor != null;
			
		}catch(SQLException e){
			e.printStackTrace();	
		} finally {
		
			helper.close();
		}
		
		
		return false;
		
	}
	
	public static int ModificarFolio(Context context, String RFC, String folio) {

		SatDBManager helper = SatDBManager.getHelper(context);

		try {

			UpdateBuilder<EmisorVO, Long> updateBuilder =
			    helper.getEmisorDao().updateBuilder();
			// Sets folio on every emisor whose RFC matches and returns the count; 0 means no such
			// RFC.
			updateBuilder.updateColumnValue("folio", folio);

			updateBuilder.where().eq("RFC", RFC);

			return updateBuilder.update();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		return 0;

	}
	
	public static int ModificarFolioSerieRFC(Context context, EmisorVO emisor) {

		SatDBManager helper = SatDBManager.getHelper(context);

		try {

			UpdateBuilder<EmisorVO, Long> updateBuilder =
			    helper.getEmisorDao().updateBuilder();
			// folio and serie are taken from emisor, while the row is found by its RFC, not by its
			// id.
			updateBuilder.updateColumnValue("folio", emisor.getFolio());
			updateBuilder.updateColumnValue("serie", emisor.getSerie());

			updateBuilder.where().eq("RFC", emisor.getRFC());

			return updateBuilder.update();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		return 0;

	}
	
	

	public static int ModificarCorreoEmisor(Context activity, String correo, String RFC) {
		
		SatDBManager helper = SatDBManager.getHelper(activity);

		try {

			UpdateBuilder<EmisorVO, Long> updateBuilder =
			    helper.getEmisorDao().updateBuilder();
			updateBuilder.updateColumnValue("correo", correo);

			updateBuilder.where().eq("RFC", RFC);
			
			return updateBuilder.update();
			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		
		return 0;
	}
	
	public static int Insertar(Context activity, EmisorVO emisor) {

		SatDBManager helper = SatDBManager.getHelper(activity);

		try {

			return helper.getEmisorDao().create(emisor);

		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			helper.close();
		}

		return 0;
	}
	
	public static void GuardarRegimenes(Context context, List<EmisorRegimenVO> regimenes){
		
		SatDBManager helper = SatDBManager.getHelper(context);
		try {
			
			// Creates the regimenes one by one; a SQLException stops the loop, and the ones
			// created before it stay in the table. A null list throws NullPointerException, which
			// is not caught.
			for(Iterator<EmisorRegimenVO> iter = regimenes.iterator(); iter.hasNext();){
				
				helper.getEmisorRegimenDao().create(iter.next());				
			}

			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}
		
		
	}
	
	public static List<EmisorRegimenVO> ConsultarRegimenes(Context context, String RFC) throws Exception{
		List<EmisorRegimenVO> regimenes = null;
		
		SatDBManager helper = SatDBManager.getHelper(context);

		try {
			// Returns every regimen stored for the RFC, or null if the query throws.
			regimenes = helper.getEmisorRegimenDao().queryBuilder().where().eq("RFC", RFC).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			helper.close();
		}
		return regimenes;
	}

}
