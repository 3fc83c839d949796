/*
 * Runs tasks on one shared static executor that keeps six core threads. Because the synchronous
 * queue holds no tasks, it grows its pool without a practical limit, and extra idle threads end
 * after thirty seconds.
 */
package app.concurrent;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

	private static final SynchronousQueue<Runnable> workQueue = new SynchronousQueue<>();
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(6, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, workQueue, new DiscardOldestHandler());

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
	
	public static ThreadPoolExecutor getExecutor(){
		return executor;
	}

	public static class DiscardOldestHandler implements RejectedExecutionHandler {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
			if (e.isShutdown()) {
				return;
			}

			// A synchronous queue stores nothing, so poll only finds a task if another thread is
			// handing one over at that moment; this step mostly just resubmits the rejected task.
			e.getQueue().poll();
			e.execute(r);
		}
	}

}
