/*
 * Declares xf:case, allowed only inside xf:switch, with an optional selected attribute.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, parent="xf:switch", attributes="selected?")
public class Case extends XFormsElement {
	public Case(String localName) {
		super(localName);
	}
}
