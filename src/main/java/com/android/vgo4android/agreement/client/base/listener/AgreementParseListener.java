/*
 * Checks SAX parse events from a server reply and records the outcome in a shared result map,
 * passing each event on to a subclass hook without its context object. At document start, the
 * context object is kept as the map and marked unsuccessful. Later, the text of a ret_code element
 * decides success, and only after a successful code does element text reach the subclass. At
 * document end, the subclass's final data is stored under the data key, with key names taken from
 * AgreementClientTask.
 */
package com.android.vgo4android.agreement.client.base.listener;

import com.android.Xml.SAXParseListener;
import com.android.vgo4android.agreement.client.base.task.AgreementClientTask;

import java.util.HashMap;

import org.xml.sax.Attributes;

public abstract class AgreementParseListener implements SAXParseListener{
	private static final String RET_CODE_OK = "100";
	private static final String TAG_RET_CODE = "ret_code";
	/**
	 * Set by onStartDocument; while it is null, both setters store nothing.
	 */
	private HashMap<String ,Object> map_data = null;
	private String sTag = null;
	private boolean isSuccessful =false;
	protected void setAgreementSuccess(boolean isSuccess){
		if(map_data != null){
			map_data.put(AgreementClientTask.KEY_RET_CODE, isSuccess);
		}
	}
	
	protected void setAgreementData(Object data){
		if(map_data != null){
			map_data.put(AgreementClientTask.KEY_DATA, data);
		}
	}
	
	protected abstract void onStartDocument();
	protected abstract void onEndDocument();
	protected abstract void onStartElement(String uri,String localName,String qName, Attributes attributes);
	protected abstract void onEndElement(String uri,String localName, String qName);
	protected abstract void getTagValue(char[] ch, int start, int length);
	protected abstract Object getFinalData();
	protected  abstract void onAgreementRetCode(boolean isSuccess);
	@SuppressWarnings("unchecked")
	@Override
	public void onStartDocument(Object obj) {
		map_data = (HashMap<String , Object>)obj;
		setAgreementSuccess(false);
		onStartDocument();
	}

	@Override
	public void getTagValue(Object obj, char[] ch, int start, int length) {
		// sTag holds the local name of the latest start tag and is cleared at any end tag, so only
		// text read directly inside ret_code is checked; for example "100" gives true and "0100"
		// gives false.
		if(sTag != null&&TAG_RET_CODE.equals(sTag)){
			String ret_code = new String(ch,start,length);	
			isSuccessful = RET_CODE_OK.equals(ret_code);
			setAgreementSuccess(isSuccessful);
			onAgreementRetCode(isSuccessful);
		}
		// The flag starts false, so text that comes before ret_code is not passed on.
		if(isSuccessful){
			getTagValue(ch,start,length);
		}
	}

	@Override
	public void onStartElement(Object obj, String uri, String localName,
			String qName, Attributes attributes) {
		sTag = localName;
		onStartElement(uri, localName, qName, attributes);
	}

	@Override
	public void onEndElement(Object obj, String uri, String localName,
			String qName) {
		sTag = null;
		onEndElement(uri, localName, qName);
	}

	@Override
	public void onEndDocument(Object obj) {
		// Final data is stored even when the code was unsuccessful, so readers must check the
		// success flag first.
		setAgreementData(getFinalData());
		onEndDocument();
	}
}
