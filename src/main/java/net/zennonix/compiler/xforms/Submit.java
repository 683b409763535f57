/*
 * Declares xf:submit, with control children, a required submission attribute, and optional ref or
 * bind, model and appearance.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, childs=XFormsElement.CONTROL, attributes="submission, [ref | bind]?, model?, appearance?")
public class Submit extends XFormsElement {
	public Submit(String localName) {
		super(localName);
	}
}
