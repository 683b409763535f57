/*
 * Turns a schema element into script text. process copies the element into a new namespace-aware
 * DOM document and declares on its root the prefixes used by type references. It then hands the
 * document to SchemaBuilder under the name "#" plus the element id. toScript returns that text,
 * and it stays null until process has run without a parser or transformer error.
 */
package net.zennonix.compiler.schema;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import net.zennonix.compiler.Context;
import net.zennonix.compiler.Creator;
import net.zennonix.compiler.DefaultCreator;
import net.zennonix.compiler.ElementAnnotation;
import net.zennonix.compiler.XElement;
import net.zennonix.compiler.XNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@ElementAnnotation(requiredId=true)
public class Schema extends XElement {
	private String script;
	public Schema(String localName) {
		super("http://www.w3.org/2001/XMLSchema",localName);
	}
	public void process() {

		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		Context ctx = Context.getInstance();
		fact.setNamespaceAware(true);
		try {
			DocumentBuilder builder = fact.newDocumentBuilder();
			Document doc = builder.newDocument();
			// The document is empty until here, so the exported element becomes its document
			// element, which is the root that declarePrefixes writes to on the next line.
			this.export(doc);
			// This must run before createScript, whose prefix lookup on the exported elements
			// throws a RuntimeException for any prefix it cannot resolve; that exception is not
			// caught here.
			declarePrefixes(this, doc.getDocumentElement());
			script = SchemaBuilder.INSTANCE.createScript("#"+this.getId(),doc);
		} catch (ParserConfigurationException e) {
			// Errors are recorded in the context rather than thrown, so compilation goes on and
			// script keeps its previous value.
			ctx.addError(this,e.toString());
		} catch (TransformerException e) {
			ctx.addError(this,e.toString());
		}
	}
	/**
	 * The export holds no namespace declarations: the prefixes of the type names in base,
	 * itemType and memberTypes are declared on its root with the URIs bound to them here.
	 */
	private void declarePrefixes(XNode node, Element root) {
		if (node instanceof XElement) {
			for (XNode att : ((XElement) node).getAttributes()) {
				String name = att.getNodeName();
				if (name.equals("base") || name.equals("itemType") || name.equals("memberTypes")) {
					for (String type : att.getNodeValue().trim().split("\\s+")) {
						String prefix = type.split(":")[0];
						String ns = node.lookupNamespaceURI(prefix);
						// A prefix with no binding here is left undeclared in the export.
						if (ns != null) root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, ns);
					}
				}
			}
		}
		for (XNode child : node.getChildNodes()) declarePrefixes(child, root);
	}
	public String toScript() {
		return script;
	}
	public static final Creator CREATOR = new DefaultCreator("http://www.w3.org/2001/XMLSchema",Schema.class);
}
