package com.android.Xml;

import android.util.Xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

public class XmlCreator {
	
	/**
	 * An empty namespace is passed to every startTag, attribute and endTag call.
	 */
	private String namespace;		//命名空间,用于区分不同类型的标签
	private XmlSerializer xmlSerializer;
	private OutputStream os;

	//标签命名空间默认为空
	public XmlCreator()
	{
		namespace = "";
		// startDocument must run before any other method, because they all use xmlSerializer.
		xmlSerializer = null;
		os = null;
	}
	
	/**
	 * 创建xml文件，并初始化滋生串流
	 * @param asXmlFile XML文件路径（包含文件名）
	 * @param asEncoding 文件编码方式
	 * @param abStandalone XML的standalone
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void startDocument( String asXmlFile, String asEncoding, Boolean abStandalone ) 
		throws IllegalArgumentException, IllegalStateException, IOException
	{
		xmlSerializer = Xml.newSerializer();
		// Creates the file, or truncates it if it already exists.
		os = new FileOutputStream( asXmlFile );
		
		xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		
		// The same encoding goes to both the output and the XML declaration, so the declared
		// encoding matches the bytes written.
		xmlSerializer.setOutput( os , asEncoding );
		xmlSerializer.startDocument( asEncoding , abStandalone );
	}
	
	/**
	 * 终止XML创建详细表现形式操作  XML设置out_put结束
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void endDocument( ) throws IllegalArgumentException, IllegalStateException,
										IOException
	{
		xmlSerializer.endDocument( );
		// Closes the file. Call startDocument again before writing another document with this
		// instance.
		os.close( );
	}
	
	/**
	 * 刷新xml串流
	 * @throws IOException 
	 */
	public void flush() throws IOException
	{
		// The serializer is flushed first so its buffered text reaches os before os is flushed.
		xmlSerializer.flush();
		os.flush();
	}
	
	/**
	 * XML添加一个标签头
	 * @param asTag 标签名称
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void startTag( String asTag ) throws IllegalArgumentException, IllegalStateException, IOException
	{
		// A null tag is skipped silently. Pass the same name to endTag to close it.
		if( asTag != null )
		{
			xmlSerializer.startTag( namespace, asTag );
		}
	}
	
	/**
	 * 给标签添加属性 可多个属性
	 * @param asAttributeName 属性名
	 * @param asValue 属性值
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void addAttribute( String asAttributeName, String asValue ) throws IllegalArgumentException, 
			IllegalStateException, IOException
	{
		// The attribute is written only when both parts are non-null, and it must come after
		// startTag and before any text.
		if( asAttributeName != null && asValue != null )
		{
			xmlSerializer.attribute( namespace, asAttributeName, asValue );
		}
	}
	
	/**
	 * 给标签添加属性 可多个属性
	 * @param astAttribute 接收stXmlAttribute 结构
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void addAttribute( stXmlAttribute astAttribute ) throws IllegalArgumentException, 
		IllegalStateException, IOException
	{
		if( astAttribute != null )
		{
			addAttribute( astAttribute.name, astAttribute.value );
		}
	}
	
	/**
	 * 给标签添加属性 可多个属性
	 * @param astAttributes 接收多个stXmlAttribute 结构
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void addAttribute( stXmlAttribute[] astAttributes ) throws IllegalArgumentException, 
		IllegalStateException, IOException
	{
		if( astAttributes != null )
		{
			for( int i=0; i< astAttributes.length ; i++ )
			{
				if( astAttributes[i] != null )
				{
					addAttribute( astAttributes[i].name, astAttributes[i].value );
				}
			}
		}
	}
	
	/**
	 * 添加标签内容
	 * @param asValue 添加的标签内容
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void addTagValue( String asValue ) throws IllegalArgumentException, IllegalStateException, IOException
	{
		if( asValue != null )
		{
			// The serializer escapes markup characters in the text.
			xmlSerializer.text( asValue );					//添加标签中要填充的值
		}
	}
	
	/**
	 * 终止一个标签与开始标签配对使用
	 * @param asTag 标签名称
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void endTag( String asTag ) throws IllegalArgumentException, IllegalStateException,
				IOException
	{
		if( asTag != null )
		{
			// Must match the innermost open tag name, or the serializer throws.
			xmlSerializer.endTag( namespace, asTag );
		}
	}
	
	/**
	 * 添加标签 和属性 假如无属性 可传入asAttributeName、asAttributeValue为 null 
	 * @param asTag 标签名称
	 * @param asTagValue 标签内容
	 * @param asAttributeName 属性名称
	 * @param asAttributeValue 属性内容
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void addTag( String asTag, String asTagValue, String asAttributeName,
			String asAttributeValue ) throws IllegalArgumentException, IllegalStateException, IOException
	{
		startTag( asTag );
		// Attributes go before the text because the serializer accepts attributes only until
		// content is written.
		addAttribute( asAttributeName, asAttributeValue );
		addTagValue( asTagValue );
		endTag( asTag );
	}
	
	/**
	 * 添加标签 和属性 假如无属性 可传入 stAttribute 为 null  一个标签只有一个属性
	 * @param astTag 标签内容
	 * @param astAttribute 标签属性
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void addTag( stXmlTag astTag, stXmlAttribute astAttribute ) throws IllegalArgumentException,
			IllegalStateException, IOException
	{
		if( astTag != null )
		{
			// With no attribute, both null values are passed, so addAttribute writes nothing.
			if( astAttribute != null )					//判断是否存在属性
			{
				addTag( astTag.name, astTag.value, astAttribute.name, astAttribute.value );
			}
			else
			{
				addTag( astTag.name, astTag.value, null, null );
			}
		}
	}
	
	/**
	 * 添加标签 和属性 假如无属性 可传入 stAttribute 为 null  一个标签只有多个属性
	 * @param astTag 标签内容
	 * @param astAttributes 标签属性
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void addTag( stXmlTag astTag, stXmlAttribute[] astAttributes ) throws IllegalArgumentException,
		IllegalStateException, IOException
	{
		if( astTag != null )
		{
			startTag( astTag.name );
			// Null array entries are skipped, and a null array adds no attributes.
			addAttribute( astAttributes );
			addTagValue( astTag.value );
			endTag( astTag.name );
		}
	}

}
