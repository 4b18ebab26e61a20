// Stand-in (own code) for FreeOTP's org.fedorahosted.freeotp.TokenAdapter: the grid adapter of the
// stored tokens of one RFC. Each cell shows the label and the current code; tapping it shows a fresh
// code (a hotp token moves on to its next counter, which is stored).
package org.fedorahosted.freeotp;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TokenAdapter extends BaseAdapter {
	private final Context context;
	private final String rfc;
	private List<Token> tokens;

	public TokenAdapter(Context context, String rfc) {
		this.context = context;
		this.rfc = rfc;
		tokens = TokenPersistence.leer(context, rfc);
	}

	@Override
	public int getCount() {
		return tokens.size();
	}

	@Override
	public Token getItem(int position) {
		return tokens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Reads the store again, so tokens added elsewhere (ScanActivity) appear. */
	@Override
	public void notifyDataSetChanged() {
		tokens = TokenPersistence.leer(context, rfc);
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Token token = getItem(position);
		LinearLayout celda = new LinearLayout(parent.getContext());
		celda.setOrientation(LinearLayout.VERTICAL);
		celda.setPadding(16, 16, 16, 16);
		TextView etiqueta = new TextView(parent.getContext());
		etiqueta.setText(token.getIssuer() != null ? token.getIssuer() + "\n" + token.getLabel() : token.getLabel());
		final TextView codigo = new TextView(parent.getContext());
		codigo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		codigo.setText(token.getCodigoActual());
		celda.addView(etiqueta);
		celda.addView(codigo);
		celda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (token.esHotp()) {
					token.avanzar();
					TokenPersistence.guardar(context, token);
				}
				codigo.setText(token.getCodigoActual());
			}
		});
		return celda;
	}
}
