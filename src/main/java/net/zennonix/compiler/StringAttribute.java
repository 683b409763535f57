/*
 * Attribute node that can restrict its value to a fixed list. The list is given as one string
 * separated by ", ", e.g. "true, false" becomes {"true", "false"}.
 */
package net.zennonix.compiler;

public class StringAttribute extends XNode {


	private final String[] posiblesValues;

	public StringAttribute(String name, String posiblesValues) {
		this(null, name, posiblesValues);
	}

	public StringAttribute(String namespace, String name, String posiblesValues) {
		super(Type.attribute);
		setNamespaceURI(namespace);
		setNodeName(name);
		this.posiblesValues = posiblesValues != null ? posiblesValues.split(", ") : null;
	}

	@Override
	public void process() {
		String value = getNodeValue();
		// The check is skipped when the value or the list is null. Otherwise the match is exact
		// and case-sensitive.
		if (value != null && posiblesValues != null) {
			boolean encontrado = false;
			for (String val : this.posiblesValues) {
				if (value.equals(val)) {
					encontrado = true;
					break;
				}
			}
			if (!encontrado)
				Context.getInstance().addError(this, "Value not valid: " + value);
		}
	}

}
