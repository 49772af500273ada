/*
 * Holds one tag name paired with a text value as public fields.
 */
package com.android.Xml;

public class stXmlTag 
{
	public String name;
	public String value;
}
