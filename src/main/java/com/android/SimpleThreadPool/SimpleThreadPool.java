package com.android.SimpleThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 用于任务安排，调度，控制的，单实例线程池
 *
 * 使用方法：
 * 1、为了方便，基本使用单实例线程池，我们称之为总体程池
 */
public class SimpleThreadPool
{
    private static SimpleThreadPool stp;

    public final static int        MIN_TASKS = 3;     //最少任务数目

    public final static int        MAX_TASKS = 6;     //最大任务数目

    /**
     * The value is in seconds because the executor is built with TimeUnit.SECONDS: 30*60 = 1800 s.
     */
    public final static long       lKeepTime = 30*60; //30分钟为最大时间，空闲的线程池任务清理。若无，则放到等待队列

    private boolean                 isShutdown = false;//线程池是否已经销毁，线程池销毁前，所有的任务将被终止

    //等待队列
    private BlockingQueue<Runnable> waitingQueue = null;

    //线程池
    private ThreadPoolExecutor      threadPool = null;

    //当前执行的任务列表
    private ArrayList<SimpleRunnable>    running;

    /**
     * 默认线程池，最少任务数为3，最大任务数为6
     */
    public SimpleThreadPool()
    {
        waitingQueue = new LinkedBlockingQueue<Runnable>();
        // With an unbounded LinkedBlockingQueue the executor never grows past the core size, so at
        // most MIN_TASKS tasks run and the rest wait in the queue.
        threadPool = new ThreadPoolExecutor(MIN_TASKS,MAX_TASKS, lKeepTime, TimeUnit.SECONDS, waitingQueue);
        running = new ArrayList<SimpleRunnable>();
    }

    public SimpleThreadPool(int minTasks, int maxTasks, long lKeepTime){
        waitingQueue = new LinkedBlockingQueue<Runnable>();
        threadPool = new ThreadPoolExecutor( minTasks, maxTasks, lKeepTime, TimeUnit.SECONDS, waitingQueue);
        running = new ArrayList<SimpleRunnable>();
    }

    public static final SimpleThreadPool getInstance(){
        if( null == stp ){
            stp = new SimpleThreadPool();
        }
        return stp;
    }

    /**
     * After shutdown the task is dropped silently and never runs.
     */
    public void execute( SimpleRunnable command ){
        if( !isShutdown ){
            command.setThreadPool( this );
            // The pool is attached before queueing so run() can report begin and finish.
            threadPool.execute( command );
        }
    }

    /**
     * 开始执行任务
     * @param task
     */
    public void beginRunningTask( SimpleRunnable task )
    {
        synchronized( running )
        {
            if( !isShutdown ){
                running.add( task );
                // Wakes one thread waiting on the running list.
                running.notify();
            }else{
                // A task that starts after shutdown is only flagged as cancelled; its runBody
                // still runs.
                task.cancelTask();
            }
        }
    }

    /**
     * 清空线程池等待队列
     */
    public void clearWaitingTask(){
        // Queued tasks are discarded without being cancelled and never run.
        waitingQueue.clear();
    }

    /**
     * 线程池等待队列中移除某项
     * @param task
     */
    public boolean removeWaitingTask( SimpleRunnable task ){
        // Returns false once the task has left the queue and started.
        return waitingQueue.remove( task );
    }

    /**
     * 任务执行完成
     * @param task
     */
    public void finishRunningTask( SimpleRunnable task )
    {
        synchronized( running )
        {
            if( !isShutdown ){
                 running.remove( task );
                running.notify();
            }else{
                task.cancelTask();
            }
        }
    }

    /**
     * Cancels every task in the list: each one still queued is removed from the queue, and each
     * one already running is marked canceled and reported finished. The list is emptied, since a
     * task taken from the queue never runs to remove itself. The list is held meanwhile, because
     * the tasks' threads remove themselves from it; a synchronized list locks on itself.
     */
    public void cancelTasks( List<? extends SimpleRunnable> tasks ){
        synchronized( tasks ){
            for( int i = 0; i < tasks.size(); i++ ){
                SimpleRunnable task = tasks.get( i );
                if( !removeWaitingTask( task ) ){
                    task.cancelTask();
                    finishRunningTask( task );
                }
            }
            tasks.clear();
        }
    }

    /**
     * 关闭线程池，将会取消所有的正在运行的任务，并移除所有的等待中的任务，以及销毁线程池
     */
    public List<Runnable> shutdown(){
        // The flag is set first, so any task starting during shutdownNow is cancelled in
        // beginRunningTask.
        isShutdown = true;
        // Interrupts the worker threads and returns the tasks that never started.
        List<Runnable> list = threadPool.shutdownNow();
        synchronized( running )
        {
            //取消所有的运行中的任务
            ArrayList<SimpleRunnable> copyRunning = new ArrayList<SimpleRunnable>( running );
            for( SimpleRunnable task : copyRunning )
            {
                task.cancelTask();
            }

            running.notify();
        }

        return list;
    }
}
