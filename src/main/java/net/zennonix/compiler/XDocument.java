/*
 * Root of the node tree. It builds the tree from an XML stream through the inner SAX Handler and
 * creates nodes through libraries keyed by namespace URI, so known vocabularies get specialised
 * classes. As id attributes are set, it indexes elements by id. process then validates every node,
 * stops if Context holds any message, and otherwise collects compiled XPath expressions, type
 * scripts and per-node scripts into one init function. That function is appended as a script
 * element to the tree.
 */
package net.zennonix.compiler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.zennonix.compiler.ajx.AjxLibrary;
import net.zennonix.compiler.events.EventsLibrary;
import net.zennonix.compiler.schema.SchemaLibrary;
import net.zennonix.compiler.schemaI.SchemaILibrary;
import net.zennonix.compiler.schemaI.TypeAttribute;
import net.zennonix.compiler.xforms.XFormsLibrary;
import net.zennonix.compiler.xforms.XPathAttribute;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XDocument extends XNode {

  public final static String HTML_NS = "http://www.w3.org/1999/xhtml";
  /**
   * Maps id to element. It is filled by registerElementId whenever an attribute named id is
   * created, and the first element to claim an id keeps it.
   */
  private Map<String, XElement> mapeo = new HashMap<String, XElement>();
  /**
   * Any namespace missing here yields null on lookup, so generic XElement or XNode instances are
   * created for it.
   */
  private Map<String, Library> libraries = new HashMap<String, Library>();

  public XDocument() {
    super(XNode.Type.document);
    // Nodes constructed after this call read this document and the parse position from Context in
    // the XNode constructor.
    Context.create(this);
    libraries.put("http://www.w3.org/2002/xforms", new XFormsLibrary());
    libraries.put("http://www.w3.org/2001/xml-events", new EventsLibrary());
    libraries.put("http://www.zennonix.net/2006/ajx", new AjxLibrary());
    libraries.put("http://www.w3.org/2001/XMLSchema-instance", new SchemaILibrary());
    libraries.put(SchemaLibrary.NAMESPACE, new SchemaLibrary());
  }

  public XElement getElementById(String id) {
    return mapeo.get(id);
  }

  /**
   * A repeated id is reported as an error against the later element, and the mapping still points
   * to the first one.
   */
  protected void registerElementId(String id, XElement element) {
    if (mapeo.get(id) != null)
      Context.getInstance().addError(element, "Id " + id + " duplicated");
    else
      mapeo.put(id, element);
  }

  public XNode createText(String value) {
    XNode node = new XNode(XNode.Type.text);
    node.setNodeValue(value);
    return node;
  }

  public XElement createElementNS(String namespaceURI, String localName) {
    Library library = libraries.get(namespaceURI);
    XElement element = null;
    if (library != null)
      element = library.createElement(localName);
    // A library may return null for a name it does not know, so the generic element keeps the
    // namespace and local name.
    return element == null ? new XElement(namespaceURI, localName) : element;
  }

  public XNode createAttributeNS(String namespaceURI, String localName, boolean hasNS) {
    XNode node = null;
    // id, class and style never go to a library and always become plain attribute nodes.
    if (!isCommon(localName)) {
      Library library = libraries.get(namespaceURI);
      if (library != null)
        node = library.createAttribute(localName);
    }
    if (node == null) {
      node = new XNode(XNode.Type.attribute);
      node.setNodeName(localName);
      // With hasNS false the namespace stays null even though the library lookup used the
      // element's namespace, so later lookups with a null namespace find this attribute again.
      if (hasNS)
        node.setNamespaceURI(namespaceURI);
    }
    return node;
  }

  public Creator getCreatorAttr(String namespaceURI, String localName) {
    if (!isCommon(localName)) {
      Library library = libraries.get(namespaceURI);
      return library.getCreator(localName);
    }
    else
      return null;
  }

  public boolean isRecognized(String namespaceURI) {
    return libraries.get(namespaceURI) != null;
  }

  public void load(InputStream is) throws SAXException, IOException {
    Handler handler = new Handler(this);
    XMLReader reader = XMLReaderFactory.createXMLReader();
    // External general and parameter entities are switched off before parsing, and the handler
    // receives content, entity, error and DTD callbacks.
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    reader.setContentHandler(handler);
    reader.setEntityResolver(handler);
    reader.setErrorHandler(handler);
    reader.setDTDHandler(handler);
    reader.parse(new InputSource(is));
  }

  @Override
  public void process() {
    Context ctx = Context.getInstance();
    // Validation pass in document order, each parent before its children; it may add ids and
    // default attributes that the later passes rely on.
    for (XNode child : this.getChildNodes())
      this.process(child);
    List<XElement> models = this.getElementsByTagNameNS("http://www.w3.org/2002/xforms", "model");
    if (models.size() == 0)
      ctx.addError(this, "One element model needed");
    // Any recorded message ends processing here, so no script element is added.
    if (ctx.getMessages().hasNext())
      return;
    // Section order is fixed: compiled XPath expressions, then types, then node scripts, and
    // xforms.init() closes the function.
    StringBuffer sb = new StringBuffer("Core.fileName='zennonix.js';function init() {");
    HashSet<String> processed = new HashSet<String>();
    for (XNode child : this.getChildNodes())
      this.toScriptXPath(child, sb, processed);
    HashSet<String> processedTypes = new HashSet<String>();
    for (XNode child : this.getChildNodes())
      this.toScriptTypes(child, sb, processedTypes);
    for (XNode child : this.getChildNodes())
      this.toScript(child, sb);
    sb.append("xforms.init();};");
    XElement script = this.createElementNS(HTML_NS, "script");
    script.setAttributeNS(null, "type", "text/javascript");
    script.appendChild(this.createText(sb.toString()));
    // The script goes into the first child of the root element, so the document needs an element
    // child that itself has a child; otherwise get(0) throws IndexOutOfBoundsException.
    XNode head = this.getChildNodes().get(0).getChildNodes().get(0);
    head.appendChild(script);
  }

  public static boolean isCommon(String name) {
    return "id".equals(name) || "class".equals(name) || "style".equals(name);
  }

  /**
   * Recurses into child nodes only; XElement.process handles its own attributes.
   */
  private void process(XNode node) {
    node.process();
    for (XNode child : node.getChildNodes())
      this.process(child);
  }

  private void toScript(XNode node, StringBuffer sb) {
    String script = node.toScript();
    if (script != null)
      sb.append(script);
    for (XNode child : node.getChildNodes())
      this.toScript(child, sb);
  }

  /**
   * Deduplicates by the attribute's text, so two attributes holding the same expression string
   * contribute their compiled code once, from the first one met in document order.
   */
  private void toScriptXPath(XNode node, StringBuffer sb, HashSet<String> processed) {
    if (node instanceof XElement) {
      XElement element = (XElement) node;
      for (XNode child : element.getAttributes()) {
        if (child instanceof XPathAttribute) {
          XPathAttribute xpath = (XPathAttribute) child;
          String name = xpath.getNodeValue();
          if (!processed.contains(name)) {
            processed.add(name);
            sb.append(xpath.compiledExpression());
          }
        }
      }
    }
    for (XNode child : node.getChildNodes())
      this.toScriptXPath(child, sb, processed);
  }

  /**
   * Deduplicates by getPrefix, so only the first TypeAttribute with a given prefix emits its type
   * script.
   */
  private void toScriptTypes(XNode node, StringBuffer sb, HashSet<String> processed) {
    if (node instanceof XElement) {
      XElement element = (XElement) node;
      for (XNode child : element.getAttributes()) {
        if (child instanceof TypeAttribute) {
          TypeAttribute type = (TypeAttribute) child;
          String prefix = type.getPrefix();
          if (!processed.contains(prefix)) {
            processed.add(prefix);
            sb.append(type.toScriptType());
          }
        }
      }
    }
    for (XNode child : node.getChildNodes())
      this.toScriptTypes(child, sb, processed);
  }

  /**
   * Keeps current as the insertion point while SAX descends: startElement appends a node and moves
   * down, and endElement moves back up through parentNode.
   */
  private class Handler extends DefaultHandler {

    private XNode current;
    private XDocument doc;

    public Handler(XDocument document) {
      this.doc = document;
      this.current = document;
    }

    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
      String st = new String(ch, start, length);
      // Whitespace-only runs are dropped. Other runs are kept with their whitespace, and SAX may
      // split one text into several calls, giving several text nodes.
      if (st.trim().length() > 0) {
        XNode text = this.doc.createText(st);
        this.current.appendChild(text);
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException {
      this.current = this.current.getParentNode();
    }

    @Override
    public void setDocumentLocator(Locator locator) {
      // Stored in Context so each XNode constructor records the line and column of the event being
      // handled.
      Context.getInstance().setLocator(locator);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
        throws SAXException {
      // SAX reports mappings before the declaring element's startElement, so the mapping is stored
      // on the enclosing node. lookupNamespaceURI then reaches it from the element through the
      // parent chain.
      this.current.registerPrefix(prefix, uri);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
        Attributes atts) throws SAXException {
      XElement element = this.doc.createElementNS(uri, localName);
      this.current.appendChild(element);
      // current moves to the new element before its attributes are set, so the fallback namespace
      // below is this element's namespace.
      this.current = element;
      for (int i = 0; i < atts.getLength(); i++) {
        String uriAtt = null;
        String qname = atts.getQName(i);
        if (qname.indexOf("xmlns") != -1)
          System.out.println(qname);
        // Only prefixed names get a namespace, and an empty URI falls back to the element's
        // namespace. Unprefixed names pass null, which setAttributeNS resolves against the element
        // without marking the attribute namespaced.
        if (qname.indexOf(":") != -1) {
          uriAtt = atts.getURI(i).trim();
          uriAtt = uriAtt.length() > 0 ? uriAtt : this.current.getNamespaceURI();
        }
        element.setAttributeNS(uriAtt, atts.getLocalName(i), atts.getValue(i));
      }
    }
  }
}
