/*
 * Saves and reads the leyendas fiscales linked to a factura by facturaID, opening the SatDBManager
 * helper per call and closing it in finally.
 */
package com.dravotra.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.dravotra.db.SatDBManager;
import com.dravotra.vo.PacNLeyendaFiscalVO;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class PacNLeyendasFiscalesDao {

	public static int Insertar(Context context, Collection<PacNLeyendaFiscalVO> facturaLeyendaFiscal){
		
		SatDBManager helper = SatDBManager.getHelper(context);
		
		try {
			// Inserts the whole collection and returns the rows created, or 0 after a printed
			// SQLException.
			return helper.getLeyendasFiscalesDao().create(facturaLeyendaFiscal);
		} catch (SQLException e) {
			e.printStackTrace();	
		}finally{
			helper.close();
		}		
		
		return 0;
	}
	
	public static List<PacNLeyendaFiscalVO> ConsultarPorFacturaID(Context context, String facturaID)throws Exception { 
		List<PacNLeyendaFiscalVO> lstLeyendas = null;
		
		SatDBManager helper = SatDBManager.getHelper(context);
		try {
			QueryBuilder<PacNLeyendaFiscalVO,Long> qFactura = 
				helper.getLeyendasFiscalesDao().queryBuilder();
			
			qFactura.where().eq("facturaID", facturaID);
			
			lstLeyendas = qFactura.query();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			helper.close();
		}
		
		
		// null here means the query threw; no match gives an empty list.
		return lstLeyendas;
	}
}
