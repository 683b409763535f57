/*
 * Checks that Writer keeps the default namespace, renames the b prefix to pre1, escapes the quote,
 * ampersand and less-than, and writes empty elements with end tags.
 */
package net.zennonix.compiler;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class WriterTest {

	@Test
	public void writesNamespaces() throws Exception {
		XDocument doc = new XDocument();
		doc.load(new ByteArrayInputStream("<a xmlns='urn:a' xmlns:b='urn:b'><b:c b:d='&quot;'>t&amp;&lt;</b:c><e/></a>".getBytes()));
		assertEquals("<a xmlns=\"urn:a\" xmlns:pre1=\"urn:b\"><pre1:c pre1:d=\"&quot;\">t&amp;&lt;</pre1:c><e></e></a>", Writer.toString(doc));
	}
}
