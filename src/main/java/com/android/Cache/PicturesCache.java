/*
 * Keeps an XML index of cached picture files: each entry holds a file name and the time it was
 * added, and the root records the directory the files live in. Names come from a URL's hash code
 * and extension, so one URL always maps to the same file. New entries go to the end, and overflow
 * removal takes entries from the front and deletes their files too, so the front holds the oldest;
 * moveIndex can send an entry to the end to keep it longer. Construction creates the index and
 * empties the directory when no index file exists, and save writes the index file.
 */
package com.android.Cache;

import com.android.Xml.XmlCreator;
import com.android.Xml.XmlModifier;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;

public class PicturesCache {
	private static final String TAG_ROOT = "caches";
	private static final String TAG_ELEMENT = "cache";
	private static final String TAG_TIME = "ltime";
	private static final String TAG_NAME = "name";

	private static final String encoding = "UTF-8";

	/**
	 * Shared instance, built by getInstance on first use with room for 300 entries.
	 */
	private static PicturesCache pc;

	private String sIndexFilePath; 			// index file path
	private String sCacheDirectory; 		// cache directory
	/**
	 * Compared with the entry count after each add.
	 */
	private int iMaxCount;					// max cache count
	private int iPerDeleteNum;				// delete number of each time when cache file is full

	private XmlModifier modifier;
	private List 		list;
	
	public PicturesCache(String asIndexFilePath, String asCacheDirectory, int maxCount, int perDeleteNum ) throws JDOMException, IOException {
		this.sIndexFilePath				= asIndexFilePath;
		this.sCacheDirectory 			= asCacheDirectory;
		this.iMaxCount					= maxCount;
		this.iPerDeleteNum				= perDeleteNum;

		// initCacheBase must run first: it creates the index file that initXmlModifier parses.
		initCacheBase();
		initXmlModifier( asIndexFilePath );
	}

	public static PicturesCache getInstance() throws JDOMException, IOException {
		if ( pc == null ) {
			pc = new PicturesCache(
					"/sdcard/vgo/cache/index/picpath.xml", 
					"/sdcard/vgo/cache/pic/", 300, 20 
			);
		}
		
		return pc;
	}

	private void initCacheBase() {
		File xml_f = new File( sIndexFilePath );
		
		// Without an index the directory's files cannot be matched to entries, so all of them are
		// removed.
		if ( ! xml_f.exists() ) {
			// create xml index 
			// delete all files in sCacheDirectory
			createIndexFile();
			deleteFileInDirectory();
		}
		
		File dir_f = new File( sCacheDirectory );
		
		if ( !dir_f.exists() || !dir_f.isDirectory() ) {
			dir_f.mkdirs();
		}
	}
	
	private void createIndexFile() {
		int slash = sIndexFilePath.lastIndexOf('/');
		
		// A path with no '/' past position 0 creates nothing.
		if ( slash > 0 ) {
			String dir  = sIndexFilePath.substring(0, slash + 1);
			File   dir_f = new File( dir );
			
			if ( ! dir_f.exists() ) {
				dir_f.mkdirs();
			}
			
			XmlCreator creator = new XmlCreator();
			
			try {
				creator.startDocument( sIndexFilePath, encoding, true );
				creator.startTag( TAG_ROOT );
				// The root stores the cache directory as its dirPath attribute and starts with no
				// entries.
				creator.addAttribute( "dirPath", sCacheDirectory );
				creator.endTag( TAG_ROOT );
				creator.endDocument();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void deleteFileInDirectory() {
		File dir_f = new File( sCacheDirectory );
		
		if ( dir_f.exists() ) {
			// a directory can only be deleted once it is empty
			File[] files = dir_f.listFiles();
			
			if ( files != null ) {
				for ( File f : files ) {
					f.delete();
				}
			}
			
			dir_f.delete();
			dir_f.mkdir();
		} else {
			dir_f.mkdirs();
		}
	}
	
	private void initXmlModifier( String asXmlPath ) throws JDOMException, IOException {
		modifier = new XmlModifier();
		modifier.build( asXmlPath );
		// list holds the cache elements in index order; the other methods read it as the current
		// entries after modifier adds or removes elements.
		list = modifier.getChildren( null, TAG_ELEMENT );		
	}
	
	/* --------------------------------------
	 * | static utilities methods for cache
	 * --------------------------------------
	 */
	
	// 获取 hash code 的字符串
	public static String getCacheFileHashCodeString( int iHashCode ) {
		return new StringBuilder( ( iHashCode < 0 )? "0" : "" )
				.append( String.valueOf( Math.abs(iHashCode) ) ).toString();
	}

	private static String getFileType(final String asUrl) {
		String result;

		if (asUrl != null && !"".equals(asUrl)) {
			final int idx1 = asUrl.lastIndexOf("/");
			final int idx2 = asUrl.lastIndexOf(".");

			if (idx2 > idx1) {
				final int idx3 = asUrl.lastIndexOf("?");

				if (idx3 <= 0) {
					return asUrl.substring(idx2);
				} else if (idx3 > idx2) {
					return asUrl.substring(idx2, idx3);
				}
			}

			result = "";
		} else {
			result = null;
		}

		return result;
	}

	// 根据 URL 的 hashCode 之后的文件名
	public static String getFileNameFromUrl(String sUrl) {
		String result;

		if (sUrl != null && !"".equals(sUrl)) {
			final int hcUrl = sUrl.hashCode();
			final String tmp = getCacheFileHashCodeString(hcUrl);
			result = tmp + getFileType(sUrl);
		} else {
			result = null;
		}

		return result;
	}
	
	/* --------------------------------------
	 * | get full cache file path from url
	 * --------------------------------------
	 */
	public String getFileFullNameFromUrl(String asUrl) {
		String sName = getFileNameFromUrl( asUrl );
		
		// Plain concatenation, so sCacheDirectory must end with a separator, as getInstance's
		// default does.
		return (sName != null)? (new StringBuilder( String.valueOf( sCacheDirectory ) )
									.append( sName ).toString()) 
							  : null;
	}
	
	/* --------------------------------------
	 * | get PictureCacheDetail from url
	 * --------------------------------------
	 */
	public static stPictureCacheDetail createPictureCacheDetail( String sUrl ) {
		stPictureCacheDetail pcd;
		
		if ( sUrl != null && !"".equals(sUrl) ) {
			// Only fills the detail; it is not added to the index.
			pcd     = new stPictureCacheDetail();
			
			pcd.sName  = getFileNameFromUrl( sUrl );
			pcd.lTime = System.currentTimeMillis();
		} else {
			pcd = null;
		}
		
		return pcd;
	}
	
	/* --------------------------------------
	 * APIs 
	 * --------------------------------------
	 */
	// returns absolute path if index exists
	public String getPictureCachePath( int index ) {
		// Out-of-range indexes and entries without a name give null.
		if ( list != null && index < list.size() && index > -1 ) {
			String name = ((Element)list.get( index )).getChildText( TAG_NAME );
			
			if ( name != null && !"".equals(name) ) {
				return new StringBuilder( String.valueOf( sCacheDirectory ) ).append( name ).toString();
			}
		}

		return null;
	}
	

	public String getPictureCachePath( Element e ) {
		// e must not be null.
		String name = e.getChildText( TAG_NAME );
		
		if ( name != null && !"".equals(name) ) {
			return new StringBuilder( String.valueOf( sCacheDirectory ) ).append( name ).toString();
		} else {
			return null;
		}
	}

	// returns PictureCacheDetail
	public stPictureCacheDetail getPictureCacheDetail( int index ) {
		stPictureCacheDetail pcd;
		
		if ( list != null && index < list.size() && index > -1 ) {
			Element e = (Element)(list.get( index ));
			
			pcd = new stPictureCacheDetail();
			
			// name
			pcd.sName = e.getChildText( TAG_NAME );
			
			// time
			String t_time = e.getChildText( TAG_TIME );
			
			try {
				// A missing or unparsable time leaves lTime at 0, because Long.valueOf(null) also
				// throws NumberFormatException.
				pcd.lTime = Long.valueOf( t_time );
			} catch ( NumberFormatException ex ) {
				
			}
		} else {
			pcd = null;
		}
		
		return pcd;
	}
	
	// returns index if asName exists
	public int getPictureCacheIndex( String asName ) {
		if ( asName != null && !"".equals(asName) ) {
			// Linear scan returning the first match; gives -1 when the name is absent, null or
			// empty.
			int count = list.size();
			
			for ( int i = 0 ; i < count ; i++ ) {
				String name = ((Element)list.get( i )).getChildText( TAG_NAME );
				
				if ( asName.equals(name) ) {
					return i;
				}
			}
		}
		
		return -1;
	}

	public boolean hasPictureCache( String sFileName ) {
		return getPictureCacheIndex( sFileName ) != -1;
	}
	
	// add PictureCacheDetail
	public void addPictureCacheDetail( String asName ) {
		stPictureCacheDetail pcd = new stPictureCacheDetail();
		pcd.sName  = asName;
		pcd.lTime = System.currentTimeMillis();
		
		addPictureCacheDetail( pcd );
	}
	
	public void addPictureCacheDetail( stPictureCacheDetail pcd ) {
		if ( list != null ) {
			// new element and add it to xml list.
			if ( getPictureCacheIndex( pcd.sName ) == -1 ) {
				Element e 		= new Element(TAG_ELEMENT);
				Element name	= new Element(TAG_NAME );
				name.setText( pcd.sName );
				Element time	= new Element(TAG_TIME );
				time.setText( String.valueOf( pcd.lTime ) );
				
				e.addContent( name );
				e.addContent( time );
				
				modifier.addElement( null, e );
				
				// Example: with iMaxCount 300, adding the 301st entry makes the size 301, so the
				// 10 front entries are removed, leaving 291.
				if ( iMaxCount < list.size() ) {
					deleteCacheFile( 10 );
				}
			}
		}
	}
	
	// delete PictureCache from xml and its cache file (if have)
	public boolean deletePictureCache( int index ) {
		String cache_path = getPictureCachePath( index );
		
		// The file is deleted before the entry; the result reports only whether the entry was
		// removed.
		if ( cache_path != null ) {
			File f = new File( cache_path );
			f.delete();
		}
		
		return modifier.deleteElement( null, index );
	}

	public boolean deletePictureCache( Element e ) {
		String cache_path = getPictureCachePath( e );
		
		if ( cache_path != null ) {
			File f = new File( cache_path );
			f.delete();
		}
		
		return modifier.deleteElement( null, e );
	}
	
	public boolean deletePictureCache( String name ) {
		int index = getPictureCacheIndex( name );
		
		// Removes only the first entry with this name.
		return index != -1? deletePictureCache( index ) : false;
	}
	
	// delete several cache files by index
	public int deleteCacheFile( int count ) {
		int d_count = 0;
		
		// A count larger than the index removes nothing.
		if ( list != null && count <= list.size() ) {
			for ( int i = 0 ; i < count ; i++ ) {
				// Always index 0: each removal shifts the rest forward, so count calls take the
				// count oldest entries.
				boolean del_ok	= deletePictureCache( 0 );
				
				d_count += del_ok? 1 : 0;
			}
		}
		
		return d_count;
	}
	
	// move
	public boolean moveIndex ( int from_index, int to_index ) {
		if ( from_index > -1 && from_index < list.size() ) {
			// to the end
			if ( to_index == -1 ) {
				// to_index -1 moves the entry to the end, the position removed last.
				Element del_e = modifier.delElement( null, from_index );
				
				if ( del_e != null ) {
					return modifier.addElement( null, del_e );
				} else {
					return false;
				}
			} else if ( to_index <= list.size() - 1 && to_index > -1 ) {
				Element del_e = modifier.delElement( null, from_index );
				
				if ( del_e != null ) {
					return modifier.addElement( null, to_index, del_e );
				} else {
					return false;
				}
			} 
		} 
		
		return false;
	}
	
	// save
	public void save() throws IOException {
		// Every call writes: nothing writes the index at exit, so a change held back would be lost.
		synchronized( this ) {
			// Two save calls on one instance never write the file at the same time.
			modifier.save( sIndexFilePath );
		}
	}
}
