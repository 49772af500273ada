/*
 * Produces converters that turn network protocol results into cache objects, choosing the class by
 * id from an XML properties resource. The static initializer loads the resource once and fills a
 * static map from integer id to class name through regConverter. getAgreement2CacheConverter maps
 * the enum's value() to a class name and creates a new instance by reflection on each call, with
 * no further configuration. It returns null for a null id, an unregistered id or a failed
 * instantiation.
 */
package com.android.vgo4android.data.converter;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * @ingroup group_data
 * @brief 通讯协议Agreement结果信息转换缓冲数据对象工厂类，
 *        使用属性集合文件技术，以实现可扩展的接口任务。
 */
public class Agreement2CacheConverterFactory {

    ///注册平台
    private static HashMap<Integer, String> m_registry = new HashMap<Integer, String>();

    ///类静态属性配置文件对象
    private static Properties properties;

    static {
        // 从工程的assets目录中查找属性文件
        String propertiesFileName = "/assets/vgo_agreement_to_cache_data_converter_factory.xml";

        // 创建属性集合对象
        properties = new Properties();

        // Failures while loading are printed and swallowed; a missing resource or a non-integer
        // key stops registration at that point, and the factory then returns null for every id
        // left unregistered.
        try {
            // 加载属性对列表
            InputStream is = Agreement2CacheConverterFactory.class.getResourceAsStream(propertiesFileName);
            // Entries use the Properties XML format: key is the converter id, value is the fully
            // qualified class name.
            properties.loadFromXML(is);

            // 枚举属性集合中的所有属性
            Enumeration<?> propertyNames = properties.propertyNames();

            while (propertyNames.hasMoreElements()) {
                String id = (String) propertyNames.nextElement();
                String className = properties.getProperty(id);
                // 注册任务
                regConverter(Integer.parseInt(id), className);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @fn public static String regConverter(int taskId, String className)
     * @brief 静态函数，从属性文件中读取各个任务类名字，通过此函数注册到工厂中
     * @param[in] int taskId 任务编号，详见 BaseAgreement2CacheConverter.Agreement2CacheConverterId枚举类定义
     * @param[in] String className 任务类名，包含包名
     * @return String 已注册任务的类名
     */
    public static String regConverter(int taskId, String className) {
        // A repeated id overwrites the earlier class name, and the previous name (or null) is
        // returned.
        return m_registry.put(taskId, className);
    }

    /**
     * @fn static BaseAgreement2CacheConverter getAgreement2CacheConverter(Agreement2CacheConverterId converterId)
     * @brief 根据任务id，或者生产任务类
     * @param[in] BaseAgreement2CacheConverter.Agreement2CacheConverterId converterId 任务编号，
     *                  详见 BaseAgreement2CacheConverter.Agreement2CacheConverterId枚举类定义
     * @return BaseAgreement2CacheConverter 转换对象，返回空时，代表获取转化器失败
     */
    public static BaseAgreement2CacheConverter
                getAgreement2CacheConverter(BaseAgreement2CacheConverter.Agreement2CacheConverterId converterId) {

        BaseAgreement2CacheConverter converter = null;
        // The do/while(false) block lets the guards below break to the shared return with
        // converter still null.
        do {
            if (converterId == null) {
                break;
            }

            // Keys must equal Agreement2CacheConverterId values, e.g. "2" for ID_COLUMN_CONVERTER.
            String className = m_registry.get(converterId.value());
            if (TextUtils.isEmpty(className)) {
                break;
            }

            try {
                // Requires an accessible no-arg constructor; the converters shown here rely on the
                // implicit one.
                converter = (BaseAgreement2CacheConverter) Class.forName(className).newInstance();

            } catch (IllegalAccessException e) {
                e.printStackTrace();
                converter = null;

            } catch (InstantiationException e) {
                e.printStackTrace();
                converter = null;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                converter = null;
            }

        } while (false);

        // Null signals that no converter could be obtained for this id.
        return converter;
    }
}
