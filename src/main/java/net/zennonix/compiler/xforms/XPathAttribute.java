package net.zennonix.compiler.xforms;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zennonix.compiler.Creator;
import net.zennonix.compiler.XNode;

/**
 * An attribute holding an XPath expression, evaluated by the runtime.
 */
public class XPathAttribute extends XNode {

	/**
	 * A prefix followed by a name or "*"; an axis ("child::") is not taken.
	 */
	private static final Pattern PREFIX = Pattern.compile("([A-Za-z_][\\w.-]*):(?=[A-Za-z_*])");

	public static final Creator CREATOR = new Creator(null) {
		@Override
		public XNode create(String nodeName) {
			return new XPathAttribute(nodeName);
		}
	};

	public XPathAttribute(String name) {
		super(XNode.Type.attribute);
		setNodeName(name);
	}

	/**
	 * Hands the expression to the runtime with the namespaces of the prefixes it uses, e.g.
	 * XPath.compile("a:b",{"a":"urn:a"});
	 */
	public String compiledExpression() {
		StringBuffer sb = new StringBuffer("XPath.compile(" + XFormsElement.quote(getNodeValue()) + ",{");
		Matcher matcher = PREFIX.matcher(getNodeValue());
		String sep = "";
		while (matcher.find()) {
			String ns = lookupNamespaceURI(matcher.group(1));
			if (ns != null) {
				sb.append(sep).append(XFormsElement.quote(matcher.group(1))).append(":").append(XFormsElement.quote(ns));
				sep = ",";
			}
		}
		return sb.append("});").toString();
	}

	@Override
	public String toScript() {
		return XFormsElement.quote(getNodeValue());
	}

}
