/*
 * Requests the getVideoTransUrl page, parses a successful response with
 * VideoUrlAgreementParseListener and reports the final status to an
 * OnVideoUrlClientTaskGotDataListener. The result is read through getVideoUrlData and carries a
 * download address and a source address.
 */
package com.android.vgo4android.agreement.client.task;

import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;
import com.android.vgo4android.agreement.client.base.task.ClientStatus;
import com.android.vgo4android.agreement.client.listener.OnVideoUrlClientTaskGotDataListener;
import com.android.vgo4android.agreement.client.parse.VideoUrlAgreementParseListener;

import java.io.File;

public class VideoUrlClientTask extends AgreementClientTask {

	private static final String PAGE_VIDEOURL = "getVideoTransUrl";


	@Override
	protected String selfGetUrl() {
		return String.format("%s%s%s", getApiPath(), PAGE_VIDEOURL, this.getExt());
	}

	@Override
	protected void selfDealWithResponse(File cacheFile, int client_status,
			Object listener) {
		// Parsing is skipped on any non-success status, which then reaches the listener unchanged.
		if (client_status == ClientStatus.CLIENT_SUCCESS) {
			VideoUrlAgreementParseListener parseListener = new VideoUrlAgreementParseListener();
			client_status = parseXML(cacheFile, client_status, parseListener);
		}
		if (listener != null) {
			((OnVideoUrlClientTaskGotDataListener) listener).onGotData(this,
					client_status);
		}
	}

	public VideoUrlData getVideoUrlData() {
		return (VideoUrlData) getAgreementData();
	}

	public static class VideoUrlData {
		/**
		 * ret_code and ret_error are separate from the client status given to the listener. They
		 * change only through their setters, so a successful client status alone says nothing
		 * about ret_code.
		 */
		private int ret_code;
		private String ret_error;
		private String videoDownloadUrl;
		private String sourceVideoUrl;
		
		public int getRetCode() {
			return ret_code;
		}
		public void setRetCode(int ret_code) {
			this.ret_code = ret_code;
		}
		public String getRetError() {
			return ret_error;
		}
		public void setRetError(String ret_error) {
			this.ret_error = ret_error;
		}
		public String getSourceVideoUrl() {
			return sourceVideoUrl;
		}
		public void setSourceVideoUrl(String sourceVideoUrl) {
			this.sourceVideoUrl = sourceVideoUrl;
		}
		public String getVideoDownloadUrl() {
			return videoDownloadUrl;
		}
		public void setVideoDownloadUrl(String videoDownloadUrl) {
			this.videoDownloadUrl = videoDownloadUrl;
		}
	}

}
