/*
 * Exports the clients table to a text file of quoted, comma-separated fields in the app's internal
 * files directory, then offers that file to other apps through a share chooser. The constructor
 * fixes the backup kind, and BackupTablePac dispatches on it: type 1 runs the client export and
 * type 2 only shows a message. BackupClientes calls setPATH first, because both the file write and
 * SendToGoogleDrive read the PATH field it sets. Each outcome is reported with a short toast.
 */
package com.dravotra.db;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dravotra.R;
import com.dravotra.db.dao.PacNClientesDao;
import com.dravotra.utils.Utilidades;
import com.dravotra.vo.PacNClientesVO;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Backup {
	private String FileClientes = "/BackUpClientes.txt";
	private String FileConceptos = "/BackUpConceptos.txt";
	private String PATH;

	/**
	 * Backup kind from the constructor: 1 for clients, 2 for concepts; any other value makes
	 * BackupTablePac do nothing.
	 */
	private int Tipo;
	private Context ctx;
	/**
	 * Largest length seen of the accumulated Registro text; Registro only grows, so this ends
	 * equal to the full text length.
	 */
	private int LineaLen;

	/**
	 * @param 1	para clientes
	 * @param 2 para conceptos
	 * **/
	public Backup(int tipo,Context ctx) {
		Tipo=tipo;
		this.ctx=ctx;
	}
	
	/**
	 * Dependiendo del Tipo de respaldo
	 * ejecuta metodo para respaldar tabla opcion se establecio en el constructor
	 * **/
	public void BackupTablePac() {		
		switch (Tipo) {
		case 1:
			BackupClientes();
			break;
		case 2:
			BackupConceptos();
			break;
		default:
			break;
		}
	}
	
	private void BackupConceptos() {
		Toast.makeText(ctx,ctx.getString(R.string.sat_back_up_conceptos), Toast.LENGTH_SHORT).show();
	}
	
	private void BackupClientes() {
		// For type 1 this is always true, so the else branch below is reached only if the path
		// could not be set.
		if (setPATH(1)) {
			List<PacNClientesVO> list = new ArrayList<PacNClientesVO>();
			
			LineaLen = 0;	
			
			try {
				list = PacNClientesDao.Consultar(ctx);
				if (list.size()==0) {
					Toast.makeText(ctx,ctx.getString(R.string.sat_back_up_no_registros_respaldar), Toast.LENGTH_SHORT).show();	
				}else {
					String	Registro="";
					for (int i = 0; i < list.size(); i++) {
						// Each client becomes one line of four quoted fields; for example, ID 7,
						// RFC ABC, name Foo and mail x@y give "7","ABC","Foo","x@y" and a newline.
						// A null ID, RFC or name throws in toString and lands in the catch below,
						// while a null mail is written as the text null.
						Registro = Registro+"\""+list.get(i).getClienteID().toString() + "\",\""
								+ list.get(i).getRfc().toString() + "\",\""
								+ list.get(i).getRazonsocial().toString() + "\",\""
								+ list.get(i).getCorreo()+"\"\n";
						if (LineaLen < Registro.length()) {
							LineaLen = Registro.length();
						}
					}			
					OutputStream fos;
						// The file is written at PATH, the same path that is shared.
						fos = new BufferedOutputStream(new FileOutputStream(PATH));
						fos.write(Registro.getBytes());
						fos.flush();
						fos.close();	
						// Sharing starts only after the stream is flushed and closed, so the
						// receiving app sees the whole file; an exception here skips the success
						// toast and shows the error one instead.
						SendToGoogleDrive();
						Utilidades.Debug.out(Registro);// MENSAJE DE DEBUG	
						Toast.makeText(ctx,ctx.getString(R.string.sat_back_up_se_respaldaron)+list.size()+ctx.getString(R.string.sat_back_up_registros), Toast.LENGTH_SHORT).show();			
				}		
			}catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ctx,ctx.getString(R.string.sat_back_up_ocurrio_error), Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(ctx,ctx.getString(R.string.sat_back_up_ocurrio_error), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Builds the full file path under getFilesDir for the given type. It returns false for any
	 * type other than 1 or 2 and then leaves PATH unchanged.
	 */
	private boolean setPATH(int tipo){
		if (tipo == 1) {
			PATH = ctx.getFilesDir().getAbsoluteFile().toString();
			PATH = PATH + FileClientes;
			return true;
		}else if (tipo == 2) {
			PATH = ctx.getFilesDir().getAbsoluteFile().toString();
			PATH = PATH + FileConceptos;
			return true;
		}
		return false;
	}
	
	
	private void SendToGoogleDrive() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// Shares the file at PATH that BackupClientes writes, through the app's file provider, so
		// the chosen app may read it.
		sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, "com.dravotra.respaldos", new File(PATH)));
		sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// NEW_TASK is needed because ctx may be a non-activity context, which cannot start an
		// activity without it.
		ctx.startActivity(Intent.createChooser(sendIntent, "").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
