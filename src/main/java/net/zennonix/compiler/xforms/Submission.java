/*
 * Declares xf:submission, allowed only inside xf:model, with action children and required action
 * and method attributes.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(parent="xf:model", childs=XFormsElement.ACTIONS, attributes="action, method, [ref | bind]?, replace?")
public class Submission extends XFormsElement {
	public Submission(String localName) {
		super(localName);
	}
}
