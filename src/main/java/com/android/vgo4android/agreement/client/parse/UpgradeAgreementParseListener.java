package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;
import com.android.vgo4android.agreement.client.task.UpgradeClientTask;

import org.xml.sax.Attributes;

/**
 * A new UpgradeClientData is made at each vsource start, so the last vsource wins. getFinalData
 * returns null if there is none.
 */
public class UpgradeAgreementParseListener extends AgreementParseListener {

	private String sTag;
	/**
	 * The current element's text so far: the parser may hand it over in several pieces, split at
	 * a line break or an escaped character.
	 */
	private StringBuffer sText = new StringBuffer();
	private UpgradeClientTask.UpgradeClientData temp_item;
	
	@Override
	protected void getTagValue(char[] ch, int start, int length) {
		
		if(sTag != null) {
			
			// Integer.valueOf does not trim, so any text that is not a plain integer falls back to
			// 0. For example, "12" gives 12, while " 12" or "\n" gives 0. Each piece sets the field
			// to the whole text so far.
			sText.append(ch, start, length);
			if (UpgradeXmlTag.MAJOR.equals(sTag)) {
				try{					
					temp_item.setMajor(Integer.valueOf(sText.toString()));
				}catch(NumberFormatException e) {
					temp_item.setMajor(0);
				}
			}else if(UpgradeXmlTag.MINOR.equals(sTag)) {
				try{
					temp_item.setMinor(Integer.valueOf(sText.toString()));
				}catch(NumberFormatException e) {
					temp_item.setMinor(0);
				}
			}else if(UpgradeXmlTag.RELEASE.equals(sTag)) {
				try{
					temp_item.setRelease(Integer.valueOf(sText.toString()));
				}catch(NumberFormatException e) {
					temp_item.setRelease(0);
				}
			}
			else if(UpgradeXmlTag.MODE.equals(sTag)) {
				try{
					temp_item.setMode(Integer.valueOf(sText.toString()));
				}catch(NumberFormatException e) {
					temp_item.setMode(0);
				}
			}
			else if(UpgradeXmlTag.SIZE.equals(sTag)) {
				try{
					temp_item.setSize(Integer.valueOf(sText.toString()));
				}catch(NumberFormatException e) {
					temp_item.setSize(0);
				}
			}
			else if(UpgradeXmlTag.MD5.equals(sTag)) {
				// md5 and url are stored as-is, untrimmed.
				temp_item.setMd5(sText.toString());
				
			}else if(UpgradeXmlTag.URL.equals(sTag)) {
				temp_item.setUrl(sText.toString());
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
		// Field tags must come after vsource starts, because they write into temp_item.
		if(UpgradeXmlTag.VSOURCE.equals(localName)) {
			temp_item = new UpgradeClientTask.UpgradeClientData();
		}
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
	
	
	public static class UpgradeXmlTag {

		//item key 
		public static final String VSOURCE   							= "vsource";
		public static final String MODE        							= "mode";
		public static final String MAJOR      							= "major";
		public static final String MINOR        						= "minor";
		public static final String RELEASE        						= "release";
		public static final String URL		        					= "url";
		public static final String SIZE		        					= "size";
		public static final String MD5		        					= "md5";
		
		// ret_code 100 为正常 
		public static final int    RET_CODE_OK   	= 100;
		
		public static final String RET_CODE   		= "ret_code";
		public static final String RET_ERROR        = "ret_error";
		
	}

}
