/*
 * Converts the home-page recommendation result, a list of groups each holding items, into a
 * RecommendContentGroupList. Each group keeps its id and name; each item becomes a ContentItem
 * whose title2 comes from getTitle2FromAgreementDataItem and whose URLs depend on a parsed content
 * type. A null or empty source list yields null, unlike the list converters that return an empty
 * container for an empty list.
 */
package com.android.vgo4android.data.converter;

import android.text.TextUtils;

import com.android.vgo4android.agreement.client.AgreementContentType;
import com.android.vgo4android.agreement.client.task.RecommendClientTask;
import com.android.vgo4android.cache.ContentItem;
import com.android.vgo4android.cache.RecommendContentGroup;
import com.android.vgo4android.cache.RecommendContentGroupList;
import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.ArrayList;
import java.util.List;

/** @ingroup group_data
 *  @brief 协议首页推荐数据显示转换成缓冲数据器，并对需要进行二次数据加工的字段，
 *         进行必要的处理。
 */
public class RecommendAgreement2CacheConverter implements BaseAgreement2CacheConverter {

    /** @fn getTitle2FromAgreementDataItem(RecommendClientTask.RecommendDataItem src_item)
     *  @brief 匹配title2的赋值策略
     *  @param[in] RecommendClientTask.RecommendDataItem src_item 协议对象
     *  @return String title2
     */
    private String getTitle2FromAgreementDataItem(RecommendClientTask.RecommendDataItem src_item) {

        // Gives "" for a null item or empty provider, otherwise the provider text, so title2 is
        // never null.
        String sTitle2 = "";
        if (src_item == null)
            return sTitle2;

        // 使用提供者字段内容作为title2
        String src_cp_name = src_item.getProvider();
        if (!TextUtils.isEmpty(src_cp_name)) {
            sTitle2 += src_cp_name;
        }

        return sTitle2;
    }

    /**
     * @fn BaseCacheObject getCacheDataFromAgreementData(Object data)
     * @brief 将网络返回的协议结果组织指定的缓冲数据对象数据
     * @param[in] Object data 网络通信模块返回的协议结果，对象的具体类型由客户端任务读取返回
     * @return RecommendContentGroupList 首页推荐缓冲数据结构
     */
    @Override
    public BaseCacheObject getCacheDataFromAgreementData(Object data) {

        List<RecommendClientTask.RecommendData> src_data =
                                                    (List<RecommendClientTask.RecommendData>)data;
        RecommendContentGroupList dest_data = null;

        do {
            if (src_data == null)
                break;

            int size = src_data.size();
            // An empty list returns null here, so callers cannot tell it apart from a null input.
            if (size <= 0)
                break;

            dest_data = new RecommendContentGroupList();
            ArrayList<RecommendContentGroup> lstGroup = new ArrayList<RecommendContentGroup>(size);

            for (RecommendClientTask.RecommendData src_item : src_data ) {

                // Null groups are skipped, while groups with no items are still added.
                if (src_item == null)
                    continue;

                RecommendContentGroup group = new RecommendContentGroup();
                group.setGroupID(src_item.getId());
                group.setGroupName(src_item.getGroupName());

                List<RecommendClientTask.RecommendDataItem> src_list =
                                                            src_item.getRecommendDataItem();
                // 无条目的分组同样加入列表
                if (src_list != null) {

                    // Groups whose item list is null or empty skip this block and keep no item
                    // list.
                    int list_size = src_list.size();
                    if (list_size > 0) {

                        ArrayList<ContentItem> list_item = new ArrayList<ContentItem>(list_size);

                        for (RecommendClientTask.RecommendDataItem src_list_item : src_list) {

                            // Null items are dropped; if every item is null, list_item stays
                            // empty.
                            if (src_list_item == null)
                                continue;

                            ContentItem item = new ContentItem();
                            item.setContentID(src_list_item.getId());
                            item.setTitle1(src_list_item.getName());
                            item.setTitle2(getTitle2FromAgreementDataItem(src_list_item));
                            item.setCpID(src_list_item.getCpId());
                            item.setIcon(src_list_item.getIconUrl());

                            // Type starts at 0 and is parsed from the string returned by
                            // getHuiJuVideoId; when that throws NumberFormatException it stays 0.
                            int iContentType = 0;
                            do {
                                try {
                                    iContentType = Integer.valueOf(src_list_item.getHuiJuVideoId());
                                } catch (NumberFormatException e) {
                                    // 无法解析时保持默认类型
                                }
                            } while (false);

                            // Only issued types also get a play URL; every item gets a video id
                            // below.
                            if (AgreementContentType.isIssue(iContentType)) {
                                item.setPlayURL(src_list_item.getPlay());
                            }

                            // Set for every item, regardless of type, from the publish play path.
                            item.setVideoID(src_list_item.getPubPlayPath());
                            item.setContentType(iContentType);
                            list_item.add(item);
                        }

                        // Stored only when at least one item survived, so a group whose items were
                        // all null keeps no item list.
                        if (list_item.size() > 0) {
                            group.setListItem(list_item);
                        }
                    }
                }
                lstGroup.add(group);
            }

            // If every source group was null, lstGroup is empty and the returned object never has
            // setListRecommend called; e.g. three groups with one null yield two groups.
            if (lstGroup.size() > 0) {
                dest_data.setListRecommend(lstGroup);
            }
        } while (false);

        return dest_data;
    }

}
