/*
 * Records the local name of each element as it opens and clears it when any element closes, but
 * reads no text and builds nothing, so getFinalData always returns null.
 */
package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;

import org.xml.sax.Attributes;

public class SearchAgreementParseListener extends AgreementParseListener {
	
	private String					sTag;
	

	
	@Override
	protected void getTagValue(char[] ch, int start, int length) {
		
	}

	@Override
	protected void onAgreementRetCode(boolean isSuccessful) {
		
	}

	@Override
	protected Object getFinalData() {
		return null;
	}

	@Override
	protected void onStartDocument() {
		
	}

	@Override
	protected void onStartElement(String uri, String localName, String qName,
			Attributes attributes) {
		
		sTag = localName;
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) {

		sTag = null;

	}

	@Override
	protected void onEndDocument() {
	}

	
}
