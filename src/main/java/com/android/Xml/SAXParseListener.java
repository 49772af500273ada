/*
 * Receives SAX events, each with a handler object as its first argument: document start and end,
 * element start and end, and element text as character ranges.
 */
package com.android.Xml;

import org.xml.sax.Attributes;

public interface SAXParseListener 
{
	public void onStartDocument( Object handler );
	
	public void onStartElement( Object handler, 
			String uri, String localName, String qName, Attributes attributes );
	
	public void getTagValue( Object handler,  char[] ch, int start, int length );
	
	public void onEndElement( Object handler, 
			String uri, String localName, String qName );
	
	public void onEndDocument( Object handler );
}
