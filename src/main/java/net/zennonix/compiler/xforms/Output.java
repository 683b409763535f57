/*
 * Declares xf:output, with optional label, help, hint and alert children followed by actions, and
 * requires one of ref, bind or value.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, childs="xf:label?, xf:help?, xf:hint?, xf:alert?, " + XFormsElement.ACTIONS, attributes="[ref | bind | value], model?, appearance?")
public class Output extends XFormsElement {
	public Output(String localName) {
		super(localName);
	}
}
