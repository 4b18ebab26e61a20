// Stand-in (own code) for FreeOTP's org.fedorahosted.freeotp.TokenPersistence: keeps the tokens'
// otpauth URIs in SharedPreferences "tokens", one key per label ("RFC@issuer").
package org.fedorahosted.freeotp;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TokenPersistence {
	private static final String PREFERENCIAS = "tokens";

	/**
	 * Stores the token of the URI and says so in a toast. A URI that is not a token, a label without
	 * "RFC@", or a label whose RFC is not the given rfc (when one is given) is refused with a toast.
	 */
	public static void addWithToast(Context context, String uri, String rfc) {
		String mensaje;
		try {
			Token token = new Token(uri);
			int arroba = token.getLabel().indexOf('@');
			if (arroba <= 0) {
				mensaje = "El token no indica el RFC";
			} else if (rfc != null && !rfc.equals(token.getLabel().substring(0, arroba))) {
				mensaje = "El token no corresponde al RFC " + rfc;
			} else {
				guardar(context, token);
				mensaje = "Token agregado: " + token.getLabel();
			}
		} catch (IllegalArgumentException e) {
			mensaje = "Código de token no válido";
		}
		Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
	}

	static void guardar(Context context, Token token) {
		preferencias(context).edit().putString(token.getLabel(), token.aUri()).apply();
	}

	/** The stored tokens in label order; with an rfc, only the ones labelled "rfc@...". */
	static List<Token> leer(Context context, String rfc) {
		List<Token> tokens = new ArrayList<Token>();
		for (Object uri : new TreeMap<String, Object>(preferencias(context).getAll()).values()) {
			Token token = new Token(uri.toString());
			if (rfc == null || token.getLabel().startsWith(rfc + "@")) {
				tokens.add(token);
			}
		}
		return tokens;
	}

	private static SharedPreferences preferencias(Context context) {
		return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
	}
}
