/*
 * Base node of the tree used for the document, elements, attributes and text, with DOM-like
 * accessors. The constructor takes the owner document and the current parse position from Context.
 * Namespace prefixes are stored per node and resolved up the parent chain. export copies the tree
 * into a W3C DOM. process and toScript are hooks for subclasses, and the default toScript quotes
 * attribute values.
 */
package net.zennonix.compiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Locator;

public class XNode {

	public enum Type {
		element, 
		attribute, 
		text, 
		cdata_section, 
		entity_reference, 
		entity, 
		processing_instruction, 
		comment, 
		document, 
		document_type, 
		document_fragment, 
		notation
	}
	
  private final XDocument document;
  private final Type nodeType;
  protected XNode parentNode;
  private int columnNumber;
  private int lineNumber;
  private String nodeName;
  private String nodeValue;
  private String namespaceURI;
  private List<XNode> childNodes = new ArrayList<XNode>();
  private Map<String, String> prefixs = new HashMap<String, String>();

  protected XNode(XNode.Type nodeType) {
    this.nodeType = nodeType;
    Context ctx = Context.getInstance();
    // Without a Context the owner document is null and line and column stay 0.
    this.document = ctx != null ? ctx.getDocument() : null;
    if (ctx != null) {
      Locator locator = ctx.getLocator();
      // The position is read when the node is built, which during loading is the SAX event in
      // progress.
      this.columnNumber = locator.getColumnNumber();
      this.lineNumber = locator.getLineNumber();
    }
  }

  public String getNamespaceURI() {
    return namespaceURI;
  }

  public void setNamespaceURI(String namespaceURI) {
    this.namespaceURI = namespaceURI;
  }

  public String getNodeName() {
    return nodeName;
  }

  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  public XNode.Type getNodeType() {
    return nodeType;
  }

  public String getNodeValue() {
    return nodeValue;
  }

  public void setNodeValue(String nodeValue) {
    this.nodeValue = nodeValue;
  }

  public List<XNode> getChildNodes() {
    return childNodes;
  }

  public XNode getFirstChild() {
    return childNodes.size() > 0 ? childNodes.get(0) : null;
  }

  public void appendChild(XNode node) {
    node.parentNode = this;
    childNodes.add(node);
  }

  public void insertBefore(XNode child, XNode referenceChild) {
    child.parentNode = this;
    // If referenceChild is not a child, indexOf returns -1 and add throws
    // IndexOutOfBoundsException.
    int index = this.childNodes.indexOf(referenceChild);
    childNodes.add(index, child);
  }

  public XDocument getOwnerDocument() {
    return document;
  }

  public XNode getParentNode() {
    return parentNode;
  }

  public int getColumnNumber() {
    return columnNumber;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  public String lookupNamespaceURI(String prefix) {
    // The nearest node holding the prefix wins, and null comes back when no ancestor has it.
    String ns = this.prefixs.get(prefix);
    if (ns == null && parentNode != null)
      ns = parentNode.lookupNamespaceURI(prefix);
    return ns;
  }

  public void registerPrefix(String prefix, String namespaceUri) {
    this.prefixs.put(prefix, namespaceUri);
  }

  public void export(Node parent) {
    if (nodeType != XNode.Type.document) {
      // A Document has no owner document, so the parent itself is used to create new nodes.
      Document doc = parent.getOwnerDocument() == null ? (Document) parent : parent.getOwnerDocument();
      if (nodeType == XNode.Type.attribute) {
        Element element = (Element) parent;
        // Attributes with no namespace use setAttribute, so no namespace is attached in the DOM.
        if (this.namespaceURI == null)
          element.setAttribute(nodeName, nodeValue);
        else
          element.setAttributeNS(namespaceURI, nodeName, nodeValue);
      }
      else if (nodeType == XNode.Type.element) {
        Element element = doc.createElementNS(namespaceURI, nodeName);
        parent.appendChild(element);
        for (XNode attr : ((XElement) this).getAttributes())
          attr.export(element);
        for (XNode child : childNodes)
          child.export(element);
      }
      else if (nodeType == XNode.Type.text) {
        parent.appendChild(doc.createTextNode(nodeValue));
      }
    }
    else {
      // A document node adds nothing itself and exports its children straight into the given
      // parent.
      for (XNode child : childNodes)
        child.export(parent);
    }
  }

  public List<XElement> getElementsByTagNameNS(String namespace, String name) {
    ArrayList<XElement> list = new ArrayList<XElement>();
    // The list is in pre-order and can include this node itself.
    if (this.nodeType == XNode.Type.element && this.nodeName.equals(name) && this.namespaceURI.equals(namespace))
      list.add((XElement) this);
    for (XNode child : this.childNodes)
      list.addAll(child.getElementsByTagNameNS(namespace, name));
    return list;
  }

  public void process() {
  }

  public String toScript() {
    // An attribute's script is its value in double quotes, so abc becomes "abc". Other nodes
    // return null, which XDocument's script walk skips.
    return nodeType == XNode.Type.attribute ? "\"" + this.nodeValue + "\"" : null;
  }
}
