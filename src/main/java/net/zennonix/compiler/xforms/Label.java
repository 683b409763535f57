/*
 * Declares xf:label, allowed inside any control in CONTROLS, inside an item or inside a group.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(parent="[" + XFormsElement.CONTROLS + " | xf:item | xf:group]")
public class Label extends XFormsElement {
	public Label(String localName) {
		super(localName);
	}
}
