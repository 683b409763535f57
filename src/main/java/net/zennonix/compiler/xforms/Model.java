/*
 * Declares xf:model, which holds one or more instances first, then any binds, submissions, schemas
 * or actions.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;

@ElementAnnotation(childs="xf:instance+, [xf:bind | xf:submission | schema | " + XFormsElement.ACTION_NAMES + "]*")
public class Model extends XFormsElement {
	public Model(String localName) {
		super(localName);
	}
}
