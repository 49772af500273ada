/*
 * Each call builds a new factory and parser, so no parser state is shared between calls. parse
 * returns nothing, so callers can only judge the result from what the handler collected.
 */
package etrans.sdk.release;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import android.util.Log;

/**
 * Xml解析工具
 * 
 * <p>
 * 以命名空间感知的SAX解析器读取输入流, 事件交给处理器; 解析失败只记录日志, 处理器保留已读到的内容<br>
 * 
 */
public final class XmlParseUtil {

	private XmlParseUtil() {
	}

	public static void parse(DefaultHandler handler, InputStream inputStream) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(inputStream), handler);
		} catch (Exception e) {
			Log.w("XmlParseUtil", "parse failed: " + e);
		}
	}
}
