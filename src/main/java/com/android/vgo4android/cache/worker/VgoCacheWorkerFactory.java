/*
 * Builds data cache workers by id from class names listed in an XML properties resource. The
 * static initializer loads the resource once, when the class is initialized, and registers every
 * key (parsed as an int id) with its class name in a shared static map. getDataCacheWorker looks
 * up the name by the enum's value(), instantiates the class by reflection through its no-arg
 * constructor, and then configures it through setters. Callers get null whenever the id is null,
 * unregistered or the class cannot be created, so they must check the result.
 */
package com.android.vgo4android.cache.worker;

import android.text.TextUtils;

import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.cache.base.listener.CompletedWorkListenerDataCache;
import com.android.vgo4android.cache.base.worker.DataCacheWorker;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * @ingroup group_data
 * @brief 数据缓冲线程工厂类，使用属性集合文件技术，以实现可扩展的数据缓冲线程的任务。
 */
public class VgoCacheWorkerFactory {

    ///注册平台
    private static HashMap<Integer, String> m_registry = new HashMap<Integer, String>();

    ///类静态属性配置文件对象
    private static Properties properties;

    static {
        //从工程的assets目录中查找属性文件
        String propertiesFileName = "/assets/vgo_cache_worker_factory.xml";

        //创建属性集合对象
        properties = new Properties();

        // Any exception in this block is only printed. A missing resource or a non-numeric key
        // aborts the loop, so ids not yet registered stay absent and later lookups return null.
        try {
            // 加载属性对列表
            InputStream is = VgoCacheWorkerFactory.class.getResourceAsStream(propertiesFileName);
            // loadFromXML expects the java.util.Properties XML format, where each entry key is the
            // numeric id and its value is the fully qualified class name.
            properties.loadFromXML(is);

            // 枚举属性集合中的所有属性
            Enumeration<?> propertyNames = properties.propertyNames();

            // Enumeration order of Properties is unspecified, so registration order must not
            // matter; each key is distinct within one Properties object.
            while (propertyNames.hasMoreElements()) {
                String id = (String) propertyNames.nextElement();
                String className = properties.getProperty(id);
                // 注册任务
                regCacheWorker(Integer.parseInt(id), className);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @fn public static String regCacheWorker(int taskId, String className)
     * @brief 静态函数，从属性文件中读取各个任务类名字，通过此函数注册到工厂中
     * @param[in] int taskId 任务编号，详见CacheWorkerId枚举类定义
     * @param[in] String className 任务类名，包含包名
     * @return String 已注册任务的类名
     */
    public static String regCacheWorker(int taskId, String className) {
        // HashMap.put replaces any earlier class for the same id and returns that previous name,
        // or null if the id was new.
        return m_registry.put(taskId, className);
    }

    /**
     * @fn static DataCacheWorker getDataCacheWorker(CacheWorkerId workerId, ...)
     * @brief 根据任务id，或者生产任务类
     * @param[in] CacheWorkerId workerId 任务编号，详见CacheWorkerId枚举类定义
     * @return DataCacheWorker 缓冲线程对象
     */
    public static DataCacheWorker getDataCacheWorker(
            CacheWorkerId workerId,
            String sCacheDir,
            String sCacheFileName,
            long lEffectiveTime,
            BaseCacheObject cache,
            CompletedWorkListenerDataCache lRead,
            CompletedWorkListenerDataCache lWrite) {

        // The do/while(false) lets each guard break straight to the single return with worker
        // still null.
        DataCacheWorker worker = null;
        do {
            if (workerId == null) {
                break;
            }

            // Looks up by the enum's integer value, so the property keys must match CacheWorkerId
            // values, e.g. key "3" for WORKER_RECOMMEND.
            String className = m_registry.get(workerId.value());
            if (TextUtils.isEmpty(className)) {
                break;
            }

            try {
                // The registered class needs an accessible no-arg constructor, because newInstance
                // calls that constructor rather than the six-argument one.
                worker = (DataCacheWorker) Class.forName(className).newInstance();
                // The setters replay the arguments of the six-argument constructors, so a worker
                // made here is configured like one built directly.
                worker.setCacheDir(sCacheDir);
                worker.setCacheFileName(sCacheFileName);
                worker.setEffectiveTime(lEffectiveTime);
                worker.setCacheObject(cache);
                worker.setCacheCompletedReadingListener(lRead);
                worker.setCacheCompletedWritingListener(lWrite);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                worker = null;
            } catch (InstantiationException e) {
                e.printStackTrace();
                worker = null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                worker = null;
            }

        } while (false);

        // Null on any of the guarded failures; otherwise a new, fully configured worker on each
        // call.
        return worker;
    }
}
