/*
 * Splits a type value such as "xs:string" into a prefix and the namespace URI bound to it, then
 * renders a script call that registers that pair. process must run before toScriptType; otherwise
 * both fields are null and the call contains the text null. CREATOR sets the XMLSchema-instance
 * namespace on the attribute. CREATOR_BIND is keyed to the XForms namespace and leaves the
 * attribute's namespace unset.
 */
package net.zennonix.compiler.schemaI;

import net.zennonix.compiler.Context;
import net.zennonix.compiler.Creator;
import net.zennonix.compiler.XNode;

public class TypeAttribute extends XNode {
	private String namespace;
	private String prefix;
	public TypeAttribute() {
		super(XNode.Type.attribute);
		this.setNodeName("type");
	}
	public void process() {
		Context ctx = Context.getInstance();
		String value = getNodeValue();
		String[] vals = value.split(":");
		// "xs:string" splits into ["xs","string"], while "string" gives one part and an error.
		// Errors are recorded rather than thrown, so the first part is still taken as the prefix.
		if (vals.length!=2) ctx.addError(this,"Type "+value+" don't valid");
		prefix = vals[0];
		String ns = this.lookupNamespaceURI(prefix);
		if (ns==null) ctx.addError(this,"Prefix "+prefix+" don't defined");
		namespace = ns;
		
	}
	public String getPrefix() {
		return prefix;
	}
	public String toScriptType() {
		return "Schema.registerPrefix('"+prefix+"', '"+namespace+"');";
	}
	public static Creator CREATOR = new Creator(SchemaILibrary.NAMESPACE) {
		@Override
		public XNode create(String nodeName) {
			TypeAttribute attr = new TypeAttribute();
			attr.setNamespaceURI(SchemaILibrary.NAMESPACE);
			return attr;
		}
	};
	public static Creator CREATOR_BIND = new Creator("http://www.w3.org/2002/xforms") {
		@Override
		public XNode create(String nodeName) {
			return new TypeAttribute();
		}
	};
}
