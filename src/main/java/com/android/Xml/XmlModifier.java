/*
 * Loads an XML file into a JDOM tree, lets callers read and edit its elements and attributes, and
 * writes the tree back to disk. build must run first, because it sets doc, eRoot and sPath, which
 * the lookup, edit and save methods read; reset clears them again. Most edit overloads take either
 * an Element or a dotted tag path with an index array, and the path forms resolve the element
 * through getChild from the root before passing it to the Element forms. A null parent stands for
 * the root element throughout.
 */
package com.android.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlModifier 
{
	/**
	 * Created once in the constructor with validation off and reused by every build call.
	 */
	private SAXBuilder saxBuilder = null;
	private Document         doc  = null;
	private XMLOutputter     output  = null;
	/**
	 * Stream shared by both save overloads and endEdit; save(String) may leave it open for endEdit
	 * to close.
	 */
	private OutputStream     osFile = null;
	/**
	 * Path of the last built file, which save() overwrites.
	 */
	private String           sPath = null;
	private Element          eRoot=null;

	public XmlModifier()
	{
		saxBuilder = new SAXBuilder(false);
		// external entities resolve to empty input so parsed files cannot pull in outside content
		saxBuilder.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
	}
	public void build(String asPath)throws JDOMException,IOException
	{
		File f = new File(asPath);
		// Replaces any earlier tree, so edits made before a second build are lost unless saved.
		doc = saxBuilder.build(f);
		eRoot = doc.getRootElement();
		sPath = new String(asPath);
	}
	
	public Document getDocument()
	{
		return doc;
	}
	
	public Element getRootElement()
	{
		return eRoot;
	}
	

	/**
	 * Overwrites the file last passed to build and does nothing when no document is loaded. The
	 * outputter is created lazily because reset discards it. The finally block closes the stream
	 * even if output throws.
	 */
	public void save() throws IOException
	{
		if(output == null)
			output = new XMLOutputter();
		if(doc != null)
		{
			osFile = new FileOutputStream(sPath);
			try
			{
				output.output(doc, osFile);
				osFile.flush();
			}
			finally
			{
				osFile.close();
			}
		}
	}
	/**
	 * Writes to asPath plus ".tmp" first and then renames that file to asPath. The stream stays
	 * open until endEdit or the next save with a path is called.
	 */
	public void save(String asPath) throws IOException
	{
		if(output == null)
			output = new XMLOutputter();
		if(doc != null)
		{			
			// Closes a stream left open by an earlier save(String) so that handles do not pile up
			// across calls.
			if(osFile != null)
				osFile.close();
			osFile = new FileOutputStream(asPath+".tmp");
			output.output(doc, osFile);

			File f=new File( asPath+".tmp" );
			if( f.exists( ))
			{
				f.renameTo( new File(asPath) );
			}

		}
	}
	
	/**
	 * Needs a prior save, since osFile is null after construction or reset and the flush would
	 * then throw NullPointerException.
	 */
	public void endEdit()throws IOException
	{
		osFile.flush();
		osFile.close();		
	}
	
	
	/**
	 * Keeps sPath and the parser, but build must run again before any lookup or edit that relies
	 * on the root.
	 */
	public void reset()
	{
		doc = null;
		output = null;
		osFile = null;
		eRoot = null;
	}
	
	/**
	 * Walks a dotted path one level at a time, taking the indexed match among the direct children
	 * at each level. For example, sTag "a.b" with indexs {0,2} picks the first <a> under the start
	 * element, then the third <b> under that. It returns null for a null or empty tag, an index
	 * array of the wrong length, a negative or out-of-range index, or a missing tag.
	 */
	public Element getChild(Element parent,String sTag,int[] indexs)
	{
		Element e=null;
		if( sTag!=null && !"".equals(sTag) )
		{
			// The dot is wrapped in a character class because split takes a regex, where a bare
			// "." would match every character.
			String[]  tags=sTag.split("[.]");
			int i;
			
			e=(parent==null)?eRoot:parent;
			
			if(indexs==null)
			{
				// Java zero-fills new int arrays, so a null index array selects the first match at
				// every level.
				indexs = new int[tags.length];
			}			
			if(indexs.length==tags.length)
			{
				for(i=0;i<tags.length;i++)
				{
					List<?> list= e.getChildren(tags[i]);
					if(list!=null && indexs[i]>=0 && indexs[i]<list.size())
					{
						e = (Element) list.get(indexs[i]);
					}
					else
					{
						e=null;
						break;
					}
				}
			}
			else
			{
				e=null;
			}
		}
		return e;
	}
	
	/**
	 * Returns only direct children with that name, not deeper descendants, and returns null for a
	 * null or empty tag.
	 */
	public List<?> getChildren(Element parent, String asTag)
	{		
		if( asTag != null && !"".equals(asTag) )
		{			
			Element e=(parent==null)?eRoot:parent;
			return e.getChildren(asTag);
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * A null value becomes empty text. JDOM's setText replaces all existing content of the
	 * element, including child elements.
	 */
	public void setTagValue(Element e,String asValue)
	{
		if(e!=null)
		{
			if(asValue==null)
			{
				asValue="";
			}
			e.setText(asValue);
		}
	}
	
	/**
	 * When the path does not resolve, getChild yields null and the call does nothing.
	 */
	public void setTagValue(String asTag,int[] indexs,String asValue)
	{
		Element e=getChild(null,asTag,indexs);
		setTagValue(e,asValue);
	}
	
	/**
	 * Setting a name that already exists replaces that attribute's value instead of adding a
	 * second one.
	 */
	public void setAttribute(Element e,String asAttriName,String asAttriValue)
	{
		if(e!=null && asAttriName!=null && !"".equals(asAttriName))
		{
			if(asAttriValue==null)
			{
				asAttriValue="";
			}
			e.setAttribute(asAttriName,asAttriValue);
		}
	}
	
	public void setAttribute(String asTag,int[] indexs,String asAttriName,String asAttriValue)
	{
		Element e=getChild(null,asTag,indexs);
		setAttribute(e,asAttriName,asAttriValue);
	}
	
	public void setAttribute(Element e,stXmlAttribute astAttribute)
	{
		if(astAttribute!=null)
		{
			setAttribute(e,astAttribute.name,astAttribute.value);
		}
	}
	
	public void setAttribute(String asTag,int[] indexs,stXmlAttribute astAttribute)
	{
		Element e=getChild(null,asTag,indexs);
		setAttribute(e,astAttribute);
	}
	/**
	 * Null entries are skipped and the rest are applied in array order, so a later entry with a
	 * duplicate name wins.
	 */
	public void setAttribute(Element e,stXmlAttribute[] astAttributes)
	{
		if(e!=null && astAttributes!=null)
		{
			for( int i=0;i<astAttributes.length;i++ )
			{
				if(astAttributes[i]!=null)
				{
					setAttribute(e,astAttributes[i].name,astAttributes[i].value);
				}
			}
		}
	}
	public void setAttribute(String asTag,int[] indexs,stXmlAttribute[] astAttributes)
	{
		Element e=getChild(null,asTag,indexs);
		setAttribute(e,astAttributes);
	}
	

	
	/**
	 * Changes only the text of the first direct child with that name. If there is no such child,
	 * it creates nothing.
	 */
	public void setElement(Element e,String asTagName,String asTagValue)
	{
		if(e!=null && asTagName!=null && !"".equals(asTagName))
		{
			Element t=e.getChild(asTagName);
			if(t!=null)
			{
				if(asTagValue==null)
				{
					asTagValue="";
				}
				t.setText(asTagValue);
			}
		}
	}
	
	/**
	 * Here the second argument is the text of e itself. Text and attribute are set independently,
	 * so an empty attribute name still lets the text update.
	 */
	public void setElement(Element e,String asTagValue,String asAttriName,String asAttriValue)
	{
		setTagValue(e,asTagValue);
		setAttribute(e,asAttriName,asAttriValue);
	}
	
	public void setElement(String asTag,int[] indexs,String asTagValue,String asAttriName,String asAttriValue)
	{
		Element e = getChild(null,asTag,indexs);
		setElement(e,asTagValue,asAttriName,asAttriValue);
	}
	
	public void setElement(Element e,String asTagValue,stXmlAttribute astAttri)
	{
		setTagValue(e,asTagValue);
		setAttribute(e,astAttri);
	}
	
	public void setElement(String asTag,int[] indexs,String asTagValue,stXmlAttribute astAttri)
	{
		Element e = getChild(null,asTag,indexs);
		setElement(e,asTagValue,astAttri);
	}
	
	public void setElement(Element e,String asTagValue,stXmlAttribute[] astAttris)
	{
		setTagValue(e,asTagValue);
		setAttribute(e,astAttris);
	}
	
	public void setElement(String asTag,int[] indexs,String asTagValue,stXmlAttribute[] astAttris)
	{
		Element e = getChild(null,asTag,indexs);
		setElement(e,asTagValue,astAttris);
	}
	
	/**
	 * Position indexes the parent's whole content list, which includes text and whitespace nodes,
	 * not only child elements; a negative position appends. JDOM throws if the position exceeds
	 * the content size or if e already has a parent.
	 */
	public boolean addElement(Element parent,int position,Element e)
	{
		boolean bRet=false;
		if(e!=null)
		{
			Element ep=null;
			
			ep=(parent==null)?eRoot:parent;
			
			if(position>=0)
			{
				ep.addContent(position, e);
			}else
			{
				ep.addContent(e);
			}
			bRet=true;
		}
		return bRet;
	}
	
	/**
	 * Returns false only for a null or empty tag name; otherwise the new element is always
	 * inserted and true is returned.
	 */
	public boolean addElement(Element parent ,int position,String asTagName,String asTagValue)
	{
		boolean bRet=false;
		if( asTagName!=null && !"".equals(asTagName) )
		{
			Element e=null;
			
			e=(parent==null)?eRoot:parent;	
			Element e_new = new Element(asTagName);
			setTagValue(e_new, asTagValue);
			
			if(position>=0)
			{
				e.addContent(position, e_new);
			}else
			{
				e.addContent(e_new);
			}
			bRet=true;			
		}
		return bRet;
	}
	
	public boolean addElement(Element parent ,int position,String asTagName,String asTagValue,String asAttributeName,String asAttributeValue)
	{
		boolean bRet=false;
		if( asTagName!=null && !"".equals(asTagName) )
		{
			Element e=null;
			
			e=(parent==null)?eRoot:parent;	
			Element e_new = new Element(asTagName);
			setTagValue(e_new, asTagValue);
			setAttribute(e_new, asAttributeName, asAttributeValue);
			
			if(position>=0)
			{
				e.addContent(position, e_new);
			}else
			{
				e.addContent(e_new);
			}
			bRet=true;			
		}
		return bRet;
	}
	
	public boolean addElement(Element parent ,int position,String asTagName,String asTagValue,stXmlAttribute astAttribute)
	{
		boolean bRet=false;
		if( asTagName!=null && !"".equals(asTagName) )
		{
			// A null attribute falls through to the overload without attributes, so the element is
			// still added.
			bRet = (astAttribute!=null)?addElement(parent ,position,asTagName,asTagValue,astAttribute.name,astAttribute.value):addElement(parent ,position,asTagName,asTagValue);
		}
		return bRet;
	}
	
	public boolean addElement(Element parent ,int position,String asTagName,String asTagValue,stXmlAttribute[] astAttributes)
	{
		boolean bRet=false;
		if( asTagName!=null && !"".equals(asTagName) )
		{
			Element e=null;
			
			e=(parent==null)?eRoot:parent;	
			Element e_new = new Element(asTagName);
			setTagValue(e_new, asTagValue);
			setAttribute(e_new, astAttributes);
			
			if(position>=0)
			{
				e.addContent(position,e_new);
			}else
			{
				e.addContent(e_new);
			}
			bRet=true;			
		}
		return bRet;
	}
	
	
	/**
	 * If the path does not resolve, getChild returns null, and that null is then treated as the
	 * root, so the element lands directly under the root. The same holds for every path-based
	 * addElement overload.
	 */
	public boolean addElement(String sParentTag,int[] indexs,int position,Element e)
	{
		Element parent = getChild(null,sParentTag,indexs);
		return addElement(parent,position,e);
	}
	
	public boolean addElement(String sParentTag,int[] indexs,int position,String asTagName,String asTagValue)
	{
		Element e = getChild(null,sParentTag,indexs);
		return addElement(e,position,asTagName,asTagValue);
	}
	
	public boolean addElement(String sParentTag,int[] indexs,int position,String asTagName,String asTagValue,String asAttributeName,String asAttributeValue)
	{
		Element e = getChild(null,sParentTag,indexs);
		return addElement(e,position,asTagName,asTagValue,asAttributeName,asAttributeValue);
	}
	
	public boolean addElement(String sParentTag,int[] indexs,int position,String asTagName,String asTagValue,stXmlAttribute astAttribute)
	{
		Element e = getChild(null,sParentTag,indexs);
		return addElement(e,position,asTagName,asTagValue,astAttribute);
	}
	
	public boolean addElement(String sParentTag,int[] indexs,int position,String asTagName,String asTagValue,stXmlAttribute[] astAttributes)
	{
		Element e = getChild(null,sParentTag,indexs);
		return addElement(e,position,asTagName,asTagValue,astAttributes);
	}
	
	/**
	 * Passing -1 selects the append branch of the positional overload.
	 */
	public boolean addElement(Element parent ,Element e)
	{
		return addElement(parent,-1,e);
	}
	
	public boolean addElement(Element parent ,String asTagName,String asTagValue)
	{
		return addElement(parent,-1,asTagName,asTagValue);
	}
	
	public boolean addElement(Element parent ,String asTagName,String asTagValue,String asAttributeName,String asAttributeValue)
	{
		return addElement(parent,-1,asTagName,asTagValue,asAttributeName,asAttributeValue);
	}
	
	public boolean addElement(Element parent ,String asTagName,String asTagValue,stXmlAttribute astAttribute)
	{
		boolean bRet=false;
		if( asTagName!=null && !"".equals(asTagName) )
		{
			bRet = (astAttribute!=null)?addElement(parent,asTagName,asTagValue,astAttribute.name,astAttribute.value):addElement(parent,asTagName,asTagValue);
		}
		return bRet;
	}
	
	public boolean addElement(Element parent ,String asTagName,String asTagValue,stXmlAttribute[] astAttributes)
	{
		return addElement(parent,-1,asTagName,asTagValue,astAttributes);
	}
	
	public boolean addElement(String sParentTag,int[] indexs,Element e)
	{
		Element parent = getChild(null,sParentTag,indexs);
		return addElement(parent,-1,e);
	}
	
	public boolean addElement(String sParentTag,int[] indexs,String asTagName,String asTagValue)
	{
		Element e = getChild(null,sParentTag,indexs);
		return addElement(e,asTagName,asTagValue);
	}
	
	public boolean addElement(String sParentTag,int[] indexs,String asTagName,String asTagValue,String asAttributeName,String asAttributeValue)
	{
		Element e = getChild(null,sParentTag,indexs);
		return addElement(e,asTagName,asTagValue,asAttributeName,asAttributeValue);
	}
	
	public boolean addElement(String sParentTag,int[] indexs,String asTagName,String asTagValue,stXmlAttribute astAttribute)
	{
		Element e = getChild(null,sParentTag,indexs);
		return addElement(e,asTagName,asTagValue,astAttribute);
	}
	
	public boolean addElement(String sParentTag,int[] indexs,String asTagName,String asTagValue,stXmlAttribute[] astAttributes)
	{
		Element e = getChild(null,sParentTag,indexs);
		return addElement(e,asTagName,asTagValue,astAttributes);
	}
	
	/**
	 * The index counts every content node, text included, so it can differ from the element's
	 * position among its element siblings.
	 */
	public boolean deleteElement(Element parent,int index)
	{
		Element e = null;
		
		e=(parent==null)?eRoot:parent;	
				
		return (e.removeContent(index)!=null)?true:false;
	}
	
	public Element delElement(Element parent,int position){
		Element e = null;
			
		e=(parent==null)?eRoot:parent;
		// The cast throws ClassCastException when the node at that position is text or another
		// non-element node.
		return (Element) e.removeContent(position);
	}
	
	public boolean deleteElement(Element parent,Element child)
	{
		Element e = null;
		
		e=(parent==null)?eRoot:parent;	
				
		// Returns false when child is not direct content of the chosen parent.
		return e.removeContent(child);
	}

}
