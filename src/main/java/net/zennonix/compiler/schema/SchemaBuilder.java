/*
 * Converts a schema DOM document into script text with an XSLT stylesheet. The stylesheet is
 * compiled once into Templates held by the single shared instance. createScript collects each
 * prefix used in base, itemType or memberTypes together with its namespace URI. It formats these
 * as an object literal and passes it, with the given name, to the stylesheet as the parameters
 * "namespaces" and "filename". It returns the text the transformation writes.
 */
package net.zennonix.compiler.schema;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class hold instance friendly for Schema->Script Conversion
 * 
 **/
public class SchemaBuilder {
	/**
	 * Created during class initialization, so the stylesheet is loaded on first use of
	 * SchemaBuilder.
	 */
	public static SchemaBuilder INSTANCE = new SchemaBuilder();
	/**
	 * Resolved through the class loader, so the stylesheet must be on the classpath under this
	 * path.
	 */
	private static final String XSLT_FILE = "net/zennonix/compiler/schema/xsd.xsl";
	private Templates templates;
	private SchemaBuilder() {
		try {
			ClassLoader cl = SchemaBuilder.class.getClassLoader();
			StreamSource source = new StreamSource(cl.getResourceAsStream(XSLT_FILE));
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			templates = transformerFactory.newTemplates(source);
		} catch (TransformerConfigurationException e) {
			// Thrown from the static instance's construction, this surfaces as a failure to
			// initialize SchemaBuilder.
			throw new RuntimeException(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new RuntimeException(e);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	public String createScript(String name, Document doc) throws TransformerException {
		StringWriter res=new StringWriter();
		Result result = new StreamResult(res);
	
		Map<String,String> processed = new HashMap<String,String>();
		collectNamespaces(doc,processed);
		StringBuffer sb = new StringBuffer("{");
		int size = processed.size();
		int i = 0;
		for (Map.Entry<String,String> entry : processed.entrySet()) {
			sb.append("\"").append(entry.getKey()).append("\":\"");
			sb.append(entry.getValue()).append("\"");
			// ++i reaches size only on the last entry, so a comma follows every entry but the
			// last.
			if (size>++i) sb.append(",");
		}
		sb.append("}");
		// Templates can be shared, but a Transformer is not thread-safe, so a fresh one is made
		// for each call.
		Transformer transformer = templates.newTransformer();
		transformer.setParameter("filename",name);
		transformer.setParameter("namespaces",sb.toString());
		transformer.transform(new DOMSource(doc),result);
		return res.toString();
	}
	
	/**
	 * Walks the whole subtree and records the prefix of every type name in base, itemType and
	 * memberTypes. The first binding found for a prefix wins; later elements are not looked up again.
	 */
	public void collectNamespaces(Node node, Map<String,String> processed) {
		if (node instanceof Element) {
			Element element = (Element)node;
			NamedNodeMap attrs = element.getAttributes();
			for (int i=0;i<attrs.getLength();i++) {
				Attr attr = (Attr)attrs.item(i);
				String name = attr.getName();
				if (name.equals("base") || name.equals("itemType") || name.equals("memberTypes")) {
					// memberTypes lists several names. Of each, only the text before the first
					// colon is used; a name with no colon is treated whole as the prefix.
					for (String type : attr.getNodeValue().trim().split("\\s+")) {
						String[] value = type.split(":");
						String prefix = value[0];
						if (!processed.containsKey(prefix)) {
							String ns = element.lookupNamespaceURI(prefix);
							// An unbound prefix aborts the whole createScript call instead of
							// being skipped.
							if (ns==null) throw new RuntimeException("Prefix "+prefix+" don't defined");
							processed.put(prefix,ns);
						}
					}
				}
			}
		}
		// Every child node is visited, but only Element nodes have their attributes read.
		NodeList list = node.getChildNodes();
		for (int i=0;i<list.getLength();i++) {
			Node child = list.item(i);
			collectNamespaces(child,processed);
		}
		
	}
}
