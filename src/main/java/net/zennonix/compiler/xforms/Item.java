/*
 * Declares xf:item, placed inside select or select1, with one label and one value child.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(parent="[xf:select | xf:select1]", childs="xf:label, xf:value")
public class Item extends XFormsElement {
	public Item(String localName) {
		super(localName);
	}
}
