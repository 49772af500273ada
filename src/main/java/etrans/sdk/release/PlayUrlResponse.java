/*
 * Reads the play_url element into playUrl after the base handler runs, and only while the
 * inherited status is 0.
 */
package etrans.sdk.release;

import org.xml.sax.SAXException;

public final class PlayUrlResponse extends XmlResponseHandler {
	public String playUrl;

	@Override
	public final void parseElement(String uri, String localName, String name)
			throws SAXException {
		super.parseElement(uri, localName, name);

		if (status == 0) {
			if (localName.equalsIgnoreCase("play_url")) {
				playUrl = textBuffer.toString().trim();
			}
		}
	}

}
