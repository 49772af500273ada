package com.android.vgo4android.traffic;

import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

/**
 * Watches the app's network traffic while it runs and splits it into video traffic (while the
 * player is in front) and other traffic.
 */
public class TrafficService
{
	private static final long PERIOD = 10 * 1000;
	private static TrafficService instance = new TrafficService();

	private volatile boolean inVideoMode = false;
	private Thread worker = null;
	private long lastBytes = -1;
	private long videoBytes = 0;
	private long otherBytes = 0;

	public static TrafficService getInstance()
	{
		return instance;
	}

	public void setInVideoMode(boolean videoMode)
	{
		// The bytes up to now belong to the mode that ends here.
		sample();
		inVideoMode = videoMode;
	}

	public synchronized void startService()
	{
		if (worker != null)
			return;
		worker = new Thread("TrafficService")
		{
			@Override
			public void run()
			{
				while (true)
				{
					sample();
					try
					{
						Thread.sleep(PERIOD);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	private synchronized void sample()
	{
		int uid = Process.myUid();
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		if (rx < 0 || tx < 0)
			return; // this device keeps no counts
		long bytes = rx + tx;
		if (lastBytes >= 0 && bytes >= lastBytes)
		{
			if (inVideoMode)
				videoBytes += bytes - lastBytes;
			else
				otherBytes += bytes - lastBytes;
			Log.d("flow", "video:" + videoBytes + " other:" + otherBytes);
		}
		lastBytes = bytes;
	}
}
