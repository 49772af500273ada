/*
 * Turns a list of protocol content items into a ContentItemList for the cache. Each non-null item
 * is copied field by field, its title2 comes from getTitle2FromAgreementDataItem, and its numeric
 * content type decides whether a play URL or a video id is filled. Null input yields null; an
 * empty list yields an object holding an empty list.
 */
package com.android.vgo4android.data.converter;

import android.text.TextUtils;

import com.android.vgo4android.agreement.client.AgreementContentType;
import com.android.vgo4android.agreement.client.task.AgreementContentItem;
import com.android.vgo4android.cache.ContentItem;
import com.android.vgo4android.cache.ContentItemList;
import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.ArrayList;
import java.util.List;

/** @ingroup group_data
 *  @brief 媒体列表数据转换器，将协议网络通信返回的媒体列表数据，转换为维护到缓冲中的缓冲数据结构
 */
public class ContentListAgreement2CacheConverter implements BaseAgreement2CacheConverter {

	/** @fn getTitle2FromAgreementDataItem(AgreementContentItem src_item)
	 *  @brief 匹配title2的赋值策略
	 *  @param[in] AgreementContentItem src_item 协议对象
	 *  @return String title2
	 */
	private String getTitle2FromAgreementDataItem(AgreementContentItem src_item) {

		// Returns "" for a null item or an empty source, otherwise the source text itself, so
		// title2 is never null.
		String sTitle2 = "";
		if (src_item == null)
			return sTitle2;

		// 使用来源字段内容作为title2
		String src_cp_name = src_item.getSource();
		if (!TextUtils.isEmpty(src_cp_name)) {
			sTitle2 += src_cp_name;
		}

		return sTitle2;
	}

	/** @fn BaseCacheObject getCacheDataFromAgreementData(Object data)
     *  @brief 将网络返回的协议结果组织指定的缓冲数据对象数据
     *  @param[in] Object data 网络通信模块返回的协议结果，对象的具体类型由客户端任务读取返回
     *  @return ContentItemList 资源列表缓冲数据结构
     */
	@Override
	public BaseCacheObject getCacheDataFromAgreementData(Object data) {

		// Unchecked cast; the caller must supply a List of AgreementContentItem.
		List<AgreementContentItem> src_data = (List<AgreementContentItem>) data;
		ContentItemList dest_data = null;
		do {
			if (null == src_data)
				break;

			dest_data = new ContentItemList();
			ArrayList<ContentItem> dest_list = new ArrayList<ContentItem>(src_data.size());

			for (int i = 0; i < src_data.size(); i++) {
				AgreementContentItem src_list_item = src_data.get(i);
				// Null entries are skipped, so output size can be smaller than input size.
				if (src_list_item == null)
					continue;

				ContentItem item = new ContentItem();
				item.setContentID(src_list_item.getContentId());
				item.setTitle1(src_list_item.getName());
				item.setTitle2(getTitle2FromAgreementDataItem(src_list_item));
				item.setCpID(src_list_item.getCpId());
				item.setIcon(src_list_item.getPhotoUrl());
				item.setCategory(src_list_item.getCategory());

				// 注意：无线网传递内容类型与媒体类型分别表征，网络的内容组织方式和显示的类型
				int iContentType = 0;
				// Content type defaults to 0; if parsing the detail type throws
				// NumberFormatException, the item keeps 0 and still goes through the type test
				// below.
				do {
					try {
						iContentType = Integer.valueOf(src_list_item.getMovDetailType());
					} catch (NumberFormatException e) {
						// 无法解析时保持默认类型
					}
				} while (false);

				// Exactly one of play URL or video id is set: issued items get the publish play
				// path, all others the HuiJu video id.
				if (AgreementContentType.isIssue(iContentType)) {
					item.setPlayURL(src_list_item.getPubPlayPath());
				} else {
					item.setVideoID(src_list_item.getHuiJuVideoId());
				}
				// The parsed type, or 0, is stored so later readers can repeat the same issue
				// test.
				item.setContentType(iContentType);
				dest_list.add(item);
			}

			dest_data.setContentList(dest_list);

		} while (false);

		return dest_data;
	}
}
