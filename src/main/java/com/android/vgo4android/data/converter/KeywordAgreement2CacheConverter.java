/*
 * Converts a list of keyword records from the network task into a KeywordItemList, copying id,
 * text and URL of each non-null record into a KeywordItem; null input yields null and an empty
 * list yields an object with an empty list.
 */
package com.android.vgo4android.data.converter;

import com.android.vgo4android.agreement.client.task.KeywordClientTask;
import com.android.vgo4android.cache.KeywordItem;
import com.android.vgo4android.cache.KeywordItemList;
import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.ArrayList;

/** @ingroup group_data
 *  @brief 关键字数据转换器，将协议网络通信返回的关键字数据，转换为维护到缓冲中的缓冲数据结构
 */
public class KeywordAgreement2CacheConverter implements BaseAgreement2CacheConverter {

    /**
     * @fn BaseCacheObject getCacheDataFromAgreementData(Object data)
     * @brief 将网络返回的协议结果组织指定的缓冲数据对象数据
     * @param[in] Object data 网络通信模块返回的协议结果，对象的具体类型由客户端任务读取返回
     * @return KeywordItemList 关键字缓冲数据结构
     */
    @Override
    public BaseCacheObject getCacheDataFromAgreementData(Object data) {

        KeywordItemList lstKeywordItem = null;
        do {
            // The cast targets ArrayList, not List, so any other List implementation passed in
            // throws ClassCastException here.
            ArrayList<KeywordClientTask.KeywordData> tmp_lst_keywordData =
                                    (ArrayList<KeywordClientTask.KeywordData>) data;
            // Null input leaves lstKeywordItem null, which is what the method returns.
            if (null == tmp_lst_keywordData)
                break;

            lstKeywordItem = new KeywordItemList();
            ArrayList<KeywordItem> tmp_lst_keywordItem =
                                    new ArrayList<KeywordItem>(tmp_lst_keywordData.size());
            for (int i = 0; i < tmp_lst_keywordData.size(); i++) {
                KeywordClientTask.KeywordData tmp_keywordData = tmp_lst_keywordData.get(i);

                // Null records are skipped; e.g. an input of four with one null yields three
                // keywords, order kept.
                if (null == tmp_keywordData)
                    continue;

                KeywordItem tmp_keywordItem = new KeywordItem();
                tmp_keywordItem.setId(tmp_keywordData.getId());
                tmp_keywordItem.setText(tmp_keywordData.getText());
                tmp_keywordItem.setUrl(tmp_keywordData.getUrl());

                tmp_lst_keywordItem.add(tmp_keywordItem);
            }
            // Always called once the input is non-null, even when no records survived.
            lstKeywordItem.setLstKeyword(tmp_lst_keywordItem);
        } while (false);

        return lstKeywordItem;
    }
}
