/*
 * Keeps the play history as one in-memory list, newest first, loaded once from an XML file and
 * written back on request. The first change through add, delete or clear loads the file via
 * getHistory(), whose SAX listener builds one item per content element. Changes then run under a
 * shared lock object, and outputHistory writes the list to a temporary file that is renamed over
 * the XML path. A new item replaces any item with the same content ID and goes to the front, and
 * each add trims at most one item past max_len.
 */
package com.android.vgo4android;

import android.text.TextUtils;

import com.android.EasyFile.EasyFile;
import com.android.Xml.SAXNormalParser;
import com.android.Xml.SAXParseListener;
import com.android.Xml.XmlCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 播放历史类，其中包含了把播放历史Item加到内存中，读取，输出到文件系统上的操作
 */
public class PlayHistory 
{
	/**
	 * Created lazily by getInstance and shared by every caller afterwards.
	 */
	private static PlayHistory instance = null;
	
	/**
	 * Guards list changes in add, delete and clear, and reads in getHistory(int) and outputHistory.
	 * notify wakes any thread waiting on it. getHistory() locks the instance itself instead.
	 */
	private Object locker = new Object();
	
	//XML文件中的Tag定义
	private final String tag_head = "history";
	private final String tag_content = "content";
	private final String tag_content_main_id = "main_id";
	private final String tag_content_name = "name";
	private final String tag_content_episode = "episode";
	private final String tag_content_icon_url = "icon_url";
	private final String tag_content_icon_path = "icon_path";
	private final String tag_content_type = "content_type";
	private final String tag_content_main_index = "main_index";
	private final String tag_content_sub_index = "sub_index";
	private final String tag_content_sub_id = "sub_id";
	private final String tag_content_cp_id = "cp_id";
	private final String tag_content_play_time = "play_time";
	private final String tag_content_video_time = "played_time";
	
	/**
	 * Used both as the list's initial capacity and as the cap on items kept and written.
	 */
	private int max_len = GlobalConstants.VGO_HISTORY_MAX_LENGTH;//XML中，最多存储条目数
	
	private XmlCreator xml_creator = null;
	
	//历史记录在文件系统中的位置	
	private String xml_path = GlobalConstants.VGO_HISTORY_DEFAULT_PATH;
	
	/**
	 * Null until getHistory() first runs; after that it is the same list object for the life of
	 * the instance.
	 */
	private ArrayList<stVgoHistoryItem> listHistory;
	
	//历史记录XML解析回调函数
	public class ParseHistoryXMLListener implements SAXParseListener
	{
		/**
		 * Set from the document object when parsing starts; finished items are appended here.
		 */
		ArrayList<stVgoHistoryItem> list = null;
		stVgoHistoryItem t_item = null;
		/**
		 * Name of the element whose text is being read, or null between elements so stray
		 * whitespace is ignored.
		 */
		String t_tag = null;
		// The tag's text so far: the parser may hand one value over in several pieces, as at an
		// escaped "&".
		StringBuilder t_text = new StringBuilder();
		
		/**
		 * Each call appends its piece to t_text and stores the whole text so far, so the last
		 * piece leaves the full value in the field.
		 */
		@Override
		public void getTagValue(Object obj, char[] ch, int start, int length)
		{
			if (t_tag != null)
			{
				String value = t_text.append(ch, start, length).toString();
				if (t_tag.equals(tag_content_main_id))//节目ID
				{
					t_item.sContentID = value;
				}
				else if (t_tag.equals(tag_content_name))//节目名称
				{
					t_item.sContentName = value;
				}
				else if (t_tag.equals(tag_content_episode))//剧集
				{
					t_item.sEpisode = value;
				}
				else if (t_tag.equals(tag_content_icon_url))//节目icon地址
				{
					t_item.sIconUrl = value;
				}
				else if (t_tag.equals(tag_content_icon_path))//节目icon本地地址
				{					
					t_item.sIconPath = value;
				}
				else if (t_tag.equals(tag_content_type))//内容类型
				{
					try 
					{
						t_item.iType = Integer.valueOf(value);
					}
					catch (NumberFormatException e) 
					{
						// An unreadable type falls back to 3, while the index and time fields
						// below fall back to 0.
						t_item.iType = 3;
					}				
				}
				else if (t_tag.equals(tag_content_sub_id))//视频ID
				{
					t_item.sVideoID = value;
				}
				else if (t_tag.equals(tag_content_cp_id))//CP ID
				{
					t_item.sCpID = value;
				}
				else if (t_tag.equals(tag_content_main_index))//主节目剧集索引
				{
					try 
					{
						t_item.iMainIndex = Integer.valueOf(value);
					} 
					catch (NumberFormatException e) 
					{
						t_item.iMainIndex = 0;
					}					
				}
				else if (t_tag.equals(tag_content_sub_index))//子节目剧集索引
				{
					try 
					{
						t_item.iSubIndex = Integer.valueOf(value);
					} 
					catch (NumberFormatException e) 
					{
						t_item.iSubIndex = 0;
					}
				}		
				else if (t_tag.equals(tag_content_play_time))//播放时间
				{
					try 
					{
						t_item.lPlayTime = Long.valueOf(value);
					} 
					catch (NumberFormatException e) 
					{
						t_item.lPlayTime = 0L;
					}				
				}
				else if (t_tag.equals(tag_content_video_time))//已播放时间
				{
					try 
					{
						t_item.iVideoTime = Integer.valueOf(value);
					} 
					catch (NumberFormatException e) 
					{
						t_item.iVideoTime = 0;
					}				
				}
			}
		}

		@Override
		public void onEndDocument(Object obj)
		{}

		@Override
		public void onEndElement(Object obj, String uri, String localName,String qName)
		{
			if(tag_content.equals(localName))//当收到结尾的</content>标记时，存储当前的一条播放历史记录
			{
				// Only a closing content element adds the item, so each content block gives one
				// list entry.
				list.add(t_item);
			}
			// Clearing the tag stops text after a closing tag from overwriting the field just
			// filled.
			t_tag = null;
		}

		@Override
		public void onStartDocument(Object obj)
		{
			// The cast assumes the document object is an ArrayList; getHistory hands listHistory
			// to the parser.
			list = (ArrayList<stVgoHistoryItem>)obj;
		}

		@Override
		public void onStartElement(Object obj, String uri, String localName,
				String qName, Attributes attributes)
		{
			if(tag_content.equals(localName))//当收到开头的<content>标记时
			{
				t_item = new stVgoHistoryItem();
			}
			t_tag = localName;
			// Each new element starts with empty text, so pieces from the previous field don't
			// carry over.
			t_text.setLength(0);
		}	
	}

	private PlayHistory()
	{
		xml_creator = new XmlCreator();
	}
	
	public static PlayHistory getInstance()//单例模式访问接口
	{
		if (instance == null)
		{
			instance = new PlayHistory();
		}

		return instance;
	}
	
	//设置XML文件的路径
	public void setXmlPath(String asPath)
	{
		// Only matters for loading if the list hasn't been loaded yet, since getHistory() reads
		// the file just once; outputHistory uses the current path on every call.
		xml_path = asPath;
	}
	
	//设置XML文件中最多存储条目数
	public void setMaxLength(int max_len)
	{
		// Existing extra items aren't removed at once: with 30 items and a new max of 20, each add
		// grows the list to 31 and trims one, so it stays at 30, while outputHistory writes only
		// the first 20.
		this.max_len = max_len;
	}
	
	//查找列表中是否存在相同内容
	private stVgoHistoryItem findRepetitiveItem(stVgoHistoryItem item)
	{
		stVgoHistoryItem result = null;
		
		if (listHistory != null && item != null)
		{
			for (stVgoHistoryItem t_item:listHistory)
			{
				if (t_item != null)
				{
					// Items match by content ID only, so another episode of the same programme
					// replaces the older entry.
					if (item.sContentID.equals(t_item.sContentID))
					{
						result = t_item;
						break;
					}
				}				
			}
		}
		
		return result;
	}
	
	public void addHistory(stVgoHistoryItem item)//新加入一条播放历史记录
	{
		if (listHistory == null)
		{
			getHistory();
		}
		
		synchronized (locker) 
		{
			//判断现在这条播放历史记录是否已经存在
			stVgoHistoryItem foundItem = findRepetitiveItem(item);
			if (foundItem != null)//如果发现重复记录，删除原先的历史记录
			{
				listHistory.remove(foundItem);
			}
			
			//添加一条新播放历史		
			listHistory.add(0, item);//每次都插入到列表的最前面
			
			locker.notify();
		}
			
		//如果列表中的条目超过最大数量，从最后开始删除条目
		if (listHistory.size() > max_len)
		{
			// Only one item is trimmed per add: with max_len 20 and 20 items, a new ID makes 21
			// and the last, oldest item is removed; a repeated ID keeps the size at 20 and nothing
			// is removed.
			deleteLastHistory();
		}
	}
	
	private void deleteLastHistory()//删除最后一个播放历史条目
	{
		if (listHistory == null)
		{
			getHistory();
		}
		
		synchronized (locker) 
		{
			if (listHistory.size() > 0)
			{
				// The last item is the oldest, since additions always go to index 0.
				listHistory.remove(listHistory.size() - 1);
			}		
			
			locker.notify();
		}
		
	}
	
	public void deleteHistory(int location)//删除某一个播放历史条目
	{
		if (listHistory == null)
		{
			getHistory();
		}
		
		synchronized (locker) 
		{
			// location must be within the list, or ArrayList throws IndexOutOfBoundsException.
			listHistory.remove(location);		
			
			locker.notify();
		}			
	}
	
	public void deleteHistory(stVgoHistoryItem item)//删除某一个播放历史条目
	{
		if (listHistory == null)
		{
			getHistory();
		}
		
		synchronized (locker) 
		{
			// Removes by equals, which for items that don't override it means the same object as
			// held in the list.
			listHistory.remove(item);		
			
			locker.notify();
		}			
	}
	
	public void clearHistory()
	{
		if (listHistory == null)
		{
			getHistory();
		}
		
		synchronized (locker) 
		{
			listHistory.clear();		
			
			locker.notify();
		}			
	}
	
	public stVgoHistoryItem getHistory(int location)//获取某个位置上的播放历史
	{
		stVgoHistoryItem item = null;
				
		// Unlike the other methods this doesn't load the list, so getHistory() must have run
		// before.
		synchronized (locker) 
		{
			// An index at or beyond the size returns null instead of throwing.
			if (listHistory.size() > location)
			{
				item = listHistory.get(location);
			}
		}
		
		return item;
	}
	
	/**
	 * Returns the live list, so callers see later additions and deletions.
	 */
	public synchronized ArrayList<stVgoHistoryItem> getHistory()//获取所有播放历史
	{
		if (listHistory == null)
		{
			listHistory = new ArrayList<stVgoHistoryItem>(max_len);
			
			// Whatever the parse fails on, the exception is printed and the list keeps any items
			// added before the failure; the file isn't read again later.
			ParseHistoryXMLListener l_parse = new ParseHistoryXMLListener();
			SAXNormalParser<List<stVgoHistoryItem>> parser = new SAXNormalParser<List<stVgoHistoryItem>>(xml_path,listHistory,l_parse);
					
			try 
			{
				parser.parseXml();
			}
			catch (SAXException e) 
			{				
				e.printStackTrace();
			}
			catch (ParserConfigurationException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
		return listHistory;
	}
	
	public synchronized boolean outputHistory()//把内存列表中的播放历史输出到文件中
	{
		boolean result = false;
		
		if (!TextUtils.isEmpty(xml_path))
		{
			EasyFile.createDirectory(xml_path);
			try
			{
				// Writing to a side file keeps the existing history file whole if the write fails
				// partway.
				File f = new File(xml_path + ".tmp");//创建临时文件，供写入数据使用
				if(f.exists())
				{
					f.delete();						
				}
				
				xml_creator.startDocument(xml_path + ".tmp","UTF-8",true);
				xml_creator.startTag(tag_head);
				
				if (listHistory != null)
				synchronized (locker)
				{
					// At most max_len items are written, and null entries are skipped.
					for (int i = 0;i<listHistory.size() && i < max_len;i++)
					{
						stVgoHistoryItem item = listHistory.get(i);
						if (item != null)
						{
							xml_creator.startTag(tag_content);					
							xml_creator.addTag(tag_content_main_id,item.sContentID,null,null);
							xml_creator.addTag(tag_content_name,item.sContentName,null,null);
							xml_creator.addTag(tag_content_episode,item.sEpisode,null,null);
							xml_creator.addTag(tag_content_icon_url,item.sIconUrl,null,null);
							xml_creator.addTag(tag_content_icon_path,item.sIconPath,null,null);
							// Numbers are written as decimal text, which the parser reads back
							// with valueOf.
							xml_creator.addTag(tag_content_type,String.valueOf(item.iType),null,null);
							xml_creator.addTag(tag_content_main_index,String.valueOf(item.iMainIndex),null,null);
							xml_creator.addTag(tag_content_sub_index,String.valueOf(item.iSubIndex),null,null);
							xml_creator.addTag(tag_content_sub_id,item.sVideoID,null,null);
							xml_creator.addTag(tag_content_cp_id,item.sCpID,null,null);
							xml_creator.addTag(tag_content_play_time,String.valueOf(item.lPlayTime),null,null);
							xml_creator.addTag(tag_content_video_time,String.valueOf(item.iVideoTime),null,null);
												
							xml_creator.endTag(tag_content);
						}
					}
				}
				
				xml_creator.endTag(tag_head);
				
				xml_creator.endDocument();	
				
				File f_xml = new File(xml_path + ".tmp");					
				// The rename puts the finished file in place of the old one; result is set to true
				// without checking what renameTo returns.
				f_xml.renameTo(new File(xml_path));
				
				result = true;
			}			
			catch (IllegalArgumentException e) 
			{				
				e.printStackTrace();
			}
			catch (IllegalStateException e) 
			{				
				e.printStackTrace();
			}
			catch (IOException e) 
			{				
				e.printStackTrace();
			}
		}
		
		return result;
	}	
}
