/*
 * Expression for a single name. It wraps an Item and increments the inherited count on each
 * successful match.
 */
package net.zennonix.compiler.tokens;

public class Token extends Expr {
	private Item item;
	public Token(Modifier modifier,String name) {
		super(modifier);
		item = new Item(name);
	}
	public Token(Modifier modifier,Item item) {
		super(modifier);
		this.item = item;
	}
	public String getName() {
		return this.item.getName();
	}
	public boolean validate(String namespace,String name) {
		if (item.validate(namespace,name)) {
			increment();
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The Item is shared, but the new Token has its own count starting at zero.
	 */
	public Expr clone() {
		return new Token(modifier,item);
	}
	public String toString() {
		return item.toString();
	}
}
