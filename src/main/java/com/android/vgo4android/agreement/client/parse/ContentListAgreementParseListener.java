/*
 * Turns a content list response into a list of AgreementContentItem through the parse hooks of
 * AgreementParseListener. Each content start element creates an item. Text chunks under its child
 * elements are trimmed and stored as strings by the setter that matches the current element name.
 * Each content end element appends the item, whatever fields it received, and getFinalData returns
 * the accumulated list.
 */
package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;
import com.android.vgo4android.agreement.client.task.AgreementContentItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * 内容列表
 * 
 * 
 */

public class ContentListAgreementParseListener extends AgreementParseListener {

	/**
	 * Never cleared, so parsing a second document with the same instance appends to the earlier
	 * items.
	 */
	private List<AgreementContentItem> list = new ArrayList<AgreementContentItem>();
	private AgreementContentItem temp_item;
	private String sTag;
	/**
	 * The current element's text so far: the parser may hand it over in several pieces, split at
	 * a line break or an escaped character.
	 */
	private StringBuffer sText = new StringBuffer();

	@Override
	protected void onStartDocument() {
	}

	@Override
	protected void onEndDocument() {

	}

	@Override
	protected void onStartElement(String namespaceURI, String localName,
			String qName, Attributes attrs) {

		if (ContentItemXmlTag.CONTENT.equals(localName)) {
			temp_item = new AgreementContentItem();
		}
		sTag = localName;
		// Emptied at each start element so the buffer holds only the text of the element just
		// opened; the end element clears sTag, so text between elements is skipped.
		sText.setLength(0);
	}

	@Override
	protected void onEndElement(String namespaceURI, String localName,
			String qName) {

		if (ContentItemXmlTag.CONTENT.equals(localName)) {
			// Added without any check, unlike in the id-filtered keyword and column parsers, so an
			// item with no fields still appears in the list.
			list.add(temp_item);
		}
		sTag = null;
	}

	@Override
	protected void getTagValue(char[] ch, int start, int length) {
		if (sTag != null) {
			// Each piece sets the field to the whole text so far, trimmed; all fields are kept as
			// strings and are not parsed.
			String temp = sText.append(ch, start, length).toString().trim();
			// Tag names are compared with String.equals, so case matters: the FILES constant is in
			// capitals, and only an element named exactly that fills setFiles.
			if (ContentItemXmlTag.CONTENTID.equals(sTag)) {
				temp_item.setContentId(temp);// 内容ID。
			} else if (ContentItemXmlTag.NAME.equals(sTag)) {
				temp_item.setName(temp);// 名称。
			} else if (ContentItemXmlTag.TYPE.equals(sTag)) {
				temp_item.setType(temp);// 内容类型。
			} else if (ContentItemXmlTag.CATEGORY.equals(sTag)) {
				temp_item.setCategory(temp);// 类别。
			} else if (ContentItemXmlTag.SOURCE.equals(sTag)) {
				temp_item.setSource(temp);// 内容来源。
			} else if (ContentItemXmlTag.LENGTH.equals(sTag)) {
				temp_item.setLength(temp);// 时长。
			} else if (ContentItemXmlTag.AREA.equals(sTag)) {
				temp_item.setArea(temp);// 地区。
			} else if (ContentItemXmlTag.ISSUE.equals(sTag)) {
				temp_item.setIssue(temp);// 发行年份。
			} else if (ContentItemXmlTag.LANGUAGE.equals(sTag)) {
				temp_item.setLanguage(temp);// 语言。
			} else if (ContentItemXmlTag.PHOTOURL.equals(sTag)) {
				temp_item.setPhotoUrl(temp);// 图片地址。
			} else if (ContentItemXmlTag.FILES.equals(sTag)) {
				temp_item.setFiles(temp);// 内容文件。
			} else if (ContentItemXmlTag.CPID.equals(sTag)) {
				temp_item.setCpId(temp);// 该内容所属合作厂商CPID
			} else if (ContentItemXmlTag.PUBPLAYPATH.equals(sTag)) {
				temp_item.setPubPlayPath(temp);// 互动地址
			} else if (ContentItemXmlTag.MOVDETAILTYPE.equals(sTag)) {
				temp_item.setMovDetailType(temp);// 节目包还是节目标志
			} else if (ContentItemXmlTag.HUIJUVIDEOID.equals(sTag)) {
				temp_item.setHuiJuVideoId(temp);// 节目包ID
			} else if (ContentItemXmlTag.CREATEDATE.equals(sTag)) {
				temp_item.setCreateDate(temp);// 内容创建时间
			}

		}
	}

	@Override
	protected void onAgreementRetCode(boolean mbOK) {

	}

	@Override
	protected Object getFinalData() {
		// Returns the same list instance on every call, holding every item appended so far.
		return list;
	}

	// 内容列表
	private static class ContentItemXmlTag {

		// 内容详情
		public final static String CONTENT = "content";
		/**
		 * Element names matched against the SAX local name; CONTENT opens and closes an item, and
		 * each of the others selects a setter.
		 */
		public final static String CONTENTID = "contentId";
		public final static String NAME = "name";
		public final static String TYPE = "type";
		public final static String CATEGORY = "category";
		public final static String SOURCE = "source";
		public final static String LENGTH = "length";
		public final static String AREA = "area";
		public final static String ISSUE = "issue";
		public final static String LANGUAGE = "language";
		public final static String PHOTOURL = "photoUrl";
		public final static String FILES = "FILES";
		public final static String CPID = "cpId";// 该内容所属合作厂商CPID.
		public final static String PUBPLAYPATH = "pubPlayPath";// 互动地址.
		// 节目包还是节目标志
		public final static String MOVDETAILTYPE = "movDetailType";
		public final static String HUIJUVIDEOID = "huiJuVideoId";// 节目包ID
		public final static String CREATEDATE = "createDate";// 内容创建时间

	}

}
