/*
 * Base of the token expressions. Each expression counts the names it matches, and after validation
 * createErrors checks that count against its modifier's min and max and records any violation in
 * the context.
 */
package net.zennonix.compiler.tokens;

import net.zennonix.compiler.Context;
import net.zennonix.compiler.XNode;

public abstract class Expr {
	protected Modifier modifier;
	private int cont = 0;
	public Expr(Modifier modifier) {
		// A missing modifier means exactly one occurrence.
		this.modifier = (modifier==null)?Modifier.one:modifier;
	}
	public void increment() {
		cont++;
	}
	public void createErrors(XNode node,TokenSet.Type type) {
		Context ctx = Context.getInstance();
		// Example: oneormore with no match gives cont 0 < min 1, so a "needed" error is recorded.
		if (cont<modifier.getMin()) {
			ctx.addError(node,type.name()+" "+this+" needed");
		} else if (cont>modifier.getMax()) {
			ctx.addError(node,"More than 1 "+type.name()+" "+this+" founded: "+cont);
		}
	}
	public Modifier getModifier() {
		return modifier;
	}
	public abstract boolean validate(String namespace,String name);
	/**
	 * Token's clone starts its count at zero, so each copy keeps a separate count.
	 */
	public abstract Expr clone();
}
