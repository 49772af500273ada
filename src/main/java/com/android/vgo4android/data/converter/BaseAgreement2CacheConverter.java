package com.android.vgo4android.data.converter;

import com.android.vgo4android.cache.base.BaseCacheObject;

/** @ingroup group_data
 *  @brief 数据转换接口，气质量来源于网络通信模块返回的协议协议数据对象，
 *         转换的结果对象为，各自客户端模块维护的缓冲数据对象。
 */
public interface BaseAgreement2CacheConverter {
    /**
     * @fn BaseCacheObject getCacheDataFromAgreementData(Object data)
     * @brief 将网络返回的协议结果组织指定的缓冲数据对象数据
     * @param[in] Object data 网络通信模块返回的协议结果，对象的具体类型由客户端任务读取返回
     * @return BaseCacheObject 缓冲数据对象
     */
    abstract BaseCacheObject getCacheDataFromAgreementData(Object data);

    /**
     * @enum Agreement2CacheConverterId
     * @brief 通讯协议Agreement结果信息转换缓冲数据对象转换器id号，见Java自带工具类Properties
     */
    public enum Agreement2CacheConverterId {
        /**
         * value() is the integer registry key parsed from the factory's property file, so
         * renumbering breaks lookups.
         */
        ID_LOGIN_CONVERTER(1),     ///< 登录
        ID_COLUMN_CONVERTER(2),    ///< 栏目
        ID_KEYWORD_CONVERTER(3),   ///< 关键字
        ID_PHONENO_CONVERTER(4),   ///< 电话号码
        ID_UPGRADE_CONVERTER(5),    ///< 版本升级
        ID_VIDEOURL_CONVERTER(6),  ///< 获取发性内容播放地址服务时需要
        ID_RECOMMEND_CONVERTER(7), ///< 首页推荐信息服务需要
        ID_CONTENT_LIST_CONVERTER(8),   ///< 媒体资源列表转化器
        ID_CONTENT_DETAIL_CONVERTER(9); ///< 多集资源列表转化器

        private int m_value;

        private Agreement2CacheConverterId(int value) {
            m_value = value;
        }

        public int value() {
            return m_value;
        }
    }
}
