/*
 * Holds phone, ESN, CP, content, client type, URL and flow type strings plus an integer bit rate.
 */
package com.android.vgo4android;

class stFlowData
{
	String 		sPhoneNo;
	String		sESN;
	String		sCp;
	String		sContent;
	String		sClientType;
	String 		sUrl;
	String 		sFlowType;
	int	      	iBitRate;
}
