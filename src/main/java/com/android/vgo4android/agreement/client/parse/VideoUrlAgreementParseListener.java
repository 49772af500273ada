package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;
import com.android.vgo4android.agreement.client.task.VideoUrlClientTask;

import org.xml.sax.Attributes;

public class VideoUrlAgreementParseListener extends AgreementParseListener {

	private String sTag;
	/**
	 * The current element's text so far: the parser may hand it over in several pieces, split at
	 * a line break or an escaped character.
	 */
	private StringBuffer sText = new StringBuffer();
	private VideoUrlClientTask.VideoUrlData temp_item;
	
	@Override
	protected void getTagValue(char[] ch, int start, int length) {
		
		if(sTag != null) {
			
			// Each piece sets its field to the whole text so far.
			sText.append(ch, start, length);
			// Text that is not a plain integer stores 0, which never equals RET_CODE_OK (100).
			if (VideoUrlXmlTag.RET_CODE.equals(sTag)) {
				try{
					temp_item.setRetCode(Integer.valueOf(sText.toString()));
				}catch(NumberFormatException e) {
					temp_item.setRetCode(0);
				}
			}else if(VideoUrlXmlTag.RET_ERROR.equals(sTag)) {
				temp_item.setRetError(sText.toString());
			}else if(VideoUrlXmlTag.SOURCEVIDEOURL.equals(sTag)) {
				// Same filter as the mobile number: a single whitespace character is skipped. Any
				// other text is stripped of spaces, CR, LF and tabs.
				String tmp = sText.toString();
				//跳过只含 \r \n \t 或空格的片段
				if(!( 
						tmp.equals("\r") || tmp.equals("\n") || tmp.equals("\t") || tmp.equals(" ")
					) ) 
				{
					//去掉字符串中的\r \n空格 tab
					tmp = tmp.replaceAll(" ", "");
					tmp = tmp.replaceAll("\r", "");
					tmp = tmp.replaceAll("\n", "");
					temp_item.setSourceVideoUrl(tmp.replaceAll("\t", ""));
				}
				
			}else if(VideoUrlXmlTag.VIDEODOWNLOADURL.equals(sTag)) {
				String tmp = sText.toString();
				//跳过只含 \r \n \t 或空格的片段
				if(!( 
						tmp.equals("\r") || tmp.equals("\n") || tmp.equals("\t") || tmp.equals(" ")
					) ) 
				{
					//去掉字符串中的\r \n空格 tab
					tmp = tmp.replaceAll(" ", "");
					tmp = tmp.replaceAll("\r", "");
					tmp = tmp.replaceAll("\n", "");
					temp_item.setVideoDownloadUrl(tmp.replaceAll("\t", ""));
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
		// ret_code, ret_error and both URL tags write into temp_item, so they must come after a
		// url element has started.
		if(VideoUrlXmlTag.URL.equals(localName)) {
			temp_item = new VideoUrlClientTask.VideoUrlData();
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
	
	
	public static class VideoUrlXmlTag {

		//item key 
		public static final String URL   				  			= "url";
		public static final String SOURCEVIDEOURL   				= "sourceVideoUrl";
		public static final String VIDEODOWNLOADURL   				= "videoDownloadUrl";
		
		// ret_code 100 为正常 
		public static final int    RET_CODE_OK   	= 100;
		
		public static final String RET_CODE   		= "ret_code";
		public static final String RET_ERROR        = "ret_error";
		
	}

}
