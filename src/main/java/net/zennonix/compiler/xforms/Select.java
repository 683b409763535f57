/*
 * Declares xf:select, with the control children followed by one or more xf:item, and requires ref
 * or bind.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, childs=XFormsElement.CONTROL + ", xf:item+", attributes="[ref | bind], model?, incremental?, appearance?")
public class Select extends XFormsElement {
	public Select(String localName) {
		super(localName);
	}
}
