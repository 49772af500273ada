/*
 * Pairs an integer id with a name string; it has no methods.
 */
package com.android.vgo4android;

class stVgoColumnName
{
	int id;
	String sName;
}
