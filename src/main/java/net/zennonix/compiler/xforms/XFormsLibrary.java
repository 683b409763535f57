/*
 * Registers the XForms namespace with the compiler. It adds thirty element classes, built by
 * reflection through DefaultCreator, and sixteen names that are refused as not implemented. Each
 * unprefixed attribute is registered with its creator: XPath, reference, enumerated string,
 * boolean or type. Each construction also stores the TokenSet "id?, class?, style?" as the
 * variable common in the shared Context.
 */
package net.zennonix.compiler.xforms;

import net.zennonix.compiler.BooleanAttributeCreator;
import net.zennonix.compiler.Context;
import net.zennonix.compiler.Creator;
import net.zennonix.compiler.DefaultCreator;
import net.zennonix.compiler.Library;
import net.zennonix.compiler.NotImplementedElementCreator;
import net.zennonix.compiler.RefAttributeCreator;
import net.zennonix.compiler.StringAttributeCreator;
import net.zennonix.compiler.XElement;
import net.zennonix.compiler.schemaI.TypeAttribute;
import net.zennonix.compiler.tokens.TokenSet;

/**
 * Makes the XForms elements and their unprefixed attributes known to the compiler, and sets the
 * variable "common" with the attributes every element may have.
 */
public class XFormsLibrary extends Library {

	public static final String NAMESPACE = "http://www.w3.org/2002/xforms";

	/**
	 * These names compile to a "Not implemented" error rather than "Not found", as the upload test
	 * shows.
	 */
	private static final String[] NOT_IMPLEMENTED = { "upload", "range", "itemset", "choices", "copy",
			"filename", "mediatype", "extension", "load", "setfocus", "setindex", "dispatch", "rebuild",
			"recalculate", "revalidate", "refresh" };

	/**
	 * Values of these attributes are XPath expressions and are kept as XPathAttribute nodes.
	 */
	private static final String[] XPATHS = { "ref", "nodeset", "value", "calculate", "readonly",
			"required", "relevant", "constraint", "at" };

	public XFormsLibrary() {
		super(NAMESPACE);
		Context.getInstance().setVar("common", new TokenSet("id?, class?, style?"));
		register(Model.class, Instance.class, Bind.class, Submission.class, Input.class, Secret.class,
				Textarea.class, Output.class, Select.class, Select1.class, Item.class, Value.class, Label.class,
				Help.class, Hint.class, Alert.class, Group.class, Trigger.class, Submit.class, Action.class,
				Setvalue.class, Toggle.class, Send.class, Message.class, Insert.class, Delete.class,
				Reset.class, Switch.class, Case.class, Repeat.class);
		// One creator instance is shared by all sixteen names.
		Creator notImplemented = new NotImplementedElementCreator(NAMESPACE);
		for (String name : NOT_IMPLEMENTED)
			registerElement(name, notImplemented);
		for (String name : XPATHS)
			registerAttribute(name, XPathAttribute.CREATOR);
		// Each attribute must name an element of its own kind; the test shows bind='i' refused
		// with "Element i must be [bind]" because i is an instance.
		for (String name : new String[] { "model", "bind", "submission", "case" })
			registerAttribute(name, new RefAttributeCreator(NAMESPACE, name));
		registerAttribute("appearance", new StringAttributeCreator("full, compact, minimal"));
		registerAttribute("method", new StringAttributeCreator("post, get, put"));
		// The third argument is the default added when the attribute is absent; the tests show
		// "replace":"all" and "position":"after" in the output.
		registerAttribute("replace", new StringAttributeCreator(null, "all, instance, none", "all"));
		registerAttribute("level", new StringAttributeCreator(null, "ephemeral, modeless, modal", "modal"));
		registerAttribute("position", new StringAttributeCreator(null, "before, after", "after"));
		registerAttribute("incremental", BooleanAttributeCreator.INSTANCE);
		registerAttribute("selected", BooleanAttributeCreator.INSTANCE);
		registerAttribute("src", StringAttributeCreator.INSTANCE);
		registerAttribute("action", StringAttributeCreator.INSTANCE);
		registerAttribute("type", TypeAttribute.CREATOR_BIND);
	}

	/**
	 * Each class is registered under its name with a lower-case first letter.
	 */
	@SafeVarargs
	private final void register(Class<? extends XElement>... classes) {
		for (Class<? extends XElement> elementClass : classes) {
			String name = elementClass.getSimpleName();
			// Only the first letter is lowered: Select1 becomes select1 and Setvalue becomes
			// setvalue.
			registerElement(name.substring(0, 1).toLowerCase() + name.substring(1), new DefaultCreator(NAMESPACE, elementClass));
		}
	}

}
