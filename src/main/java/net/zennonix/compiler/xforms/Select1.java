/*
 * Declares xf:select1 with the same children as xf:select, that is control children plus one or
 * more items, and the same attributes.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, childs=XFormsElement.CONTROL + ", xf:item+", attributes="[ref | bind], model?, incremental?, appearance?")
public class Select1 extends XFormsElement {
	public Select1(String localName) {
		super(localName);
	}
}
