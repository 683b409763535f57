/*
 * Creates attribute nodes whose value must be exactly "true" or "false", checked by
 * StringAttribute.process, and whose script form is the raw value.
 */
package net.zennonix.compiler;

public class BooleanAttributeCreator extends Creator {

	public static final Creator INSTANCE = new BooleanAttributeCreator();

	class BooleanAttribute extends StringAttribute {

		public BooleanAttribute(String namespace, String name) {
			super(namespace, name, "true, false");
		}

		@Override
		public String toScript() {
			// The value is returned as it is, with no quoting or conversion.
			return getNodeValue();
		}

	}

	public BooleanAttributeCreator() {
		this(null);
	}

	public BooleanAttributeCreator(String namespace) {
		super(namespace);
	}

	@Override
	public XNode create(String nodeName) {
		return new BooleanAttribute(getNamespace(), nodeName);
	}

}
