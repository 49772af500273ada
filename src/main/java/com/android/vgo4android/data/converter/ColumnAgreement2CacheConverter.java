/*
 * Converts a list of column categories from the network task into a ColumnItemList, copying each
 * category's id and name into a ColumnItem; null input yields null, and an empty list yields an
 * object holding an empty list.
 */
package com.android.vgo4android.data.converter;

import com.android.vgo4android.agreement.client.task.ColumnClientTask;
import com.android.vgo4android.cache.ColumnItem;
import com.android.vgo4android.cache.ColumnItemList;
import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.ArrayList;
import java.util.List;

/** @ingroup group_data
 *  @brief 栏目数据转换器，将协议网络通信返回的栏目数据，转换为维护到缓冲中的缓冲数据结构
 */
public class ColumnAgreement2CacheConverter implements BaseAgreement2CacheConverter {

    /**
     * @fn BaseCacheObject getCacheDataFromAgreementData(Object data)
     * @brief 将网络返回的协议结果组织指定的缓冲数据对象数据
     * @param[in] Object data 网络通信模块返回的协议结果，对象的具体类型由客户端任务读取返回
     * @return ColumnItemList 栏目缓冲数据结构
     */
    @Override
    public BaseCacheObject getCacheDataFromAgreementData(Object data) {

        // Unchecked cast: the caller must pass a List of ColumnClientTask.Category, or a
        // ClassCastException surfaces when elements are read.
        List<ColumnClientTask.Category> column_list = (List<ColumnClientTask.Category>)data;
        ColumnItemList colItemList = null;
        do {
            if (column_list == null)
                break;

            colItemList = new ColumnItemList();
            // Capacity equals the source size, which is an upper bound because null categories are
            // skipped.
            ArrayList<ColumnItem> list_col_item = new ArrayList<ColumnItem>(column_list.size());

            int size = column_list.size();
            for (int i = 0 ; i < size ; i++) {
                ColumnClientTask.Category cgy = column_list.get(i);

                // Null entries are dropped, so three categories with one null produce two
                // ColumnItems in the same order.
                if (cgy != null) {
                    ColumnItem colItem = new ColumnItem();
                    colItem.setColID(cgy.getId());
                    colItem.setColName(cgy.getName());
                    list_col_item.add(colItem);
                }
            }

            // Set even when empty, so a non-null input always yields a non-null column list.
            colItemList.setColList(list_col_item);
        } while (false);

        return colItemList;
    }

}
