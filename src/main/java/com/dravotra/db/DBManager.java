/*
 * Opens the app's SQLite database through SQLiteOpenHelper and can replace its file with a
 * prebuilt copy bundled in the assets. onCreate creates nothing, so the tables come from that
 * copied file. createDataBase opens the helper first, so the database file exists, and then
 * overwrites it byte by byte. onUpgrade adds address columns to the clients table when moving from
 * version 3. ExecuteReader and ExecuteNonUpdateQuery run raw SQL, and mDb holds whichever handle
 * was opened last, which close() shuts.
 */
package com.dravotra.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBManager extends SQLiteOpenHelper {
	
	private Context ctx;

	/**
	 * checkDataBase, getDataBase and createDataBase build their file paths directly from this
	 * fixed directory instead of asking the context for it.
	 */
	private String DATABASE_PATH = "/data/data/com.dravotra/databases/";

	private static String DATABASE_NAME = "BDSat10";
	/**
	 * Raising this number makes the helper call onUpgrade on devices that already have an older
	 * database.
	 */
	private static final int DATABASE_VERSION = 4;

	private SQLiteDatabase mDb;
	
	public DBManager(Context cx) {
		super(cx, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = cx;
	}
	/**
	 * Descripcion:Metodo encargado de borrar los registros de la tabla de menus
	 * **/
	public void BorrarBD() {
		getWritableDatabase().execSQL("DELETE FROM menu");		
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Descripcion: al actualizar desde la version 3 agrega a la entidad
	 * Clientes 11 campos de domicilio
	 * 
	 * **/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.w("DBHelper", "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");


		// Only a version-3 database gets the eleven new columns; from any other older version only
		// onCreate runs, and it changes nothing. A failing ALTER, such as one adding a column that
		// already exists, is rethrown as an Error and aborts the open.
		if (oldVersion == 3) {
			try {
				db.execSQL("ALTER TABLE clientes ADD calle varchar(100);");
				db.execSQL("ALTER TABLE clientes ADD numExterior varchar(100);");
				db.execSQL("ALTER TABLE clientes ADD numInterior varchar(100);");
				db.execSQL("ALTER TABLE clientes ADD colonia varchar(100);");
				db.execSQL("ALTER TABLE clientes ADD localidad varchar(100);");
				db.execSQL("ALTER TABLE clientes ADD referencia varchar(100);");
				db.execSQL("ALTER TABLE clientes ADD delegacion varchar(100);");
				db.execSQL("ALTER TABLE clientes ADD estado varchar(100);");
				db.execSQL("ALTER TABLE clientes ADD pais varchar(100);");
				db.execSQL("ALTER TABLE clientes ADD cpostal varchar(100);");
				db.execSQL("ALTER TABLE clientes ADD bandera char(1);");

			} catch (Exception e) {
				throw new Error(" exception " + e.getMessage());
			}
		}
		onCreate(db);

	}

	public File getDataBase() {
		String myPath = DATABASE_PATH + DATABASE_NAME;
		return new File(myPath);

	}

	public boolean checkDataBase() {
		String myPath = DATABASE_PATH + DATABASE_NAME;
		File dbFile = new File(myPath);
		return dbFile.exists();

	}

	public void createDataBase() {

		// Opening first lets the helper create the databases directory and file, so the
		// FileOutputStream below has a path to write to.
		openDB();
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			myInput = ctx.getAssets().open(DATABASE_NAME + ".sqlite");
			// Path to the just created empty db
			String outFileName = DATABASE_PATH + DATABASE_NAME;

			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the output file
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the asset, which ends the loop; each chunk of up to
			// 1024 bytes is written with its actual length.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// The handle from openDB is closed after the copy, so later getReadableDatabase calls
			// reopen the replaced file.
			if (mDb.isOpen())
				mDb.close();
			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (FileNotFoundException e) {
			// Each failure, a missing asset included, becomes an Error rather than a checked
			// exception, so it is not caught by handlers that catch Exception.
			throw new Error("file not found --  " + e.getMessage());

		} catch (IOException e) {
			throw new Error("io exception " + e.getMessage());

		} catch (Exception e) {
			throw new Error(" exception " + e.getMessage());

		} finally {
			// The streams are closed again here to cover the error paths; closing an already
			// closed file stream has no effect.
			try {
				if (myOutput != null)
					myOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (myInput != null)
					myInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public DBManager openDB() throws SQLException {

		mDb = this.getReadableDatabase();
		return this;
	}

	@Override
	public void close() {
		try {
			// mDb is null if openDB, ExecuteReader or ExecuteNonUpdateQuery has not run yet; the
			// resulting exception is only printed.
			mDb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Cursor ExecuteReader(String sql) {
		mDb = this.getReadableDatabase();
		// The handle is left open because the returned cursor reads through it.
		return mDb.rawQuery(sql, null);

	}

	public void ExecuteNonUpdateQuery(String sql) {

		mDb = this.getWritableDatabase();
		mDb.execSQL(sql);
		// The database is closed after each statement, so every call opens a writable handle anew.
		mDb.close();
	}

}
