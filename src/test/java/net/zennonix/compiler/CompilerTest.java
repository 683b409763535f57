/*
 * Tests Compiler end to end by feeding XHTML pages as UTF-8 streams and checking either the
 * compiled text or the XDocException text. HEAD declares the XHTML, XForms and XML Events
 * namespaces. MODEL supplies a model whose ids are m, i, b and s, so the body snippets given to
 * errors can refer to them. The cases cover the sample page, error reporting, token-set checks,
 * attribute defaults, inline schemas and a user stylesheet in JSP mode.
 */
package net.zennonix.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CompilerTest {

	static final String HEAD = "<html xmlns='http://www.w3.org/1999/xhtml' xmlns:xf='http://www.w3.org/2002/xforms'"
			+ " xmlns:ev='http://www.w3.org/2001/xml-events'><head><title>t</title>";
	/**
	 * The instance data uses xmlns='' so that it stays out of the XHTML namespace; the bind
	 * carries XPath attributes and the submission carries no replace, which is why defaults are
	 * added.
	 */
	static final String MODEL = "<xf:model id='m'><xf:instance id='i'><d xmlns=''><a>1</a></d></xf:instance>"
			+ "<xf:bind id='b' nodeset='a' required='true()'/><xf:submission id='s' action='x' method='post'/></xf:model>";

	static String compile(Compiler compiler, String page) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		compiler.compile(new ByteArrayInputStream(page.getBytes("UTF-8")), out);
		return out.toString("UTF-8");
	}

	/**
	 * Wraps body in a full page and returns the error text; a page that compiles fails the test.
	 * The return after fail is never reached but keeps the method valid Java.
	 */
	static String errors(String body) throws Exception {
		try {
			compile(new Compiler(), HEAD + "</head><body>" + body + "</body></html>");
		} catch (XDocException e) {
			return e.toString();
		}
		fail("no error for " + body);
		return null;
	}

	@Test
	public void compilesPage() throws Exception {
		// Reads the sample page by a relative path, so the tests must run from the project root.
		String out = compile(new Compiler(), new String(readAll("examples/page.xhtml"), "UTF-8"));
		assertTrue(out.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head>"
				+ "<link href=\"zennonix.css\" rel=\"stylesheet\" type=\"text/css\"></link>"
				+ "<script src=\"zennonix.js\" type=\"text/javascript\"></script>"));
		// All XPath expressions are compiled inside a generated init function, which ends by
		// calling xforms.init.
		assertTrue(out.contains("<script type=\"text/javascript\">Core.fileName='zennonix.js';function init() {XPath.compile("));
		// Instance data is written as XML, quoted as a script string and then escaped again as XML
		// text, hence both \" and &lt;; the prefixed namespace gets the name pre1.
		assertTrue(out.contains("xforms.add('instance','data','order',{\"id\":\"data\"},\"&lt;order xmlns=\\\"\\\" xmlns:pre1=\\\"http://www.w3.org/2001/XMLSchema-instance\\\"&gt;&lt;name&gt;Ann&lt;/name&gt;"));
		assertTrue(out.contains("{\"nodeset\":\"total\",\"calculate\":\"../quantity * ../price\"}"));
		assertTrue(out.contains("xforms.init();};</script></head>"));
		// No xf: prefix may remain anywhere in the compiled page.
		assertFalse(out.contains("xf:"));
		// Plain XHTML attributes keep their inner quotes, written as &quot;.
		out = compile(new Compiler(), HEAD + MODEL + "</head><body><p title='say \"hi\"'>a</p></body></html>");
		assertTrue(out.contains("<p title=\"say &quot;hi&quot;\">"));
	}

	@Test
	public void reportsInvalidPage() throws Exception {
		// Without any xf:model the whole document is refused.
		assertTrue(errors("<p>x</p>").endsWith("[document: null] One element model needed\n"));
		// The position shown depends on the lengths of HEAD and MODEL, so editing either changes
		// this expected string.
		assertTrue(errors(MODEL + "<xf:foo/>").equals("[error][1, 355][element: foo] Not found\n"));
		// upload is on the not-implemented list, so it gets its own message rather than Not found.
		assertTrue(errors(MODEL + "<xf:upload ref='a'/>").contains("[element: upload] Not implemented"));
		// Ids must be unique across the page: p reuses the model's id m.
		assertTrue(errors(MODEL + "<p id='m'/>").contains("[element: p] Id m duplicated"));
		assertTrue(errors(MODEL + "<xf:output ref='a' appearance='big'/>").contains("[attribute: appearance] Value not valid: big"));
		// A bind reference must point at an xf:bind, and i is the instance.
		assertTrue(errors(MODEL + "<xf:output bind='i'/>").contains("[attribute: bind] Element i must be [bind]"));
		// A model reference to an id that exists nowhere on the page is reported as not found.
		assertTrue(errors(MODEL + "<xf:output model='none' ref='a'/>").contains("[attribute: model] Element none not found"));
		// An unknown unprefixed attribute on an XForms element is reported as not found.
		assertTrue(errors(MODEL + "<xf:input ref='a' foo='1'><xf:label/></xf:input>").contains("[attribute: foo] Not found"));
	}

	@Test
	public void checksTokenSets() throws Exception {
		// a missing choice of attributes, a repeated child, a wrong parent, a wrong child
		assertTrue(errors(MODEL + "<xf:input><xf:label/></xf:input>").contains("[element: input] attribute [ref | bind] needed"));
		// A bare xf:label token allows a single label, so a second one is counted and reported
		// with the total.
		assertTrue(errors(MODEL + "<xf:input ref='a'><xf:label/><xf:label/></xf:input>").contains("More than 1 child xf:label founded: 2"));
		// An xf:item placed directly in body breaks its parent rule, which allows only select or
		// select1.
		assertTrue(errors(MODEL + "<xf:item><xf:label/><xf:value/></xf:item>").contains("[element: item] Parent body not valid"));
		// xf:case is not among input's allowed children, even though it is a known element.
		assertTrue(errors(MODEL + "<xf:input ref='a'><xf:label/><xf:case/></xf:input>").contains("Child case not valid"));
		// $common allows id, class and style; an XForms attribute that the element does not take is refused
		assertTrue(errors(MODEL + "<xf:input ref='a' class='c' style='s' id='x' at='1'><xf:label/></xf:input>")
				.endsWith("[element: input] Attribute at not valid\n"));
		// the events attributes are prefixed
		assertTrue(errors(MODEL + "<xf:action ev:event='e' ev:phase='x'><xf:reset/></xf:action>").contains("Value not valid: x"));
	}

	@Test
	public void addsDefaults() throws Exception {
		// The trigger has no id and the insert has nodeset and at but no position; the model's
		// submission has no replace.
		String out = compile(new Compiler(), HEAD + MODEL + "</head><body><xf:trigger><xf:label>go</xf:label>"
				+ "<xf:insert ev:event='DOMActivate' nodeset='a' at='1'/><xf:message level='modeless'>hi</xf:message></xf:trigger></body></html>");
		// The submission gets replace all added, the insert gets position after appended after its
		// own attributes, and an explicit level keeps its value with the text following as the
		// last argument.
		assertTrue(out.contains("\"replace\":\"all\""));
		assertTrue(out.contains("{\"event\":\"DOMActivate\",\"nodeset\":\"a\",\"at\":\"1\",\"position\":\"after\"}"));
		assertTrue(out.contains("{\"level\":\"modeless\"},\"hi\""));
	}

	@Test
	public void compilesInlineSchema() throws Exception {
		// %s is the prefix of the restriction's base: xs makes a valid schema, while p is
		// undeclared and must fail.
		String schema = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'><xs:simpleType name='s'>"
				+ "<xs:restriction base='%s:string'><xs:maxLength value='2'/></xs:restriction></xs:simpleType></xs:schema>";
		// The schema sits inside the model, and the bind's type t:s refers to it through the
		// model's t prefix.
		String page = HEAD + "<xf:model xmlns:t='urn:t'><xf:instance><d xmlns=''>x</d></xf:instance><xf:bind nodeset='.' type='t:s'/>"
				+ schema + "</xf:model></head><body/></html>";
		String out = compile(new Compiler(), String.format(page, "xs"));
		// The model's t prefix is registered with the schema runtime.
		assertTrue(out.contains("Schema.registerPrefix('t', 'urn:t');"));
		// A restriction becomes an entry with its base and facet values, loaded with the schema's
		// prefix map and target namespace.
		assertTrue(out.contains("Schema.load({\"xs\":\"http://www.w3.org/2001/XMLSchema\"}, \"urn:t\", [\n{name: \"s\", base: \"xs:string\", maxLength: \"2\"}]);"));
		// A union whose members use a prefix declared only on the model must carry that prefix
		// into the output.
		String union = page.replace("<xs:restriction base='%s:string'><xs:maxLength value='2'/></xs:restriction>",
				"<xs:union memberTypes='xs:boolean u:code'/>").replace("xmlns:t=", "xmlns:u='urn:u' xmlns:t=");
		assertTrue(compile(new Compiler(), union).contains("\"u\":\"urn:u\""));
		try {
			// An undeclared prefix surfaces as a RuntimeException, not an XDocException.
			compile(new Compiler(), String.format(page, "p"));
			fail();
		} catch (RuntimeException e) {
			assertEquals("Prefix p don't defined", e.getMessage());
		}
	}

	@Test
	public void userStyleInJspMode() throws Exception {
		// The stylesheet reads the params base and who and copies the compiled body into a
		// jsp:root.
		String style = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
				+ " xmlns:jsp='http://java.sun.com/JSP/Page' xmlns:c='http://java.sun.com/jsp/jstl/core'"
				+ " xmlns:t='urn:jsptagdir:/WEB-INF/tags' xmlns:h='http://www.w3.org/1999/xhtml'>"
				+ "<xsl:param name='base'/><xsl:param name='who'/>"
				+ "<xsl:template match='/'><jsp:root><c:out value='{$who}'/><t:box><xsl:value-of select='$base'/></t:box>"
				+ "<xsl:copy-of select='//h:body'/></jsp:root></xsl:template></xsl:stylesheet>";
		// The true argument turns on JSP mode, in which the c and t namespaces become taglib
		// directives placed ahead of the XML declaration.
		Compiler compiler = new Compiler(true);
		compiler.loadStyle(new ByteArrayInputStream(style.getBytes("UTF-8")));
		Map<String, String> params = new HashMap<String, String>();
		params.put("who", "Ann");
		compiler.setParams(params);
		// setBase feeds the stylesheet's base param, which shows up as /app/ inside t:box.
		compiler.setBase("/app/");
		String out = compile(compiler, HEAD + MODEL + "</head><body><xf:output ref='a'/></body></html>");
		// The comparison stops where the output span's id value starts, because the page gives
		// that element no id.
		assertEquals("<%@ taglib tagdir=\"/WEB-INF/tags\" prefix=\"t\" %>\n<%@ taglib uri=\"http://java.sun.com/jsp/jstl/core\" prefix=\"c\" %>\n"
				+ "<?xml version=\"1.0\" encoding=\"UTF-8\"?><c:out value=\"Ann\"></c:out><t:box>/app/</t:box><body xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ "<span class=\"xf-control xf-output \" id=\"", out.substring(0, out.indexOf("id=\"") + 4));
	}

	/**
	 * The whole file is read in a single read call, with the buffer sized by available().
	 */
	static byte[] readAll(String file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		byte[] data = new byte[in.available()];
		in.read(data);
		in.close();
		return data;
	}
}
