/*
 * Declares xf:textarea, with control children and the same attributes as xf:input and xf:secret.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, childs=XFormsElement.CONTROL, attributes="[ref | bind], model?, incremental?, appearance?")
public class Textarea extends XFormsElement {
	public Textarea(String localName) {
		super(localName);
	}
}
