/*
 * Declares xf:repeat, which needs nodeset or bind and may take model and appearance.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, attributes="[nodeset | bind], model?, appearance?")
public class Repeat extends XFormsElement {
	public Repeat(String localName) {
		super(localName);
	}
}
