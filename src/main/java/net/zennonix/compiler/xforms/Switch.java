/*
 * Declares xf:switch, whose children are one or more xf:case elements, with an optional ref or
 * bind.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(requiredId=true, childs="xf:case+", attributes="[ref | bind]?, model?, appearance?")
public class Switch extends XFormsElement {
	public Switch(String localName) {
		super(localName);
	}
}
