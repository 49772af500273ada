/*
 * Reads the mobile_num element into mobileNum after the base handler runs, and only while the
 * inherited status is 0.
 */
package etrans.sdk.release;

import org.xml.sax.SAXException;

public final class MobileNumResponse extends XmlResponseHandler {
	public String mobileNum;

	@Override
	public final void parseElement(String uri, String localName, String name)
			throws SAXException {
		super.parseElement(uri, localName, name);

		if (status == 0) {
			if (localName.equalsIgnoreCase("mobile_num")) {
				mobileNum = textBuffer.toString().trim();
			}
		}
	}

}
