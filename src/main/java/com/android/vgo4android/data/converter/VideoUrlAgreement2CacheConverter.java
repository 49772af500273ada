package com.android.vgo4android.data.converter;

import com.android.vgo4android.agreement.client.task.VideoUrlClientTask;
import com.android.vgo4android.cache.VideoUrlItem;
import com.android.vgo4android.cache.base.BaseCacheObject;

/** @ingroup group_data
 *  @brief 播放地址数据转换器，将协议网络通信返回的播放地址数据，转换为维护到缓冲中的缓冲数据结构
 */
public class VideoUrlAgreement2CacheConverter implements BaseAgreement2CacheConverter {

    /**
     * @fn BaseCacheObject getCacheDataFromAgreementData(Object data)
     * @brief 将网络返回的协议结果组织指定的缓冲数据对象数据
     * @param[in] Object data 网络通信模块返回的协议结果，对象的具体类型由客户端任务读取返回
     * @return VideoUrlItem 播放地址缓冲数据结构
     */
    @Override
    public BaseCacheObject getCacheDataFromAgreementData(Object data) {

        VideoUrlClientTask.VideoUrlData tmp_videoUrlData = (VideoUrlClientTask.VideoUrlData) data;
        VideoUrlItem tmp_videoUrlItem = null;
        do {
            // Null input returns null. The source URL of the item is looked up later by the
            // player, so only the play and download URLs are copied.
            if (null == tmp_videoUrlData)
                break;

            tmp_videoUrlItem = new VideoUrlItem();
            tmp_videoUrlItem.setVideoPlayURL(tmp_videoUrlData.getSourceVideoUrl());
            tmp_videoUrlItem.setVideoDownloadUrl(tmp_videoUrlData.getVideoDownloadUrl());

        } while (false);

        return tmp_videoUrlItem;
    }

}
