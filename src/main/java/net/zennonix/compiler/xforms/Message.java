/*
 * Declares xf:message with an optional level attribute and the events attributes.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(attributes="level?, " + XFormsElement.EVENTS)
public class Message extends XFormsElement {
	public Message(String localName) {
		super(localName);
	}
}
