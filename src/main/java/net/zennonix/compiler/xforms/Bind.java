/*
 * Declares xf:bind, placed inside a model or another bind, holding nested binds, with a required
 * nodeset and optional properties.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(parent="[xf:model | xf:bind]", childs="xf:bind*", attributes="nodeset, calculate?, readonly?, required?, relevant?, constraint?, type?")
public class Bind extends XFormsElement {
	public Bind(String localName) {
		super(localName);
	}
}
