/*
 * Base of the XForms element classes, and home of the token patterns their annotations share.
 * toScript walks up to the nearest XForms ancestor and emits one xforms.add call holding the
 * element's name, its id, that ancestor's id, its attributes as a script object and its quoted
 * text. getText supplies that text, and subclasses may replace it.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.XElement;
import net.zennonix.compiler.XNode;

/**
 * An element of the XForms namespace. Its script hands the runtime its name, its id, the id of the
 * nearest XForms ancestor, its attributes and its text.
 */
public class XFormsElement extends XElement {

	/**
	 * ACTIONS allows any number of actions, CONTROL lists the children of a form control, and
	 * CONTROLS names the controls; the bare name lists are meant to be wrapped in brackets.
	 */
	public static final String ACTION_NAMES = "xf:action | xf:setvalue | xf:toggle | xf:send | xf:message | xf:insert | xf:delete | xf:reset";
	public static final String ACTIONS = "[" + ACTION_NAMES + "]*";
	public static final String EVENTS = "ev:event?, ev:observer?, ev:target?, ev:handler?, ev:phase?, ev:propagate?, ev:defaultAction?";
	public static final String CONTROL = "xf:label, xf:help?, xf:hint?, xf:alert?, " + ACTIONS;
	public static final String CONTROLS = "xf:input | xf:secret | xf:textarea | xf:output | xf:select | xf:select1 | xf:trigger | xf:submit";

	public XFormsElement(String localName) {
		super(XFormsLibrary.NAMESPACE, localName);
	}

	@Override
	public String toScript() {
		XNode parent = getParentNode();
		// Non-XForms elements, such as XHTML wrappers, are skipped; when there is no XForms
		// ancestor, the parent id is written as null.
		while (parent != null && !(parent instanceof XFormsElement))
			parent = parent.getParentNode();
		StringBuffer sb = new StringBuffer("xforms.add('" + getNodeName() + "','" + getId() + "',");
		// For example, the sample page gives
		// xforms.add('instance','data','order',{"id":"data"},...).
		sb.append(parent == null ? "null" : "'" + ((XElement) parent).getId() + "'").append(",{");
		String sep = "";
		for (XNode att : getAttributes()) {
			// Each value comes from the attribute's own toScript, so XPath attributes come out as
			// quoted strings.
			sb.append(sep).append(quote(att.getNodeName())).append(":").append(att.toScript());
			sep = ",";
		}
		// Instance overrides getText so that its inline data, written as XML, becomes this text.
		return sb.append("},").append(quote(getText())).append(");").toString();
	}

	/**
	 * The text of the element's own text children.
	 */
	protected String getText() {
		StringBuffer sb = new StringBuffer();
		for (XNode child : getChildNodes())
			if (child.getNodeType() == XNode.Type.text)
				sb.append(child.getNodeValue());
		return sb.toString();
	}

	/**
	 * The backslash is escaped first, so the backslashes added before quotes and newlines are not
	 * doubled; for example, say "hi" becomes "say \"hi\"".
	 */
	public static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
	}

}
