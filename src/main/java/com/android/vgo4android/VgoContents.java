/*
 * Talks to the content server over HTTP and turns its XML replies into holder objects. Most
 * fetches pair two methods. A private download method builds a URL from SERVER, PORT, a page name
 * and EXT, posts form-style text and saves the reply under /sdcard/vgo/cache through
 * HttpDownloadSavingRate. A public method then accepts an OK, partial or cached result, checks
 * ret_code with isReturnOK, and fills a list or map through SAXNormalParser and an inner listener.
 * The *Xml methods only download; getHomeRecommendsContents, getNewVersion and getVideoUrl parse
 * the file that the matching method wrote, so each must be called after its download. Several
 * queries read GlobalVariables.session.
 */
package com.android.vgo4android;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.android.EasyFile.EasyFile;
import com.android.HttpConnect.HttpConnectClient;
import com.android.HttpConnect.HttpDownloadSavingRate;
import com.android.Xml.SAXNormalParser;
import com.android.Xml.SAXParseListener;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Has no instance fields of its own. Every call works from the constants below, the files under
 * /sdcard/vgo/cache and GlobalVariables.session, so results of one call reach another only through
 * those files.
 */
public class VgoContents 
{
	public final static int TYPE_LOCATION				= 0;
	
	public final static int TYPE_ISSUE_SINGLE_CONTENT	= 1;
	public final static int TYPE_ISSUE_MULTI_CONTENT		= 2;
	
	public final static int TYPE_GATHER_SINGLE_CONTENT	= 3;
	public final static int TYPE_GATHER_MULTI_CONTENT	= 4;	
	
	private static VgoContents instance = null;
	/**
	 * Host and port come from the system properties vgo.share.host and vgo.share.port. They are
	 * read once when the class loads and fall back to the literal defaults when a property is
	 * unset.
	 */
	private final static String SERVER 					= System.getProperty("vgo.share.host", "203.0.113.1");
	private final static String PORT 					= System.getProperty("vgo.share.port", "9011");
	/**
	 * CONTENT_PATH serves the login, recommendation and keyword requests. CLIENTAPI_PATH serves
	 * the column list, column contents, search, detail, phone number and video URL requests.
	 */
	private final static String CONTENT_PATH				= "staticinfo";
	private final static String CLIENTAPI_PATH			= "clientapi";
	
	/**
	 * Sent as apKey in getVideoUrlXml's body and in getTwitterPlayUrl's query string.
	 */
	private final static String VGO_APP_KEY 				= "VGO_APP_KEY_PLACEHOLDER";
	private final static String CLIENT_TYPE 				= "1";	//1（终端类型：手机）
	/**
	 * The server's success code, kept as a string for isReturnOK's text compare and as an int for
	 * the JDOM readers, which convert the text first.
	 */
	private static final String STR_RET_CODE_OK				= "100";
	private static final int RET_CODE_OK					= 100;
	/**
	 * Each page name below is joined with EXT to form the request path; for example login plus .do
	 * gives /staticinfo/login.do.
	 */
	private static final String EXT 						= ".do";
	private static final String LOGIN_PAGE 				= "login";
	private static final String HOME_RECOMMEND_PAGE 		= "searchRecommend";
	private static final String COLUMN_LIST_PAGE 		= "getSectList";
	private static final String KEYWORD_LIST_PAGE 		= "keyWordsList";
	private static final String COLUMN_CONTENT_PAGE 		= "getMovInfoListBySectId";
	private static final String SEARCH_CONTENT_PAGE 		= "search";
	private static final String CONTENT_DETAIL_PAGE 		= "getMovInfo";
	private static final String GET_PHONE_PAGE			= "getMobilePhoneNumber";
	private static final String GET_VIDEO_URL_PAGE		= "getVideoTransUrl";
	private static final String TWITTER_PLAY_VIDEO_PAGE	= "playvideo";
	
	/**
	 * Index file handed to every HttpDownloadSavingRate; the per-request XML files below are the
	 * download targets.
	 */
	private static final String CACHE_INDEX_FILE_PATH	= "/sdcard/vgo/cache/index/path.xml";
	private static final String LOGIN_FILE_PATH			= "/sdcard/vgo/cache/xml/login.xml";
	private static final String COLUMN_LIST_FILE_PATH	= "/sdcard/vgo/cache/xml/column_lsit.xml";
	private static final String KEYWORD_LIST_FILE_PATH	= "/sdcard/vgo/cache/xml/keyword_list.xml";
	public static final String VIDEO_URL_PATH			= "/sdcard/vgo/cache/xml/video_url.xml";
	
	/**
	 * Not final, so any code can change where getNewVersionXml writes and getNewVersion reads;
	 * both read this field at call time.
	 */
	public static String APP_UPGRADE_PATH				= "/sdcard/vgo/cache/xml/upgrade.xml";
	
	private final static String XML_SUFFIX 				= ".xml";
	/**
	 * Cache keys passed to httpDownload with each target file. The paged fetches extend their key
	 * with the request parameters, so each page gets its own entry.
	 */
	private static final String LOGIN_CACHE_KEY			= "login";
	public static final String HOME_RECOMMEND_FILE_PATH	= "/sdcard/vgo/cache/xml/rcmd.xml";
	private static final String HOME_RECOMMEND_CACHE_KEY	= "rcmd";
	private static final String COLUMN_LIST_CACHE_KEY	= "collist";
	private static final String KEYWORD_LIST_CACHE_KEY	= "keywlist";
	private static final String COLUMN_CONTENT_FILE_NAME	= "cctent";
	/**
	 * Paged column and search results each go to their own file in these directories, named from
	 * the request parameters. Content details get a timestamped file.
	 */
	private static final String COLUMN_CONTENT_DIRECTORY_PATH = "/sdcard/vgo/cache/xml/col_content/";
	private static final String COLUMN_CONTENT_CACHE_KEY				= "cctent";
	private static final String SEARCH_CONTENT_FILE_NAME	= "sctent";
	private static final String SEARCH_CONTENT_DIRECTORY_PATH = "/sdcard/vgo/cache/xml/sch_content/";
	private static final String SEARCH_CONTENT_CACHE_KEY				= "sctent";
	private static final String CONTENT_DETAIL_FILE_NAME	= "cdetail";
	private static final String CONTENT_DETAIL_DIRECTORY_PATH = "/sdcard/vgo/cache/xml/content_detail/";
	
	/**
	 * page_num and page_size are the fixed page that getHomeRecommendsXml sends. page_size is also
	 * the starting capacity of the paged result lists, whatever pageSize the caller asked for.
	 */
	private static final int page_num					= 1;
	private static final int page_size					= 10;
	/**
	 * Sent as the size parameter of the keyword request, and used as the starting capacity for the
	 * keyword and column lists.
	 */
	private static final int KEYWORD_LIST_SIZE			= 30;
	
	/**
	 * Keys of the map built by ContentsDetailParseListener: TAG_DETAIL holds the
	 * stVgoContentDetail and TAG_FILES holds the list of stVgoContentFile.
	 */
	public static final String TAG_FILES					= "files";
	public static final String TAG_DETAIL					= "detail";
	/**
	 * Group ids that getHomeRecommendsXml sends, joined by pipes. getHomeRecommendsContents parses
	 * the GRPID_PIC_RECMD group into stVgoPicRecommend items and every other group into
	 * stVgoRecommend items.
	 */
	public static final String GRPID_PIC_RECMD				= "99990";
	public static final String GRPID_HOT_RECMD				= "99991";
	public static final String GRPID_NEWS_RECMD			= "99992";
	public static final String GRPID_MOVIE_RECMD			= "99993";
	public static final String GRPID_TOP_RECMD			= "99994";
	
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private VgoContents()
	{
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static VgoContents getInstance()
	{
		if (instance == null)
		{
			instance = new VgoContents();
		}
		return instance;
	}
	
	/**
	 * Posts the device fields to staticinfo/login.do and has HttpDownloadSavingRate write the
	 * reply to psd_path under the login cache key in sync mode. Returns the download result code
	 * without reading the file; the public login decides which codes count as success.
	 */
	private int login(String psd_path,String mac, String ua, int cstclass, int type, String esn, String phoneNo) throws IOException
	{	
		String app_host = SERVER;
		String app_port = PORT;
		String app_path = CONTENT_PATH;
		String app_client = LOGIN_PAGE;
		String app_url_ending = EXT;
		
    	StringBuffer url = new StringBuffer();
    	url.append("http://").append(app_host).append(":").append(app_port).append("/")
    		.append(app_path).append("/").append(app_client).append(app_url_ending);

    	StringBuffer post_str = new StringBuffer();
    	// The body is mac=..&ua=..&class=..&type=..&esn=..&phoneNo=.. with the values appended as
    	// given. A null String argument is appended as the text null.
    	post_str.append("mac").append("=").append(mac).append("&").append("ua").append("=").append(ua).append("&")
    		.append("class").append("=").append(cstclass).append("&").append("type").append("=").append(type).append("&")
    		.append("esn").append("=").append(esn).append("&").append("phoneNo").append("=").append(phoneNo);
    	
    	String sPost = post_str.toString();
    	HttpDownloadSavingRate client = new HttpDownloadSavingRate(CACHE_INDEX_FILE_PATH,GlobalConstants.CACHE_EFFECTIVE_TIME);
    	
    	client.setConnectTimeout(GlobalConstants.CONNECT_TIMEOUT);
    	client.setSocketTimeout(GlobalConstants.SOCKET_TIMEOUT);
    	int iRet = client.httpDownload(url.toString(), sPost, psd_path, LOGIN_CACHE_KEY, HttpDownloadSavingRate.HttpDownloadMode.sync);
    	return iRet; 	
	}
	
	/**
	 * Parses the login reply at psd_path with JDOM. Returns null when the file cannot be built,
	 * has no ret_code, or its ret_code is not the number 100; otherwise it copies each named
	 * child's text into a new stVgoLogin.
	 */
	private stVgoLogin getLoginObject(String psd_path)
	{
		final String ret_code 	= "ret_code";
		final String item_id 		= "id";
		final String item_session = "session";
		final String item_systime	= "systime";
		final String item_privilege = "privilege";
		final String item_type 	= "type";
		final String item_column 	= "column";
		final String item_share 	= "share";
		final String item_channel = "channel";
		final String item_catalog	= "catalog";
		final String item_online 	= "online";
		final String item_friend 	= "friend";
		final String item_expire 	= "expire";
		final String item_points 	= "points";
		final String item_phone 	= "phone";
		final String item_email 	= "email";
		final String item_name 	= "name";
		final String item_message = "message";
		final String item_volume 	= "volume";
		
		final String item_idle 	= "idle";
		final String item_startup = "startup";
		final String item_shutdown= "shutdown";
		final String item_preload = "preload";
		final String item_save 	= "save";
		final String item_retries = "retries";
		final String item_timeout = "timeout";
		final String item_queue 	= "queue";
		final String item_secret 	= "secret";
		
		SAXBuilder parser = new SAXBuilder(false);
		File f = new File(psd_path);
		Document doc = null;
		
		// Parse errors are printed and swallowed, which leaves doc null, so the method returns
		// null rather than throwing.
		try 
		{
			doc = parser.build(f);
		}catch (JDOMException e)
		{
			e.printStackTrace();
		}catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		if (doc == null)
		{
			return null;
		}
		
		final Element eRoot = doc.getRootElement();
		if (eRoot == null)
		{
			return null;
		}
		
		// getChildText yields null when the child is missing, and isEmpty treats that like an
		// empty value.
		String val_ret_code = eRoot.getChildText(ret_code);
		if (TextUtils.isEmpty(val_ret_code))
		{
			return null;
		}
		
		// A non-numeric code such as ok becomes -1, which then fails the compare with RET_CODE_OK.
		int iret_code = -1;
		try
		{
			iret_code = Integer.valueOf(val_ret_code);
		}catch (NumberFormatException e)
		{
			iret_code = -1;
		}
		
		if (RET_CODE_OK != iret_code)
		{
			return null;
		}

		// Fields absent from the reply stay null, since getChildText returns null for a missing
		// child.
		stVgoLogin login = new stVgoLogin();
		{
			login.id = eRoot.getChildText(item_id) ;
			login.sSession = eRoot.getChildText(item_session);
			login.sSystime = eRoot.getChildText(item_systime) ;
			login.sPrivilege = eRoot.getChildText(item_privilege);
			login.sType = eRoot.getChildText(item_type) ;
			login.sColumn = eRoot.getChildText(item_column) ;
			login.sShare = eRoot.getChildText(item_share) ;
			login.sChannel = eRoot.getChildText(item_channel) ;
			login.sCatalog = eRoot.getChildText(item_catalog) ;
			login.sOnline = eRoot.getChildText(item_online) ;
			login.sFriend = eRoot.getChildText(item_friend) ;
			login.sExpire = eRoot.getChildText(item_expire) ;
			login.sPoints = eRoot.getChildText(item_points) ;
			login.sPhone = eRoot.getChildText(item_phone) ;
			login.sEmail = eRoot.getChildText(item_email) ;
			login.sName = eRoot.getChildText(item_name) ;
			login.sMessage = eRoot.getChildText(item_message) ;
			login.sVolume =  eRoot.getChildText(item_volume) ;
			
			login.sIdle = eRoot.getChildText(item_idle);
			login.sStartup = eRoot.getChildText(item_startup);
			login.sShutdown = eRoot.getChildText(item_shutdown);
			login.sPreload = eRoot.getChildText(item_preload);
			login.sSave = eRoot.getChildText(item_save);
			login.sRetries = eRoot.getChildText(item_retries);
			login.sTimeout = eRoot.getChildText(item_timeout);
			login.sQueue = eRoot.getChildText(item_queue);
			login.sSecret = eRoot.getChildText(item_secret);
		}
		
		return login;
	}
	
	/**
	 * Downloads to LOGIN_FILE_PATH with class and type both fixed at 1, then parses the file. Any
	 * other result code, or an IOException, gives null.
	 */
	public stVgoLogin login(String mac, String ua, String esn, String phoneNo)
	{
		int iRet = -1;
		try 
		{
			iRet = login(LOGIN_FILE_PATH, mac, ua, 1, 1, esn, phoneNo );
		}catch (IOException e)
		{
			e.printStackTrace();
			iRet = -1;
		}
		
		// RET_HTTP_CACHE counts as success, so a result served from the cache is parsed the same
		// way as a fresh download.
		if ((HttpDownloadSavingRate.RET_HTTP_OK != iRet) && (HttpDownloadSavingRate.RET_HTTP_PARTITION != iRet) && (HttpDownloadSavingRate.RET_HTTP_CACHE != iRet))
		{
			return null;
		}
		
		return getLoginObject(LOGIN_FILE_PATH);
	}
	
	/**
	 * Requests the home recommendations, with the session in the query string and the group ids,
	 * page size and page number in the body. The reply is stored at HOME_RECOMMEND_FILE_PATH in
	 * auto mode. This request sets no timeouts and lets IOException reach the caller;
	 * getHomeRecommendsContents reads the file afterwards.
	 */
	public int getHomeRecommendsXml(String session) throws IOException
	{
		String app_host = SERVER;
		String app_port = PORT;
		String app_path = CONTENT_PATH;
		String app_client = HOME_RECOMMEND_PAGE;
		String app_url_ending = EXT;
		
    	StringBuffer url = new StringBuffer();
    	url.append("http://").append(app_host).append(":").append(app_port).append("/")
    		.append(app_path).append("/").append(app_client).append(app_url_ending).append("?")
    		.append("session").append("=").append(session);

    	StringBuffer post_str = new StringBuffer();
    	// With the constants, the body is
    	// column=99990|99991|99992|99993|99994&page_size=10&page_number=1.
    	post_str.append("column").append("=").append(GRPID_PIC_RECMD).append("|").append(GRPID_HOT_RECMD).append("|")
    		.append(GRPID_NEWS_RECMD).append("|").append(GRPID_MOVIE_RECMD).append("|").append(GRPID_TOP_RECMD).append("&")
    		.append("page_size").append("=").append(page_size).append("&")
    		.append("page_number").append("=").append(page_num);
    	
    	String sPost = post_str.toString();
    	HttpDownloadSavingRate client = new HttpDownloadSavingRate(CACHE_INDEX_FILE_PATH,GlobalConstants.CACHE_EFFECTIVE_TIME);
    
    	int iRet = client.httpDownload(url.toString(), sPost, HOME_RECOMMEND_FILE_PATH, HOME_RECOMMEND_CACHE_KEY, HttpDownloadSavingRate.HttpDownloadMode.auto);
    	
    	return iRet;
	}

	/**
	 * Parses HOME_RECOMMEND_FILE_PATH into a map from each group's id attribute to its item list.
	 * Returns null when the root has no content child or content has no group children, and a
	 * group with no items is left out of the map. JDOM and IO failures reach the caller.
	 */
	public Map<String,List> getHomeRecommendsContents() throws JDOMException, IOException
	{
		String content = "content";
		String group = "group";
		String group_id = "id";
		
		String pic_item_name = "name";
		String pic_item_icon = "icon_url";
		String pic_item_detail_url = "detail_url";
		String pic_item_play = "play";
		String pic_item_hot = "hot";
		
		String item = "item";
		String item_id = "id";
		String item_name = "name";
		String item_web = "web";
		String item_play = "play";
		String item_icon = "icon_url";
		String item_provider = "provider";
		String item_length = "length";
		String item_language = "language";
		String item_area = "area";
		String item_issue = "issue";
		String item_files = "files";
		String item_size = "size";
		String item_style = "style";
		String item_type = "type";
		String item_hot = "hot";
		String item_speed = "speed";
		String item_create = "create";
		
		int group_count = 0;
		int item_count = 0;
		
		SAXBuilder parser = new SAXBuilder(false);
		File f = new File(HOME_RECOMMEND_FILE_PATH);
		Document doc = parser.build(f);
		Element eRoot = doc.getRootElement();
		if (eRoot == null)
		{
			return null;
		}
		
		Element eContent = eRoot.getChild(content);
		if (eContent == null)
		{
			return null;
		}
		
		// getChildren gives an empty list when there are no group children, so the size test is
		// what returns null here.
		List list_group = eContent.getChildren(group);
		group_count = list_group.size();
		if ((list_group == null) || (group_count <= 0))
		{
			return null;
		}
		
		Map<String,List> map_home = new HashMap<String, List>();
		for (int i = 0; i < group_count; i++)
		{
			// sGrpId is null when a group lacks an id attribute. Such a group takes the else
			// branch and is stored under a null key, which HashMap allows.
			Element t_e = (Element)list_group.get(i);
			String sGrpId = t_e.getAttributeValue(group_id);
			
			if (GRPID_PIC_RECMD.equals(sGrpId))
			{
				List<stVgoPicRecommend> list_vgo_pic_rcmd = new ArrayList<stVgoPicRecommend>();
				List list_item = t_e.getChildren(item);

				item_count = list_item.size();
				if ((list_item == null) || (item_count <= 0))
				{
					continue;
				}
			
				for (int j = 0; j < item_count; j++)
				{
					Element e_item = (Element)list_item.get(j);
					stVgoPicRecommend stVgoPicRcmd = new stVgoPicRecommend();
					stVgoPicRcmd.sName = e_item.getChildText(pic_item_name);
					stVgoPicRcmd.sIcon = e_item.getChildText(pic_item_icon);
					stVgoPicRcmd.sDetailUrl = e_item.getChildText(pic_item_detail_url);
					stVgoPicRcmd.sPlay = e_item.getChildText(pic_item_play);
					// hot defaults to 0 and stays 0 when its text is missing or not a number,
					// because Integer.valueOf throws NumberFormatException for both null and
					// non-digit text.
					stVgoPicRcmd.iHot = 0;
					try 
					{	
						stVgoPicRcmd.iHot = Integer.valueOf(e_item.getChildText(pic_item_hot));
					} catch (NumberFormatException e) {
						stVgoPicRcmd.iHot = 0;
					}	
					list_vgo_pic_rcmd.add(stVgoPicRcmd);
				}
				map_home.put(sGrpId, list_vgo_pic_rcmd);
			}else
			{
				List<stVgoRecommend> list_vgo_rcmd = new ArrayList<stVgoRecommend>();
				List list_item = t_e.getChildren(item);

				item_count = list_item.size();
				if ((list_item == null) || (item_count <= 0))
				{
					continue;
				}
			
				for (int j = 0; j < item_count; j++)
				{
					Element e_item = (Element)list_item.get(j);
					// Items without id text are skipped entirely and do not appear in the group's
					// list.
					String temp = e_item.getChildText(item_id);
					if ((temp == null) || ("".equals(temp)))
					{
						continue;
					}
					
					stVgoRecommend stVgoRcmd = new stVgoRecommend();
					// Only emptiness is checked first, so a non-numeric id throws
					// NumberFormatException, which is not caught here and leaves the whole method.
					stVgoRcmd.id = Integer.valueOf(temp);
					
					stVgoRcmd.sName = e_item.getChildText(item_name);
					stVgoRcmd.sWeb = e_item.getChildText(item_web);
					stVgoRcmd.sPlay = e_item.getChildText(item_play);
					stVgoRcmd.sIcon = e_item.getChildText(item_icon);
					stVgoRcmd.sProvider = e_item.getChildText(item_provider);
					
					// An absent length, file count or size becomes -1, while an absent hot or
					// speed becomes 0. Non-numeric text in any of these throws out of the method,
					// as the id does.
					temp = e_item.getChildText(item_length);
					if ((temp == null) || ("".equals(temp)))
					{
						stVgoRcmd.iLength = -1;
					}else
					{
						stVgoRcmd.iLength = Integer.valueOf(temp);
					}
					
					stVgoRcmd.sLanguage = e_item.getChildText(item_language);
					stVgoRcmd.sArea = e_item.getChildText(item_area);
					stVgoRcmd.sIssue = e_item.getChildText(item_issue);
					
					temp = e_item.getChildText(item_files);
					if ((temp == null) || ("".equals(temp)))
					{
						stVgoRcmd.iFiles = -1;
					}else
					{
						stVgoRcmd.iFiles = Integer.valueOf(temp);
					}
					
					temp = e_item.getChildText(item_size);
					if ((temp == null) || ("".equals(temp)))
					{
						stVgoRcmd.lSize = -1;
					}else
					{
						stVgoRcmd.lSize = Long.valueOf(temp);
					}
					
					stVgoRcmd.sStyle = e_item.getChildText(item_style);
					stVgoRcmd.sType = e_item.getChildText(item_type);
					
					temp = e_item.getChildText(item_hot);
					if ((temp == null) || ("".equals(temp)))
					{
						stVgoRcmd.iHot = 0;
					}else
					{
						stVgoRcmd.iHot = Integer.valueOf(temp);
					}
					
					temp = e_item.getChildText(item_speed);
					if ((temp == null) || ("".equals(temp)))
					{
						stVgoRcmd.iSpeed = 0;
					}else
					{
						stVgoRcmd.iSpeed = Integer.valueOf(temp);
					}
					
					stVgoRcmd.sCreate = e_item.getChildText(item_create);
					
					list_vgo_rcmd.add(stVgoRcmd);
				}
				// If two groups share an id, put replaces the earlier entry, so the later group
				// wins.
				map_home.put(sGrpId, list_vgo_rcmd);
			}
		}// End for
		return map_home;
	}

	/**
	 * Downloads the column list from clientapi/getSectList.do into asPath under the column list
	 * cache key in auto mode. The query string carries the GlobalVariables session and there is no
	 * post body.
	 */
	private int getColumnListFile(String asPath) throws IOException
	{
		String app_host = SERVER;
		String app_port = PORT;
		String app_client = COLUMN_LIST_PAGE;
		String app_url_ending = EXT;
		
    	StringBuffer url = new StringBuffer();
    	url.append("http://").append(app_host).append(":").append(app_port).append("/")
    		.append(CLIENTAPI_PATH).append("/").append(app_client).append(app_url_ending).append("?").append("session").append("=").append(GlobalVariables.session);

    	String sPost = null;
    	HttpDownloadSavingRate client = new HttpDownloadSavingRate(CACHE_INDEX_FILE_PATH,GlobalConstants.CACHE_EFFECTIVE_TIME);

    	client.setConnectTimeout(GlobalConstants.CONNECT_TIMEOUT);
    	client.setSocketTimeout(GlobalConstants.SOCKET_TIMEOUT);
    	int iRet = client.httpDownload(url.toString(), sPost, asPath, COLUMN_LIST_CACHE_KEY, HttpDownloadSavingRate.HttpDownloadMode.auto);
    	
    	return iRet;
	}

	/**
	 * Makes sure the target directory exists and downloads the file. On an accepted result with
	 * ret_code 100, it runs ColumnListParseListener over the file and returns the list. Returns
	 * null on a download failure, a ret_code other than 100 or any parse exception. The list can
	 * be empty when no category has a positive id.
	 */
	public List<stVgoColumnName> getColumnList()
	{	
		String sPath = COLUMN_LIST_FILE_PATH;
		int iRet = -1;
		try 
		{
			EasyFile.createDirectory(sPath);
			
			iRet = getColumnListFile(sPath);
		} catch (IOException e)
		{
			e.printStackTrace();
			iRet = -1;
		}
		
		List<stVgoColumnName> ret_list = null;
		
		if (((HttpDownloadSavingRate.RET_HTTP_OK == iRet) || (HttpDownloadSavingRate.RET_HTTP_PARTITION == iRet) || (HttpDownloadSavingRate.RET_HTTP_CACHE == iRet)) && isReturnOK(sPath))
		{
			// The capacity is only a hint; the listener appends as many categories as the file
			// holds.
			ret_list = new ArrayList<stVgoColumnName>(KEYWORD_LIST_SIZE);
			ColumnListParseListener l_parse = new ColumnListParseListener();
			// ret_list is the parse target that the listener casts and appends to in
			// onStartDocument, so the list returned below is this same object.
			SAXNormalParser<List<stVgoColumnName>> parser = new SAXNormalParser<List<stVgoColumnName>>(sPath,ret_list,l_parse);
			try 
			{
				parser.parseXml();
			} catch (SAXException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (ParserConfigurationException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (IOException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (Exception e)
			{
				e.printStackTrace();
				ret_list = null;
			}
		}	
		return ret_list;
	}
	
	/**
	 * Downloads the keyword list from staticinfo/keyWordsList.do with the session in the query. A
	 * non-negative aiSize is sent as size=aiSize, while a negative one sends no body at all.
	 */
	private int getKeywordListFile(String asPath, int aiSize) throws IOException
	{
		String app_host = SERVER;
		String app_port = PORT;
		String app_path = CONTENT_PATH;
		String app_client = KEYWORD_LIST_PAGE;
		String app_url_ending = EXT;
		
    	StringBuffer url = new StringBuffer();
    	url.append("http://").append(app_host).append(":").append(app_port).append("/")
    		.append(app_path).append("/").append(app_client).append(app_url_ending).append("?").append("session").append("=").append(GlobalVariables.session);

    	String sPost = null;
    	
    	if (aiSize >= 0)
    	{
    		StringBuffer post_str = new StringBuffer();
    		post_str.append("size").append("=").append(aiSize);
    		sPost = post_str.toString();
    	}
    	
    	HttpDownloadSavingRate client = new HttpDownloadSavingRate(CACHE_INDEX_FILE_PATH,GlobalConstants.CACHE_EFFECTIVE_TIME);
    	
    	client.setConnectTimeout(GlobalConstants.CONNECT_TIMEOUT);
    	client.setSocketTimeout(GlobalConstants.SOCKET_TIMEOUT);
    	int iRet = client.httpDownload(url.toString(), sPost, asPath, KEYWORD_LIST_CACHE_KEY, HttpDownloadSavingRate.HttpDownloadMode.auto);
    	
    	return iRet;
	}
	
	/**
	 * Follows the same steps as getColumnList, but for keywords: a fixed path, size
	 * KEYWORD_LIST_SIZE (30) and KeywordListParseListener. Returns null on any failure, otherwise
	 * the keywords whose id is positive.
	 */
	public List<stVgoKeyword> getKeywordList()
	{
		String sPath = KEYWORD_LIST_FILE_PATH;
		int iRet = -1;
		try 
		{
			EasyFile.createDirectory(sPath);
			
			iRet = getKeywordListFile(sPath, KEYWORD_LIST_SIZE);
		} catch (IOException e) 
		{
			e.printStackTrace();
			iRet = -1;
		}
		
		List<stVgoKeyword> ret_list = null;
		
		if (((HttpDownloadSavingRate.RET_HTTP_OK == iRet) || (HttpDownloadSavingRate.RET_HTTP_PARTITION == iRet) || (HttpDownloadSavingRate.RET_HTTP_CACHE == iRet)) && isReturnOK(sPath))
		{
			ret_list = new ArrayList<stVgoKeyword>(KEYWORD_LIST_SIZE);
			KeywordListParseListener l_parse = new KeywordListParseListener();
			SAXNormalParser<List<stVgoKeyword>> parser = new SAXNormalParser<List<stVgoKeyword>>(sPath,ret_list,l_parse);
			try 
			{
				parser.parseXml();
			} catch (SAXException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (ParserConfigurationException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (IOException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (Exception e)
			{
				e.printStackTrace();
				ret_list = null;
			}
		}
		
		return ret_list;
	}
	
	/**
	 * Downloads one page of a column from clientapi/getMovInfoListBySectId.do, posting sectType,
	 * page_number and page_size. The cache key repeats the three values; for example, column 5,
	 * page 2, size 20 uses the key cctent_5_2_20.
	 */
	private int getColumnContentsFile(String asPath, int aiColumn, int pageIndex, int pageSize) throws IOException
	{
		String app_host = SERVER;
		String app_port = PORT;
		String app_client = COLUMN_CONTENT_PAGE;
		String app_url_ending = EXT;
		
    	StringBuffer url = new StringBuffer();
    	url.append("http://").append(app_host).append(":").append(app_port).append("/")
    		.append(CLIENTAPI_PATH).append("/").append(app_client).append(app_url_ending).append("?").append("session").append("=").append(GlobalVariables.session);

    	StringBuffer post_str = new StringBuffer();
		post_str.append("sectType").append("=").append(aiColumn).append("&")
			.append("page_number").append("=").append(pageIndex).append("&")
			.append("page_size").append("=").append(pageSize);

    	String sPost = post_str.toString();
    	
    	HttpDownloadSavingRate client = new HttpDownloadSavingRate(CACHE_INDEX_FILE_PATH,GlobalConstants.CACHE_EFFECTIVE_TIME);
 
    	client.setConnectTimeout(GlobalConstants.CONNECT_TIMEOUT);
    	client.setSocketTimeout(GlobalConstants.SOCKET_TIMEOUT);
    	int iRet = client.httpDownload(url.toString(), sPost, asPath, COLUMN_CONTENT_CACHE_KEY + "_" + aiColumn + "_" + pageIndex + "_" + pageSize, HttpDownloadSavingRate.HttpDownloadMode.auto);
    	
    	return iRet;
	}
	
	/**
	 * The cache file name holds the column, page and size, so each page is stored separately:
	 * column 5, page 2, size 20 gives col_content/cctent_5_2_20.xml. Returns the parsed items, or
	 * null on a download failure, a ret_code other than 100, or a parse error.
	 */
	public List<stVgoContentItem> getColumnContents(int aiColumn, int pageIndex, int pageSize )
	{
		String sPath = COLUMN_CONTENT_DIRECTORY_PATH + COLUMN_CONTENT_FILE_NAME + "_" + aiColumn + "_" + pageIndex + "_" + pageSize + XML_SUFFIX;
		
		int iRet = -1;
		
		try 
		{
			EasyFile.createDirectory(sPath);
			
			iRet = getColumnContentsFile(sPath, aiColumn, pageIndex, pageSize);
		} catch (IOException e) 
		{
			e.printStackTrace();
			iRet = -1;
		}
		
		List<stVgoContentItem> ret_list = null;
		
		if (((HttpDownloadSavingRate.RET_HTTP_OK == iRet) || (HttpDownloadSavingRate.RET_HTTP_PARTITION == iRet) || (HttpDownloadSavingRate.RET_HTTP_CACHE == iRet)) && isReturnOK(sPath))
		{
			ret_list = new ArrayList<stVgoContentItem>(page_size);
			ContentsListParseListener l_parse = new ContentsListParseListener();
			SAXNormalParser<List<stVgoContentItem>> parser = new SAXNormalParser<List<stVgoContentItem>>(sPath,ret_list,l_parse);
			try 
			{
				parser.parseXml();
			} catch (SAXException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (ParserConfigurationException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (IOException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (Exception e)
			{
				e.printStackTrace();
				ret_list = null;
			}
		}
		
		return ret_list;
	}
	
	/**
	 * Downloads one page of search results from clientapi/search.do, posting query, page_number
	 * and page_size. The keyword goes into both the body and the end of the cache key as given.
	 */
	private int getSearchContentFile(String asPath, String asKeyword, int pageIndex, int pageSize) throws IOException
	{
		String app_host = SERVER;
		String app_port = PORT;
		String app_client = SEARCH_CONTENT_PAGE;
		String app_url_ending = EXT;
		
    	StringBuffer url = new StringBuffer();
    	url.append("http://").append(app_host).append(":").append(app_port).append("/")
    		.append(CLIENTAPI_PATH).append("/").append(app_client).append(app_url_ending).append("?")
    			.append("session").append("=").append(GlobalVariables.session);

    	StringBuffer post_str = new StringBuffer();
		post_str.append("query").append("=").append(asKeyword).append("&")
			.append("page_number").append("=").append(pageIndex).append("&")
			.append("page_size").append("=").append(pageSize);

    	String sPost = post_str.toString();
    	
    	HttpDownloadSavingRate client = new HttpDownloadSavingRate(CACHE_INDEX_FILE_PATH,GlobalConstants.CACHE_EFFECTIVE_TIME);
    	
    	client.setConnectTimeout(GlobalConstants.CONNECT_TIMEOUT);
    	client.setSocketTimeout(GlobalConstants.SOCKET_TIMEOUT);
    	int iRet = client.httpDownload(url.toString(), sPost, asPath, SEARCH_CONTENT_CACHE_KEY + "_" + pageIndex + "_" + pageSize + "_" + asKeyword, HttpDownloadSavingRate.HttpDownloadMode.auto);
    	
    	return iRet;
	}
	
	/**
	 * The file name puts the keyword last, URL-encoded, so the keyword a b on page 1, size 10
	 * gives sch_content/sctent_1_10_a+b.xml. String.valueOf first turns a null keyword into the
	 * text null.
	 */
	public List<stVgoContentItem> getSearchContents(String asKeyword, int pageIndex, int pageSize)
	{
		String sPath = SEARCH_CONTENT_DIRECTORY_PATH + SEARCH_CONTENT_FILE_NAME + "_" + pageIndex + "_" + pageSize + "_" + URLEncoder.encode(String.valueOf(asKeyword)) + XML_SUFFIX;
		
		int iRet = -1;
		try 
		{
			EasyFile.createDirectory(sPath);
			
			iRet = getSearchContentFile(sPath, asKeyword, pageIndex, pageSize);
		} catch (IOException e) 
		{
			e.printStackTrace();
			iRet = -1;
		}
		
		List<stVgoContentItem> ret_list = null;
		
		if (((HttpDownloadSavingRate.RET_HTTP_OK == iRet) || (HttpDownloadSavingRate.RET_HTTP_PARTITION == iRet) || (HttpDownloadSavingRate.RET_HTTP_CACHE == iRet)) && isReturnOK(sPath))
		{
			ret_list = new ArrayList<stVgoContentItem>(page_size);
			ContentsListParseListener l_parse = new ContentsListParseListener();
			SAXNormalParser<List<stVgoContentItem>> parser = new SAXNormalParser<List<stVgoContentItem>>(sPath,ret_list,l_parse);
			try 
			{
				parser.parseXml();
			} catch (SAXException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (ParserConfigurationException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (IOException e) 
			{
				e.printStackTrace();
				ret_list = null;
			} catch (Exception e)
			{
				e.printStackTrace();
				ret_list = null;
			}
		}
		
		return ret_list;
	}

	/**
	 * Downloads one content's detail from clientapi/getMovInfo.do, posting movId, in sync mode
	 * with a null cache key.
	 */
	private int getContentDetailFile(String asPath, String contentId) throws IOException
	{
		String app_host = SERVER;
		String app_port = PORT;
		String app_client = CONTENT_DETAIL_PAGE;
		String app_url_ending = EXT;
		
    	StringBuffer url = new StringBuffer();
    	url.append("http://").append(app_host).append(":").append(app_port).append("/")
    		.append(CLIENTAPI_PATH).append("/").append(app_client).append(app_url_ending).append("?")
    			.append("session").append("=").append(GlobalVariables.session);

    	StringBuffer post_str = new StringBuffer();
		post_str.append("movId").append("=").append(contentId);

    	String sPost = post_str.toString();
    	
    	HttpDownloadSavingRate client = new HttpDownloadSavingRate(CACHE_INDEX_FILE_PATH,GlobalConstants.CACHE_EFFECTIVE_TIME);
    	
    	client.setConnectTimeout(GlobalConstants.CONNECT_TIMEOUT);
    	client.setSocketTimeout(GlobalConstants.SOCKET_TIMEOUT);
    	int iRet = client.httpDownload(url.toString(), sPost, asPath, null, HttpDownloadSavingRate.HttpDownloadMode.sync);
    	
    	return iRet;
	}
	
	/**
	 * Each call downloads to a file named with the current millisecond,
	 * content_detail/cdetail_<millis>. It then parses that file into a map holding TAG_DETAIL and
	 * TAG_FILES entries, or returns null on failure.
	 */
	public Map<String,Object> getContentDetail(String contentId)
	{
		int iRet = 0;
		long sys_time = System.currentTimeMillis();
		String sPath = CONTENT_DETAIL_DIRECTORY_PATH + CONTENT_DETAIL_FILE_NAME + "_" + sys_time;
		EasyFile.createDirectory(sPath);
		
		// An IOException is printed and leaves iRet at its starting value of 0.
		try{
			iRet = getContentDetailFile(sPath, contentId);
		}catch (IOException e)
		{
			e.printStackTrace();
		}
		
		Map<String,Object> ret_map = null;
		
		if (((HttpDownloadSavingRate.RET_HTTP_OK == iRet) || (HttpDownloadSavingRate.RET_HTTP_PARTITION == iRet) || (HttpDownloadSavingRate.RET_HTTP_CACHE == iRet)) && isReturnOK(sPath))
		{
			// Capacity 2 matches the two keys that onEndDocument puts.
			ret_map = new HashMap<String, Object>(2);
			ContentsDetailParseListener l_parse = new ContentsDetailParseListener();
			SAXNormalParser<Map<String, Object>> parser = new SAXNormalParser<Map<String, Object>>(sPath,ret_map,l_parse);
			try 
			{
				parser.parseXml();
			} catch (SAXException e) 
			{
				e.printStackTrace();
				ret_map = null;
			} catch (ParserConfigurationException e) 
			{
				e.printStackTrace();
				ret_map = null;
			} catch (IOException e) 
			{
				e.printStackTrace();
				ret_map = null;
			} catch (Exception e)
			{
				e.printStackTrace();
				ret_map = null;
			}
		}
		
		return ret_map;
	}
	
	/**
	 * Posts esn as a URL-encoded form to clientapi/getMobilePhoneNumber.do through a new
	 * DefaultHttpClient, routed through a proxy when the network check passes, with 20-second
	 * timeouts. On HTTP 200 it lowercases the body, takes the mobilephonenumber tag text and
	 * strips whitespace from it. Another status or an error gives null; a missing tag also gives
	 * null, and an empty tag gives an empty string.
	 */
	public String getPhoneNo(Context context, String asSession, String sESN)
	{
		String tag_phone_no = "mobilephonenumber";
		String app_host = SERVER;
		String app_port = PORT;
		String app_path = CLIENTAPI_PATH;
		String app_client = GET_PHONE_PAGE;
		String app_url_ending = EXT;
		
    	StringBuilder url = new StringBuilder();
    	url.append("http://").append(app_host).append(":").append(app_port).append("/")
    		.append(app_path).append("/").append(app_client).append(app_url_ending).append("?")
    			.append("session").append("=").append(asSession);

    	StringBuilder post_str = new StringBuilder();
		post_str.append("esn").append("=").append(sESN);
		
    	String sPost = post_str.toString();
		// getParams turns esn=<value> back into a name/value pair so that UrlEncodedFormEntity can
		// encode the value. Only the first pair is sent.
		NameValuePair[] nvps = getParams(sPost);
		
		HttpClient client = new DefaultHttpClient();
        HttpPost pMethod = new HttpPost(url.toString());

    	List<org.apache.http.NameValuePair> lPost = new ArrayList<org.apache.http.NameValuePair>(1);
    	// getParams splits on & and =, so an ESN containing either character is cut at that point.
    	// The split keeps an empty value, so nvps[0] is still set for esn=.
    	lPost.add(new BasicNameValuePair(nvps[0].getName(), nvps[0].getValue()));
        try 
        {
			pMethod.setEntity(new UrlEncodedFormEntity(lPost));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    
        HttpParams params =  client.getParams();
        //设置代理接入点
        if (GlobalFunction.getInstance().isChinaNetWapNetwork(context))
        {
        	String sHost = Proxy.getHost(context);
    		if (TextUtils.isEmpty(sHost))
    		{
    			// Falls back to a fixed proxy host when Proxy.getHost reports none, and to port 80
    			// when Proxy.getPort returns -1.
    			sHost = "10.0.0.200";
    		}
			int iPort = Proxy.getPort(context);
			if (iPort == -1)
			{
				iPort = 80;
			}
			HttpHost httpHost = new HttpHost(sHost,iPort);
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY,httpHost);
		}
        
        //设置型号
        HttpProtocolParams.setUserAgent(params, "vgo4android");
        //设置超时
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        // Connect and read timeouts are both 20000 ms, set here directly rather than taken from
        // GlobalConstants as in the download helpers.
        HttpConnectionParams.setSoTimeout(params, 20000);
        
        try 
        {
        	// execute uses the params set above: the proxy route, the user agent vgo4android and
        	// the timeouts.
        	HttpResponse resp = client.execute(pMethod);
        	int iRetCode = resp.getStatusLine().getStatusCode();
        	if (iRetCode == HttpStatus.SC_OK) 
        	{
        		String res = EntityUtils.toString(resp.getEntity());
        		// Lowercasing the whole body lets the lowercase tag name match a tag such as
        		// MobilePhoneNumber written in mixed case.
        		res = res.toLowerCase();
        		
        		final String phone_no = getSimpleTagValueFromXmlString(res,tag_phone_no);
        		if (!TextUtils.isEmpty(phone_no))
        		{
			        // mobilephonenumber中的回车、换行、空格去掉 
			        return phone_no.replace("\r", "").replace("\t", "").replace("\n", "").replace(" ", "");
        		}
        		// Reached only when phone_no is null or empty, which is returned as it is.
        		return phone_no;
        	}
        } catch (HttpException e) 
        {
        	e.printStackTrace();       
        } catch (IOException e) 
        {
        	e.printStackTrace();
        }
        finally
        {
        	// Shuts down the connection manager on every path, including the returns inside the
        	// try, because each call creates its own client.
        	client.getConnectionManager().shutdown();
        }
        
        return null;
	}
	
	 /**  
     * 从一个URL编码的字符串中得到请求参数对象 处理
     */
    private NameValuePair[] getParams(String paramsString) 
    {
    	// Splits a body such as a=1&b=2 into pairs, or returns null for null or empty input. A
    	// segment without an = leaves its array slot null.
    	if ((paramsString == null) || ("".equals(paramsString)))
    	{
    		return null;
    	}
    	
        String[] arrayParams = paramsString.split("&");
        NameValuePair[] nvpParams = new NameValuePair[arrayParams.length];
        for (int i = 0; i < arrayParams.length; i++) 
        {
        	// -1 keeps an empty value, as in "esn=", so the pair is still made.
        	String[] pairs = arrayParams[i].split("=", -1);
            if (pairs.length >= 2) 
            {
            	// Only the first two pieces are used, so x=1=2 gives the name x and the value 1.
            	nvpParams[i] = new NameValuePair(pairs[0], pairs[1]);
            }
        }
        return nvpParams;
    }
    
    /**
     * Posts mac, major, minor and release to the caller's asUrl and saves the reply to
     * APP_UPGRADE_PATH through HttpConnectClient, returning its result code. getNewVersion parses
     * that file afterwards.
     */
    public int getNewVersionXml(String asUrl, String sMac, int iMajor, int iMinor, int iRelease)
    {
    	StringBuilder post_str = new StringBuilder();
		post_str.append("mac").append("=").append(sMac).append("&")
			.append("major").append("=").append(iMajor).append("&")
			.append("minor").append("=").append(iMinor).append("&")
			.append("release").append("=").append(iRelease);

    	String sPost = post_str.toString();
    	
    	HttpConnectClient client = new HttpConnectClient();
    	
    	int iRet = client.startSimpleHttpTask(asUrl, sPost, APP_UPGRADE_PATH);
    	return iRet;
    }
    
    /**
     * Reads APP_UPGRADE_PATH and returns the offered version. Returns null when ret_code is
     * missing, non-numeric or not 100, or when the url child is empty. A missing or non-numeric
     * major, minor or release becomes 0, and JDOM and IO errors reach the caller.
     */
    public stVersion getNewVersion() throws JDOMException, IOException
	{

		final String tag_ret_code 	= "ret_code";
		final String tag_major 		= "major";
		final String tag_minor 		= "minor";
		final String tag_release 	= "release";
		final String tag_mode 		= "mode";
		final String tag_url 		= "url";
		
		SAXBuilder parser = new SAXBuilder(false);
		File f = new File(APP_UPGRADE_PATH);
		Document doc = parser.build(f);
		
		Element eRoot = doc.getRootElement();
		if (eRoot == null)
		{
			return null;
		}

		String ret_code = eRoot.getChildText(tag_ret_code);
		if ((ret_code == null) || ("".equals(ret_code)))
		{
			return null;
		}
		
		int iRetCode = -1; 
		try
		{
			iRetCode = Integer.valueOf(ret_code);
		}catch (NumberFormatException e)
		{
			iRetCode = -1;
		}

		if (iRetCode != RET_CODE_OK)
		{
			return null;
		}
		
		stVersion v = new stVersion();
		
		// Each version part is parsed on its own, so a bad minor does not affect major or release;
		// a missing child passes null to Integer.valueOf and also lands in the catch.
		try
		{
			v.iMajor = Integer.valueOf(eRoot.getChildText(tag_major));
		}catch (NumberFormatException e)
		{
			v.iMajor = 0;
		}
		
		try
		{
			v.iMinor = Integer.valueOf(eRoot.getChildText(tag_minor));
		}catch (NumberFormatException e)
		{
			v.iMinor = 0;
		}
		
		try
		{
			v.iRelease = Integer.valueOf(eRoot.getChildText(tag_release));
		}catch (NumberFormatException e)
		{
			v.iRelease = 0;
		}
		v.sMode = eRoot.getChildText(tag_mode);
		v.sUrl = eRoot.getChildText(tag_url);
		
		
		// A reply without a download url yields null, as if no version were offered.
		if ((v.sUrl == null) || "".equals(v.sUrl))
		{
			return null;
		}

		return v;
	}
    
    
    /**
     * Requests play and download URLs for a video, with the session in the query and videoId,
     * cpId, clientType and apKey in the body. The reply goes to VIDEO_URL_PATH through
     * HttpConnectClient, and getVideoUrl reads it.
     */
    public int getVideoUrlXml(String asSession, String asVideoId, String asCpId)
    {
    	String app_host = SERVER;
		String app_port = PORT;
		String app_path = CLIENTAPI_PATH;
		String app_client = GET_VIDEO_URL_PAGE;
		String app_url_ending = EXT;
		
    	StringBuilder url = new StringBuilder();
    	url.append("http://").append(app_host).append(":").append(app_port).append("/")
    		.append(app_path).append("/").append(app_client).append(app_url_ending).append("?")
    			.append("session").append("=").append(asSession);

    	StringBuilder post_str = new StringBuilder();
		post_str.append("videoId").append("=").append(asVideoId).append("&").append("cpId").append("=").append(asCpId)
			.append("&").append("clientType").append("=").append(CLIENT_TYPE).append("&").append("apKey").append("=").append(VGO_APP_KEY);

    	String sPost = post_str.toString();
    	
		HttpConnectClient client = new HttpConnectClient();
		int iRet = client.startSimpleHttpTask(url.toString(), sPost, VIDEO_URL_PATH);
		
		return iRet;
    }
    
    /**
     * Parses VIDEO_URL_PATH into an stUrl holding the trimmed sourceVideoUrl and videoDownloadUrl
     * texts. Returns null when ret_code is missing, non-numeric or not 100. Either URL is null if
     * its child is absent, and JDOM and IO errors reach the caller.
     */
    public stUrl getVideoUrl() throws JDOMException, IOException
   	{
    	 stUrl retUrl = null;
		 String tag_ret_code 		= "ret_code";
		 String source_video_url 	= "sourceVideoUrl";
		 String video_download_url 	= "videoDownloadUrl";
		
		
		 SAXBuilder parser = new SAXBuilder(false);
		 File f = new File(VIDEO_URL_PATH);
		 Document doc = parser.build(f);
		
		 Element eRoot = doc.getRootElement();
		 if (eRoot == null)
		 {
		 	return retUrl;
		 }
	
		 String ret_code = eRoot.getChildText(tag_ret_code);
		 if ((ret_code == null) || ("".equals(ret_code)))
		 {
		 	return retUrl;
		 }
		
		 int iRetCode = -1; 
		 try
		 {
			iRetCode = Integer.valueOf(ret_code);
		 }catch (NumberFormatException e)
		 {
			iRetCode = -1;
		 }
	
		 if (iRetCode != RET_CODE_OK)
		 {
		 	return retUrl;
		 }
	
		 retUrl = new stUrl();
	
		 retUrl.sPlayUrl = eRoot.getChildTextTrim(source_video_url);
		 retUrl.sDownloadUrl = eRoot.getChildTextTrim(video_download_url);
		 return retUrl;
   }
    
    /**
     * Builds the playvideo.jsp URL on SERVER and PORT, with apKey, cpId, videoId and movieName in
     * the query string. Null arguments become empty strings, so the query never holds the text
     * null.
     */
    public String getTwitterPlayUrl(String asCpId, String asVideoId, String asVideoName)
    {
    	if (asCpId == null)
    	{
    		asCpId = "";
    	}
    	
    	if (asVideoId == null)
    	{
    		asVideoId = "";
    	}
    	
    	if (asVideoName == null)
    	{
    		asVideoName = "";
    	}
    		
    	StringBuilder url = new StringBuilder();
    	url.append("http://").append(SERVER).append(":").append(PORT).append("/")
    		.append(TWITTER_PLAY_VIDEO_PAGE).append(".").append("jsp");
    	
    	url.append("?").append("apKey").append("=").append(VGO_APP_KEY);
    	url.append("&").append("cpId").append("=").append(asCpId);
    	url.append("&").append("videoId").append("=").append(asVideoId);
    	// The name is URL-encoded twice, so a b becomes a+b and then a%2Bb; a percent sign from
    	// the first pass becomes %25 in the second.
    	url.append("&").append("movieName").append("=").append(URLEncoder.encode(URLEncoder.encode(asVideoName)));
    	
		return url.toString();
    }
    
    /**
     * Takes the text between the first <tag> and the first </tag> by plain string search, without
     * XML parsing. For <ret_code>100</ret_code>, the start index moves past the 10-character
     * opening tag and the result is 100. Returns null for an empty tag name or a missing start
     * tag. It also returns null when the end tag is missing or does not come after the start, and
     * for an empty element such as <a></a>, where both indexes are equal.
     */
    private String getSimpleTagValueFromXmlString(String str_xml, String tag)
    {
    	if (TextUtils.isEmpty(tag))
    	{	
    		return null;
    	}
    	
    	final String tag_start = "<" + tag + ">";
		final String tag_end   = "</" + tag + ">";
		
		int index_start = str_xml.indexOf(tag_start);
		if (index_start >= 0)
		{
			index_start += tag_start.length();
		}
		          
		// The end tag is searched from the start of the string, not from after the opening tag.
		int index_end = str_xml.indexOf(tag_end);
		if ((index_start < 0) 
			|| (index_end <= index_start))
		{
			return null;
		}
		
		final String tag_value = str_xml.substring(index_start, index_end);
		return tag_value;
    }
   
    /**
     * Reads up to read_len characters from the start of the file with one read call, using 50 when
     * read_len is zero or negative. It then looks for the tag in that prefix, so the whole element
     * must lie inside it. Returns null on an IO error, on an empty tag name, or when no more
     * characters were read than the tag name is long.
     */
    private String getSimpleTagValueFromXml(String xml_path, String tag, int read_len)
   	{
    	 int count = -1;
		 if (TextUtils.isEmpty(tag))
    	 {	
    		return null;
    	 }
		 
		 if (read_len <= 0)
		 {
			 read_len = 50;
		 }
    	
    	 try
    	 {
    		   FileReader fs = new FileReader(xml_path);
    		   char cache[] = new char[read_len];
    		   // A single read may return fewer characters than asked for; count holds how many
    		   // actually arrived.
    		   count = fs.read(cache);
    		   fs.close();
    		   
    		   if (count > tag.length())
    		   {
    			   // new String(cache) covers the whole buffer, so unfilled slots stay as NUL
    			   // characters after the text that was read.
    			   String str_cache = new String(cache);
    			   return getSimpleTagValueFromXmlString(str_cache, tag);
    		   }
    		   
    	 }catch (IOException e)
    	 {
    		 return null;
    	 }
    	 
    	 
    	 return null;
   	}
    
    /**
     * Looks for <ret_code>100</ret_code> within the first 200 characters of a downloaded file, so
     * ret_code must appear near the top. Any whitespace around 100 makes the string compare fail.
     */
    private boolean isReturnOK(String xml_path)
	{
		final String tag_ret_code 	= "ret_code";
		final int len			 	= 200;
		
		String ret_code = getSimpleTagValueFromXml(xml_path, tag_ret_code, len);
		
		if (!TextUtils.isEmpty(ret_code))
		{
			return (STR_RET_CODE_OK.equals(ret_code));
		}
		
		return false;
	}
    
	class ContentsDetailParseListener implements SAXParseListener
	{

		private static final String parent_item_content 		= "content";
		private static final String item_category 				= "category";
		private static final String item_name 					= "name";
		private static final String item_source 				= "source";
		private static final String item_description 			= "description";
		private static final String item_focus 				= "focus";
		private static final String item_placard 				= "placard";
		private static final String item_web 					= "web";
		
		private static final String item_sub_parent_file 		= "file";
		private static final String item_type 					= "type";
		private static final String item_price					= "price";
		private static final String item_size 					= "size";
		private static final String item_cache 				= "cache";
		private static final String item_file_name				= "name";
		private static final String item_md5 					= "md5";
		private static final String item_url 					= "url";
		
		private List<stVgoContentFile> list;
		private String sTag;
		// The element's text so far: the parser may hand it over in several pieces.
		private StringBuilder sText = new StringBuilder();
		private stVgoContentDetail temp_detail;
		private stVgoContentFile temp_file;
		
		private boolean inFile = false;
		
		@Override
		public void onEndDocument(Object obj) 
		{
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>)obj;
			// temp_detail is null here when the file had no content element, because each
			// getContentDetail call makes a new listener.
			map.put(TAG_DETAIL, temp_detail);
			map.put(TAG_FILES, list);
		}

		@Override
		public void onEndElement(Object obj, String uri, String localName,String name) 
		{
			// Closing a file adds the current temp_file and switches text back to the detail
			// fields.
			if (item_sub_parent_file.equals(localName))
			{
				list.add(temp_file);
				inFile = false;
			}
			
			// Clearing sTag on every end tag keeps text between elements, such as whitespace after
			// </name>, out of the last field.
			sTag = null;
		}

		@Override
		public void onStartDocument(Object obj) 
		{
			list = new ArrayList<stVgoContentFile>(30);
		}

		@Override
		public void onStartElement(Object obj, String uri, String localName,String name, Attributes attributes) 
		{
			if (parent_item_content.equals(localName))
			{
				temp_detail = new stVgoContentDetail();
			}
			
			if (item_sub_parent_file.equals(localName))
			{
				temp_file = new stVgoContentFile();
				inFile = true;
			}
			
			// Each start tag empties the text buffer so that text from the previous element does
			// not carry over.
			sTag = localName;
			sText.setLength(0);
		}

		@Override
		public void getTagValue(Object obj, char ch[], int start, int length) 
		{
			// Text pieces are accumulated, and each piece reassigns the field with the whole text
			// so far, so the last callback for an element leaves its full value. Numeric fields
			// parse that full text; text such as 12 then 3 gives 12 and then 123.
			if (sTag != null)
			{
				String value = sText.append(ch, start, length).toString();
				if (!inFile)
				{
					
					if (item_name.equals(sTag))
					{	
						temp_detail.sName = value;
					}else if (item_category.equals(sTag))
					{
						temp_detail.sCategory = value;
					}else if (item_source.equals(sTag))
					{	
						temp_detail.sSource = value;
					}else if (item_description.equals(sTag))
					{	
						temp_detail.sDescription = value;
					}else if (item_focus.equals(sTag))
					{	
						try
						{
							temp_detail.iFocus = Integer.valueOf(value);
						}catch (NumberFormatException e)
						{
							temp_detail.iFocus = 0;
						}
					}else if (item_placard.equals(sTag))
					{		
						temp_detail.sPlacard = value;
					}else if (item_web.equals(sTag))
					{		
						temp_detail.sWeb = value;
					}
				}else
				{
					
					if (item_type.equals(sTag))
					{
						temp_file.sType = value;
					}else if (item_price.equals(sTag))
					{
						try
						{
							temp_file.iPrice = Integer.valueOf(value);
						}catch (NumberFormatException e)
						{
							temp_file.iPrice = 0;
						}
					}else if (item_size.equals(sTag))
					{
						try
						{
							temp_file.lSize = Long.valueOf(value);
						}catch (NumberFormatException e)
						{
							temp_file.lSize = 0;
						}
					}else if (item_cache.equals(sTag))
					{
						temp_file.sCache = value;
					}else if (item_file_name.equals(sTag))
					{
						temp_file.sName = value;
					}else if (item_md5.equals(sTag))
					{
						temp_file.sMd5 = value;
					}else if (item_url.equals(sTag))
					{
						temp_file.sUrl = value;
					}
				}
			}
		}
	}
	
	/**
	 * Appends one stVgoContentItem per <content> element to the list handed in at onStartDocument,
	 * filling the item from child text by tag name. Numeric children that are not valid numbers
	 * become 0. Unlike the keyword and column listeners, it keeps every item, with no id check.
	 */
	class ContentsListParseListener implements SAXParseListener
	{

		private static final String parent_item_content 		= "content";
		private static final String item_url 					= "url";
		private static final String item_name 					= "name";
		private static final String item_type 					= "type";
		private static final String item_category 				= "category";
		private static final String item_source 				= "source";
		private static final String item_length 				= "length";
		private static final String item_area 					= "area";
		private static final String item_issue 				= "issue";
		private static final String item_language 				= "language";
		private static final String item_icon 					= "icon";
		private static final String item_files 				= "files";
		private static final String item_size 					= "size";
		private static final String item_hot 					= "hot";
		private static final String item_speed 				= "speed";
		private static final String item_style 				= "style";
		private static final String item_create 				= "create";
		
		private List<stVgoContentItem> list;
		private String sTag;
		// The element's text so far: the parser may hand it over in several pieces.
		private StringBuilder sText = new StringBuilder();
		private stVgoContentItem temp_item;

		
		@Override
		public void onEndDocument(Object obj) 
		{
			
		}

		@Override
		public void onEndElement(Object obj, String uri, String localName,String name) 
		{
			if (parent_item_content.equals(localName))
			{
				// An item is added when its <content> element closes, so all of its children have
				// been applied by then.
				list.add(temp_item);
			}
			
			sTag = null;
		}

		@Override
		public void onStartDocument(Object obj) 
		{
			// Casts the parse target to the list it appends to, so results land in the list the
			// caller passed to SAXNormalParser.
			list = (List<stVgoContentItem>)obj;
		}

		@Override
		public void onStartElement(Object obj, String uri, String localName,String name, Attributes attributes) 
		{
			if (parent_item_content.equals(localName))
			{
				temp_item = new stVgoContentItem();
			}
			
			sTag = localName;
			sText.setLength(0);
		}

		@Override
		public void getTagValue(Object obj, char ch[], int start, int length) 
		{
			if (sTag != null)
			{
				String value = sText.append(ch, start, length).toString();
				if (item_url.equals(sTag))
				{	
					temp_item.sUrl = value;
				}else if (item_name.equals(sTag))
				{	
					temp_item.sName = value;
				}else if (item_type.equals(sTag))
				{	
					temp_item.sType = value;
				}else if (item_category.equals(sTag))
				{	
					temp_item.sCategory = value;
				}else if (item_source.equals(sTag))
				{	
					temp_item.sSource = value;
				}else if (item_length.equals(sTag))
				{	
					try {
						temp_item.iLength = Integer.valueOf(value);
					} catch (NumberFormatException e)
					{
						temp_item.iLength = 0;
					}
				}else if (item_area.equals(sTag))
				{	
					temp_item.sArea = value;
				}else if (item_issue.equals(sTag))
				{	
					temp_item.sIssue = value;
				}else if (item_language.equals(sTag))
				{	
					temp_item.sLanguage = value;
				}else if (item_icon.equals(sTag))
				{	
					temp_item.sIcon = value;
				}else if (item_files.equals(sTag))
				{	
					try
					{
						temp_item.iFiles = Integer.valueOf(value);
					}catch (NumberFormatException e)
					{
						temp_item.iFiles = 0;
					}
				}else if (item_size.equals(sTag))
				{	
					try
					{
						temp_item.lSize = Long.valueOf(value);
					}catch (NumberFormatException e)
					{
						temp_item.lSize = 0;
					}
				}else if (item_style.equals(sTag))
				{	
					temp_item.sStyle = value;
				}else if (item_hot.equals(sTag))
				{
					try
					{
						temp_item.iHot = Integer.valueOf(value);
					}catch (NumberFormatException e)
					{
						temp_item.iHot = 0;
					}
				}else if (item_speed.equals(sTag))
				{
					try
					{
						temp_item.iSpeed = Integer.valueOf(value);
					}catch (NumberFormatException e)
					{
						temp_item.iSpeed = 0;
					}
				}else if (item_create.equals(sTag))
				{	
					temp_item.sCreate = value;
				}
			}
		}
	}
	
	/**
	 * Collects <keyword> elements into the list passed in at onStartDocument. The id, text and url
	 * children go into stVgoKeyword's id, sName and sMessage fields.
	 */
	class KeywordListParseListener implements SAXParseListener
	{

		private static final String item_id 					= "id";
		private static final String item_text 					= "text";
		private static final String parent_item_keyword 		= "keyword";
		private static final String item_url					= "url";
		
		private List<stVgoKeyword> list;
		private String sTag;
		// The element's text so far: the parser may hand it over in several pieces.
		private StringBuilder sText = new StringBuilder();
		private stVgoKeyword temp_item;
		
		@Override
		public void onEndDocument(Object obj)
		{
		
		}
	
		@Override
		public void onEndElement(Object obj, String uri, String localName, String name) 
		{
			if (parent_item_keyword.equals(localName))
			{
				// Non-numeric id text is set to 0 and fails this test; for example, id text abc
				// gives 0 and the keyword is dropped.
				if (temp_item.id > 0)
				{
					list.add(temp_item);
				}
			}
			
			sTag = null;
		}
	
		@Override
		public void onStartDocument(Object obj) 
		{
			list = (List<stVgoKeyword>)obj;
		}
	
		@Override
		public void onStartElement(Object obj, String uri, String localName, String name, Attributes attributes) 
		{
			if (parent_item_keyword.equals(localName))
			{
				temp_item = new stVgoKeyword();
			}
			
			sTag = localName;
			sText.setLength(0);
		}
	
		@Override
		public void getTagValue(Object obj, char ch[], int start, int length) 
		{
			if (sTag != null)
			{
				// Text pieces are accumulated, so the id is parsed from the full text even when it
				// arrives in parts.
				String value = sText.append(ch, start, length).toString();
				if (item_id.equals(sTag))
				{
					try 
					{	
						temp_item.id = Integer.valueOf(value);
					} catch (NumberFormatException e) {
						temp_item.id = 0;
					}	
				}else if (item_text.equals(sTag))
				{
					temp_item.sName = value;
				}else if (item_url.equals(sTag))
				{
					temp_item.sMessage = value;
				}
			}
		}
	}
	
	/**
	 * Follows the same steps as KeywordListParseListener, but for <category> elements: the id and
	 * name children fill an stVgoColumnName.
	 */
	class ColumnListParseListener implements SAXParseListener
	{

		private static final String item_id 					= "id";
		private static final String item_name 					= "name";
		private static final String parent_item_category 		= "category";
		
		private List<stVgoColumnName> list;
		private String sTag;
		// The element's text so far: the parser may hand it over in several pieces.
		private StringBuilder sText = new StringBuilder();
		private stVgoColumnName temp_item;
		
		@Override
		public void onEndDocument(Object obj)
		{
		
		}

		@Override
		public void onEndElement(Object obj, String uri, String localName, String name) 
		{
			if (parent_item_category.equals(localName))
			{
				// Only categories with a positive id are kept; for example, id 0, -3 or
				// non-numeric text is dropped.
				if (temp_item.id > 0)
				{
					list.add(temp_item);
				}
			}
			
			sTag = null;
		}

		@Override
		public void onStartDocument(Object obj) 
		{
			list = (List<stVgoColumnName>)obj;
		}

		@Override
		public void onStartElement(Object obj, String uri, String localName, String name, Attributes attributes) 
		{
			if (parent_item_category.equals(localName))
			{
				temp_item = new stVgoColumnName();
			}
			
			sTag = localName;
			sText.setLength(0);
		}

		@Override
		public void getTagValue(Object obj, char ch[], int start, int length) 
		{
			if (sTag != null)
			{
				String value = sText.append(ch, start, length).toString();
				if (item_id.equals(sTag))
				{
					try
					{	
						temp_item.id = Integer.valueOf(value);
					} catch (NumberFormatException e)
					{
						temp_item.id = 0;
					}	
				}else if (item_name.equals(sTag))
				{
					temp_item.sName = value;
				}
			}
		}
	}
	
}
