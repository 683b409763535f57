/*
 * Parses one token name, optionally qualified by a Prefix constant, and matches names against it,
 * with "*" matching any name. Without a prefix, any namespace matches.
 */
package net.zennonix.compiler.tokens;

public class Item {
	private Prefix prefix;
	private String name;
	private String string;
	
	public Item(String name) {
		string = name;
		if (name.indexOf(":")!=-1) {
			String[] res = name.split(":");
			// "xf:*" gives prefix xf and name "*", so it matches every name in the XForms
			// namespace.
			this.name = res[1];
			// valueOf throws IllegalArgumentException for a prefix that is not a Prefix constant.
			prefix = Prefix.valueOf(res[0]);
		} else {
			this.name = name;
		}
	}
	
	public String getName() {
		return name;
	}

	public Prefix getPrefix() {
		return prefix;
	}

	public boolean validate(String ns, String name) {
		if (prefix!=null) {
			if (prefix.getNamespace().equals(ns) && (this.name.equals("*") || this.name.equals(name))) {
				return true;
			}
		} else if (this.name.equals("*") || this.name.equals(name)) {
			return true;
		}
		return false;
	}

	public String toString() {
		return string;
	}

}
