/*
 * Stores and toggles notifications in two layers: general rows with a null Rfc, and per-RFC copies
 * of the rows flagged RfcNotificacion. GuardarNotificaciones either saves new general rows or,
 * given an RFC, creates that RFC's copies once. The toggle and query methods then work on one
 * layer or the other. Each method takes the shared helper and releases it in finally.
 */
package com.dravotra.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.dravotra.db.SatDBManager;
import com.dravotra.vo.NotificacionVO;

import java.sql.SQLException;
import java.util.List;

public class NotificacionesDao
{
	/**
	 * With a non-null rfcEmisor, the list and global arguments are not used; with null, each
	 * incoming notification is saved only if no row of any RFC already has its description.
	 */
	public static void GuardarNotificaciones(Context context, List<NotificacionVO> notificaciones, boolean global, String rfcEmisor) throws Exception {
		
		SatDBManager dbManager = SatDBManager.getHelper(context);
		
		try
		{
			//Guardar las notificaciones
			if(rfcEmisor != null) {			
				long count = dbManager.getNotificacionDao().queryBuilder().where().eq("Rfc", rfcEmisor).countOf();
				
				// Copies are made only while the RFC has no rows at all, so repeated calls do not
				// duplicate them; for example, three flagged rows and a new RFC yield three new
				// rows with that Rfc and status 0.
				if(count == 0) {
					List<NotificacionVO> notificacionesXrfc = dbManager.getNotificacionDao().queryBuilder().where().eq("RfcNotificacion", true).query();
					Dao<NotificacionVO, Long> notificacionDao = dbManager.getNotificacionDao();					
					for (NotificacionVO noti : notificacionesXrfc) {
						NotificacionVO nuevaNoti = new NotificacionVO();
						nuevaNoti.setRfc(rfcEmisor);
						nuevaNoti.setDescripcion(noti.getDescripcion());
						// The copy keeps the source's notificacionId and description but is its
						// own row, so toggling it later does not touch the general row.
						nuevaNoti.setnotificacionId(noti.getnotificacionId());
						nuevaNoti.setStatus(0);
						notificacionDao.create(nuevaNoti);
					}
				}
			} else {				
				for (NotificacionVO notificacionVO : notificaciones) 
				{
					// Duplicates are judged by description across every row, including per-RFC
					// copies.
					NotificacionVO resultVO = dbManager.getNotificacionDao().queryBuilder().where().eq("Descripcion", notificacionVO.getDescripcion()).queryForFirst();
					
					if(resultVO == null ) {
						notificacionVO.setStatus(0);
						// Setting RfcNotificacion on global rows is what makes them the templates
						// copied for each RFC above.
						if(global) {
							notificacionVO.setRfcNotificacion(true);
						}
						dbManager.getNotificacionDao().create(notificacionVO);
					}
				}				
			}
		}
		catch(SQLException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			dbManager.close();
		}
	}
	
	// Duplica las comillas simples para usar el valor dentro de un literal SQL
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Toggles Status of the general row (Rfc null) with this description in sat.db: 1 becomes 0,
	 * and any other value becomes 1. Every failure, including finding no row, is rethrown as Error.
	 */
	public void ActualizarEstado(Context pContext, String pDescripcion) throws Exception
	{
		SatDBManager dbManager = SatDBManager.getHelper(pContext);
		try
		{
			// SelectArg binds the description as a query parameter, and isNull limits the match to
			// the general row.
			alternarEstado(dbManager, dbManager.getNotificacionDao().queryBuilder().where().eq("Descripcion", new SelectArg(pDescripcion)).and().isNull("Rfc").queryForFirst());
		}
		catch(Exception ex)
		{
			throw new Error("Error al consultar: " + ex.getMessage());
		}
		finally
		{
			dbManager.close();
		}
	}
	
	
	/**
	 * Same toggle as ActualizarEstado, on the copy of this RFC, matched by both description and RFC.
	 */
	public void ActualizarEstadoxRFC(Context pContext, String pDescripcion, String RFC) throws Exception
	{
		SatDBManager dbManager = SatDBManager.getHelper(pContext);
		try
		{
			alternarEstado(dbManager, dbManager.getNotificacionDao().queryBuilder().where().eq("Descripcion", new SelectArg(pDescripcion)).and().eq("Rfc", new SelectArg(RFC)).queryForFirst());
		}
		catch(Exception ex)
		{
			throw new Error("Error al consultar: " + ex.getMessage());
		}
		finally
		{
			dbManager.close();
		}
	}

	/**
	 * Writes the whole row back by its id, so the object must be one loaded from the table, as
	 * both callers do.
	 */
	private static void alternarEstado(SatDBManager dbManager, NotificacionVO notificacion) throws SQLException
	{
		notificacion.setStatus(notificacion.getStatus() == 1 ? 0 : 1);
		dbManager.getNotificacionDao().update(notificacion);
	}
	
	public static List<NotificacionVO> ConsultarNotificaciones(Context context) throws Exception {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		List<NotificacionVO> notificaciones = null;
		
		try	{
			// Returns only general rows, since per-RFC copies fail the null Rfc test; null comes
			// back after an SQL error.
			notificaciones = dbManager.getNotificacionDao().queryBuilder().where().isNull("Rfc").query();
		} catch(SQLException ex) {
			ex.printStackTrace();
		} finally {
			dbManager.close();
		}
		
		return notificaciones;
	}
	
	public static List<NotificacionVO> ConsultarNotificacionesRFC(Context context, String emisorRfc) throws Exception {
		SatDBManager dbManager = SatDBManager.getHelper(context);
		List<NotificacionVO> notificaciones = null;
		
		try	{
			// Returns the copies for one RFC, which is empty before GuardarNotificaciones has
			// created them.
			notificaciones = dbManager.getNotificacionDao().queryBuilder().where().eq("Rfc", emisorRfc).query();
		} catch(SQLException ex) {
			ex.printStackTrace();
		} finally {
			dbManager.close();
		}
		
		return notificaciones;		
	}
}
