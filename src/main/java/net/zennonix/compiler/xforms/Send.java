/*
 * Declares xf:send, which needs a submission attribute and takes the events attributes.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(attributes="submission, " + XFormsElement.EVENTS)
public class Send extends XFormsElement {
	public Send(String localName) {
		super(localName);
	}
}
