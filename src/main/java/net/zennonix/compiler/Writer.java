/*
 * Turns an XNode tree back into markup text in two passes. loadNS first walks the whole tree,
 * including attributes, and maps every namespace URI it meets to a prefix. toString then recurses
 * over elements, attributes and text, and uses name to put the mapped prefix on each name.
 * Namespace declarations for the whole map are written once, on the outermost element that is
 * written.
 */
package net.zennonix.compiler;

import java.util.HashMap;
import java.util.Map;

public class Writer {

	/**
	 * The map has to be complete before writing starts, because every declaration goes on the
	 * outermost element before any descendant has been visited.
	 */
	public static String toString(XNode node) {
		Map<String, String> map = new HashMap<String, String>();
		loadNS(map, node);
		StringBuffer sb = new StringBuffer();
		toString(sb, node, map, true);
		return sb.toString();
	}

	private static void toString(StringBuffer sb, XNode node, Map<String, String> map, boolean first) {
		XNode.Type type = node.getNodeType();
		if (type == XNode.Type.element) {
			sb.append("<").append(name(map, node));
			// first is true only for the node passed in here or for a child of a document node,
			// and every nested call passes false. Declarations therefore appear on top-level
			// elements only.
			if (first) {
				first = false;
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String prefix = entry.getValue();
					sb.append(" xmlns");
					// The default namespace is stored with a null prefix, so it comes out as a
					// bare xmlns="uri"; a prefixed one comes out as xmlns:pre1="uri".
					if (prefix != null) {
						sb.append(":").append(prefix);
					}
					sb.append("=\"");
					sb.append(entry.getKey());
					sb.append("\"");
				}
			}
			for (XNode att : ((XElement) node).getAttributes()) {
				toString(sb, att, map, false);
			}
			sb.append(">");
			for (XNode child : node.getChildNodes()) {
				toString(sb, child, map, false);
			}
			sb.append("</");
			sb.append(name(map, node));
			sb.append(">");
		} else if (type == XNode.Type.attribute) {
			sb.append(" ");
			sb.append(Writer.name(map, node));
			sb.append("=\"");
			sb.append(escape(node.getNodeValue()));
			sb.append("\"");
		} else if (type == XNode.Type.text) {
			sb.append(escape(node.getNodeValue()));
		} else if (type == XNode.Type.document) {
			for (XNode child : node.getChildNodes()) {
				toString(sb, child, map, true);
			}
		}
	}

	// Values are written back as markup, so the characters that markup reserves are escaped.
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/**
	 * A name stays unprefixed when it has no namespace or when its namespace maps to the null
	 * default prefix.
	 */
	private static String name(Map<String, String> map, XNode node) {
		String ns = node.getNamespaceURI();
		String name = node.getNodeName();
		if (ns != null) {
			String prefix = map.get(ns);
			if (prefix != null) {
				name = prefix + ":" + name;
			}
		}
		return name;
	}

	// The first namespace found becomes the default one; the others get generated prefixes.
	private static void loadNS(Map<String, String> map, XNode node) {
		XNode.Type type = node.getNodeType();
		String namespace = node.getNamespaceURI();
		if (namespace != null && !map.containsKey(namespace)) {
			if (map.isEmpty()) {
				map.put(namespace, null);
			} else {
				// The prefix number is the map size at insertion, so the second namespace found
				// gets pre1 and the third gets pre2.
				map.put(namespace, "pre" + map.size());
			}
		}
		if (type == XNode.Type.element) {
			for (XNode att : ((XElement) node).getAttributes()) {
				loadNS(map, att);
			}
		}
		// Attributes sit in XElement's own list, not in the child nodes, so they are walked
		// separately above.
		for (XNode child : node.getChildNodes()) {
			loadNS(map, child);
		}
	}

}
