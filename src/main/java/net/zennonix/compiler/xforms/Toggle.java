/*
 * Declares xf:toggle, which needs a case attribute and takes the events attributes.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(attributes="case, " + XFormsElement.EVENTS)
public class Toggle extends XFormsElement {
	public Toggle(String localName) {
		super(localName);
	}
}
