/*
 * Converts one content-detail protocol result into a ContentDetailData. It copies the header
 * fields first, then builds one ContentFileData per file, choosing the video id and URLs according
 * to whether the content type counts as issued. Null input yields null; a missing or empty file
 * list yields the header-only object without setFiles being called.
 */
package com.android.vgo4android.data.converter;

import com.android.vgo4android.agreement.client.AgreementContentType;
import com.android.vgo4android.agreement.client.task.ContentDetailClientTask;
import com.android.vgo4android.cache.ContentDetailData;
import com.android.vgo4android.cache.ContentFileData;
import com.android.vgo4android.cache.VideoUrlItem;
import com.android.vgo4android.cache.base.BaseCacheObject;

import java.util.ArrayList;
import java.util.List;

/** @ingroup group_data
 *  @brief 多集列表数据转换器，将协议网络通信返回的多集内容数据，转换为维护到缓冲中的缓冲数据结构
 */
public class ContentDetailAgreement2CacheConverter implements BaseAgreement2CacheConverter {

    /**
     * @fn BaseCacheObject getCacheDataFromAgreementData(Object data)
     * @brief 将网络返回的协议结果组织指定的缓冲数据对象数据
     * @param[in] Object data 网络通信模块返回的协议结果，对象的具体类型由客户端任务读取返回
     * @return ContentDetailData 多集列表数据缓冲数据结构
     */
    @Override
    public BaseCacheObject getCacheDataFromAgreementData(Object data) {

        ContentDetailClientTask.ContentDetail src_data = (ContentDetailClientTask.ContentDetail)data;
        ContentDetailData dest_data = null;
        do {
            // Null source breaks out before dest_data is created, so the method returns null.
            if (src_data == null)
                break;

            dest_data = new ContentDetailData();
            dest_data.setContentID(src_data.getContentId());
            dest_data.setName(src_data.getName());
            dest_data.setCategory(src_data.getCategory());
            dest_data.setCpName(src_data.getCpName());
            dest_data.setCpID(src_data.getCpId());
            dest_data.setMovieLength(src_data.getMovLength());
            dest_data.setLanguage(src_data.getLanguage());
            dest_data.setIssueTime(src_data.getIssue());
            dest_data.setDescription(src_data.getDescription());
            dest_data.setContentType(src_data.getMovDetailType());
            dest_data.setPhotoUrl(src_data.getPhotoUrl());

            List<ContentDetailClientTask.ContentFile> src_list_file = src_data.getFileList();
            // Leaves the loop with dest_data already filled, so callers can get details whose file
            // list was never set.
            if ((null == src_list_file) || (src_list_file.size() <= 0))
                break;

            ArrayList<ContentFileData> dest_list_file = new ArrayList<ContentFileData>(src_list_file.size());

            ContentFileData t_file = null;
            for (ContentDetailClientTask.ContentFile file : src_list_file) {
                t_file = new ContentFileData();

                // Uses the type just copied from getMovDetailType, so every file in one detail
                // takes the same branch.
                if (AgreementContentType.isIssue(dest_data.getContentType())) {
                    // Issued content stores the content id as the video id and carries its own
                    // play and download URLs.
                    t_file.setVideoID(src_data.getContentId());

                    VideoUrlItem videoURL = new VideoUrlItem();
                    videoURL.setVideoPlayURL(file.getPlayUrl());
                    videoURL.setVideoDownloadUrl(file.getDownLoadUrl());
                    t_file.setVideoURL(videoURL);

                } else {
                    // Other content identifies each file by its source id and gets no
                    // VideoUrlItem.
                    t_file.setVideoID(file.getFileSourceId());
                }

                // Only with two or more files are entries lacking an episode name or source id
                // dropped; a single file is kept even without them, and the partly built t_file is
                // discarded on skip.
                if ((src_list_file.size() > 1) &&
                    ((file.getJiName() == null) || (file.getFileSourceId() == null)))
                     continue;

                t_file.setCpID(dest_data.getCpID());
                // The episode number is taken from the file's episode name, and the cp id is
                // shared from the detail header.
                t_file.setEpisodeNo(file.getJiName());

                dest_list_file.add(t_file);
            }

            dest_data.setFiles(dest_list_file);

        } while (false);

        return dest_data;
    }

}
