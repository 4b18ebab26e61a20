// Stand-in (own code) for ZBar's net.sourceforge.zbar.Symbol: one decoded code and its text.
package net.sourceforge.zbar;

public class Symbol {
	private final String datos;

	Symbol(String datos) {
		this.datos = datos;
	}

	public String getData() {
		return datos;
	}
}
