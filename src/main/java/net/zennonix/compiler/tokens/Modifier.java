/*
 * Occurrence markers for tokens, each giving the allowed count range that Expr.createErrors
 * checks. find maps a trailing symbol back to its constant.
 */
package net.zennonix.compiler.tokens;

public enum Modifier {
	one(null,1,1),
	oneornone('?',0,1),
	oneormore('+',1,999),
	zeroormore('*',0,999);
	private Character symbol;
	private int min;
	private int max;
	Modifier(Character symbol,int min,int max) {
		this.symbol = symbol;
		this.min = min;
		this.max = max;
	}
	public Character getSymbol() {
		return symbol;
	}
	public int getMin() {
		return min;
	}
	public int getMax() {
		return max;
	}
	public static Modifier find(char symb) {
		for (Modifier mod : Modifier.values()) {
			Character ch = mod.getSymbol();
			// one has no symbol, so find never returns it, and any other character, such as 'a',
			// yields null.
			if (ch!=null && ch.charValue()==symb) return mod;
		}
		return null;
	}

}
