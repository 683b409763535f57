/*
 * Declares xf:setvalue, which takes ref or bind, an optional value and model, and the events
 * attributes.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(attributes="[ref | bind], value?, model?, " + XFormsElement.EVENTS)
public class Setvalue extends XFormsElement {
	public Setvalue(String localName) {
		super(localName);
	}
}
