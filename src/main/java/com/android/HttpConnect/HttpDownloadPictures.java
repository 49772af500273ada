/*
 * Downloads pictures into a PicturesCache directory with HttpConnectClient, skipping URLs whose
 * cached file already exists. The cache maps each URL to a full file name, and after a 200 or 206
 * that name is added to the cache index, saved, and any threads waiting on the cache object are
 * woken. The no-argument constructor uses the shared cache instance, while the other builds a
 * private cache from the given index file and limits.
 */
package com.android.HttpConnect;

import com.android.Cache.PicturesCache;

import java.io.File;
import java.io.IOException;

import org.jdom.JDOMException;

public class HttpDownloadPictures {
	private PicturesCache pc;
	private HttpConnectClient client;

	public HttpDownloadPictures() throws JDOMException, IOException{
		pc = PicturesCache.getInstance();
		client = new HttpConnectClient();
	}
	public HttpDownloadPictures(String asIndexFilePath, String asCacheDirectory, int maxCount, int perDeleteNum) throws JDOMException, IOException{
		pc = new PicturesCache(asIndexFilePath, asCacheDirectory, maxCount, perDeleteNum);
		client = new HttpConnectClient();
	}
	/**
	 * Gives RET_HTTP_CACHE when the file exists and RET_HTTP_ERROR for a null or empty URL;
	 * otherwise gives the download's code. The path and name are filled in even when the download
	 * fails.
	 */
	public stHttpReturn downloadPicture(String asUrl) throws IOException{
		stHttpReturn stRet = new stHttpReturn();
		if ((asUrl != null) && (!"".equals(asUrl))){
			String path = pc.getFileFullNameFromUrl(asUrl);
			String name = path.substring(path.lastIndexOf('/') + 1);
			stRet.sFilePath = path;
			stRet.sFileName = name;
			File f = new File(path);
			if (!f.exists()){
				stRet.iRetCode = client.startSimpleHttpTask(asUrl, null, path);
				if ((stRet.iRetCode == stHttpReturn.RET_HTTP_OK) || (stRet.iRetCode == stHttpReturn.RET_HTTP_PARTITION)){
					// Locking pc serializes index updates between threads sharing this cache, the
					// check keeps out duplicate entries, and notifyAll wakes threads waiting on
					// pc.
					synchronized (this.pc) {
						if (!this.pc.hasPictureCache(name)){
							this.pc.addPictureCacheDetail(name);
							this.pc.save();
						}
						this.pc.notifyAll();
					}
				}
			}
			else{
				stRet.iRetCode = stHttpReturn.RET_HTTP_CACHE;
			}
		}
		else
			stRet.iRetCode = stHttpReturn.RET_HTTP_ERROR;
		return stRet;
	}
}
