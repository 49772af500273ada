/*
 * Holds one attribute as a name and value, both plain public fields that setAttribute and
 * addElement apply.
 */
package com.android.Xml;

public class stXmlAttribute 
{
	public String name;
	public String value;
}
