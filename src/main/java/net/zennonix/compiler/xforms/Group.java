/*
 * Declares xf:group with optional ref or bind, model and appearance attributes.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, attributes="[ref | bind]?, model?, appearance?")
public class Group extends XFormsElement {
	public Group(String localName) {
		super(localName);
	}
}
