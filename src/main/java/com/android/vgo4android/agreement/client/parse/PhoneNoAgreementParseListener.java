package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;
import com.android.vgo4android.agreement.client.task.PhoneNoClientTask;

import org.xml.sax.Attributes;

/**
 * Builds one PhoneNoData from the mobilePhone element. getFinalData returns null if no mobilePhone
 * element was started, and the last one if there are several.
 */
public class PhoneNoAgreementParseListener extends AgreementParseListener {

	private String sTag;
	/**
	 * The current element's text so far: the parser may hand it over in several pieces, split at
	 * a line break or an escaped character.
	 */
	private StringBuffer sText = new StringBuffer();
	private PhoneNoClientTask.PhoneNoData temp_item;
	
	@Override
	protected void getTagValue(char[] ch, int start, int length) {
		
		if(sTag != null) {
			
			// Text can arrive in several pieces, and each sets the stored number to the whole text
			// so far. Text of two or more whitespace characters is not skipped, so "\r\n" stores "".
			if(PhoneNoXmlTag.MOBILEPHONENUMBER.equals(sTag)) {
				String tmp = sText.append(ch, start, length).toString();
				//跳过只含 \r \n \t 或空格的片段
				if(!( 
						tmp.equals("\r") || tmp.equals("\n") || tmp.equals("\t") || tmp.equals(" ")
					) ) 
				{
					//去掉字符串中的\r \n空格 tab
					tmp = tmp.replaceAll(" ", "");
					tmp = tmp.replaceAll("\r", "");
					tmp = tmp.replaceAll("\n", "");
					temp_item.setMobilePhoneNumber(tmp.replaceAll("\t", ""));
				}
				
			}

		}
		
	}

	@Override
	protected Object getFinalData() {
		return temp_item;
	}

	@Override
	protected void onStartDocument() {
	}

	@Override
	protected void onStartElement(String uri, String localName, String qName,
			Attributes attributes) {
		if(PhoneNoXmlTag.MOBILEPHONE.equals(localName)) {
			temp_item = new PhoneNoClientTask.PhoneNoData();
		}
		// Any end tag resets this to null, so text between elements is never stored.
		sTag = localName;
		sText.setLength(0);
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) {
		sTag = null;
	}

	@Override
	protected void onEndDocument() {
	}

	@Override
	protected void onAgreementRetCode(boolean isSuccessful) {
	}
	
	
	public static class PhoneNoXmlTag {

		//item key 
		public static final String MOBILEPHONE   					= "mobilePhone";
		public static final String MOBILEPHONENUMBER   				= "mobilePhoneNumber";
		
		// ret_code 100 为正常 
		public static final int    RET_CODE_OK   	= 100;
		
		public static final String RET_CODE   		= "ret_code";
		public static final String RET_ERROR        = "ret_error";
		
	}

}
