/*
 * A SAX handler that fills a ClientInfo with device details: characters collects element text into
 * a shared buffer, and endElement copies the trimmed buffer into the field matching the closing
 * tag, then empties the buffer for the next element.
 */
package etrans.sdk.release;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class DeviceInfoHandler extends DefaultHandler {
	public ClientInfo terminalInfo = null;
	/**
	 * Holds text since the last closing tag; it is cleared only in endElement, so whitespace
	 * between tags also lands here and is removed by trim.
	 */
	private StringBuffer text = new StringBuffer();

	public DeviceInfoHandler(ClientInfo info){
		terminalInfo = info;
	}
	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so chunks are appended, not
		// assigned.
		text.append(ch, start, length);
	}

	@Override
	public final void startDocument() throws SAXException {
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
	}

	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
	}

	// 通常这里需要将读取的字符串等信息进行存取操作
	@Override
	public final void endElement(String uri, String localName, String name)
			throws SAXException {

		// Tag names match case-insensitively; SignMsg and unknown tags store nothing but still
		// reset the buffer below.
		if (localName.equalsIgnoreCase("DeviceManufacturer")) {
			terminalInfo.deviceManufacturer = text.toString().trim();
		} else if (localName.equalsIgnoreCase("DeviceModel")) {
			terminalInfo.deviceModel = text.toString().trim();
		} else if (localName.equalsIgnoreCase("DeviceProduct")) {
			terminalInfo.deviceProduct = text.toString().trim();
		} else if (localName.equalsIgnoreCase("OSInfo")) {
			terminalInfo.osInfo = text.toString().trim();
		} else if (localName.equalsIgnoreCase("PhoneNO")) {
			terminalInfo.mobileNo = text.toString().trim();
		} else if (localName.equalsIgnoreCase("UDID")) {
			terminalInfo.udid = text.toString().trim();
		} else if (localName.equalsIgnoreCase("IMEI")) {
			terminalInfo.imei = text.toString().trim();
		} else if (localName.equalsIgnoreCase("IMSI")) {
			terminalInfo.imsi = text.toString().trim();
		} else if (localName.equalsIgnoreCase("MACAddress")) {
			terminalInfo.macAddress = text.toString().trim();
		} else if (localName.equalsIgnoreCase("SignMsg")) {
			
		}
		text.setLength(0);
	}
}
