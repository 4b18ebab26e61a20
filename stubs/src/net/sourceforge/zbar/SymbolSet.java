// Stand-in (own code) for ZBar's net.sourceforge.zbar.SymbolSet: the codes found by the last scan.
package net.sourceforge.zbar;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
	private final List<Symbol> simbolos;

	SymbolSet(List<Symbol> simbolos) {
		this.simbolos = Collections.unmodifiableList(simbolos);
	}

	@Override
	public Iterator<Symbol> iterator() {
		return simbolos.iterator();
	}
}
