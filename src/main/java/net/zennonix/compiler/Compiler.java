/*
 * Compiles a source document into markup in three stages. First an XDocument loads and checks the
 * input. Next, its exported W3C DOM goes through the bundled stylesheet and then through an
 * optional user stylesheet. Finally the result is serialized by hand. Errors recorded in the
 * thread's Context stop the run before any transform. Set base, resourcesdir, loadStyle and
 * setParams before calling compile. In jsp mode the serializer hides jsp:root and writes taglib
 * directives in place of prefixed namespace declarations.
 */
package net.zennonix.compiler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class Compiler {

	private static final String XSLT_FILE = "net/zennonix/compiler/zennonix.xsl";

	private DocumentBuilder docBuilder;
	private Templates templates;
	private TransformerFactory transformerFactory;

	private String resourcesdir = "";
	private String base = "";

	private Templates style;

	private Map<String, String> params;

	private boolean jsp;

	/**
	 * The default constructor builds a compiler for plain pages, without jsp mode.
	 */
	public Compiler() {
		this(false);
	}

	public Compiler(boolean jsp) {
		this.jsp = jsp;
		// The bundled stylesheet is compiled into Templates once here and reused on every compile.
		// The factory is kept so loadStyle can compile further stylesheets. Any configuration
		// failure becomes a RuntimeException, so construction either fully succeeds or throws.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			ClassLoader cl = Compiler.class.getClassLoader();
			StreamSource source = new StreamSource(cl.getResourceAsStream(XSLT_FILE));
			transformerFactory = TransformerFactory.newInstance();
			templates = transformerFactory.newTemplates(source);
			factory.setNamespaceAware(true);
			docBuilder = factory.newDocumentBuilder();
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new RuntimeException(e);
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	public String getResourcesdir() {
		return resourcesdir;
	}

	public void setResourcesdir(String resourcesdir) {
		this.resourcesdir = resourcesdir;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}
	
	/**
	 * Replaces any earlier user stylesheet; compile applies it after the bundled one.
	 */
	public void loadStyle(InputStream is) throws TransformerConfigurationException {
		StreamSource source = new StreamSource(is);
		this.style = transformerFactory.newTemplates(source);
	}



	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * Synchronized because the shared DocumentBuilder and the configuration fields are used for
	 * the whole run. When a style is loaded, params must be non-null, since every entry is passed
	 * on as a stylesheet parameter.
	 */
	public synchronized void compile(InputStream is, OutputStream os)
	throws SAXException, IOException, TransformerException, XDocException {


		XDocument doc = new XDocument();
		Context ctx = Context.getInstance();
		doc.load(is);
		doc.process();

		// Any recorded error stops compilation here, before the transforms run.
		if (ctx.hasErrors()) {
			throw ctx.createException();
		}

		Document docW3 = docBuilder.newDocument();
		doc.export(docW3);
		Document docResult = docBuilder.newDocument();
		Source source1 = new DOMSource(docW3);
		Result result1 = new DOMResult(docResult);

		Transformer transformer = templates.newTransformer();
		// The stylesheet gets base and resourcesdir joined, e.g. base "/app/" and resourcesdir
		// "res/" give "/app/res/".
		transformer.setParameter("resourcesdir", base + resourcesdir);
		transformer.transform(source1, result1);

		if (style != null) {
			Document docResult2 = docBuilder.newDocument();
			Source source2 = new DOMSource(docResult);
			Result result2 = new DOMResult(docResult2);

			Transformer style = this.style.newTransformer();
			style.setParameter("base", base);
			for (Map.Entry<String, String> entry : params.entrySet()) {
				style.setParameter(entry.getKey(), entry.getValue());
			}
			style.transform(source2, result2);
			docResult = docResult2;
		}


		// Whitespace-only text is stripped before serializing, so layout indentation from the
		// stylesheets does not reach the output.
		removeEmpty(docResult);

		StringBuffer sb = new StringBuffer();
		serialize(docResult, sb, doc);

		// The bytes use the platform default charset; characters from 160 up are already numeric
		// references at this point.
		os.write(sb.toString().getBytes());
	}

	/**
	 * Writes the node recursively: its start tag or text, then its children, then its end tag.
	 * Attributes are visited only through their element. In jsp mode each prefixed element adds
	 * one taglib directive at the very start of the buffer, ahead of the XML declaration. The
	 * indexOf check keeps a prefix from being declared twice.
	 */
	private void serialize(Node node, StringBuffer sb, XDocument doc) throws IOException {
		short type = node.getNodeType();
		String name = node.getNodeName();
		switch (type) {
		case Node.DOCUMENT_NODE:
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			break;

		case Node.ELEMENT_NODE:
			if (!jsp || !name.equals("jsp:root")) {
			sb.append("<").append(name);
			NamedNodeMap atts = node.getAttributes();
			for (int i=0; i<atts.getLength(); i++)
				serialize(atts.item(i), sb, doc);
			sb.append(">");
			if (jsp) {
				if (name.indexOf(":") != -1) {
					String pre = name.split(":")[0];
					String uri = node.lookupNamespaceURI(pre);
					// A "urn:jsptagdir:" URI becomes a tagdir directive. For
					// "urn:jsptagdir:/WEB-INF/tags", substring(14) drops the 14-character scheme
					// and leaves "/WEB-INF/tags".
					boolean tagDir = uri.startsWith("urn:jsptagdir:");
					if (tagDir) {
						uri = uri.substring(14);
					}
					String dec = "<%@ taglib " + (tagDir ? "tagdir" : "uri") + "=\"" + uri + "\" prefix=\"" + pre +"\" %>\n";
					if (sb.indexOf(dec) == -1)
						sb.insert(0, dec);
				}
			}
			} // if ( ! jsp || ! name.equals("jsp:root")) 
			break;

		case Node.ATTRIBUTE_NODE:
			// Prefixed namespace declarations are dropped, because the taglib directives or the
			// target markup carry them; the default one is kept, so the page stays XHTML.
			boolean process = name.indexOf("xmlns") == -1 || name.equals("xmlns");
			if (process)
				sb.append(" ").append(name).append("=\"").append(encoding(node.getNodeValue()).replace("\"", "&quot;")).append("\"");
			break;

		case Node.TEXT_NODE:
			sb.append(encoding(node.getNodeValue()));
			break;

		}

		if (type != Node.ATTRIBUTE_NODE) {
			int length = node.getChildNodes().getLength();
			for (int i=0; i<length; i++) {
				serialize(node.getChildNodes().item(i), sb, doc);
			}
		}

		if (type == Node.ELEMENT_NODE && (!jsp || !name.equals("jsp:root"))) {
			sb.append("</").append(name).append(">");
		}
	}

	/**
	 * Removes text nodes whose trimmed value is empty or a single no-break space (160), except
	 * directly inside a span element. The walk must survive children being removed while it runs.
	 * After each recursive call, if the child is still attached the walk moves on from it. If the
	 * child was removed, the walk continues from the last kept sibling, old. When old is gone too
	 * (the removed child was the first one), it restarts from the new first child.
	 */
	private void removeEmpty(Node node) {
		if (node instanceof Text) {
			String nodeValue = node.getNodeValue().trim();
			if (nodeValue == null
					|| nodeValue.length() == 0
					|| (nodeValue.length() == 1 && nodeValue.charAt(0) == 160)) {
				if (!node.getParentNode().getLocalName().equals("span"))
				node.getParentNode().removeChild(node);
			}
		} else {
			Node child = node.getFirstChild();
			Node old = child;
			while (child != null) {
				removeEmpty(child);
				if (child.getParentNode() != null) {
					old = child;
					child = child.getNextSibling();
				} else if (old.getParentNode() == null) {
					child = node.getFirstChild();
					old = child;
				} else {
					child = old.getNextSibling();
				}
			}
		}
	}

	/**
	 * Each UTF-16 char is handled separately; only <, > and & get named entities.
	 */
	private String encoding(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			int c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			default:
				// Characters from 160 up are written as numeric references. For example, 'ñ'
				// becomes "&#241;".
				if (c >= 160) {
					sb.append("&#").append(c).append(";");
				} else {
					sb.append((char)c);
				}
			}
		}
		return sb.toString();
	}

}
