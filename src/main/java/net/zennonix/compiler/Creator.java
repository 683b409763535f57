/*
 * Base for factories that build XNodes by name for a namespace. defaultValue records whether
 * createDefault can supply a node when the attribute is absent.
 */
package net.zennonix.compiler;

public abstract class Creator {

	private String namespace;
	
	private boolean defaultValue;

	public Creator(String namespace) {
		this.namespace = namespace;
	}
	
	public Creator(String namespace, boolean defaultValue) {
		this.namespace = namespace;
		this.defaultValue = defaultValue;
	}
	
	public boolean isDefaultValue() {
		return this.defaultValue;
	}
	
	public String getNamespace() {
		return namespace;
	}

	public abstract XNode create(String nodeName);
	
	public XNode createDefault(String nodeName) {
		// By default there is no default node.
		return null;
	}

}
