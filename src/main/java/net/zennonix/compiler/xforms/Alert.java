/*
 * Declares xf:alert, allowed only as a child of a control in CONTROLS.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(parent="[" + XFormsElement.CONTROLS + "]")
public class Alert extends XFormsElement {
	public Alert(String localName) {
		super(localName);
	}
}
