/*
 * Scheduled pool that keeps a list of tasks that have been scheduled but have not finished a run.
 * decorateTask adds each wrapped future as it is scheduled, afterExecute drops it when a run ends,
 * and getPendingTasks hands callers that same list.
 */
package bralanor.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class TrackingThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    /**
     * Pool threads and scheduling callers both touch this list, so every constructor wraps it with
     * Collections.synchronizedList.
     */
    private List<Runnable> tasks;

    public TrackingThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
        tasks = Collections.synchronizedList(new ArrayList());
    }

    public TrackingThreadPoolExecutor(int corePoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
        tasks = Collections.synchronizedList(new ArrayList());
    }

    public TrackingThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
        tasks = Collections.synchronizedList(new ArrayList());
    }

    public TrackingThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory,
                                      RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        tasks = Collections.synchronizedList(new ArrayList());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // r is the future that decorateTask returned, because the pool queues and runs that
        // wrapper, so the object added there is the one removed here.
        tasks.remove(r);
        super.afterExecute(r, t);
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable,
                                                          RunnableScheduledFuture<V> task) {
        RunnableScheduledFuture<V> future = super.decorateTask(runnable, task);
        tasks.add(future);
        return future;
    }

    public List<Runnable> getPendingTasks() {
        // Returns the list itself, not a copy; iterate it inside synchronized on the list, as
        // Collections.synchronizedList requires.
        return tasks;
    }
}
