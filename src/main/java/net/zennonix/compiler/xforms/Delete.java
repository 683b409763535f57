/*
 * Declares xf:delete, which needs nodeset or bind plus at, and takes the events attributes.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(attributes="[nodeset | bind], at, model?, " + XFormsElement.EVENTS)
public class Delete extends XFormsElement {
	public Delete(String localName) {
		super(localName);
	}
}
