/*
 * Holds six content detail strings and an integer iFocus; it has no methods.
 */
package com.android.vgo4android;

class stVgoContentDetail
{
	String sName;
	String sSource;
	String sCategory;
	String sWeb;
	String sDescription;
	int iFocus;
	String sPlacard;
}
