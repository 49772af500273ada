/*
 * Parses the XML file at a stored path with SAX, handing the data object and the listener to a
 * SAXNormalHandler that drives the callbacks. Without a listener, parseXml does nothing. External
 * entity loading is turned off where the parser supports it, and the file stream is closed whether
 * or not parsing succeeds.
 */
package com.android.Xml;

import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

//单个结构 T，可根据情况自定义解析方式
public class SAXNormalParser<T> 
{
	private SAXParseListener l_parse = null;
	private T data;
	private String sPath;
	
	public SAXNormalParser( String asPath, T data )
	{
		this.sPath = asPath;
		this.data = data;
	}
	
	public SAXNormalParser( String asPath, T data,SAXParseListener l )
	{
		this.sPath = asPath;
		this.data = data;
		this.l_parse = l;
	}
	
	/**
	 * 设置解析XML时的解析监听
	 * @param l 解析监听
	 */
	public void setParseListener( SAXParseListener l )
	{
		this.l_parse = l;
	}
	
	/**
	 * 开始解析XML文件
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws Exception
	 */
	public void parseXml( ) throws SAXException,
			ParserConfigurationException, IOException, Exception
	{
		// When there is no listener, the file is never opened, so a missing path raises no error.
		if( null != l_parse )
		{
			// 得到SAX解析器工厂
			final SAXParserFactory factory = SAXParserFactory
					.newInstance();

			// 创建解析器
			final XMLReader reader = factory.newSAXParser().getXMLReader();

			// 不加载外部实体
			try
			{
				reader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			}
			catch( SAXException e )
			{
				// 解析器不支持该特性
			}
			try
			{
				reader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			}
			catch( SAXException e )
			{
				// 解析器不支持该特性
			}

			// 设置解析器的事件处理程序，会在这些回调函数中对握tag
			final SAXNormalHandler<T> h = new SAXNormalHandler<T>( data,
					l_parse );
			reader.setContentHandler( h );
			
			// Opened only after the reader is configured. A missing file throws
			// FileNotFoundException before the try block, so nothing is left to close.
			FileInputStream fis =
				new FileInputStream( sPath );
			try
			{
				final InputSource isource = new InputSource( fis );
				
				reader.parse( isource );
			}
			finally
			{
				fis.close();
			}
			
		}

	}
}
