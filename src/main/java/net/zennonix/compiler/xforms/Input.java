/*
 * Declares xf:input, with label, help, hint, alert and action children, and requires ref or bind.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, childs=XFormsElement.CONTROL, attributes="[ref | bind], model?, incremental?, appearance?")
public class Input extends XFormsElement {
	public Input(String localName) {
		super(localName);
	}
}
