/*
 * Checks that SAXNormalParser reads a UTF-8 XML file from a path and reports every parse event to
 * a SAXParseListener, passing along the handler object it was built with.
 */
package com.android.Xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.Attributes;

public class SAXNormalParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listenerGetsTagNamesAndTextFromAParserWithoutNamespaces() throws Exception {
		File f = tmp.newFile("reply.xml");
		// The file is written as UTF-8 bytes with a non-ASCII text node, so the expected event
		// list also checks that the parser decodes that text correctly.
		Files.write(f.toPath(), "<r><ret_code>100</ret_code><name>甲</name></r>".getBytes(StandardCharsets.UTF_8));
		final List<String> events = new ArrayList<String>();
		final List<Object> data = new ArrayList<Object>();
		Object mine = new Object();
		// Each callback appends one marker: start and end for the document, a leading < or >
		// before the element's local name, and the raw text for character data.
		SAXParseListener l = new SAXParseListener() {
			public void onStartDocument(Object h) { data.add(h); events.add("start"); }
			public void onStartElement(Object h, String uri, String localName, String qName, Attributes a) { events.add("<" + localName); }
			public void getTagValue(Object h, char[] ch, int start, int length) { events.add(new String(ch, start, length)); }
			public void onEndElement(Object h, String uri, String localName, String qName) { events.add(">" + localName); }
			public void onEndDocument(Object h) { events.add("end"); }
		};
		// The object given to the constructor is the one the listener receives as its first
		// argument.
		new SAXNormalParser<Object>(f.getPath(), mine, l).parseXml();
		assertEquals("[start, <r, <ret_code, 100, >ret_code, <name, 甲, >name, >r, end]", events.toString());
		// Only the first handler argument is recorded, and it must be the same object passed to
		// the constructor.
		assertEquals(mine, data.get(0));
	}
}
