/*
 * Shares one static thread pool across the app, with three core threads, no practical upper limit,
 * and extra idle threads ending after thirty seconds. A SynchronousQueue holds no tasks, so each
 * submission goes straight to a thread. EvictOldestPolicy runs on rejection: unless the pool is
 * shut down, it polls the queue and resubmits the task.
 */
package app.executor;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private static final ThreadPoolExecutor pool;
    private static final SynchronousQueue<Runnable> workQueue;


    static {
        workQueue = new SynchronousQueue<Runnable>();
        pool = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, workQueue, new EvictOldestPolicy());
    }

    public static void execute(Runnable r) {
        pool.execute(r);
    }

    public static ThreadPoolExecutor getPool() {
        return pool;
    }

    public static class EvictOldestPolicy implements RejectedExecutionHandler {

        public EvictOldestPolicy() {
        }

        public void rejectedExecution(Runnable r, ThreadPoolExecutor threadPoolExecutor) {
            if (!threadPoolExecutor.isShutdown()) {
                // drop the oldest queued task and retry
                threadPoolExecutor.getQueue().poll();
                threadPoolExecutor.execute(r);
            }
        }
    }
}
