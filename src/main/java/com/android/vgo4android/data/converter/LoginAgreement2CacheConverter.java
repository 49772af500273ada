/*
 * Converts a login protocol result into LoginData holding only its session value; null input
 * yields null.
 */
package com.android.vgo4android.data.converter;

import com.android.vgo4android.agreement.client.task.LoginClientTask;
import com.android.vgo4android.cache.LoginData;
import com.android.vgo4android.cache.base.BaseCacheObject;

/** @ingroup group_data
 *  @brief 用户登录数据转换器，将协议网络通信返回的登录数据，转换为维护到缓冲中的缓冲数据结构
 */
public class LoginAgreement2CacheConverter implements BaseAgreement2CacheConverter {

    /**
     * @fn BaseCacheObject getCacheDataFromAgreementData(Object data)
     * @brief 将网络返回的协议结果组织指定的缓冲数据对象数据
     * @param[in] Object data 网络通信模块返回的协议结果，对象的具体类型由客户端任务读取返回
     * @return LoginData 登录缓冲数据结构
     */
    @Override
    public BaseCacheObject getCacheDataFromAgreementData(Object data) {
        // Unchecked cast; passing any other type throws ClassCastException before the null check.
        LoginClientTask.LoginAgreementData srcData = (LoginClientTask.LoginAgreementData)data;
        LoginData destData = null;
        do {
            if(srcData == null)
                break;

            destData = new LoginData();
            // Reads the public sSession field directly; no other login field is carried into the
            // cache.
            destData.setSession(srcData.sSession);

        } while(false);

        return destData;
    }
}
