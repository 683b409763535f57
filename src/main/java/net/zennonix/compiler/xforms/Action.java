/*
 * Declares xf:action, whose children are one or more XForms actions and whose attributes are the
 * events ones.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(childs="[" + XFormsElement.ACTION_NAMES + "]+", attributes=XFormsElement.EVENTS)
public class Action extends XFormsElement {
	public Action(String localName) {
		super(localName);
	}
}
