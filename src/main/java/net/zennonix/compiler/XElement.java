/*
 * Element node that keeps its attributes in a list apart from its children and has an id that
 * defaults to "xf" plus a counter. setAttributeNS creates attributes through the owner document's
 * libraries and registers id values with the document. process reads the ElementAnnotation of the
 * concrete class to add a required id and to check parent, child and attribute rules through
 * TokenSet. It adds default attributes for missing optional ones and then processes every
 * attribute.
 */
package net.zennonix.compiler;

import java.util.ArrayList;
import java.util.List;

import net.zennonix.compiler.tokens.Expr;
import net.zennonix.compiler.tokens.Modifier;
import net.zennonix.compiler.tokens.Token;
import net.zennonix.compiler.tokens.TokenSet;

public class XElement extends XNode {

  /**
   * Static counter shared by all elements, so generated ids such as xf0 and xf1 keep counting
   * across documents, and every construction uses one number even if an id is set later.
   */
  private static int CONT = 0;
  private List<XNode> atts = new ArrayList<XNode>();
  private String id = "xf" + (CONT++);

  protected XElement(String ns, String localName) {
    super(XNode.Type.element);
    this.setNamespaceURI(ns);
    this.setNodeName(localName);
  }

  /**
   * An attribute that already exists only gets its value replaced; the element's id and the
   * document's id index are set only when the id attribute is first created.
   */
  public void setAttributeNS(String namespaceUri, String localName, String value) {
    XNode att = this.getAttributeNS(namespaceUri, localName);
    if (att == null) {
      XDocument doc = this.getOwnerDocument();
      if ("id".equals(localName)) {
        this.id = value;
        doc.registerElementId(value, this);
      }
      String uri = (namespaceUri == null) ? this.getNamespaceURI() : namespaceUri;
      att = doc.createAttributeNS(uri, localName, namespaceUri != null);
      att.parentNode = this;
      this.atts.add(att);
    }
    att.setNodeValue(value);
  }

  public void addAttribute(XNode att) {
    att.parentNode = this;
    this.atts.add(att);
  }

  public XNode getAttribute(String localName) {
    return this.getAttributeNS(null, localName);
  }

  public XNode getAttributeNS(String namespaceUri, String localName) {
    for (XNode att : this.atts) {
      String ns = att.getNamespaceURI();
      if (((namespaceUri == null && ns == null) || (namespaceUri != null && namespaceUri.equals(ns)))
          && att.getNodeName().equals(localName))
        return att;
    }
    return null;
  }

  public List<XNode> getAttributes() {
    return atts;
  }

  public String getId() {
    return id;
  }

  public void setIdIfNeeded() {
    if (this.getAttribute("id") == null)
      this.setAttributeNS(null, "id", this.getId());
  }  
  
  /**
   * Matches the node name of direct element children only, whatever their namespace.
   */
  public List<XElement> getChildsByTagName(String name) {
    List<XElement> res = new ArrayList<XElement>();
    for (XNode child : this.getChildNodes())
      if (child instanceof XElement && child.getNodeName().equals(name))
        res.add((XElement) child);
    return res;
  }

  @Override
  public void process() {
    ElementAnnotation anot = this.getClass().getAnnotation(ElementAnnotation.class);
    if (anot != null) {
      if (anot.requiredId() && this.getAttribute("id") == null)
        this.setAttributeNS(null, "id", id);
      if (anot.parent().length() > 0) {
        TokenSet set = new TokenSet(anot.parent());
        set.validate(this, TokenSet.Type.parent);
      }
      if (anot.childs().length() > 0) {
        TokenSet set = new TokenSet(anot.childs());
        set.validate(this, TokenSet.Type.child);
      }
      if (anot.attributes().length() > 0) {
        // The "$common, " prefix adds the common attributes to every element's allowed list.
        TokenSet set = new TokenSet("$common, " + anot.attributes());
        set.validate(this, TokenSet.Type.attribute);
        XDocument doc = this.getOwnerDocument();
        for (Expr expr : set.getItems()) {
          if (expr instanceof Token) {
            String attr = ((Token) expr).getName();
            if (this.getAttribute(attr) == null) {
              // A default is added only for a missing attribute marked oneornone whose creator
              // reports a default value.
              if (expr.getModifier() == Modifier.oneornone) {
                Creator creator = doc.getCreatorAttr(this.getNamespaceURI(), attr);
                if (creator != null && creator.isDefaultValue())
                  addAttribute(creator.createDefault(attr));
              }
            }
          }
        }
      }
    }
    // Runs after the defaults are added, so default attributes are processed too.
    for (XNode att : this.atts)
      att.process();
  }

}
