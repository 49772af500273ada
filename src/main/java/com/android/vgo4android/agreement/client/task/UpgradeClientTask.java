/*
 * Asks the server which version it offers. The request goes to the client path rather than the
 * info path. On CLIENT_SUCCESS the cached reply is parsed with an UpgradeAgreementParseListener,
 * and the resulting status goes to an OnUpgradeClientTaskGotDataListener. The parsed
 * UpgradeClientData is read back through getUpgradeData.
 */
package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnUpgradeClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.parse.UpgradeAgreementParseListener;

import java.io.File;

/**
 * Asks the server for the version it offers, read back through getUpgradeData.
 */
public class UpgradeClientTask extends AgreementClientTask {

	private static final String PAGE_UPGRADE = "getSoftwareUpgrade";

	@Override
	protected String selfGetUrl() {
		// Unlike the keyword and recommend pages, this page sits under getClientPath.
		return String.format("%s%s%s", getClientPath(), PAGE_UPGRADE, this.getExt());
	}

	@Override
	protected void selfDealWithResponse(File cacheFile, int client_status,
			Object listener) {
		if (client_status == ClientStatus.CLIENT_SUCCESS) {
			UpgradeAgreementParseListener parseListener = new UpgradeAgreementParseListener();
			// The parse status replaces the download status before the listener is called.
			client_status = parseXML(cacheFile, client_status, parseListener);
		}
		if (listener != null) {
			((OnUpgradeClientTaskGotDataListener) listener).onGotData(this,
					client_status);
		}
	}

	/**
	 * Null when the reply held no vsource element.
	 */
	public UpgradeClientData getUpgradeData() {
		// A non-null result of any other type makes this cast throw ClassCastException.
		return (UpgradeClientData) getAgreementData();
	}

	public static class UpgradeClientData {
		/**
		 * UpgradeAgreement2CacheConverter copies mode, major, minor, release and url into an
		 * UpgradeItem; size and md5 stay only in this object.
		 */
		private int mode;
		private int major;
		private int minor;
		private int release;
		private int size;
		private String md5;
		private String url;

		public int getMode() {
			return mode;
		}
		public void setMode(int mode) {
			this.mode = mode;
		}
		public int getMajor() {
			return major;
		}
		public void setMajor(int major) {
			this.major = major;
		}
		public int getMinor() {
			return minor;
		}
		public void setMinor(int minor) {
			this.minor = minor;
		}
		public int getRelease() {
			return release;
		}
		public void setRelease(int release) {
			this.release = release;
		}
		public void setSize(int size) {
			this.size = size;
		}
		public void setMd5(String md5) {
			this.md5 = md5;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
