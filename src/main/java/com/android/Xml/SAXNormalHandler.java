package com.android.Xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Hands the SAX events of one document to a SAXParseListener, passing the parser's data object
 * along with each event.
 */
public class SAXNormalHandler<T> extends DefaultHandler
{
	private T data;
	private SAXParseListener l_parse;

	public SAXNormalHandler( T data, SAXParseListener l )
	{
		this.data = data;
		this.l_parse = l;
	}

	/**
	 * A parser that is not namespace-aware reports an empty local name: the qualified name stands
	 * in for it then.
	 */
	private static String localNameOf( String localName, String qName )
	{
		return ( null == localName || localName.length() == 0 ) ? qName : localName;
	}

	@Override
	public void startDocument() throws SAXException
	{
		l_parse.onStartDocument( data );
	}

	@Override
	public void startElement( String uri, String localName, String qName,
			Attributes attributes ) throws SAXException
	{
		l_parse.onStartElement( data, uri, localNameOf( localName, qName ), qName, attributes );
	}

	@Override
	public void characters( char[] ch, int start, int length ) throws SAXException
	{
		l_parse.getTagValue( data, ch, start, length );
	}

	@Override
	public void endElement( String uri, String localName, String qName ) throws SAXException
	{
		l_parse.onEndElement( data, uri, localNameOf( localName, qName ), qName );
	}

	@Override
	public void endDocument() throws SAXException
	{
		l_parse.onEndDocument( data );
	}
}
