/*
 * Converts a phone-number protocol result into a PhoneNoItem carrying only the mobile phone
 * number; null input yields null.
 */
package com.android.vgo4android.data.converter;

import com.android.vgo4android.agreement.client.task.PhoneNoClientTask;
import com.android.vgo4android.cache.PhoneNoItem;
import com.android.vgo4android.cache.base.BaseCacheObject;

/** @ingroup group_data
 *  @brief 电话号码数据转换器，将协议网络通信返回的电话号码数据，转换为维护到缓冲中的缓冲数据结构
 */
public class PhoneNoAgreement2CacheConverter implements BaseAgreement2CacheConverter {

    /**
     * @fn BaseCacheObject getCacheDataFromAgreementData(Object data)
     * @brief 将网络返回的协议结果组织指定的缓冲数据对象数据
     * @param[in] Object data 网络通信模块返回的协议结果，对象的具体类型由客户端任务读取返回
     * @return PhoneNoItem 电话号码缓冲数据结构
     */
    @Override
    public BaseCacheObject getCacheDataFromAgreementData(Object data) {

        // The cast runs before the null check; null casts fine, but another type throws
        // ClassCastException.
        PhoneNoClientTask.PhoneNoData tmp_phoneNoData = (PhoneNoClientTask.PhoneNoData) data;
        PhoneNoItem tmp_phoneNoItem = null;
        do {
            if (null == tmp_phoneNoData)
                break;

            tmp_phoneNoItem = new PhoneNoItem();
            // Copies the number as returned, with no format checks.
            tmp_phoneNoItem.setMobilePhoneNumber(tmp_phoneNoData.getMobilePhoneNumber());

        } while (false);

        return tmp_phoneNoItem;
    }

}
