/*
 * Holds an RFC and a token, plus a delegate flag with a second RFC and token. Nothing here ties
 * these together: setting the flag neither fills nor clears the delegate values, and the flag
 * reads false until set.
 */
package com.dravotra.vo;

public class sessionUser {
	private String rfc;
	private String token;

	private boolean isDelegado;
	private String rfcDelegado;
	private String tokenDelegado;

	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	public boolean isDelegado() {
		return isDelegado;
	}
	public void setDelegado(boolean isDelegado) {
		this.isDelegado = isDelegado;
	}
	public String getRfcDelegado() {
		return rfcDelegado;
	}
	public void setRfcDelegado(String rfcDelegado) {
		this.rfcDelegado = rfcDelegado;
	}
	public String getTokenDelegado() {
		return tokenDelegado;
	}
	public void setTokenDelegado(String tokenDelegado) {
		this.tokenDelegado = tokenDelegado;
	}
}
