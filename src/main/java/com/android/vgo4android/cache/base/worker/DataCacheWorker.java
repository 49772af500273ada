/*
 * Saves a BaseCacheObject to a file with Java serialization and loads it back, either on the
 * caller's thread or on a static pool shared by all workers. A worker instance holds the
 * directory, file name, freshness window, cached object and optional read and write listeners. Its
 * instance methods pass these to the static writeCache and readCache, which do the I/O and report
 * a CacheWorkStatus code with the object to a listener. Instance reads and writes, and the pool
 * tasks, lock on the worker, so operations made through one worker run one at a time.
 */
package com.android.vgo4android.cache.base.worker;

import android.text.TextUtils;

import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.SimpleThreadPool.SimpleThreadPool;
import com.android.utils.FileSystemUtil;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.cache.base.listener.CompletedWorkListenerDataCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DataCacheWorker
{
	private String m_sCacheDir = null;
	private String m_sCacheFileName = null;
	private long m_lEffectiveTime = 0;//effective time in ms
	private BaseCacheObject m_cache = null;
	/**
	 * Listener told the status and loaded object after every read attempt, including failed ones;
	 * may be null.
	 */
	private CompletedWorkListenerDataCache m_lRead = null;
	/**
	 * Listener told the status and written object after every write attempt; may be null.
	 */
	private CompletedWorkListenerDataCache m_lWrite = null;
	
	public DataCacheWorker()
	{
		
	}
	
	public DataCacheWorker( String sCacheDir, String sCacheFileName, long lEffectiveTime, 
							BaseCacheObject cache, CompletedWorkListenerDataCache lRead, 
							CompletedWorkListenerDataCache lWrite )
	{
		m_cache = cache;
		m_sCacheDir = sCacheDir;
		m_sCacheFileName = sCacheFileName;
		m_lEffectiveTime = lEffectiveTime;
		setCacheCompletedReadingListener( lRead );
		setCacheCompletedWritingListener( lWrite );
	}
	
	/**
	 * Convenience form with no cache object and no listeners, so a later writeCache would
	 * serialize null until setCacheObject is called.
	 */
	public DataCacheWorker( String sCacheDir, String sCacheFileName, long lEffectiveTime )
	{
		this( sCacheDir, sCacheFileName, lEffectiveTime, null, null, null );
	}
	
	public DataCacheWorker( String sCacheDir, String sCacheFileName, long lEffectiveTime, BaseCacheObject cache )
	{
		this( sCacheDir, sCacheFileName, lEffectiveTime, cache, null, null );
	}
	
	public void setCacheDir( String sCacheDir )
	{
		m_sCacheDir = sCacheDir;
	}
	
	private String selfGetCacheDir()
	{
		return m_sCacheDir;
	}
	
	public void setCacheFileName( String sCacheFileName )
	{
		m_sCacheFileName = sCacheFileName;
	}
	
	private String selfGetCacheFileName()
	{
		return m_sCacheFileName;
	}
	
	public void setEffectiveTime( long lEffectiveTime )
	{
		m_lEffectiveTime = lEffectiveTime;
	}
	
	private long selfGetEffectiveTime()
	{
		return m_lEffectiveTime;
	}
	
	public void setCacheObject( BaseCacheObject cache )
	{
		m_cache = cache;
	}
	
	public BaseCacheObject getCacheObject()
	{
		return selfGetCacheObject();
	}
	
	protected BaseCacheObject selfGetCacheObject()
	{
		return m_cache;
	}
	
	public void setCacheCompletedWritingListener( CompletedWorkListenerDataCache l )
	{
		m_lWrite = l;
	}
	
	protected CompletedWorkListenerDataCache selfGetCacheCompletedWritingListener()
	{
		return m_lWrite;
	}
	
	public void setCacheCompletedReadingListener( CompletedWorkListenerDataCache l )
	{
		m_lRead = l;
	}
	
	protected CompletedWorkListenerDataCache selfGetCacheCompletedReadingListener()
	{
		return m_lRead;
	}
	
	//check if the cache file is effective
	public boolean isCacheFileEffective()
	{
		// The path is joined from the two fields on each call, so setters called later change
		// which file is checked.
		String sPath = selfGetCacheDir() + File.separator + selfGetCacheFileName();
		if( !TextUtils.isEmpty( sPath ) )
		{
			File f = new File( sPath );
			// A missing or zero-length file never counts as effective, whatever its age.
			if ( f.exists() && f.length() > 0 )
			{
				long lCurrTime = System.currentTimeMillis();
				long lFileTime = f.lastModified();
				// Strict comparison: with an effective time of 60000 ms, a file modified 45000 ms
				// ago is effective, but one modified exactly 60000 ms ago is not.
				if ( selfGetEffectiveTime() > lCurrTime - lFileTime  )		
					return true;
			}
		}
				
		return false;
	}
	
	private static final int 		MIN_TASKS = 1;
	private static final int		MAX_TASKS = 2;
	private static final long		KEEP_TIME = 20  * 60L;
	
	/**
	 * Created lazily on first use and shared by every worker; the pool bounds are MIN_TASKS and
	 * MAX_TASKS.
	 */
	private static SimpleThreadPool	threadPool = null;
	private static SimpleThreadPool getWorkThreadPool()
	{
		if ( threadPool == null )
			threadPool = new SimpleThreadPool( MIN_TASKS, MAX_TASKS, KEEP_TIME );
		return threadPool;
	}
	
	public static void shutdown()
	{
		// Goes through getWorkThreadPool, so if no async call has run yet a pool is created just
		// to be shut down.
		getWorkThreadPool().shutdown();
	}
	
	public boolean writeCache()
	{
		// Holds the same lock the pool tasks take, so a direct write cannot interleave with a
		// queued read or write of this worker.
		synchronized ( this )
		{
			return writeCache( selfGetCacheObject(), 
							   selfGetCacheDir(), 
							   selfGetCacheFileName(), 
							   selfGetCacheCompletedWritingListener() );
		}
	}
	
	public BaseCacheObject readCache()
	{
		synchronized ( this )
		{
			return readCache( selfGetCacheDir() + File.separator + selfGetCacheFileName(), 
							  selfGetCacheCompletedReadingListener() );
		}
	}
	
	public void asyncWriteCache()
	{
		// The object, directory, file name and listener are captured now, so setters called after
		// submission do not affect this queued write.
		SimpleRunnable saveTask = new WriteDataCacheTask( 
									this,
									selfGetCacheObject(), 
									selfGetCacheDir(), 
									selfGetCacheFileName(),
									selfGetCacheCompletedWritingListener() );
		getWorkThreadPool().execute( saveTask );
	}
	
	public void asyncReadCache()
	{
		// The path is built at submit time; later changes to the directory or file name are not
		// seen by this task.
		SimpleRunnable getTask = new ReadDataCacheTask( 
									this,
									selfGetCacheDir() + File.separator + selfGetCacheFileName(),
									selfGetCacheCompletedReadingListener() );
		getWorkThreadPool().execute( getTask );
	}
	
	private static class WriteDataCacheTask extends SimpleRunnable
	{
		public WriteDataCacheTask( DataCacheWorker worker, BaseCacheObject cache, String sDir, String sFileName, 
								   CompletedWorkListenerDataCache lWrite )
		{
			super( worker, cache, sDir, sFileName, lWrite );
		}
		
		@Override
		protected void runBody( Object... params )
		{
			// Parameter indices follow the order of the arguments passed to the SimpleRunnable
			// constructor: worker, cache, directory, file name, listener.
			DataCacheWorker worker = (DataCacheWorker)params[ 0 ];
			synchronized ( worker )
			{
				BaseCacheObject cache = (BaseCacheObject)params[ 1 ];
				String sDir = (String)params[ 2 ];
				String sFileName = (String)params[ 3 ];
				CompletedWorkListenerDataCache lWrite =(CompletedWorkListenerDataCache)params[ 4 ];
				// Cancellation is checked after the lock is acquired, so a task canceled while
				// waiting does no I/O and never calls the listener.
				if ( !isCanceled() )
					writeCache( cache, sDir, sFileName, lWrite );
			}
		}
	}
	
	private static class ReadDataCacheTask extends SimpleRunnable
	{
		public ReadDataCacheTask( DataCacheWorker worker, String sPath, CompletedWorkListenerDataCache lRead )
		{
			super( worker, sPath, lRead );
		}
		
		@Override
		protected void runBody( Object... params )
		{
			DataCacheWorker worker = (DataCacheWorker)params[ 0 ];
			synchronized ( worker )
			{
				// Indices match the constructor order: worker, path, listener.
				String sPath = (String)params[ 1 ];
				CompletedWorkListenerDataCache lRead =(CompletedWorkListenerDataCache)params[ 2 ];
				if ( !isCanceled() )
					readCache( sPath, lRead );
			}
		}
	}
	
	public static boolean writeCache( BaseCacheObject cache, String sDir, String sFileName, 
							   		  CompletedWorkListenerDataCache lWrite )
	{
		boolean isSuccess = true;
		int workStatus = CacheWorkStatus.STATUS_SUCCESS;
		//check parameters 
		if ( !FileSystemUtil.createDir( sDir ) || TextUtils.isEmpty( sFileName ) )
		{
			workStatus = CacheWorkStatus.STATUS_ERROR_INVALID_WORK;
			isSuccess = false;
		}
		
		if ( isSuccess )
		{
			FileOutputStream fileOut = null;
			ObjectOutputStream objOut = null;

			try
			{
				String filePath = sDir + File.separator + sFileName;
				
				// The object is written to a temporary file in the target directory, named with
				// sFileName as its prefix. It is then renamed over the cache file, so an
				// interrupted write leaves the old cache file untouched.
				File tmpFile = File.createTempFile( sFileName, null, new File( sDir ) );
				fileOut = new FileOutputStream( tmpFile );
				objOut = new ObjectOutputStream( fileOut );
				objOut.writeObject( cache );
				objOut.flush();
				
				//rename the tmp file to the cache file
				File file = new File( filePath );
				// When the rename fails, the temporary file is removed and the write is reported
				// as STATUS_ERROR_IO_FILE_NOT_FOUND.
				if ( !tmpFile.renameTo( file ) )
				{
					tmpFile.delete();
					workStatus = CacheWorkStatus.STATUS_ERROR_IO_FILE_NOT_FOUND;
					isSuccess = false;
				}
			}
			catch ( FileNotFoundException e )
			{
				e.printStackTrace();
				workStatus = CacheWorkStatus.STATUS_ERROR_IO_FILE_NOT_FOUND;
				isSuccess = false;
			}
			catch ( IOException e )
			{
				e.printStackTrace();
				workStatus = CacheWorkStatus.STATUS_ERROR_IO;
				isSuccess = false;
			}
			finally
			{
				try
				{
					if ( fileOut != null )
						fileOut.close();
					if ( objOut != null )
						objOut.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
		
		// The listener runs on the calling thread, which is a pool thread for asyncWriteCache, and
		// receives the object even when writing failed.
		if ( lWrite != null )
			lWrite.onCompletedWorkDataCache( workStatus, cache );
	
		return isSuccess;
	}
	
	public static BaseCacheObject readCache( String sPath, CompletedWorkListenerDataCache lRead )
	{
		int workStatus = CacheWorkStatus.STATUS_SUCCESS;
		BaseCacheObject cache = null;
		
		//check parameters 
		if ( TextUtils.isEmpty( sPath ) )
			workStatus = CacheWorkStatus.STATUS_ERROR_INVALID_WORK;
		
		if ( workStatus == CacheWorkStatus.STATUS_SUCCESS )
		{
			FileInputStream fileIn = null;
			ObjectInputStream objIn = null;
			
			try
			{
				fileIn = new FileInputStream( sPath );
				objIn = new ObjectInputStream( fileIn );
				// On any failure below, cache stays null, so the caller and the listener both get
				// null along with the error status.
				cache = (BaseCacheObject)objIn.readObject();
			}
			catch ( FileNotFoundException e )
			{
				e.printStackTrace();
				workStatus = CacheWorkStatus.STATUS_ERROR_IO_FILE_NOT_FOUND;
			}
			catch ( ClassNotFoundException e )
			{
				e.printStackTrace();
				workStatus = CacheWorkStatus.STATUS_ERROR_CLASS_NOT_FOUND;
			}
			catch ( IOException e )
			{
				e.printStackTrace();
				workStatus = CacheWorkStatus.STATUS_ERROR_IO;
			}
			finally
			{
				try
				{
					if ( fileIn != null )
						fileIn.close();
					if ( objIn != null )
						objIn.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
		
		// Called for every outcome, including an empty path, so the listener always learns how the
		// read ended.
		if ( lRead != null )
			lRead.onCompletedWorkDataCache( workStatus, cache );
		
		return cache;
	}
}
