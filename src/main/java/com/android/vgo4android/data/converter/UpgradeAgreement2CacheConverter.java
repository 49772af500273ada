/*
 * Copies mode, major, minor, release and url from the reply into a new UpgradeItem. The reply's
 * size and md5 are not carried over. Null input gives a null result.
 */
package com.android.vgo4android.data.converter;

import com.android.vgo4android.agreement.client.task.UpgradeClientTask;
import com.android.vgo4android.cache.UpgradeItem;
import com.android.vgo4android.cache.base.BaseCacheObject;

/** @ingroup group_data
 *  @brief 版本升级数据转换器，将协议网络通信返回的升级数据，转换为维护到缓冲中的缓冲数据结构
 */
public class UpgradeAgreement2CacheConverter implements BaseAgreement2CacheConverter {

    /**
     * @fn BaseCacheObject getCacheDataFromAgreementData(Object data)
     * @brief 将网络返回的协议结果组织指定的缓冲数据对象数据
     * @param[in] Object data 网络通信模块返回的协议结果，对象的具体类型由客户端任务读取返回
     * @return UpgradeItem 版本升级缓冲数据结构
     */
    @Override
    public BaseCacheObject getCacheDataFromAgreementData(Object data) {

        // Data of any other type makes this cast throw ClassCastException; null passes the cast
        // and is handled below.
        UpgradeClientTask.UpgradeClientData tmp_upgradeData = (UpgradeClientTask.UpgradeClientData) data;
        UpgradeItem tmp_upgradeItem = null;
        // The do/while(false) lets the null check break straight to the single return.
        do {
            // Null input returns null.
            if (null == tmp_upgradeData)
                break;

            tmp_upgradeItem = new UpgradeItem();
            tmp_upgradeItem.setMode(tmp_upgradeData.getMode());
            tmp_upgradeItem.setMajor(tmp_upgradeData.getMajor());
            tmp_upgradeItem.setMinor(tmp_upgradeData.getMinor());
            tmp_upgradeItem.setRelease(tmp_upgradeData.getRelease());
            tmp_upgradeItem.setUrl(tmp_upgradeData.getUrl());

        } while (false);

        return tmp_upgradeItem;
    }

}
