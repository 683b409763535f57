/*
 * Declares xf:insert, which needs nodeset or bind plus at, has optional position and model, and
 * takes the events attributes.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(attributes="[nodeset | bind], at, position?, model?, " + XFormsElement.EVENTS)
public class Insert extends XFormsElement {
	public Insert(String localName) {
		super(localName);
	}
}
