/*
 * Collects the category entries of a column response into a list through the parse hooks of
 * AgreementParseListener. A category start element creates a new Category, and text chunks inside
 * its id and name children fill it in. The category end element keeps the entry only when its id
 * is positive. Each start element resets the current element name and the text buffer, and each
 * end element clears the name, so text between elements is ignored.
 */
package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;
import com.android.vgo4android.agreement.client.task.ColumnClientTask;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * 专区细分类于解析
 */

public class ColumnAgreementParseListener extends AgreementParseListener {

    /**
     * Never cleared, so a second document parsed by the same instance appends to the categories
     * already here.
     */
    private List<ColumnClientTask.Category> list = new ArrayList<ColumnClientTask.Category>();
    private ColumnClientTask.Category temp_item;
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
    protected void onStartElement(String namespaceURI, String localName, String qName, Attributes attrs) {

        if (ColumnXmlTag.CATEGORY.equals(localName)) {

            temp_item = new ColumnClientTask.Category();

        }
        sTag = localName;
        sText.setLength(0);
    }

    @Override
    protected void onEndElement(String namespaceURI, String localName, String qName) {
        // A category whose id is 0 or less is dropped; for example, an id of abc fails to parse,
        // becomes 0, and the category is left out.
        if (ColumnXmlTag.CATEGORY.equals(localName) && temp_item.getId() > 0)
            list.add(temp_item);

        sTag = null;
    }

    @Override
    protected void getTagValue(char[] ch, int start, int length) {

        if (sTag != null) {
            // Each piece sets the field to the whole text so far.
            sText.append(ch, start, length);
            if (ColumnXmlTag.ID.equals(sTag)) {
                try {
                    // The text is not trimmed, so an id written with surrounding whitespace fails
                    // to parse and is stored as 0.
                    temp_item.setId(Integer.valueOf(sText.toString()));
                } catch (NumberFormatException e) {
                    temp_item.setId(0);
                }
            } else if (ColumnXmlTag.NAME.equals(sTag)) {
                temp_item.setName(sText.toString());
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
     */
    public static class ColumnXmlTag {
        public final static int CODE_OK = 100;

        public final static String RET_CODE = "ret_code";// 返回代码。
        public final static String RET_ERROR = "ret_error";// 返回错误信息。
        public final static String SEARCH = "search";// 搜索信息。
        public static final String CATEGORY = "category";// 细分类别。
        public static final String ID = "id";// 分类ID。
        public static final String NAME = "name";// 分类名称。

    }

}
