/*
 * Requests the getMobilePhoneNumber page, parses a successful response with
 * PhoneNoAgreementParseListener and reports the status to an OnPhoneNoClientTaskGotDataListener.
 * The number is then read through getPhoneNoData, which casts the stored agreement data to
 * PhoneNoData.
 */
package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnPhoneNoClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.parse.PhoneNoAgreementParseListener;

import java.io.File;

public class PhoneNoClientTask extends AgreementClientTask {

    private static final String PAGE_PHONENO = "getMobilePhoneNumber";


    @Override
    protected String selfGetUrl() {
        return String.format("%s%s%s", getApiPath(), PAGE_PHONENO, this.getExt());
    }

    @Override
    protected void selfDealWithResponse(File cacheFile, int client_status,
            Object listener) {
        if (client_status == ClientStatus.CLIENT_SUCCESS) {
            PhoneNoAgreementParseListener parseListener = new PhoneNoAgreementParseListener();
            client_status = parseXML(cacheFile, client_status, parseListener);
        }
        if (listener != null) {
            ((OnPhoneNoClientTaskGotDataListener) listener).onGotData(this,
                    client_status);
        }
    }

    /**
     * No success check is made here. A stored object of another type throws ClassCastException,
     * and null passes through, so call this only after onGotData reports success.
     */
    public PhoneNoData getPhoneNoData() {
        return (PhoneNoData) getAgreementData();
    }

    public static class PhoneNoData {
    	private String mobilePhoneNumber;

		public String getMobilePhoneNumber() {
			return mobilePhoneNumber;
		}

		public void setMobilePhoneNumber(String mobilePhoneNumber) {
			this.mobilePhoneNumber = mobilePhoneNumber;
		}

    	
    }
}
