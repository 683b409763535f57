package net.zennonix.compiler.schema;

import net.zennonix.compiler.DefaultCreator;
import net.zennonix.compiler.Library;
import net.zennonix.compiler.XElement;
import net.zennonix.compiler.XNode;

/**
 * Makes the XML Schema "schema" element known to the compiler.
 */
public class SchemaLibrary extends Library {
	public static final String NAMESPACE = "http://www.w3.org/2001/XMLSchema";
	public SchemaLibrary() {
		super(NAMESPACE);
		this.registerElement("schema",new DefaultCreator(NAMESPACE,Schema.class));
	}
	/**
	 * The descendants of a schema and all the attributes are left as plain nodes: the schema's
	 * script checks them.
	 */
	public XElement createElement(String name) {
		return name.equals("schema") ? super.createElement(name) : null;
	}
	public XNode createAttribute(String name) {
		return null;
	}
}
