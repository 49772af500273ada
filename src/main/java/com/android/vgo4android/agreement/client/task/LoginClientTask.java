/*
 * Sends the login request and parses a successful response with LoginAgreementParseListener. It
 * then reports the resulting status to an OnLoginClientTaskGotDataListener. Callers read the
 * parsed LoginAgreementData through getLoginData, which keeps the first successful result.
 */
package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnLoginClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.parse.LoginAgreementParseListener;

import java.io.File;
import java.util.HashMap;

public class LoginClientTask extends AgreementClientTask {

    private final String PAGE_LOGIN = "login";
    File cacheFile = null;
    LoginAgreementData m_data = null;
    HashMap<String, String> mapData = null;

    
    public LoginClientTask(){
    	
    }
    
    /**
     * Hands the cache directory and file name to the base class at construction; the no-argument
     * constructor leaves the cache location to the base class.
     */
    public LoginClientTask(String cache_dir, String cacheFileName) {
        super.setCacheFile(cache_dir, cacheFileName);
    }

    @Override
    public String selfGetUrl() {
        // Like LogoutClientTask and unlike the other tasks here, the base address comes from
        // getInfoPath rather than getApiPath.
        return String.format("%s%s%s", this.getInfoPath(), PAGE_LOGIN, this.getExt());
    }

    @Override
    public void selfDealWithResponse(File cacheFile, int ret_code, Object listener) {

        // The cacheFile used here is the method parameter, which hides the field of the same name.
        if (ret_code == ClientStatus.CLIENT_SUCCESS) {
            LoginAgreementParseListener parseListener = new LoginAgreementParseListener();
            ret_code = this.parseXML(cacheFile, ret_code, parseListener);
        }
        if (listener != null) {
            ((OnLoginClientTaskGotDataListener) listener).onGotData(this, ret_code);
        }
    }

    /**
     * Memoizes the parsed data. The first call made while isGetAgreementSuccess is true stores the
     * cast result in m_data, and later calls return that same object even if the task runs again.
     * Before success it returns null and caches nothing.
     */
    public LoginAgreementData getLoginData() {
        if ((m_data == null) && isGetAgreementSuccess()) {
            m_data = (LoginAgreementData) getAgreementData();
        }
        return m_data;
    }

    public static class LoginAgreementData {
    	public int iID;
        public String sName;
        public String sCatalog;
        public String sColumn;
        public String sFriend;
        public String sChannel;
        public String sPhone;
        public String sEmail;
        public String sOnline;
        public String sExpire;
        public String sSecret;
        public String sPrivilege;
        public String sShare;
        public String sStartup;//开启
        public String sShutdown;//关闭
        public String sIdle;
        public String sTimeout;//超时
        public String sSystime;//系统时间
        public String sPoints;//积分
        public String sSession;
        public String sRetries;//重试
        public String sSave;//保存
        public String sMessage;//消息
        public String sPreload;//预加载
        public String sVolume;//音量
        public String sType;//类型
        public String sQueue;//队列
    }
}
