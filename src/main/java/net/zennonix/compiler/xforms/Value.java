/*
 * Declares xf:value, which may appear only as a child of xf:item.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(parent="xf:item")
public class Value extends XFormsElement {
	public Value(String localName) {
		super(localName);
	}
}
