/*
 * Fetches the hot keyword list. selfGetUrl builds the request address, and selfDealWithResponse
 * receives the cached reply file and a status. It parses the file with a
 * KeywordAgreementParseListener only when the status is CLIENT_SUCCESS, then reports the final
 * status to the caller's listener. Callers read the parsed list through getKeywordList after that
 * callback.
 */
package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnKeywordClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.parse.KeywordAgreementParseListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Fetches the hot keywords, read back through getKeywordList.
 */
public class KeywordClientTask extends AgreementClientTask {

    private static final String PAGE_KEYWORD = "keyWordsList";

    @Override
    protected String selfGetUrl() {
        // The three parts are joined with no separator, so any slash or dot must already be part
        // of getInfoPath or getExt.
        return String.format("%s%s%s", getInfoPath(), PAGE_KEYWORD, this.getExt());
    }

    @Override
    protected void selfDealWithResponse(File cacheFile, int client_status, Object listener) {
        if (client_status == ClientStatus.CLIENT_SUCCESS) {
            KeywordAgreementParseListener parseListener = new KeywordAgreementParseListener();
            // parseXML returns a status that replaces the download status, so a good download with
            // a bad file can still reach the listener as a failure.
            client_status = parseXML(cacheFile, client_status, parseListener);
        }
        // With a null listener the parse still runs; the caller just gets no callback.
        if (listener != null) {
            ((OnKeywordClientTaskGotDataListener) listener).onGotData(this, client_status);
        }
    }

    /**
     * The parser's list is an ArrayList, which the keyword converter casts to.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<KeywordData> getKeywordList() {
        return (ArrayList<KeywordData>) getAgreementData();
    }

    public static class KeywordData {
        private int id;
        private String text;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
