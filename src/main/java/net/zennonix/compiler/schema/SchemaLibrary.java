package net.zennonix.compiler.schema;

import net.zennonix.compiler.DefaultCreator;
import net.zennonix.compiler.Library;

/**
 * Makes the XML Schema "schema" element known to the compiler.
 */
public class SchemaLibrary extends Library {
	public static final String NAMESPACE = "http://www.w3.org/2001/XMLSchema";
	public SchemaLibrary() {
		super(NAMESPACE);
		this.registerElement("schema",new DefaultCreator(NAMESPACE,Schema.class));
	}
}
