/*
 * Reads a login response into a single LoginAgreementData through the parse hooks of
 * AgreementParseListener. The data object exists only once onAgreementRetCode has been called with
 * true, and getTagValue ignores text until then, so element values are captured only after an OK
 * return code. Each recognised element's text is stored as an untrimmed string, except the id,
 * which is parsed as an int. getFinalData returns the object, or null if no OK return code was
 * reported.
 */
package com.android.vgo4android.agreement.client.parse;

import com.android.vgo4android.agreement.client.base.listener.AgreementParseListener;
import com.android.vgo4android.agreement.client.task.LoginClientTask;

import org.xml.sax.Attributes;

/**
 * 登录解析类
 * 
 * 
 */
public class LoginAgreementParseListener extends AgreementParseListener {

	protected void onStartDocument() {
	}

	protected void onStartElement(String uri, String localName, String name,
			Attributes attributes) {
		sTag = localName;
		sText.setLength(0);
	}

	protected void onEndElement(String uri, String localName, String name) {
		sTag = null;
	}

	protected void onAgreementRetCode(boolean isOk) {
		if (isOk) {
			// A false return code leaves data unchanged, so it stays null unless an earlier call
			// with true created it.
			data = new LoginClientTask.LoginAgreementData();
		}
	}

	public void getTagValue(char[] ch, int start, int length) {
		// Each piece sets the field to the whole text so far. With no current tag, or before an OK
		// return code, the text is ignored.
		sText.append(ch, start, length);
		// Text is appended before this check, so it still builds up in the buffer while ignored;
		// the next start element empties it.
		if ((sTag == null) || (data == null)) {
			return;
		} else if (TAG_ID.equals(sTag)) {
			try {
				// An id that fails to parse, including one with surrounding whitespace, is stored
				// as 0; chunks 1 and 7 set 1 and then 17.
				data.iID = Integer.valueOf(sText.toString());
			} catch (NumberFormatException e) {
				data.iID = 0;
			}

		} else if (TAG_SESSION.equals(sTag)){
			data.sSession = sText.toString();
		} else if (TAG_SYSTIME.equals(sTag)){
			data.sSystime = sText.toString();
		} else if (TAG_PRIVILEGE.equals(sTag)){
			data.sPrivilege = sText.toString();
		} else if (TAG_TYPE.equals(sTag)){
			data.sType = sText.toString();
		} else if (TAG_COLUMN.equals(sTag)){
			data.sColumn = sText.toString();
		} else if (TAG_SHARE.equals(sTag)){
			data.sShare = sText.toString();
		} else if (TAG_CHANNEL.equals(sTag)){
			data.sChannel = sText.toString();
		} else if (TAG_CATALOG.equals(sTag)){
			data.sCatalog = sText.toString();
		} else if (TAG_ONLINE.equals(sTag)){
			data.sOnline = sText.toString();
		} else if (TAG_FRIEND.equals(sTag)){
			data.sFriend = sText.toString();
		} else if (TAG_EXPIRE.equals(sTag)){
			data.sExpire = sText.toString();
		} else if (TAG_POINTS.equals(sTag)){
			data.sPoints = sText.toString();
		}else if (TAG_PHONE.equals(sTag)){
			data.sPhone = sText.toString();
		} else if (TAG_EMAIL.equals(sTag)){
			data.sEmail = sText.toString();
		} else if (TAG_NAME.equals(sTag)){
			data.sName = sText.toString();
		} else if (TAG_MESSAGE.equals(sTag)){
			data.sMessage = sText.toString();
		} else if (TAG_VOLUME.equals(sTag)){
			data.sVolume = sText.toString();
		} else if (TAG_IDLE.equals(sTag)){
			data.sIdle = sText.toString();
		} else if (TAG_SHUTDOWN.equals(sTag)){
			data.sShutdown = sText.toString();
		} else if (TAG_PRELOAD.equals(sTag)){
			data.sPreload = sText.toString();
		} else if (TAG_SAVE.equals(sTag)){
			data.sSave = sText.toString();
		} else if (TAG_RETRIES.equals(sTag)){
			data.sRetries = sText.toString();
		} else if (TAG_TIMEOUT.equals(sTag)){
			data.sTimeout = sText.toString();
		} else if (TAG_QUEUE.equals(sTag)){
			data.sQueue = sText.toString();
		} else if (TAG_SECRET.equals(sTag)){
			data.sSecret = sText.toString();
		}
	}

	protected Object getFinalData() {
		return data;
	}

	protected void onEndDocument() {
	}

	/**
	 * Created by onAgreementRetCode(true); a second call with true replaces it and drops the
	 * fields read before.
	 */
	private LoginClientTask.LoginAgreementData data = null;

	/**
	 * Cleared at each end element, so whitespace between elements is not stored into any field.
	 */
	private String sTag = null;
	/**
	 * The current element's text so far: the parser may hand it over in several pieces, split at
	 * a line break or an escaped character.
	 */
	private StringBuffer sText = new StringBuffer();

    /**
     * Element names matched case-sensitively against the SAX local name; each maps to one field of
     * LoginAgreementData, and id is the only one parsed as a number.
     */
    private static final String TAG_ID = "id";

    private static final String TAG_SESSION = "session";
    private static final String TAG_SYSTIME = "systime";
    private static final String TAG_PRIVILEGE = "privilege";

    private static final String TAG_TYPE = "type";
    private static final String TAG_COLUMN = "column";
    private static final String TAG_SHARE= "share";
    private static final String TAG_CHANNEL= "channel";
    private static final String TAG_CATALOG= "catalog";
    private static final String TAG_ONLINE= "online";
    private static final String TAG_FRIEND= "friend";

    private static final String TAG_EXPIRE = "expire";
    private static final String TAG_POINTS = "points";
    private static final String TAG_PHONE = "phone";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_NAME = "name";
    private static final String TAG_MESSAGE = "message";

    private static final String TAG_VOLUME = "volume";
    private static final String TAG_IDLE = "idle";
    private static final String TAG_SHUTDOWN = "shutdown";
    private static final String TAG_PRELOAD = "preload";
    private static final String TAG_SAVE = "save";
    private static final String TAG_RETRIES = "retries";
    private static final String TAG_TIMEOUT = "timeout";
    private static final String TAG_QUEUE= "queue";
    private static final String TAG_SECRET = "secret";

}
