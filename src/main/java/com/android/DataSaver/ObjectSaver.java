package com.android.DataSaver;

import com.android.Xml.XmlCreator;
import com.android.Xml.XmlModifier;

import java.io.File;
import java.io.IOException;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Keeps objects in an XML file under a "Content" root; subclasses decide how a tag maps to an
 * element and how an object is read from or written to it.
 */
public abstract class ObjectSaver
{
    private String xmlPath;
    private UniqueMode uMode = UniqueMode.tag;
    private XmlModifier modifier;
    
    private static final String encoding = "UTF-8";
    
    private static final String sRootTag = "Content";
    
    /**
     * Passing null keeps the default tag mode.
     */
    public ObjectSaver(String xmlPath){
        this(xmlPath, null);
    }
    
    /**
     * 
     * @param xmlPath path of the xml file
     * @param uMode  
     *          tag :if the tag name of element is unique;
     *          value: if the value of element is unique;
     */
    public ObjectSaver(String xmlPath, UniqueMode uMode)
    {
        this.xmlPath = xmlPath;
        if (uMode != null)
        {
            setUniqueMode(uMode);
        }
        
        init();
    }
    
    /**
     * Order matters: the parent directories and a root-only document must exist before
     * modifier.build reads the file. A file that does not parse is replaced by a root-only
     * document, as a missing one is. Other failures are only printed, so a constructed saver may
     * hold a modifier that never loaded.
     */
    private void init()
    {
        File f = new File(xmlPath);
        boolean created = false;
        String dir = f.getParent();
        // A bare file name has no parent, so no directory is made.
        if (dir == null || "".equals(dir))
        {
        }else{
            File dirs = new File(dir);
            if (!dirs.exists()){
                dirs.mkdirs();
            }
        }
        
        if (!f.exists())
        {
            created = true;
            XmlCreator creator = new XmlCreator();
            try
            {
                creator.startDocument(xmlPath, encoding, true);
                creator.startTag(sRootTag);
                creator.endTag(sRootTag);
                creator.endDocument();
                
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        modifier = new XmlModifier();
        try
        {
            modifier.build(xmlPath);
        }
        catch (JDOMException e)
        {
            e.printStackTrace();
            // Only once: a document just created here that still does not parse is left alone.
            if (!created && f.delete())
            {
                init();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public void setUniqueMode(UniqueMode uMode)
    {
        this.uMode = uMode;
    }
    
    public void setElement(String sTag, Object obj)
    {
        Element e = getElement(modifier, sTag);
        setElement(modifier, e , obj);
    }
    
    public Object getObject(String sTag)
    {
        Element e = getElement(modifier, sTag);
        return getObject(e);
    }
    
    /**
     * Edits stay in memory until commit writes the whole document back to xmlPath.
     */
    public void commit() throws IOException
    {
        modifier.save(xmlPath);
    }
    
    public void endEdit() throws IOException
    {
        modifier.endEdit();
    }
    
    public abstract Element getElement(XmlModifier modifier, String sTag);
    
    public abstract Object getObject(Element element);
    
    public abstract void setElement(XmlModifier modifier, Element element, Object obj);
    
    public enum UniqueMode
    {
        tag,
        value;
    }
    
}
