/*
 * Declares xf:trigger, with control children and optional ref or bind, model and appearance.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, childs=XFormsElement.CONTROL, attributes="[ref | bind]?, model?, appearance?")
public class Trigger extends XFormsElement {
	public Trigger(String localName) {
		super(localName);
	}
}
