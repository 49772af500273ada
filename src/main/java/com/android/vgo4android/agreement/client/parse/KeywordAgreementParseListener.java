/*
 * Gathers keyword entries into a list through the parse hooks of AgreementParseListener. A keyword
 * start element creates a KeywordData, and text chunks under its id, text and url children fill it
 * in. The keyword end element keeps the entry only if its id is positive, and getFinalData returns
 * the list.
 */
package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;
import com.android.vgo4android.agreement.client.task.KeywordClientTask;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * XML解析类 专区我的热词
 * 
 * 
 */

public class KeywordAgreementParseListener extends AgreementParseListener {

	private List<KeywordClientTask.KeywordData> list = new ArrayList<KeywordClientTask.KeywordData>();
	private KeywordClientTask.KeywordData temp_item;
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

		if (KeywordXmlTag.KEYWORD.equals(localName)) {

			temp_item = new KeywordClientTask.KeywordData();

		}
		sTag = localName;
		// Reset at each start element so each child element's value is built from its own text
		// only.
		sText.setLength(0);
	}

	@Override
	protected void onEndElement(String namespaceURI, String localName,
			String qName) {
		// Keywords with an id of 0 or less are dropped; an id of x fails to parse, is set to 0,
		// and the keyword is skipped.
		if (KeywordXmlTag.KEYWORD.equals(localName) && temp_item.getId() > 0)
			list.add(temp_item);

		sTag = null;
	}

	@Override
	protected void getTagValue(char[] ch, int start, int length) {

		if (sTag != null) {
			// Each piece sets the field to the whole text so far.
			sText.append(ch, start, length);
			if (KeywordXmlTag.ID.equals(sTag)) {
				try {
					// The text is not trimmed, so whitespace around the digits makes the parse
					// fail and the id becomes 0; digits split as 4 then 2 set 4 and then 42.
					temp_item.setId(Integer.valueOf(sText.toString()));
				} catch (NumberFormatException e) {
					temp_item.setId(0);
				}
			} else if (KeywordXmlTag.TEXT.equals(sTag)) {
				temp_item.setText(sText.toString());
			} else if (KeywordXmlTag.URL.equals(sTag)) {
				temp_item.setUrl(sText.toString());
			}
		}
	}

	@Override
	protected void onAgreementRetCode(boolean mbOK) {

	}

	@Override
	protected Object getFinalData() {
		return list;
	}

	/**
	 * XML中将过的Tag的常量
	 * 
	 * 
	 */
	public static class KeywordXmlTag {
		public final static int CODE_OK = 100;

		public final static String RET_CODE = "ret_code";// 返回代码。
		public final static String RET_ERROR = "ret_error";// 返回错误信息。
		public final static String VSOURCE = "vsource";// 搜索信息。
		public static final String KEYWORD = "keyword";// 热词信息。
		public static final String ID = "id";// 热词ID。
		public static final String TEXT = "text";// 热词名称。
		public static final String URL = "url";// 热词url。

	}

}
