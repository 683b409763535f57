package net.zennonix.compiler.xforms;

import net.zennonix.compiler.ElementAnnotation;
import net.zennonix.compiler.Writer;
import net.zennonix.compiler.XElement;
import net.zennonix.compiler.XNode;

/**
 * Its text for the runtime is its inline data, written as XML.
 */
@ElementAnnotation(parent="xf:model", childs="*?", attributes="src?")
public class Instance extends XFormsElement {
	public Instance(String localName) {
		super(localName);
	}
	@Override
	protected String getText() {
		for (XNode child : getChildNodes())
			if (child instanceof XElement)
				return Writer.toString(child);
		return "";
	}
}
