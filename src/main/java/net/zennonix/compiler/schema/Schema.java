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

import org.w3c.dom.Document;

/**
 * Exported as an XML Schema element; process() turns it into a script stored for toScript().
 */
@ElementAnnotation(requiredId=true)
public class Schema extends XElement {
	private String script;
	public Schema(String localName) {
		super("http://www.w3.org/2001/XMLSchema",localName);
	}
	/**
	 * Namespace awareness is needed so exported nodes keep their URIs and prefixes in the export
	 * can be resolved.
	 */
	public void process() {

		DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
		Context ctx = Context.getInstance();
		fact.setNamespaceAware(true);
		try {
			DocumentBuilder builder = fact.newDocumentBuilder();
			Document doc = builder.newDocument();
			this.export(doc);
			// The "#" plus id is passed to the stylesheet as "filename". An unresolved prefix
			// raises a RuntimeException, which is not caught here.
			script = SchemaBuilder.INSTANCE.createScript("#"+this.getId(),doc);
		} catch (ParserConfigurationException e) {
			ctx.addError(this,e.toString());
		} catch (TransformerException e) {
			ctx.addError(this,e.toString());
		}
	}
	/**
	 * Null until process() has run, and still null if process() failed.
	 */
	public String toScript() {
		return script;
	}
	public static final Creator CREATOR = new DefaultCreator("http://www.w3.org/2001/XMLSchema",Schema.class);
}
