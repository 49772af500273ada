/*
 * Builds a list of recommendation groups from the XML parse callbacks. Each group holds the items
 * found between its start and end tags. Opening a group or item element creates the object that
 * later text fills; closing it adds the finished item to its group's list, or the group to the
 * result list. sTag and sText carry the current element's name and text from the start callback to
 * the text callback, and getFinalData returns the groups collected.
 */
package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;
import com.android.vgo4android.agreement.client.task.RecommendClientTask;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class RecommendAgreementParseListener extends AgreementParseListener {
	
	/**
	 * Finished groups in document order. Created only in the constructor and never cleared, so a
	 * second document parsed by the same listener appends to the same list.
	 */
	private List<RecommendClientTask.RecommendData>			DataList;
	/**
	 * Items of the group currently open; replaced at each group start and set to null when that
	 * group closes.
	 */
	private List<RecommendClientTask.RecommendDataItem>		DataItemList;

	/**
	 * Name of the innermost element whose text is being read, or null after any end tag.
	 */
	private String						sTag;
	/**
	 * The current element's text so far: the parser may hand it over in several pieces, split at
	 * a line break or an escaped character.
	 */
	private StringBuffer				sText = new StringBuffer();
	private RecommendClientTask.RecommendDataItem			tempDataItem;
	private RecommendClientTask.RecommendData 				tempData;


	
	public RecommendAgreementParseListener(){
		DataList = new ArrayList<RecommendClientTask.RecommendData>();
	}
	
	
	@Override
	protected void getTagValue(char[] ch, int start, int length) {
		if(sTag != null)
		{
		
			// Unlike the other listeners, this one trims, so whitespace-only text becomes "". Each
			// piece sets its field to the whole text so far.
			String temp = sText.append(ch, start, length).toString().trim();

			// The text goes to the matching setter on the item opened most recently; tags not
			// listed here, such as group or item themselves, are ignored.
			if (RecommendXmlTag.ID.equals(sTag)) {    
				tempDataItem.setId(temp);
			}else if (RecommendXmlTag.DETAIL_URL.equals(sTag)) {    
				tempDataItem.setDetailUrl(temp);
			}else if (RecommendXmlTag.NAME.equals(sTag)) {    
				tempDataItem.setName(temp);
			}else if (RecommendXmlTag.WEB.equals(sTag)) {    
				tempDataItem.setWeb(temp);
			}else if (RecommendXmlTag.PLAY.equals(sTag)) {    
				tempDataItem.setPlay(temp);
			}else if (RecommendXmlTag.ICON_URL.equals(sTag)) {    
				tempDataItem.setIconUrl(temp);
			}else if (RecommendXmlTag.PROVIDER.equals(sTag)) {    
				tempDataItem.setProvider(temp);
			}else if (RecommendXmlTag.LENGTH.equals(sTag)) {    
				tempDataItem.setLength(temp);
			}else if (RecommendXmlTag.LANGUAGE.equals(sTag)) {    
				tempDataItem.setLanguage(temp);
			}else if (RecommendXmlTag.AREA.equals(sTag)) {    
				tempDataItem.setArea(temp);
			}else if (RecommendXmlTag.ISSUE.equals(sTag)) {    
				tempDataItem.setIssue(temp);
			}else if (RecommendXmlTag.CPID.equals(sTag)) {    
				tempDataItem.setCpId(temp);
			}else if (RecommendXmlTag.HUIJUVIDEOID.equals(sTag)) {    
				tempDataItem.setPubPlayPath(temp);
			}else if (RecommendXmlTag.TYPE.equals(sTag)) {    
				tempDataItem.setType(temp);
			}else if (RecommendXmlTag.MOVDETAILTYPE.equals(sTag)) {    
				tempDataItem.setHuiJuVideoId(temp);
			}else if (RecommendXmlTag.CREATEDATE.equals(sTag)) {    
				tempDataItem.setCreateDate(temp);
			}

		}	
		
	}

	@Override
	protected void onAgreementRetCode(boolean isSuccessful) {
		
	}

	@Override
	protected Object getFinalData() {
		return DataList;
	}

	@Override
	protected void onStartDocument() {
		
	}

	@Override
	protected void onStartElement(String uri, String localName, String qName,
			Attributes attributes) {
		
		// A group's id and name come from its attributes, not from child text; Attributes.getValue
		// gives null for a missing attribute.
		if(RecommendXmlTag.GROUP.equals(localName)){
			tempData = new RecommendClientTask.RecommendData();
			DataItemList = new ArrayList<RecommendClientTask.RecommendDataItem>();
			tempData.setId(attributes.getValue(RecommendXmlTag.ID));
			tempData.setGroupName(attributes.getValue(RecommendXmlTag.GROUPNAME));
		}
		
		// Every following text setter writes into this item until its end tag adds it to the open
		// group's list.
		if(RecommendXmlTag.ITEM.equals(localName)){
			
			tempDataItem = new RecommendClientTask.RecommendDataItem();
		}
		
		
		sTag = localName;
		// Clears the text from the previous element so it does not prefix this element's text.
		sText.setLength(0);
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) {
		// Attaches the item list to the group before adding the group, then nulls both so the next
		// group starts fresh; a group with no items gets an empty list.
		if(RecommendXmlTag.GROUP.equals(localName)){
			tempData.setRecommendDataItem(DataItemList);
			DataList.add(tempData);
			DataItemList = null;
			tempData = null;
		}
		
		if(RecommendXmlTag.ITEM.equals(localName)){
			DataItemList.add(tempDataItem);
			tempDataItem = null;
		}
		// With sTag null, getTagValue ignores text after an end tag, such as the line break and
		// indentation before the next sibling.
		sTag = null;
		
	}

	@Override
	protected void onEndDocument() {
		
	}

	
	/**
	 * 
	 * recommend 的 key 
	 *
	 */
	public static class RecommendXmlTag {

		public static final int CODE_OK = 100;

		public static final String RET_CODE     =  "ret_code";
		public static final String RET_ERROR    =  "ret_error";
		public static final String GROUP    	=  "group";
		public static final String ITEM    	    =  "item";
		public static final String VSOURCE    	=  "vsource";
		public static final String GROUPNAME    =  "groupName";
		public static final String CONTENTS     =  "contents";
		
		public static final String CONTENT		=  "content"	;
		public static final String ID			=  "id"			;
		public static final String NAME			=  "name"		;
		public static final String WEB			=  "web"		;
		public static final String PLAY			=  "play"		;
		public static final String ICON_URL		=  "icon_url"	;
		public static final String PROVIDER 	=  "provider"	;
		public static final String LENGTH 		=  "length"		;
		public static final String LANGUAGE 	=  "language"	;
		public static final String AREA 		=  "area"		;
		public static final String ISSUE 		=  "issue"		;
		public static final String CPID 		=  "cpId"		;
		public static final String HUIJUVIDEOID =  "huiJuVideoId";
		public static final String TYPE 		=  "type"		;
		public static final String MOVDETAILTYPE =  "movDetailType";
		public static final String CREATEDATE 	=  "createDate"	;
		public static final String DETAIL_URL 		=  "detail_url"		;
		public static final String PUBPLAYPATH      				= "pubPlayPath";
	}
}
