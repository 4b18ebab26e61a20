/*
 * Owns the single shared SQLite connection to sat.db through ORMLite. It creates eleven entity
 * tables and seeds the menu from an asset file, rebuilds everything when the version changes, and
 * hands out one cached Dao per entity. Callers obtain it with getHelper and must call close once
 * for each getHelper. A shared counter tracks these pairs; only when it returns to zero is the
 * connection closed, the cached DAOs dropped and the singleton cleared, so the next getHelper
 * builds a fresh instance.
 */
package com.dravotra.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dravotra.vo.DelegadoVO;
import com.dravotra.vo.EmisorRegimenVO;
import com.dravotra.vo.EmisorVO;
import com.dravotra.vo.MenuVO;
import com.dravotra.vo.NotificacionVO;
import com.dravotra.vo.PacNClientesVO;
import com.dravotra.vo.PacNConceptosVO;
import com.dravotra.vo.PacNCuentaPredialVO;
import com.dravotra.vo.PacNFacturaVO;
import com.dravotra.vo.PacNInformacionAduaneraVO;
import com.dravotra.vo.PacNLeyendaFiscalVO;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class SatDBManager extends OrmLiteSqliteOpenHelper { 
	
	public static final String DATABASE_NAME = "sat.db";    
	
	private static final String TAG = SatDBManager.class.getSimpleName();
    /**
     * Raising this makes the platform call onUpgrade on the next open; for example, an install at
     * 4 opened with 5 runs onUpgrade(4, 5), which wipes and recreates every table.
     */
    private static final int DATABASE_VERSION = 5;
	
	/**
	 * Context from the call that built the instance; initialData uses it to open assets.
	 */
	private Context ctx;
    private static SatDBManager helper;	
    /**
     * Counts getHelper calls not yet matched by close; for example, two getHelper calls give 2,
     * the first close leaves 1 with the connection open, and the second reaches 0 and shuts it
     * down.
     */
    private final static AtomicInteger usageCounter = new AtomicInteger(0);
    
    /**
     * Each Dao field below starts null, is filled on first use by its getter, and is reset to null
     * when the last user closes.
     */
    private Dao<MenuVO, Long> menuVODao = null;
    private Dao<NotificacionVO, Long> notificacionDao = null;
    
    private Dao<EmisorVO, Long> emisorDao = null;
    private Dao<DelegadoVO, Long> delegadoDao = null;
    private Dao<EmisorRegimenVO, Long> emisorRegimenDao = null;
    
    private Dao<PacNClientesVO, Long> clientesDao = null;
    private Dao<PacNConceptosVO, Long> conceptosDao = null;
    private Dao<PacNInformacionAduaneraVO, Long> informacionAduaneraDao = null;
    private Dao<PacNCuentaPredialVO, Long> cuentaPredialDao = null;
    private Dao<PacNFacturaVO, Long> facturaDao = null;
    private Dao<PacNLeyendaFiscalVO, Long> leyendasFiscalesDao = null;

    /**
     * Private so instances only come from getHelper; the null factory argument selects the default
     * cursor factory.
     */
    private SatDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }


    /**
     * Static synchronized so two threads cannot both see helper as null and build two instances;
     * every call, including the first, raises the counter, and the context passed on later calls
     * is ignored.
     */
    public static synchronized SatDBManager getHelper(Context context) {
        if (helper == null) {
            helper = new SatDBManager(context);            
        }
        usageCounter.incrementAndGet();
        return helper;
    }
    
	/**
	 * Called by the platform when sat.db does not yet exist, and again by onUpgrade; a table
	 * failure is rethrown as RuntimeException so the open fails rather than continuing.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource){
		try {			
			Log.i(TAG, "onCreate");
			
			TableUtils.createTable(connectionSource, MenuVO.class);		
			TableUtils.createTable(connectionSource, NotificacionVO.class);
			TableUtils.createTable(connectionSource, EmisorVO.class);
			TableUtils.createTable(connectionSource, DelegadoVO.class);
			TableUtils.createTable(connectionSource, EmisorRegimenVO.class);
			TableUtils.createTable(connectionSource, PacNClientesVO.class);
			TableUtils.createTable(connectionSource, PacNConceptosVO.class);
			TableUtils.createTable(connectionSource, PacNInformacionAduaneraVO.class);
			TableUtils.createTable(connectionSource, PacNCuentaPredialVO.class);
			TableUtils.createTable(connectionSource, PacNFacturaVO.class);
			TableUtils.createTable(connectionSource, PacNLeyendaFiscalVO.class);
			
			// Seeding runs after all tables exist because the asset lines insert into the menu
			// table; seeding errors are only logged, so creation still completes with fewer or no
			// menu rows.
			initialData();
			
		} catch(SQLException ex) {
	        Log.e(TAG, "Can't create database", ex);
	        throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Ignores the version numbers: any change drops all eleven tables, with true meaning drop
	 * errors are ignored, then rebuilds them, so stored data other than the reseeded menu is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
	    try {
	      //Elimar versión anterior
	    	TableUtils.dropTable(connectionSource, MenuVO.class, true);
	    	TableUtils.dropTable(connectionSource, NotificacionVO.class, true);
	    	TableUtils.dropTable(connectionSource, EmisorVO.class, true);
	    	TableUtils.dropTable(connectionSource, DelegadoVO.class, true);
	    	TableUtils.dropTable(connectionSource, EmisorRegimenVO.class, true);
	    	TableUtils.dropTable(connectionSource, PacNClientesVO.class, true);
	    	TableUtils.dropTable(connectionSource, PacNConceptosVO.class, true);
	    	TableUtils.dropTable(connectionSource, PacNInformacionAduaneraVO.class, true);
	    	TableUtils.dropTable(connectionSource, PacNCuentaPredialVO.class, true);
	    	TableUtils.dropTable(connectionSource, PacNFacturaVO.class, true);
	    	TableUtils.dropTable(connectionSource, PacNLeyendaFiscalVO.class, true);
	    } catch (SQLException ex) {
	        Log.e(TAG, "Can't drop database", ex);
	    }
	    
	    //Crear nueva versión
	    onCreate(sqLiteDatabase, connectionSource);
	}
	

	/**
	 * Locks the class object, the same monitor the static synchronized getHelper uses, so a close
	 * that reaches zero cannot interleave with a getHelper handing out the instance being shut
	 * down.
	 */
	@Override
    public void close() {
        synchronized (SatDBManager.class) {
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
            
            // The cached DAOs belong to the closed connection source, so they are cleared and will
            // be fetched again from a new helper.
            menuVODao = null;
            notificacionDao = null;
            emisorDao = null;
            delegadoDao = null;
            emisorRegimenDao = null;
            clientesDao = null;
            conceptosDao = null;
            informacionAduaneraDao = null;
            cuentaPredialDao = null;
            facturaDao = null;
            leyendasFiscalesDao = null;
            
            // Clearing the singleton makes the next getHelper build a new instance and start a new
            // counter cycle.
            helper = null;
        }
        }
    }
	
	/**
	 * Empties only the menu table, then reseeds it from the asset to restore the default menu;
	 * other tables keep their rows.
	 */
	public void clearTables() {		
		try {
			TableUtils.clearTable(getConnectionSource(), MenuVO.class);
			initialData();
		} catch (java.sql.SQLException ex){
			Log.e(TAG, "Can't clear database", ex);
		}
		
    }

    
    /**
     * Caches the DAO on first call; a lookup failure is logged and rethrown as RuntimeException,
     * which callers' SQLException handlers do not catch. Every getter below follows the same
     * pattern.
     */
    public Dao<EmisorVO, Long> getEmisorDao() throws java.sql.SQLException {
		if (null == emisorDao) {
			try {
				 emisorDao = getDao(EmisorVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return emisorDao;
	}
	
	public Dao<MenuVO, Long> getMenuDao() throws java.sql.SQLException {
		if (null == menuVODao) {
			try {
				 menuVODao = getDao(MenuVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return menuVODao;
	}
	
	public Dao<NotificacionVO, Long> getNotificacionDao() throws java.sql.SQLException {
		if (null == notificacionDao) {
			try {
				 notificacionDao = getDao(NotificacionVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return notificacionDao;
	}
	
	public Dao<DelegadoVO, Long> getDelegadoDao() throws java.sql.SQLException {
		if (null == delegadoDao) {
			try {
				 delegadoDao = getDao(DelegadoVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return delegadoDao;
	}
	
	public Dao<EmisorRegimenVO, Long> getEmisorRegimenDao() throws java.sql.SQLException {
		if (null == emisorRegimenDao) {
			try {
				 emisorRegimenDao = getDao(EmisorRegimenVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return emisorRegimenDao;
	}
	
	public Dao<PacNConceptosVO, Long> getConceptosDao() throws java.sql.SQLException {
		if (null == conceptosDao) {
			try {
				 conceptosDao = getDao(PacNConceptosVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return conceptosDao;
	}
	
	public Dao<PacNClientesVO, Long> getClientesDao() throws java.sql.SQLException {
		if (null == clientesDao) {
			try {
				 clientesDao = getDao(PacNClientesVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return clientesDao;
	}
	
	public Dao<PacNInformacionAduaneraVO, Long> getInformacionAduaneraDao() throws java.sql.SQLException {
		if (null == informacionAduaneraDao) {
			try {
				 informacionAduaneraDao = getDao(PacNInformacionAduaneraVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return informacionAduaneraDao;
	}
	
	public Dao<PacNCuentaPredialVO, Long> getCuentaPredialDao() throws java.sql.SQLException {
		if (null == cuentaPredialDao) {
			try {
				 cuentaPredialDao = getDao(PacNCuentaPredialVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return cuentaPredialDao;
	}
	
	public Dao<PacNFacturaVO, Long> getFacturaDao() throws java.sql.SQLException {
		if (null == facturaDao) {
			try {
				 facturaDao = getDao(PacNFacturaVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return facturaDao;
	}
	
	public Dao<PacNLeyendaFiscalVO, Long> getLeyendasFiscalesDao() throws java.sql.SQLException {
		if (null == leyendasFiscalesDao) {
			try {
				 leyendasFiscalesDao = getDao(PacNLeyendaFiscalVO.class);
			} catch (java.sql.SQLException ex) {
				Log.e(TAG, "Can't get DAO.", ex);
				throw new RuntimeException(ex);
			}
		}
		return leyendasFiscalesDao;
	}
	
	/**
	 * Reads the asset opciones_menu.txt line by line and runs each line starting with INSERT as
	 * raw SQL through the menu DAO, skipping every other line. The first failing statement ends
	 * the loop, and all errors are only logged.
	 */
	private void initialData() {
		try {
			AssetManager assetManager = ctx.getAssets();
			InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open("opciones_menu.txt"));			
			BufferedReader reader = new BufferedReader(inputStreamReader);
			
			String mLine;
			try {				
			    while ((mLine = reader.readLine()) != null) {
			    	if(mLine.startsWith("INSERT")){
			    		getMenuDao().executeRaw(mLine);
			    	}		    				    	
			    }
			} catch (Exception e) {
			    Log.i("SQL", e.getMessage() + " " + e.getLocalizedMessage());
			} finally {
				// Closing the BufferedReader also closes the wrapped asset stream.
				reader.close();
			}
		} catch (Exception e){
			Log.i("SQL", e.getMessage());
		}   
    }
}
