/*
 * Downloads HTTP resources with commons-httpclient, either resumably into a file or in a single
 * pass. The complex task writes the body into path.tmp through a ring of byte buffers, keeps
 * progress in path.dat by serializing the stHttpStatus, sends a Range header built from that saved
 * progress, and renames the .tmp to the target path when the stream ends. Callers steer a running
 * task through astStatus.iCtrlCode or through the pause and cancel methods, which set instance
 * flags checked before every read. These flags stay set after a task returns, so the reset methods
 * must be called before the same instance starts another task, or that task stops at once. One
 * HttpClient and its timeout are shared by all tasks on the instance.
 */
package com.android.HttpConnect;

import android.util.Log;

import com.android.vgo4android.traffic.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StreamCorruptedException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;

public class HttpConnectClient {
	/**
	 * Control codes read from astStatus.iCtrlCode, once at entry and again before every read;
	 * PAUSE keeps the .tmp and .dat files, while STOP deletes them.
	 */
	public final static int CTRL_RUN = 0;
	public final static int CTRL_PAUSE = 1;
	public final static int CTRL_STOP = 2;
	
	/**
	 * Ring of read buffers, rebuilt on each complex task that has a file; slots are filled in
	 * order and flushed starting from the first unwritten one.
	 */
	private stHttpCache []caches;
	
	/**
	 * Buffer size for simple downloads; each read moves at most this many bytes.
	 */
	private int iPerSimpleCacheSize = 512;
	private int iPerCacheSize = 4096;
	/**
	 * With one slot, each read is flushed before the next: index 0 is filled, index wraps back to
	 * 0, which equals the flush start, so it is written out.
	 */
	private int iCacheCount = 1;
	
	/**
	 * Socket timeout in milliseconds, copied into the shared client's params before every request;
	 * 15 * 1000 is 15 seconds.
	 */
	private int timeout = 15 * 1000;
	private boolean isSimpleCanceled = false;
	private boolean isCanceled = false;
	private boolean isPaused = false;
	private HttpClient client = new HttpClient();
	/**
	 * A non-empty asPost gives a POST whose form body comes from getParams; otherwise the request
	 * is a GET. Returns null if building either method throws.
	 */
	private HttpMethod getHttpMethod(String asURL, String asPost){
		HttpMethod http_method;
		try{
			if ((asPost != null) && (!"".equals(asPost))){
				http_method = new PostMethod(asURL);
				try{
					NameValuePair []nvpPost = getParams(asPost);
					if (nvpPost != null)
						((PostMethod) http_method).setRequestBody(nvpPost);
				}
				catch (Exception e){
					return null;
				}
			}
			else{
				http_method = new GetMethod(asURL);
			}
			return http_method;
		}
		catch (Exception e){
		}
		return null;
	}
	
	/**
	 * Takes effect on the next request, because each task copies it into the shared client params
	 * just before executing.
	 */
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	/**
	 * The flag is checked once per loop turn, so a cancel lands between two reads; the task then
	 * deletes its .tmp and .dat.
	 */
	public void cancelComplexTask(){
		this.isCanceled = true;
	}
	
	public void pauseComplexTask(){
		this.isPaused = true;
	}
	
	/**
	 * Must be called after a pause or cancel, or the next complex task leaves its read loop
	 * without reading anything.
	 */
	public void resetComplexTask(){
		this.isCanceled = false;
		this.isPaused = false;
	}
	
	
	/**
	 * Writes the slot's iCount bytes at raf's current position, then empties the slot and marks it
	 * written. Returns the byte count, or FILE_WRITE_ERROR on null input or an IOException.
	 */
	private int write(RandomAccessFile raf, stHttpCache cache){
		int count = stHttpReturn.FILE_WRITE_ERROR;
		if ((raf == null) || (cache == null))
			return count;
		try{
			raf.write(cache.cache, 0, cache.iCount);
		}
		catch (IOException e){
			e.printStackTrace();
			return count;
		}
		count = cache.iCount;
		cache.iCount = 0;
		cache.isWrote = true;
		return count;
	}
	
	/**
	 * Flushes the ring in read order, from startIndex to the end and then from 0 up to startIndex;
	 * with 4 slots and start 2 it writes 2, 3, 0, 1. Empty or already written slots are skipped. A
	 * failed slot returns FILE_WRITE_ERROR, and slots written before it stay in the file.
	 */
	private int write(RandomAccessFile raf, int startIndex){
		int i;
		int count = 0;
		if ((startIndex < 0) || (raf == null))
			return stHttpReturn.FILE_WRITE_ERROR;
		for (i = startIndex; i < this.iCacheCount; i++){
			if (this.caches[i].isWrote)
				continue;
			if (this.caches[i].iCount <= 0)
				continue;
			int t = write(raf, this.caches[i]);
			if (t <= 0)
				return stHttpReturn.FILE_WRITE_ERROR;
			count += t;
		}
		for (i = 0; i < startIndex; i++){
			if (this.caches[i].isWrote)
				continue;
			if (this.caches[i].iCount <= 0)
				continue;
			int t = write(raf, this.caches[i]);
			if (t <= 0)
				return stHttpReturn.FILE_WRITE_ERROR;
			count += t;
		}
		return count;
	}
	
	/**
	 * Drops pieces without a name=value form, then splits on & and =. For example "a=1&b&c=2"
	 * first becomes "a=1&c=2" and then yields (a,1) and (c,2). Only the first two =-separated
	 * parts of a piece are used, and a piece without = gets an empty value.
	 */
	private NameValuePair[] getParams(String paramsString){
		if ((paramsString == null) || ("".equals(paramsString)))
			return null;
		paramsString = paramsString.replaceAll("(^\\s*=\\w*\\&)|(\\&\\s*=\\w*)|(^\\w+\\&)|(\\&\\w+$)", "");
		paramsString = paramsString.replaceAll("(\\&\\w+\\&)", "&");
		String []arrayParams = paramsString.split("&");
		NameValuePair[] nvpParams = new NameValuePair[arrayParams.length];
		for (int i = 0; i < arrayParams.length; i++) {
			String []arrayNameValue = arrayParams[i].split("=");
			if (arrayNameValue.length >= 2){
				nvpParams[i] = new NameValuePair(arrayNameValue[0],arrayNameValue[1]);
			}
			else if (arrayNameValue.length == 1){
				nvpParams[i] = new NameValuePair(arrayNameValue[0], "");
			}
		}
		
		return nvpParams;
	}
	
	/**
	 * If the .tmp file is missing, the range is 0 to open end. For an existing file and a
	 * non-negative start, a start beyond the file length is clamped to that length, and an end
	 * below the start becomes -1, meaning open: with 1000 bytes on disk, start 1500 and end 800
	 * give 1000 to -1.
	 */
	private stHttpRange getHttpRange(File f, long iRangeStart, long iRangeEnd){
		stHttpRange range = new stHttpRange();
		if (f.exists()){
			if (iRangeStart >= 0){
				long f_len = f.length();
				long offset = 0;
				if ((f_len >= iRangeStart) && (iRangeStart != -1))
					range.start = iRangeStart;
				else{
					range.start = f_len;
				}
				if (iRangeEnd < range.start)
					range.end = -1;
				else
					range.end = iRangeEnd;
				Log.d("http", "iRangeStart = " + iRangeStart + ", flen = " + f_len + ", offset = " + offset + " -- range : " + range.start + " , " + range.end);
			}
			else if (iRangeEnd == -1){
				range.end = -1;
			}
		}
		else{
			range.start = 0;
			range.end = -1;
		}
		return range;
	}
	
	/**
	 * Returns 0 when the header is absent and -1 when it is not a number. By HTTP rules, a 206
	 * reports the size of the requested part only.
	 */
	private long getContentLength(HttpMethod method){
		long file_len = 0;
		Header content_length_header = method.getResponseHeader("Content-Length");
		String content_length = "";
		if (content_length_header != null){
			content_length = content_length_header.getValue();
			try{
				file_len = Long.parseLong(content_length);
			}
			catch (NumberFormatException e){
				file_len = -1;
				Log.d("http", "Errors occurred when getting content-length");
			}
		}
		Log.d("http", "content-length : " + content_length.toString());
		return file_len;
	}
	
	/**
	 * Overwrites the file with the whole serialized status object. Errors are only printed, so a
	 * failed save leaves the last good copy, or none.
	 */
	private void saveDownloadDetail(stHttpStatus astStatus, String asPath){
		File f = new File(asPath);
		if (!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(f);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(astStatus);
			oos.flush();
			oos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies only progress, size, URL and path into the caller's object, leaving its control and
	 * status fields alone. Returns false when the file is missing or cannot be deserialized.
	 */
	private boolean readDownloadDetail(String asPath, stHttpStatus astStatus){
		File f = new File(asPath);
		if (f.exists()){
			try {
				FileInputStream fis = new FileInputStream(f);
				ObjectInputStream ois = new ObjectInputStream(fis);
				stHttpStatus stStatus = (stHttpStatus) ois.readObject();
				astStatus.lGot = stStatus.lGot;
				astStatus.lSize = stStatus.lSize;
				astStatus.sUrl = stStatus.sUrl;
				astStatus.sPath = stStatus.sPath;
				ois.close();
				fis.close();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	private void updateDownloadDetail(){
		
	}
	
	/**
	 * Returns 0 when a control code stops the task at entry, the HTTP status on success or pause,
	 * or an stHttpReturn error code. When asPath is null or empty, the request is sent but no body
	 * is read or saved.
	 */
	public int startComplexHttpTask(String asURL, String asPost, String asPath,
			boolean bForce, long iRangeStart, long iRangeEnd, stHttpStatus astStatus){
		String sDir;
		String sTempFilePath = null;
		String sStatusFile = null;
		long flen = 0;
		long offset = 0;
		HttpMethod method = null;
		InputStream is = null;
		long end_time;
		long start_time;
		long time_span;
		RandomAccessFile raf = null;
		stHttpRange stRange = null;
		File f = null;
		int iRetCode = 0;
		
		Log.d("download", "start download");
		// Control codes are honoured before any request; STOP also removes the target, its .tmp
		// and its .dat.
		if (astStatus.iCtrlCode == CTRL_PAUSE){
			astStatus.iStatus = stHttpStatus.STATUS_PAUSE;
			return iRetCode;
		}
		else if (astStatus.iCtrlCode == CTRL_STOP){
			astStatus.iStatus = stHttpStatus.STATUS_STOPPED;
			// delete the file, its .tmp and its .dat
			f = new File(asPath);
			f.delete();
			f = new File(asPath + ".tmp");
			f.delete();
			f = new File(asPath + ".dat");
			f.delete();
			return iRetCode;
		}
		astStatus.iStatus = stHttpStatus.STATUS_READY;
		method = getHttpMethod(asURL, asPost);
		if (method == null)
			return stHttpReturn.HTTP_CLIENT_ERROR;
		if ((asPath != null) && (!"".equals(asPath))){
			File temp = new File(asPath);
			sDir = temp.getParent();
			String sName = temp.getName();
			// A bare file name has no parent, which gives FILE_WRITE_ERROR before any file is
			// touched.
			if ((sDir == null) || (sName == null))
				return stHttpReturn.FILE_WRITE_ERROR;
			sTempFilePath = asPath + ".tmp";
			sStatusFile = asPath + ".dat";
			astStatus.sPath = asPath;
			if (readDownloadDetail(sStatusFile, astStatus)){
				// The saved URL differs. Without bForce the download moves to the first free
				// "name(i).ext", such as song.mp3 to song(1).mp3. A name without a dot, or
				// starting with one, gets the suffix at its end, such as .cfg to .cfg(1). With
				// bForce the old .tmp and .dat are deleted. Either way the download restarts at
				// byte 0.
				if (!asURL.equals(astStatus.sUrl)){
					if (!bForce){
						int iShortName = sName.lastIndexOf(".");
						String t_short_name = sName;
						String t_type = "";
						if ((iShortName == -1) || (iShortName == 0)){
							;
						}
						else{
							t_short_name = sName.substring(0, iShortName);
							t_type = sName.substring(iShortName);
						}
						for (int i = 1; true; i++){
							String new_path = sDir + "/" + t_short_name + "(" + i + ")" + t_type;
							f = new File(new_path);
							if (!f.exists()){
								sTempFilePath = new_path + ".tmp";
								sStatusFile = new_path + ".dat";
								astStatus.sPath = new_path;
								asPath = new_path;
								break;
							}
						}
					}
					else{
						f = new File(sTempFilePath);
						f.delete();
						f = new File(sStatusFile);
						f.delete();
					}
					iRangeStart = 0;
				}
				else{
					// Same URL: a start of -1, or one at or past the saved lGot, resumes from
					// lGot. With lGot 5000, a start of 8000 becomes 5000, while a start of 0 is
					// kept.
					if ((iRangeStart >= astStatus.lGot) || (iRangeStart == -1))
						iRangeStart = astStatus.lGot;
				}
			}
			
			f = new File(sDir);
			if (!f.exists())
				f.mkdirs();
			f = new File(sTempFilePath);

			stRange = getHttpRange(f, iRangeStart, iRangeEnd);
			// Start 5000 with an open end gives "bytes=5000-"; end 9999 gives "bytes=5000-9999".
			String range = "bytes=" + stRange.start + "-" + ((stRange.end >= 0)?(stRange.end + ""):"");
			method.addRequestHeader("Range", range);
			if (stRange.start == -1)
				offset = 0;
			else
				offset = stRange.start;
			try{
				raf = new RandomAccessFile(f, "rw");
				// lGot starts at the seek offset, so progress counts the bytes already in the .tmp
				// file.
				raf.seek(offset);
				flen = offset;
				astStatus.lGot = flen;
				astStatus.sPath = asPath;
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
				astStatus.iStatus = stHttpStatus.STATUS_FINISHED_ERROR;
				Log.d("http", "file not found");
				return stHttpReturn.FILE_WRITE_ERROR;
			}
			catch (IOException e){
				e.printStackTrace();
				astStatus.iStatus = stHttpStatus.STATUS_FINISHED_ERROR;
				Log.d("http", "file io errors");
				return stHttpReturn.FILE_WRITE_ERROR;
			}
		}
		astStatus.sUrl = asURL;
		method.setFollowRedirects(true);
		method.getParams().setParameter("http.protocol.single-cookie-header", true);
		
		try {
			method.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler());
			HttpClientParams params = client.getParams();
			params.setParameter("http.socket.timeout", this.timeout);
			// executeMethod blocks until the response headers arrive; only statuses 200 and 206 go
			// on to the body.
			iRetCode = client.executeMethod(method);
			astStatus.iStatus = stHttpStatus.STATUS_DOWNLOADING;
			if ((iRetCode != stHttpReturn.RET_HTTP_OK) && (iRetCode != stHttpReturn.RET_HTTP_PARTITION)){ //非200
				method.releaseConnection();
				return stHttpReturn.HTTP_RESPONSE_ERROR;
			}
			// A 200 ignores the range and brings the whole file, so it is written from the start.
			if ((iRetCode == stHttpReturn.RET_HTTP_OK) && (raf != null)){
				// Shrinking the file below the current pointer moves the pointer to the new
				// length, so writing starts again at byte 0.
				raf.setLength(0);
				astStatus.lGot = 0;
			}
			
			long file_len = getContentLength(method);
			astStatus.lSize = file_len;
			// The .dat is written once the response is accepted, so a restart can compare URLs
			// even if no data was saved. Without a path there is none.
			if (sStatusFile != null)
				saveDownloadDetail(astStatus, sStatusFile);
			
			// index is the next slot to fill and iStartFlushIndex the first unflushed slot, or -1
			// when none. save_time_span and iSave count milliseconds and reads since the last .dat
			// save.
			int index = 0;
			int iStartFlushIndex = -1;
			long save_time_span = 0;
			int iSave = 0;
			if (raf != null){
				is = method.getResponseBodyAsStream();
				caches = new stHttpCache[iCacheCount];
				for (int i = 0; i < iCacheCount; i++) {
					caches[i] = new stHttpCache();
					caches[i].cache = new byte[iPerCacheSize];
					caches[i].isWrote = false;
				}
				
				start_time = System.currentTimeMillis();
				while ((!this.isPaused) && (!this.isCanceled)){
					// Control codes set the instance flags before leaving, so the code after the
					// loop treats them like pauseComplexTask and cancelComplexTask.
					if (astStatus.iCtrlCode == CTRL_PAUSE){ // paused.
						Log.d("download", "h1");
						astStatus.iStatus = stHttpStatus.STATUS_PAUSE;
						this.isPaused = true;
						this.isCanceled = false;
						break;
					}
					else if (astStatus.iCtrlCode == CTRL_STOP){ // canceled.
						Log.d("download", "h2");
						astStatus.iStatus = stHttpStatus.STATUS_STOPPED;
						this.isPaused = false;
						this.isCanceled = true;
						break;
					}
					// index has wrapped back to the first unflushed slot, so the ring is full.
					// With 4 slots starting at 0, reads fill slots 0 to 3, then the whole ring is
					// written at once.
					if (index == iStartFlushIndex){
						if ((index == iStartFlushIndex) || (index == iCacheCount) || (isPaused)){
							int t = write(raf, iStartFlushIndex);
							if (t == stHttpReturn.FILE_WRITE_ERROR)
								return stHttpReturn.FILE_WRITE_ERROR;
							iStartFlushIndex = -1;
							index = 0;
							updateDownloadDetail();
							flen += t;
							// The .dat is re-saved after more than 5 reads and over 1 s, or after
							// over 3 s whatever the count: 6 reads in 1.2 s save, and so do 3
							// reads spread over 3.5 s.
							if (((iSave > 5) && (save_time_span > 1000)) || (save_time_span > 3000)){
								iSave = 0;
								save_time_span = 0;
								saveDownloadDetail(astStatus, sStatusFile);
							}
						}
						continue;
					}
					// A read may return fewer bytes than the slot holds; -1 marks the end of the
					// body.
					this.caches[index].iCount = is.read(this.caches[index].cache, 0, iPerCacheSize);
					this.caches[index].isWrote = false;
					if (this.caches[index].iCount != -1){
						end_time = System.currentTimeMillis();
						time_span = end_time - start_time;
						start_time = end_time;
						double t_span = time_span / 1000.0;
						// Speed covers this one read only: 4096 bytes in 250 ms gives 16384 bytes
						// per second.
						astStatus.lSpeed = (long)(this.caches[index].iCount / t_span);
						astStatus.lGot += this.caches[index].iCount;
						save_time_span += time_span;
						iSave ++;
					}
					if (iStartFlushIndex == -1)
						iStartFlushIndex = index;
					if (this.caches[index].iCount != -1){
						updateDownloadDetail();
						if (++index >= iCacheCount)
							index = 0;
					}
					else{
						// end of stream: flush what is left
						if (write(raf, iStartFlushIndex) == stHttpReturn.FILE_WRITE_ERROR)
							return stHttpReturn.FILE_WRITE_ERROR;
						iStartFlushIndex = -1;
						break;
					}
				} //end while.
				
				// A pause flushes the partly filled ring before saving the .dat, so the saved lGot
				// matches the bytes actually on disk when resuming.
				if ((this.isPaused) && (!this.isCanceled)){
					if (iStartFlushIndex >= 0){
						int t = write(raf, iStartFlushIndex);
						if (t == stHttpReturn.FILE_WRITE_ERROR)
							return stHttpReturn.FILE_WRITE_ERROR;
						updateDownloadDetail();
					}
					saveDownloadDetail(astStatus, sStatusFile);
					Log.d("download", "h3");
				}
				Log.d("download", "h4");
				Log.d("download", "h5");
				raf.close();
				Log.d("download", "h6");
				
				// Cancel removes the .tmp and .dat but leaves any earlier file at the target path.
				if (this.isCanceled){
					f.delete();
					f = new File(sStatusFile);
					f.delete();
					Log.d("download", "h7");
				}
			}
			Log.d("download", "h8");
			// Only a task that ended without pause or cancel renames the .tmp to the target and
			// drops the .dat; f is null when no path was given.
			if ((f != null) && (!this.isPaused) && (!this.isCanceled)){
				f.renameTo(new File(asPath));
				f = new File(sStatusFile);
				f.delete();
				astStatus.iStatus = stHttpStatus.STATUS_FINISHED_AUTO;
			}
			
			Log.d("download", "h9");
			method.releaseConnection();
			Log.d("download", "h10");
		} 
		catch (HttpException e) {
			e.printStackTrace();
			astStatus.iStatus = stHttpStatus.STATUS_FINISHED_ERROR;
			Log.d("http", "http connect error");
			return stHttpReturn.HTTP_RESPONSE_ERROR;
		} 
		catch (IOException e) {
			e.printStackTrace();
			astStatus.iStatus = stHttpStatus.STATUS_FINISHED_ERROR;
			Log.d("http", "download file write io error, retCode="+iRetCode);
			return stHttpReturn.FILE_WRITE_ERROR;
		}
		
		Log.d("download", "end");
		return iRetCode;
	}
	
	public void cancelSimpleTask(){
		this.isSimpleCanceled = true;
	}
	
	public void resetSimpleTask(){
		this.isSimpleCanceled = false;
	}

	/**
	 * Downloads into asPath.tmp and renames it to asPath only after a 200 or 206 body is fully
	 * read; there is no resume. asPath needs a directory part before its last '/'.
	 */
	public int startSimpleHttpTask(String asURL, String asPost, String asPath){
		String sDir = null;
		File dir = null;
		File f = null;
		if ((asPath != null) && (!"".equals(asPath))){
			sDir = asPath.substring(0, asPath.lastIndexOf("/"));
			dir = new File(sDir);
			f = new File(asPath + ".tmp");
		}
		HttpMethod method = getHttpMethod(asURL, asPost);
		if (method == null)
			return stHttpReturn.HTTP_CLIENT_ERROR;
		method.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler());
		HttpClientParams params = client.getParams();
		params.setParameter("http.socket.timeout", this.timeout);
		int iRetCode = 0;
		try {
			// Traffic accounting around the request; its failures are swallowed so they never stop
			// the download.
			Constant.dataFlow.commitHttpRequest(method);
			Log.d("flow","pic upSize:"+Constant.dataFlow.getUpSize()+" downSize:"+Constant.dataFlow.getDownSize());
		} catch(Exception e) {
			
		}
		try {
			iRetCode = client.executeMethod(method);

			try {
				Constant.dataFlow.commitHttpResponse(method);
				Log.d("flow","pic upSize:"+Constant.dataFlow.getUpSize()+" downSize:"+Constant.dataFlow.getDownSize());
			} catch(Exception e) {
				
			}

			if (!dir.exists())
				dir.mkdirs();
			// Any old .tmp is deleted so each attempt starts from an empty file.
			if (f.exists())
				f.delete();
			if (f.createNewFile()){
				byte []cache = new byte[this.iPerSimpleCacheSize];
				InputStream is = method.getResponseBodyAsStream();
				OutputStream os = new FileOutputStream(f);
				// For other statuses the body is not read and that status is returned.
				if ((iRetCode == stHttpReturn.RET_HTTP_OK) || (iRetCode == stHttpReturn.RET_HTTP_PARTITION)){
					while (!this.isSimpleCanceled){
						int count = is.read(cache);
						if (count == -1){
							is.close();
							os.flush();
							os.close();
							break;
						}
						os.write(cache, 0, count);
					}
					// Cancel deletes the partial .tmp and still returns the HTTP status; the flag
					// stays set until resetSimpleTask.
					if (this.isSimpleCanceled){
						is.close();
						os.flush();
						os.close();
						f.delete();
						return iRetCode;
					}
					f.renameTo(new File(asPath));
				}
			}
		} 
		catch (HttpException e) {
			e.printStackTrace();
			iRetCode = stHttpReturn.HTTP_RESPONSE_ERROR;
		} 
		catch (IOException e) {
			e.printStackTrace();
			iRetCode = stHttpReturn.FILE_WRITE_ERROR;
		}
		catch (Exception e){
			e.printStackTrace();
			return iRetCode;
		}
		return iRetCode;
	}
	
	/**
	 * Only sync mode downloads; async and auto return -1 without sending a request, as does any
	 * other mode.
	 */
	public int startSimpleHttpTask(String asURL, String asPost, String asPath, HttpDownloadSavingRate.HttpDownloadMode mode){
		int iRetCode = -1;
		if (mode == HttpDownloadSavingRate.HttpDownloadMode.sync)
			iRetCode = startSimpleHttpTask(asURL, asPost, asPath);
		else if (mode == HttpDownloadSavingRate.HttpDownloadMode.async)
			iRetCode = -1;
		else if (mode == HttpDownloadSavingRate.HttpDownloadMode.auto)
			iRetCode = -1;
		return iRetCode;
	}
	
	/**
	 * Sends the request and returns only the status code, without reading the body; traffic is
	 * accounted before and after the call.
	 */
	public int startSimpleHttpTask(String asURL, String asPost){
		int iRetCode = 0;
		HttpMethod method = getHttpMethod(asURL, asPost);
		if (method == null)
			return stHttpReturn.HTTP_CLIENT_ERROR;
		method.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler());
		HttpClientParams params = client.getParams();
		params.setParameter("http.socket.timeout", this.timeout);
		try {
			try {
				Constant.dataFlow.commitHttpRequest(method);
				Log.d("flow","nomal upSize:"+Constant.dataFlow.getUpSize()+" downSize:"+Constant.dataFlow.getDownSize());
			} 
			catch(Exception e) {
			}
			
			iRetCode = client.executeMethod(method);
			Log.d("flow","nomal retCode:"+iRetCode);

			try {
				Constant.dataFlow.commitHttpResponse(method);
				Log.d("flow","nomal upSize:"+Constant.dataFlow.getUpSize()+" downSize:"+Constant.dataFlow.getDownSize());
			} 
			catch(Exception e) {
			}
		} 
		catch (HttpException e) {
			e.printStackTrace();
			iRetCode = stHttpReturn.HTTP_RESPONSE_ERROR;
		} 
		catch (IOException e) {
			e.printStackTrace();
			iRetCode = stHttpReturn.FILE_WRITE_ERROR;
		}
		return iRetCode;
	}
}
