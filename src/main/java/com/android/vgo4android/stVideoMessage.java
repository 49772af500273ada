/*
 * Public holder linking an stUrl pair with CP, serial number, video ID and source URL strings.
 */
package com.android.vgo4android;

public class stVideoMessage
{
	public stUrl 	mstUrl;
	public String cpId;
	public String videoSerialNo;
	public String videoId;
	public String sVideoSourceUrl;
}
