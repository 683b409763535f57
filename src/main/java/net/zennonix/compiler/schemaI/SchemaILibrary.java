/*
 * Registers the XMLSchema-instance namespace with its single attribute, "type", built by
 * TypeAttribute.CREATOR.
 */
package net.zennonix.compiler.schemaI;

import net.zennonix.compiler.Library;

public class SchemaILibrary extends Library {
	public static final String NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	public SchemaILibrary() {
		super(NAMESPACE);
		this.registerAttribute("type",TypeAttribute.CREATOR);
	}
}
