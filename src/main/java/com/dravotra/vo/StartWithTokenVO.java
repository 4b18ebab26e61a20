/*
 * Loads issuer records through PacNEmisorDao and keeps the latest list.
 */
package com.dravotra.vo;

import android.content.Context;

import com.dravotra.db.dao.PacNEmisorDao;

import java.util.ArrayList;
import java.util.List;

public class StartWithTokenVO {
	private List<EmisorVO> listRFC = new ArrayList<EmisorVO>();

	public List<EmisorVO> ConsultarRFC(Context ctx) {

		// On failure the earlier list is returned, which is empty before any success.
		try {
			listRFC = PacNEmisorDao.ConsultarRFC(ctx);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return listRFC;
	}
}
