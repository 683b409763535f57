/*
 * Builds a plain attribute node for any name and records a "Not implemented" error, which makes
 * Compiler.compile fail at its error check.
 */
package net.zennonix.compiler;

public class NotImplementedAttributeCreator extends Creator {

	public NotImplementedAttributeCreator() {
		this(null);
	}

	public NotImplementedAttributeCreator(String namespace) {
		super(namespace);
	}

	@Override
	public XNode create(String nodeName) {
		XNode node = new XNode(XNode.Type.attribute);
		node.setNamespaceURI(getNamespace());
		node.setNodeName(nodeName);
		Context.getInstance().addError(node, "Not implemented");
		return node;
	}

}
