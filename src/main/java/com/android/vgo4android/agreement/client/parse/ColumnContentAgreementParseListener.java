/*
 * Follows a column content response through the parse hooks of AgreementParseListener, recording
 * the name of the current element at each start and clearing it at each end. No text is read and
 * no object is built, so getFinalData returns null for any document.
 */
package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;

import org.xml.sax.Attributes;

/**
 * 专区下内容解析类
 */

public class ColumnContentAgreementParseListener extends AgreementParseListener {

    private String sTag;

    @Override
    protected void onStartDocument() {

    }

    @Override
    protected void onEndDocument() {

    }

    @Override
    protected void onStartElement(String namespaceURI, String localName, String qName, Attributes attrs) {

        if (ColumnContentXmlTag.CONTENT.equals(localName)) {

        }
        // Overwritten by every element, nested or not, so it names the most recently opened
        // element until an end element clears it.
        sTag = localName;
    }

    @Override
    protected void onEndElement(String namespaceURI, String localName, String qName) {


        sTag = null;
    }

    @Override
    protected void getTagValue(char[] ch, int start, int length) {
    }

    @Override
    protected void onAgreementRetCode(boolean mbOK) {

    }

    @Override
    protected Object getFinalData() {
        return null;
    }

    /**
     * XML中将过的Tag的常量
     *
     */
    public static class ColumnContentXmlTag {
        /**
         * Element names of the column content response, compared with the SAX local name, with a
         * numeric CODE_OK kept alongside them; only CONTENT is referenced by this parser.
         */
        public final static int CODE_OK = 100;

        public final static String RET_CODE = "ret_code";// 返回代码。
        public final static String RET_ERROR = "ret_error";// 返回错误信息。
        public static final String SEARCH = "search";// 搜索信息。

        public final static String CATEGORY = "category";// 分类
        public final static String CONTENT = "content";// 内容CONTENT
        public final static String ICON = "icon";// Icon
        public final static String STYLE = "style";// style
        public final static String CREATE = "create";// create
        public final static String NAME = "name";// name
        public final static String ISSUE = "issue";// issue
        public final static String SIZE = "size";// size
        public final static String TYPE = "type";
        public final static String LANGUAGE = "language";
        public final static String LENGTH = "length";// 时长
        public final static String AREA = "area";
        public final static String HOT = "hot";
        public final static String FILES = "files";// 文件
        public final static String URL = "url";
        public final static String SPEED = "speed";
        public final static String SOURCE = "source";

    }

}
