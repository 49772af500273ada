/*
 * Builds one ContentDetail and its list of ContentFile entries from a content detail response,
 * through the parse hooks of AgreementParseListener. A content start element creates the detail
 * object. The first file start element creates the file list and switches the parser into file
 * mode; every file start element creates a new ContentFile, which its end element appends to the
 * list. Text chunks are routed by the current element name to the detail setters or, in file mode,
 * to the file setters.
 */
package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;
import com.android.vgo4android.agreement.client.task.ContentDetailClientTask;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * 内容详细信息解析类
 * 
 */

public class ContentDetailAgreementParseListener extends AgreementParseListener {

	private String sTag = null;
	/**
	 * The current element's text so far: the parser may hand it over in several pieces, split at
	 * a line break or an escaped character.
	 */
	private StringBuffer sText = new StringBuffer();
	private ContentDetailClientTask.ContentDetail m_content = null;
	private List<ContentDetailClientTask.ContentFile> m_list_file = null;
	private ContentDetailClientTask.ContentFile m_file = null;
	/**
	 * Set by the first file element and never reset, so detail fields such as name or description
	 * are only read if they come before the first file; text after that goes to the file branch.
	 */
	private boolean isFile = false;

	@Override
	protected void onStartDocument() {

	}

	@Override
	protected void onEndDocument() {

	}

	@Override
	protected void onStartElement(String namespaceURI, String localName,
			String qName, Attributes attrs) {
		sTag = localName;
		// Cleared at each start element so the buffered text belongs only to the element just
		// opened.
		sText.setLength(0);

		if (ContentDetailTag.TAG_CONTENT.equals(localName)) {
			m_content = new ContentDetailClientTask.ContentDetail();
		}

		if (ContentDetailTag.TAG_FILE.equals(localName)) {
			if (!isFile) {
				// Created only once, on the first file element; later file elements add to the
				// same list.
				m_list_file = new ArrayList<ContentDetailClientTask.ContentFile>();
				isFile = true;
			}
			m_file = new ContentDetailClientTask.ContentFile();

		}
	}

	@Override
	protected void onEndElement(String namespaceURI, String localName,
			String qName) {
		if (ContentDetailTag.TAG_FILE.equals(localName)) {
			m_list_file.add(m_file);
			// Cleared so that text appearing between one file's end and the next file's start is
			// not written into a file already in the list.
			m_file = null;
		}

		sTag = null;
	}

	@Override
	protected void getTagValue(char[] ch, int start, int length) {
		if (sTag != null) {
			// Each piece sets the field to the whole text so far, trimmed, so whitespace around
			// numbers does not cause a parse failure.
			String sValue = sText.append(ch, start, length).toString().trim();

			if (isFile) {
				if (m_file != null) {
					if (ContentDetailTag.TAG_FILE_TYPE.equals(sTag)) {
						int type = 0;
						try {
							// A type that does not parse, such as whitespace-only text, stays 0;
							// with the text split as 1 then 2, setType is called with 1 and then
							// with 12.
							type = Integer.valueOf(sValue);
						} catch (NumberFormatException e) {

						}
						m_file.setType(type);
					} else if (ContentDetailTag.TAG_FILE_PRICE.equals(sTag)) {
						double price = 0.0;
						try {
							// A price that does not parse falls back to 0.0; a price of 12.5 is
							// stored as 12.5.
							price = Double.valueOf(sValue);
						} catch (NumberFormatException e) {

						}
						m_file.setPrice(price);
					} else if (ContentDetailTag.TAG_FILE_TOTALSIZE.equals(sTag)) {
						long size = 0;
						try {
							// Parsed as a long, so sizes above the int range are kept; text that
							// does not parse gives 0.
							size = Long.valueOf(sValue);
						} catch (NumberFormatException e) {

						}
						m_file.setTotalSize(size);
					} else if (ContentDetailTag.TAG_FILE_JINAME.equals(sTag)) {
						m_file.setJiName(sValue);
					} else if (ContentDetailTag.TAG_FILE_PLAYURL.equals(sTag)) {
						m_file.setPlayUrl(sValue);
					} else if (ContentDetailTag.TAG_FILE_DOWNLOADURL
							.equals(sTag)) {
						m_file.setDownLoadUrl(sValue);
					} else if (ContentDetailTag.TAG_FILE_FILESOURCEID
							.equals(sTag)) {
						m_file.setFileSourceId(sValue);
					} else if (ContentDetailTag.TAG_FILE_MD5.equals(sTag)) {
						m_file.setMd5(sValue);
					}

				}
			} else {

				if (ContentDetailTag.TAG_NAME.equals(sTag)) {
					m_content.setName(sValue);
				}else if(ContentDetailTag.TAG_CONTENTID.equals(sTag)){
					m_content.setContentId(sValue);
				} else if (ContentDetailTag.TAG_CPID.equals(sTag)) {
					m_content.setCpId(sValue);
				} else if (ContentDetailTag.TAG_CPNAME.equals(sTag)) {
					m_content.setCpName(sValue);
				} else if (ContentDetailTag.TAG_MOVLENGTH.equals(sTag)) {
					m_content.setMovLength(sValue);
				} else if (ContentDetailTag.TAG_LANGUAGE.equals(sTag)) {
					m_content.setLanguage(sValue);
				} else if (ContentDetailTag.TAG_ISSUE.equals(sTag)) {
					m_content.setIssue(sValue);
				} else if (ContentDetailTag.TAG_CATEGORY.equals(sTag)) {
					m_content.setCategory(sValue);
				} else if (ContentDetailTag.TAG_DESCRIPTION.equals(sTag)) {
					m_content.setDescription(sValue);
				} else if (ContentDetailTag.TAG_MOVDETAILTYPE.equals(sTag)) {
					int movDetailType = 0;
					try {
						movDetailType = Integer.valueOf(sValue);
					} catch (NumberFormatException e) {

					}
					// A movDetailType that does not parse is stored as 0.
					m_content.setMovDetailType(movDetailType);
				} else if (ContentDetailTag.TAG_PHOTOURL.equals(sTag)) {
					m_content.setPhotoUrl(sValue);
				}
			}

		}
	}

	@Override
	protected void onAgreementRetCode(boolean mbOK) {

	}

	@Override
	protected Object getFinalData() {
		// The file list is attached only if at least one file element ended; with no files,
		// setFileList is not called.
		if ((m_list_file != null) && (m_list_file.size() > 0)) {
			m_content.setFileList(m_list_file);
		}
		// Null when the document had no content element.
		return m_content;
	}

	/**
	 * XML中将过的Tag的常量
	 * 
	 */
	private static class ContentDetailTag {
		public final static String TAG_CONTENT = "content";
		public final static String TAG_NAME = "name";
		public final static String TAG_CONTENTID = "contentId";
		public final static String TAG_CPID = "cpId";
		public final static String TAG_CPNAME = "cpName";
		public final static String TAG_MOVLENGTH = "movLength";
		public final static String TAG_LANGUAGE = "language";
		public final static String TAG_ISSUE = "issue";
		public final static String TAG_CATEGORY = "category";
		public final static String TAG_DESCRIPTION = "description";
		public final static String TAG_MOVDETAILTYPE = "movDetailType";
		public final static String TAG_PHOTOURL = "photoUrl";
		public final static String TAG_FILE = "file";
		public final static String TAG_FILE_TYPE = "type";
		public final static String TAG_FILE_PRICE = "price";
		public final static String TAG_FILE_TOTALSIZE = "totalSize";
		public final static String TAG_FILE_JINAME = "jiName";
		public final static String TAG_FILE_PLAYURL = "playUrl";
		public final static String TAG_FILE_DOWNLOADURL = "downLoadUrl";
		public final static String TAG_FILE_FILESOURCEID = "fileSourceId";
		public final static String TAG_FILE_MD5 = "md5";

	}

}
