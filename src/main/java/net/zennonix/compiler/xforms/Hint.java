/*
 * Declares xf:hint, allowed only as a child of a control in CONTROLS.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(parent="[" + XFormsElement.CONTROLS + "]")
public class Hint extends XFormsElement {
	public Hint(String localName) {
		super(localName);
	}
}
