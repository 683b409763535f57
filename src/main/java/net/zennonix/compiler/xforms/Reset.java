/*
 * Declares xf:reset with an optional model attribute and the events attributes.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(attributes="model?, " + XFormsElement.EVENTS)
public class Reset extends XFormsElement {
	public Reset(String localName) {
		super(localName);
	}
}
