/*
 * Builds StringAttribute nodes that share one allowed-value list. It can also build a node
 * pre-filled with a default value.
 */
package net.zennonix.compiler;

public class StringAttributeCreator extends Creator {

	/**
	 * A null list means this shared creator accepts any value.
	 */
	public static final Creator INSTANCE = new StringAttributeCreator(null);

	private String posiblesValues;
	private String defaultValue;

	public StringAttributeCreator(String posiblesValues) {
		this(null, posiblesValues, null);
	}

	public StringAttributeCreator(String namespace, String posiblesValues) {
		this(namespace, posiblesValues, null);
	}

	public StringAttributeCreator(String namespace, String posiblesValues, String defaultValue) {
		// The default flag is true exactly when a default value is given.
		super(namespace, defaultValue != null);
		this.posiblesValues = posiblesValues;
		this.defaultValue = defaultValue;
	}

	@Override
	public XNode create(String nodeName) {
		return new StringAttribute(getNamespace(), nodeName, posiblesValues);
	}
	
	@Override
	public XNode createDefault(String nodeName) {
		// The node is built through create, so the default value is checked against the same list
		// when process runs.
		XNode node = create(nodeName);
		node.setNodeValue(this.defaultValue);
		return node;
	}

}
