/*
 * Base SAX handler for server XML replies. It collects element text into a buffer and, at each
 * element end, reads a status code and, when the status is nonzero, a status message. parseElement
 * is public and not final, so subclasses can extend it to pick out their own fields.
 */
package etrans.sdk.release;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Xml响应解析
 * 
 * <p>
 * Xml响应解析基类<br>
 * 
 */
public class XmlResponseHandler extends DefaultHandler {
	/**
	 * Stays -1 until a status element is parsed; startDocument resets it for each parse.
	 */
	protected int status = -1;
	protected String statusInfo = "";
	protected StringBuffer textBuffer = new StringBuffer();

	/**
	 * 获取返回码
	 * 
	 * @return 返回返回码, -1代表未知错误
	 */
	public final int getStatus() {
		return status;
	}

	/**
	 * 获取错误信息
	 * 
	 * @return 返回错误信息
	 */
	public final String getStatusInfo() {
		return statusInfo;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		status = -1;
		statusInfo = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so it is appended rather than
		// assigned.
		textBuffer.append(ch, start, length);
	}

	public void parseElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("status")) {
			// A non-numeric status throws NumberFormatException, which escapes the parse.
			status = Integer.parseInt(textBuffer.toString().trim());
		}
		// status_info is kept only when the status already read is nonzero, so it must come after
		// status in the reply.
		if (status != 0) {
			if (localName.equalsIgnoreCase("status_info")) {
				statusInfo = textBuffer.toString().trim();
			}
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		parseElement(uri, localName, qName);
		// The buffer is cleared after each end tag, so each leaf element's text is read on its
		// own.
		textBuffer.setLength(0);
	}
}
