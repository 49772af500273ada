/*
 * Base class for pool tasks. run reports the task's start and finish to the owning
 * SimpleThreadPool around the subclass's runBody. Cancelling only sets a flag, which has an effect
 * only if runBody checks isCanceled.
 */
package com.android.SimpleThreadPool;

/**
 * SimpleThreadPool 核心调度任务
 */
public abstract class SimpleRunnable implements Runnable
{
    //是否被取消了
    public boolean isCanceled = false;

    //任务参数
    public Object[] objs = null;

    public SimpleRunnable( Object... objs )
    {
        this.objs = objs;
    }

    @Override
    public void run()
    {
        //任务开始执行
        if( null != threadPool ){
            // threadPool stays null unless setThreadPool was called, as SimpleThreadPool.execute
            // does, and tracking is then skipped.
            threadPool.beginRunningTask( this );
        }

        //执行具体的任务
        runBody( objs );

        // If runBody throws, this is not reached and the task stays in the pool's running list.
        if( null != threadPool ){

            //任务执行完了
            threadPool.finishRunningTask( this );
        }
    }

    public boolean isCanceled()
    {
        return isCanceled;
    }

    //线程池，记录任务执行和完成的状态
    private SimpleThreadPool threadPool = null;

    public void setThreadPool( SimpleThreadPool aThreadPool )
    {
        threadPool = aThreadPool;
    }

    public void cancelTask()
    {
        isCanceled = true;
    }

    protected abstract void runBody( Object... objs );
}
