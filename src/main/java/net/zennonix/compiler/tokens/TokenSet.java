/*
 * Parses a rule such as "xf:label, xf:hint?, $common" into expressions and checks an element's
 * parent, child elements or attributes against them. Each name is offered to the expressions until
 * one matches and raises its count. A name that none matches is reported at once. Afterwards every
 * expression reports a count outside its modifier's range. Variables are resolved from the context
 * when the set is built, and their expressions are cloned so that counts stay separate.
 */
package net.zennonix.compiler.tokens;

import java.util.HashSet;
import java.util.Set;

import net.zennonix.compiler.Context;
import net.zennonix.compiler.XElement;
import net.zennonix.compiler.XNode;

public class TokenSet {
	public enum Type {parent,child,attribute};
	/**
	 * Holds expressions by identity, since Expr does not override equals. Iteration order is not
	 * fixed.
	 */
	private final Set<Expr> items = new HashSet<Expr>();
	public TokenSet(String expression) {
		// Only ", " separates items, so "a,b" stays one item.
		String[] items = expression.split(", ");
		for (String item : items) {
			create(item);
		}
	}
	public Set<Expr> getItems() {
		return items;
	}
	public void validate(XElement element,Type type) {
		Context ctx = Context.getInstance();
		if (type == TokenSet.Type.parent) {
			XNode parent = element.getParentNode();
			String item = parent.getNodeName();
			String ns = parent.getNamespaceURI();
			boolean valid = false;
			for (Expr expr : items) {
				// The break means only the first matching expression has its count raised.
				if (expr.validate(ns,item)) {
					valid = true;
					break;
				}
			}
			if (!valid) ctx.addError(element,"Parent "+item+" not valid");
			// A parent is one node: once it matches one item, the other items are not needed.
			else return;
		} else if (type == TokenSet.Type.child) {
			for (XNode child : element.getChildNodes()) {
				// Text and other non-element children are skipped.
				if (child instanceof XElement) {
					boolean valid = false;
					String item = child.getNodeName();
					String ns = child.getNamespaceURI();
					for (Expr expr : items) {
						if (expr.validate(ns, item)) {
							valid = true;
							break;
						}
					}
					// The error is attached to the element being validated, not to the child.
					if (!valid) ctx.addError(element,"Child "+item+" not valid");
				}
			}
		} else if (type == TokenSet.Type.attribute) {
			for (XNode child : element.getAttributes()) {
				String uri = child.getNamespaceURI();
				// An unprefixed attribute uses its element's namespace only for the recognition
				// check.
				if (uri==null) uri = element.getNamespaceURI();
				if (child.getOwnerDocument().isRecognized(uri)) {
					// attributes from unrecognized namespaces are ignored
					boolean valid = false;
					String item = child.getNodeName();
					// Matching uses the attribute's own namespace, which can be null, so only
					// unprefixed items match such attributes.
					String ns = child.getNamespaceURI();
					for (Expr expr : items) {
						if (expr.validate(ns, item)) {
							valid = true;
							break;
						}
					}
					if (!valid) ctx.addError(element,"Attribute "+item+" not valid");
				}
			}
		}
		// Every expression is checked, including those that matched nothing, so missing required
		// items are reported.
		for (Expr expr : items) {
			expr.createErrors(element,type);
		}
	}
	private void create(String item) {
		// Example: "xf:hint?" ends in '?', giving oneornone and the name "xf:hint".
		Modifier modifier = Modifier.find(item.charAt(item.length()-1));
		if (modifier!=null) item = item.substring(0,item.length()-1);
		if (item.indexOf("[")==0) {
			// Example: "[x]+" builds a Choices from "x" with modifier oneormore.
			Expr expr = new Choices(modifier,item.substring(1,item.length()-1));
			items.add(expr);
		} else if (item.indexOf("$")==0) {
			String var = item.substring(1);
			Object val = Context.getInstance().getVar(var);
			// An unknown variable fails construction of the whole set.
			if (val==null) throw new RuntimeException("Variable "+var+" not found in "+item);
			// A variable holding a set contributes all of its expressions. A modifier after the
			// variable name has been stripped and is not applied.
			if (val instanceof TokenSet) {
				for (Expr expr : ((TokenSet)val).items) {
					items.add(expr.clone());
				}
			} else {
				// Any other value must be an Expr, or the cast throws ClassCastException.
				items.add(((Expr)val).clone());
			}
		} else {
			items.add(new Token(modifier,item));
		}
	}
}
