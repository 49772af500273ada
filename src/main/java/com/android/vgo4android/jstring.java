/*
 * Mutable String box that vsapi.getSession hands to native code, then reads back.
 */
package com.android.vgo4android;

class jstring
{
	String sObject;
}
