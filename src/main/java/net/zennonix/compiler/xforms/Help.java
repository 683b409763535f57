/*
 * Declares xf:help, allowed only as a child of a control in CONTROLS.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(parent="[" + XFormsElement.CONTROLS + "]")
public class Help extends XFormsElement {
	public Help(String localName) {
		super(localName);
	}
}
