/*
 * Sends a request built from getInfoPath and the PAGE_LOGOUT page name. On completion it passes
 * the status unchanged to an OnLogoutClientTaskCompletedListener without parsing the response.
 */
package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.listener.OnLogoutClientTaskCompletedListener;

import java.io.File;

public class LogoutClientTask extends AgreementClientTask {

    private static final String PAGE_LOGOUT = "login";

    @Override
    protected String selfGetUrl() {

        return String.format("%s%s%s", getInfoPath(), PAGE_LOGOUT, this.getExt());
    }

    @Override
    protected void selfDealWithResponse(File cacheFile, int client_status,
            Object listener) {
        if (listener != null) {
            ((OnLogoutClientTaskCompletedListener) listener).onGotData(this,
                    client_status);
        }

    }
}
