package net.zennonix.compiler.ajx;

import net.zennonix.compiler.Library;

/**
 * Library of the ajx namespace. No element or attribute of it is known yet.
 */
public class AjxLibrary extends Library {
	public static final String NAMESPACE = "http://www.zennonix.net/2006/ajx";
	public AjxLibrary() {
		super(NAMESPACE);
	}
}
