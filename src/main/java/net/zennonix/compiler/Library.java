/*
 * Maps element and attribute names of one namespace to their Creators. An unknown name still gets
 * a plain node, plus a "Not found" error in the thread's Context. That way the whole document is
 * processed and every problem is reported together.
 */
package net.zennonix.compiler;

import java.util.HashMap;
import java.util.Map;

public abstract class Library {
	
	private final Map<String, Creator> mapElements = new HashMap<String, Creator>();
	private final Map<String, Creator> mapAttributes = new HashMap<String, Creator>();

	private final String namespace;
	
	public Library (String namespace) {
		this.namespace = namespace;
	}
	
	public String getNamespace() {
		return namespace;
	}

	/**
	 * Registering a name again replaces its earlier creator.
	 */
	public void registerElement(String name, Creator creator) {
		mapElements.put(name, creator);
	}

	public void registerAttribute(String name, Creator creator) {
		mapAttributes.put(name, creator);
	}

	public XElement createElement(String name) {
		Creator creator = mapElements.get(name);
		XElement element = null;
		if (creator != null) {
			// Element creators must return XElement, or this cast fails.
			element = (XElement)creator.create(name);
		} else {
			element = new XElement(namespace, name);
			Context.getInstance().addError(element, "Not found");
		}
		return element;
	}

	public XNode createAttribute(String name) {
		Creator creator = mapAttributes.get(name);
		XNode att = null;
		if (creator != null) {
			att = creator.create(name);
		} else {
			att = new XNode(XNode.Type.attribute);
			att.setNodeName(name);
			Context.getInstance().addError(att, "Not found");
		}
		return att;
	}

	/**
	 * Only attribute creators are searched here.
	 */
	public Creator getCreator(String name) {
		return mapAttributes.get(name);
	}
	
}
