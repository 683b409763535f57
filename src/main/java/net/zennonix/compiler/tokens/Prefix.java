/*
 * Fixed prefixes allowed in token names, each bound to its namespace URI. The constant names are
 * the prefix text that Item looks up.
 */
package net.zennonix.compiler.tokens;

public enum Prefix {
	xf("http://www.w3.org/2002/xforms"),
	xhtml("http://www.w3.org/1999/xhtml"),
	ajx("http://www.zennonix.net/2006/ajx"),
	ev("http://www.w3.org/2001/xml-events");
	private final String namespace;
	Prefix(String namespace) {
		this.namespace = namespace;
	}
	public String getNamespace() {
		return namespace;
	}

}
