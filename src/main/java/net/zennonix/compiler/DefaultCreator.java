package net.zennonix.compiler;

/**
 * Creates an element of the given class for a name. The class needs a public constructor that
 * takes the local name.
 */
public class DefaultCreator extends Creator {

	private Class<? extends XElement> elementClass;

	public DefaultCreator(String namespace, Class<? extends XElement> elementClass) {
		super(namespace);
		this.elementClass = elementClass;
	}

	@Override
	public XNode create(String nodeName) {
		try {
			return elementClass.getConstructor(String.class).newInstance(nodeName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
