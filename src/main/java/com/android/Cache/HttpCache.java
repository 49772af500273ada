/*
 * Records, per string key, which file holds a cached HTTP result, when it was stored and how long
 * it stays valid. Each record goes through an ObjectSaver as an XML element named by the key, with
 * path, time and etime children. The anonymous ObjectSaver supplies the mapping: getElement finds
 * or creates the key's element, setElement writes an stCacheDetail into it, and getObject reads
 * one back. Callers set entries, call commit, and read back through getCacheFile, which hides
 * expired entries.
 */
package com.android.Cache;

import com.android.DataSaver.ObjectSaver;
import com.android.Xml.XmlModifier;

import java.io.IOException;
import java.util.List;

import org.jdom.Element;

public class HttpCache {
	private static final String TAG_PATH				= "path";
	private static final String TAG_TIME				= "time";
	private static final String TAG_EFFECTIVE_TIME		= "etime";
	
	/**
	 * Default lifetime in ms for entries stored without their own, and for entries read back
	 * without a parsable etime.
	 */
	private long 		effective_time		= 0;
	private ObjectSaver saver;
	
	public HttpCache( String asCachePath, long effective_time ) {
		this.effective_time	= effective_time;

		saver = new ObjectSaver(asCachePath) {
			@Override
			public Element getElement(XmlModifier modifier, String sTagOrValue) {
				int [] index	= new int[1];
				Element c		= modifier.getChild(null, sTagOrValue, index);
				
				if ( c == null ) {
					// The key becomes the element name, so it must be a valid XML name or JDOM
					// rejects it here.
					c = new Element(sTagOrValue); 
					modifier.addElement(null, c);
				}

				return c;
			}

			@Override
			public Object getObject( Element e ) {
				if ( e != null ) {
					stCacheDetail detail 	= new stCacheDetail(HttpCache.this.effective_time);
					List 		  list   	= e.getChildren();
					
					detail.sTag = e.getName();
					
					// An element with no children, such as one getElement just created, reads back
					// as null, meaning no entry.
					if ( list != null && list.size() > 0 ) {
						for ( Object obj : list ) {
							Element child	= (Element)obj; 
							String  name	= child.getName();
							String  value 	= child.getText();
							
							if ( TAG_PATH.equals(name) ) {
								detail.sPath	= child.getText();
							} else if ( TAG_TIME.equals(name) ) {
								try {
									detail.lTime = Long.valueOf(value);
								} catch ( NumberFormatException ex ) {
									// An unparsable time becomes 0, so the entry's age is the
									// whole current epoch time and it is overdue unless its
									// lifetime exceeds that.
									detail.lTime = 0;
								}
							} else if ( TAG_EFFECTIVE_TIME.equals(name) ) {
								// On failure lEffectiveTime keeps the default passed to the
								// constructor.
								try {
									detail.lEffectiveTime = Long.valueOf(value);
								} catch ( NumberFormatException ex ) {
								}
							}
						}
						
						return detail;
					} else {
						return null;
					}
				} else {
					return null;
				}
			}

			@Override
			public void setElement(XmlModifier modifier, Element e, Object obj) {
				stCacheDetail cd = (stCacheDetail)obj;
				
				if ( e != null ) {
					List list = e.getChildren();
					// An existing element is updated only in the children it already has; a
					// missing one of the three tags is not added.
					if ( list != null && list.size() > 0 ) {
						for ( Object child : list ) {
							Element childElement = (Element)child; 
							String name = childElement.getName();
							
							if ( TAG_PATH.equals(name) ) {
								modifier.setTagValue(childElement, cd.sPath);
							} else if ( TAG_TIME.equals(name) ) {
								modifier.setTagValue(childElement, String.valueOf(cd.lTime) );
							} else if ( TAG_EFFECTIVE_TIME.equals(name) ) {
								modifier.setTagValue(childElement, String.valueOf(cd.lEffectiveTime) );
							}
						}
					} else {
						// A childless element gets all three children.
						modifier.addElement( e, TAG_PATH, cd.sPath );
						modifier.addElement( e, TAG_TIME, String.valueOf( cd.lTime ) );
						modifier.addElement( e, TAG_EFFECTIVE_TIME, String.valueOf( cd.lEffectiveTime ) );
					}
				}
			}
		};
	}

	// set cache's file path
	public void setCacheFileString( String key, String asPath ) {
		if ( asPath != null && ! "".equals( asPath ) ) {
			stCacheDetail cd 		= new stCacheDetail(effective_time);
			cd.sPath				= asPath;
			// Age starts now, and the entry takes the default lifetime.
			cd.lTime				= System.currentTimeMillis();
			
			saver.setElement( key, cd );
		}
	}
	
	// set cache's file path with effective time
	public void setCacheFileString( String key, String asPath, long lEffectiveTime ) {
		if ( asPath != null && ! "".equals( asPath ) ) {
			stCacheDetail cd 		= new stCacheDetail(effective_time);
			cd.sPath				= asPath;
			cd.lTime				= System.currentTimeMillis();
			// Overrides the default lifetime for this one entry.
			cd.lEffectiveTime		= lEffectiveTime;
			
			saver.setElement( key, cd );
		}
	}
	
	// commit
	public void commit() throws IOException {
		saver.commit();
	}
	
	// get cache detail
	public stCacheDetail getCacheDetail( String key ) {
		return (stCacheDetail)saver.getObject(key);
	}
	
	// is cache overdue
	public boolean isCacheOverdue( stCacheDetail cacheDetail ) {
		boolean overdue = true;
		
		if ( cacheDetail != null ) {
			long time_now  = System.currentTimeMillis();
			long time_spec = (time_now - cacheDetail.lTime);
			
			// Fresh only when 0 < age < lifetime. Example: lTime 1000, now 4000, lifetime 5000
			// gives age 3000, so fresh. Lifetime 0 is always overdue, and an age of 0 or below
			// (stored time at or ahead of the clock) also counts as overdue.
			if ( time_spec < cacheDetail.lEffectiveTime && time_spec > 0 ) {
				overdue = false;
			}
		}
		
		return overdue;
	}
	
	public boolean isCacheOverdue( String key ) {
		return isCacheOverdue( getCacheDetail( key ) );
	}
	
	// get cache's file path ( if caching is overdue , should returns an empty string "" )
	public String getCacheFile( String key ) {
		stCacheDetail cacheDetail = getCacheDetail( key );
		
		if ( cacheDetail != null ) {
			// Three outcomes: null for an unknown key, "" for an expired one, the stored path
			// otherwise.
			return (isCacheOverdue( cacheDetail )) ? "" : cacheDetail.sPath;
		} else {
			return null;
		}
	}
}
