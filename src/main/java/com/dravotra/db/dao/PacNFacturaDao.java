/*
 * Queries and changes factura rows: lookup by facturaID, a filtered search for one emisor, insert,
 * cancellation, and deletion of all facturas of an RFC. Every method opens the SatDBManager
 * helper, runs one ORMLite statement and closes the helper in finally; a SQLException is printed
 * and yields null, an empty list or 0.
 */
package com.dravotra.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.dravotra.db.SatDBManager;
import com.dravotra.utils.Utility;
import com.dravotra.vo.PacNFacturaVO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PacNFacturaDao {

	public static PacNFacturaVO ConsultarPorFacturaUUID(Context context, String facturaID)
			throws Exception {

		PacNFacturaVO factura = null;

		SatDBManager helper = SatDBManager.getHelper(context);

		try {
			QueryBuilder<PacNFacturaVO, Long> qbCliente = helper.getFacturaDao()
					.queryBuilder();

			qbCliente.where().eq("facturaID", facturaID);

			factura = qbCliente.queryForFirst();

			// return the encountered factura
			return factura;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		return null;

	}

	/**
	 * Always filters by rfcEmisor, and adds nombreCliente, folio and the date range with AND only
	 * when they are given; a folio that is not an integer throws NumberFormatException, which is
	 * not caught.
	 */
	public static List<PacNFacturaVO> Consultar(Context context, String rfcEmisor,
			String nombreCliente, String folio, String fechaInicio,
			String fechaFin) {

		List<PacNFacturaVO> facturas = new ArrayList<PacNFacturaVO>();

		SatDBManager helper = SatDBManager.getHelper(context);

		try {

			QueryBuilder<PacNFacturaVO, Long> qbFactura = helper
					.getFacturaDao().queryBuilder();

			Where<PacNFacturaVO, Long> where = qbFactura.where();

			where.eq("rfcEmisor", rfcEmisor);

			// do the rest of the parameters if there are no null or empty
			if (nombreCliente != null && nombreCliente.length() > 0) {
				where.and();
				where.like("nombreCliente", "%" + nombreCliente + "%");
			}

			int ifolio = 0;
			// verificar folio
			if (folio != null && folio.length() > 0) {

				ifolio = Integer.parseInt(folio);
				where.and();
				where.eq("folio", ifolio);
			}

			
			// verificar las fechas
			if (fechaInicio != null && fechaInicio.length() > 0
					&& fechaFin != null && fechaFin.length() > 0) {

				// Dates arrive as day-month-year separated by -, so the parts are reversed into
				// year-month-day; for example, dd-MM-yyyy becomes yyyy-MM-dd. A value with fewer
				// than three parts throws ArrayIndexOutOfBoundsException.
				String[] partsIni = fechaInicio.split("-");
				long dateini = Utility.FechaSinHoraToMilisegundos(partsIni[2] + "-"
						+ partsIni[1] + "-" + partsIni[0], false); // year -  month  - day
				java.util.Date fi = new java.util.Date(dateini);
				
				String[] partsFin = fechaFin.split("-");
				long dateFin = Utility.FechaSinHoraToMilisegundos(partsFin[2] + "-"
						+ partsFin[1] + "-" + partsFin[0], false); // year -  month  - day
				// Adding 86,400,000 ms less 1 moves the upper bound 86,399,999 ms past the end
				// value, so between, which is inclusive, also takes facturas later that day. Both
				// dates must be given; with only one, no date filter is applied.
				java.util.Date ff = new java.util.Date(dateFin + 24L * 60 * 60 * 1000 - 1);
				
				where.and();
				where.between("fecha", fi, ff);
				
			}

			qbFactura.setWhere(where);
			
			// Results come in ascending folio order; an empty list is returned when nothing
			// matches or the query throws.
			qbFactura.orderBy("folio", true);

			facturas = qbFactura.query();

		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			helper.close();
		}

		
		return facturas;

	}

	public static int Insertar(Context context, PacNFacturaVO factura) {

		SatDBManager helper = SatDBManager.getHelper(context);
		try {
			return helper.getFacturaDao().create(factura);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			helper.close();
		}

		
		return 0;

	}
	
	public static int actualizarEstatusFactura(Context context, String facturaID){
		
		int rows = 0;
		
		SatDBManager helper = SatDBManager.getHelper(context);
		try {
			
			UpdateBuilder<PacNFacturaVO, Long> facturaUpd = 
						helper.getFacturaDao().updateBuilder();
			
			// Marks the factura as Cancelada in place instead of deleting it; returns 0 when no
			// facturaID matches.
			facturaUpd.updateColumnValue("estatus", "Cancelada");
			facturaUpd.where().eq("facturaID", facturaID);
						
			rows = facturaUpd.update();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}
		
		return rows;
	}
	
	
	public static int Eliminar(Context context, String RFC){
		
		int rows = 0;
		
		SatDBManager helper = SatDBManager.getHelper(context);
		try {
			
			DeleteBuilder<PacNFacturaVO, Long> deleteBuilder = 
						helper.getFacturaDao().deleteBuilder();
			
			// remove the facturas of the emisor
			Where<PacNFacturaVO, Long> where = deleteBuilder.where();

			where.eq("rfcEmisor", RFC);
			
			rows = deleteBuilder.delete();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}
		
		return rows;
	}
}
