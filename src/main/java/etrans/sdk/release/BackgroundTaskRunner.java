/*
 * Runs tasks one at a time on a single worker thread fed from a queue. The worker first loads
 * client info, then repeatedly polls the queue, waiting on the queue's monitor while it is empty.
 * submit builds a device-info report task, appends it and wakes the worker. Each report task
 * retries every 10 seconds until a report succeeds or the runner is stopped.
 */
package etrans.sdk.release;

import java.util.LinkedList;

/**
 * 任务分发器
 * 
 */
public final class BackgroundTaskRunner {
	private WorkerThread workerThread = null;
	private LinkedList<Runnable> taskQueue = new LinkedList<Runnable>();
	private boolean stopped = false;

	final class WorkerThread extends Thread {
		@Override
		public void run() {
			// 加载终端信息
			ClientInfoManager.getInstance().loadClientInfo();

			while (!stopped) {
				Runnable task = null;

				synchronized (taskQueue) {
					task = taskQueue.poll();

					// The wait happens inside the same lock that submit uses to add tasks, so a
					// notifyAll cannot slip in between the empty poll and the wait.
					if (task == null) {
						if (!stopped) {
							try {
								taskQueue.wait();
							} catch (InterruptedException ex) {
								break;
							}
						}
					}
				}

				if (task != null) {
					// The task runs outside the queue lock, so submit is not blocked while a slow
					// report is in progress.
					task.run();
				}
			}
		}
	}

	/**
	 * 构造函数
	 */
	public BackgroundTaskRunner() {
		workerThread = new WorkerThread();
	}

	/**
	 * 开启线程
	 */
	public void start() {
		// A Thread can be started only once; while the worker is alive, a repeat call does
		// nothing.
		if (!workerThread.isAlive()) {
			workerThread.start();
		}
	}

	/**
	 * 提交任务
	 * 
	 * @return 是否成功提交
	 */
	public boolean submit() {
		if (stopped) {
			return false;
		}

		Runnable task = new Runnable() {
			@Override
			public void run() {
				do {
					// 终端信息上报
					boolean success = true;
					try {
						ProxyClient.getInstance();
						ProxyClient.reportDeviceInfo();
					} catch (Exception e) {
						success = false;
					}

					// 直到任务成功或者返回
					if (!success) {
						synchronized (BackgroundTaskRunner.this) {
							if (!stopped) {
								try {
									// This timed wait on the runner's own monitor spaces attempts
									// 10 000 ms apart; an interrupt ends the retry loop early.
									BackgroundTaskRunner.this.wait(10 * 1000);
								} catch (InterruptedException e) {
									break;
								}
							}
						}
					} else {
						break;
					}
				} while (!stopped);
			}
		};

		synchronized (taskQueue) {
			// 添加任务到线程中
			taskQueue.addLast(task);
			taskQueue.notifyAll();
		}

		return true;
	}
}
