/*
 * Builds the request address for the getSectList page. When the base task hands over a response,
 * it parses the cached file with a ColumnAgreementParseListener and tells the caller's listener
 * the final status. The parsed result is read back through getColumnList as a list of Category
 * objects, so it belongs after onGotData has fired.
 */
package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnColumnClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.parse.ColumnAgreementParseListener;

import java.io.File;
import java.util.List;

public class ColumnClientTask extends AgreementClientTask {

    private static final String PAGE_COLUMN = "getSectList";


    @Override
    protected String selfGetUrl() {
        // The three parts are joined with no separator, so any slash or dot between them has to
        // come from getApiPath or getExt themselves.
        return String.format("%s%s%s", getApiPath(), PAGE_COLUMN, this.getExt());
    }

    @Override
    protected void selfDealWithResponse(File cacheFile, int client_status, Object listener) {
        if (client_status == ClientStatus.CLIENT_SUCCESS) {
            ColumnAgreementParseListener parseListener = new ColumnAgreementParseListener();
            // Parsing runs only on a successful download, and its returned status replaces the
            // incoming one, so the listener sees what parseXML returns rather than the download
            // status.
            client_status = parseXML(cacheFile, client_status, parseListener);
        }
        // The listener must be an OnColumnClientTaskGotDataListener, or the cast throws
        // ClassCastException.
        if (listener != null) {
            ((OnColumnClientTaskGotDataListener) listener).onGotData(this, client_status);
        }
    }
    
    /**
     * This is an unchecked cast, so element types are checked only when read.
     */
    public List<Category>getColumnList(){
    	return (List<Category>) this.getAgreementData();
    }
    
    

    public static class Category {
        private int id;
        private String name;
        /**
         * @return the id
         */
        public int getId() {
            return id;
        }
        /**
         * @param id the id to set
         */
        public void setId(int id) {
            this.id = id;
        }
        /**
         * @return the name
         */
        public String getName() {
            return name;
        }
        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }
        
        

    }
}
