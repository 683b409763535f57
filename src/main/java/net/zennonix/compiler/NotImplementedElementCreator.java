/*
 * Builds an XElement and records a "Not implemented" error against it.
 */
package net.zennonix.compiler;

public class NotImplementedElementCreator extends Creator {

	public NotImplementedElementCreator(String namespace) {
		super(namespace);
	}

	@Override
	public XNode create(String nodeName) {
		XNode node = new XElement(getNamespace(), nodeName);
		Context.getInstance().addError(node, "Not implemented");
		return node;
	}

}
