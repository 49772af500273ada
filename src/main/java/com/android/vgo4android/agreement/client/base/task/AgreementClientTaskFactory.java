/*
 * Maps task ids to AgreementClientTask subclasses and builds configured instances by reflection.
 * The registry is filled once, when the class loads, from an XML properties resource whose keys
 * are integer ids and whose values are class names; regClientTask can add or replace entries
 * later. getAgreementClientTask looks up the enum's integer, creates the class through its
 * no-argument constructor and applies the given settings.
 */
package com.android.vgo4android.agreement.client.base.task;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.params.HttpParams;

public class AgreementClientTaskFactory
{
    static private HashMap<Integer, String>  m_registry = new HashMap<Integer, String>();
    private static Properties properties;
    public static String regClientTask(int taskId, String className)
    {
        // Returns the class name previously registered for the id, or null if there was none.
        return m_registry.put(taskId, className);
    }
    
    static {
    	String propertiesFileName = "/assets/vgo_client_task_factory.xml";
    	properties = new Properties();
    	// A missing resource, bad XML or non-numeric key is only printed, and entries registered
    	// before the failure are kept.
    	try {
    		InputStream is = AgreementClientTaskFactory.class.getResourceAsStream(propertiesFileName);
    		properties.loadFromXML(is);
    		Enumeration<?> propertyNames = properties.propertyNames();
    		while (propertyNames.hasMoreElements()) {
				String id = (String) propertyNames.nextElement();
				String className = properties.getProperty(id);
				regClientTask(Integer.parseInt(id), className);
			
				}
    	} catch (Exception e) {
    	
    	e.printStackTrace();
    	}
    }
        
    public static AgreementClientTask getAgreementClientTask(AgreementClientTask.AgreementClientTaskId taskId, 
    		String cache_dir,String cacheFileName,
    		HttpParams params,List<NameValuePair> postData, Object listener)
    {
    	//获取注册的类  
        AgreementClientTask task =  null;
        // Null is returned when the id is null or unregistered, or when the class cannot be loaded
        // or created.
        if (taskId != null)
        {
            String value = m_registry.get(taskId.value());
            if (value != null)
            {
                Class<?> c;
                try 
                {
                    c = Class.forName(value);
                    task = (AgreementClientTask)c.newInstance();
                    // The settings are applied before the task is returned; post data is added to
                    // the task's own list.
                    task.setCacheFile(cache_dir,cacheFileName);
                    task.setTaskId(taskId);
                    task.setParams(params);
                    task.addAllPostData(postData);
                    task.setListener(listener);
                } 
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                } 
                catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }               
            }
        }
        return task;
    }
}
