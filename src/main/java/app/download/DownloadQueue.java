/*
 * Keeps one process-wide download scheduler: tasks wait in a list, at most maxConcurrent of them
 * run at once on the shared ThreadPool executor, and each finished or stopped task hands its slot
 * to the next waiting task that is active and idle. Callers add tasks with addTask or
 * addTaskAndStart. startTask registers the queue as the task's DownloadListener, so the worker
 * thread calls back into onStatusChanged, onProgress, onSuccess and onError. Each status change is
 * written to OfflineMagDao, with a leading "tw" in the file name turned into a separate flag, and
 * relayed to every registered QueueListener. The two task collections are static fields that the
 * private constructor fills, so getInstance must run before any other call.
 */
package app.download;

import android.content.Context;
import android.util.Log;

import app.concurrent.ThreadPool;
import app.offline.db.OfflineMagDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 下载队列
 */
public class DownloadQueue implements DownloadTask.DownloadListener {
    private static DownloadQueue instance;
    private static LinkedList<DownloadTask> normalTasks;// 等待下载的队列
    /**
     * A running task stays in normalTasks as well. This map, keyed by file name, holds only the
     * tasks handed to the executor, so a running task is in both collections.
     */
    private static Map<String, DownloadTask> runningTasks;// 已在下载线程的任务
    /**
     * isQueueFull and hasFreeSlot both check this limit. With 2, a third startTask returns without
     * running anything until onSuccess or stopRunningTask frees a slot.
     */
    private int maxConcurrent = 2;// 最大同时允许的下载任务

    /**
     * These codes are stored through updateMagState and sent to QueueListener.onStatusChanged.
     * getStatus yields only NONE, DOWNLOADING or PENDING, and FINISHED is written by onSuccess.
     */
    final public static int STATUS_NONE = 0;
    final public static int STATUS_DOWNLOADING = 1;
    final public static int STATUS_FINISHED = 2;
    final public static int STATUS_FAILED = -1;
    final public static int STATUS_PENDING = 3;
    private List<QueueListener> listeners = new ArrayList<DownloadQueue.QueueListener>();

    /**
     * getCache creates this lazily from the first Context that reaches it and reuses it for every
     * later call.
     */
    private OfflineMagDao cache;
    private ThreadPoolExecutor executor;
    private TaskListener taskListener;

    public interface QueueListener {
        void onProgress(String fileName, int percent, String info);

        void onError(String fileName, String msg);

        void onStatusChanged(String fileName, int status);

    }

    public interface TaskListener {
        /**
         * 停止下载任务
         *
         * @param fileName
         * @param status
         */
        void onTaskStop(String fileName, int status);

        /**
         * 开始下载任务
         *
         * @param fileName
         * @param status
         */
        void onTaskStart(String fileName, int status);

        /**
         * 将该任务删除
         *
         * @param fileName
         */
        void onTaskRemoved(String fileName);

        void onTaskStatus(String fileName, int status);

    }

    /**
     * Builds the single instance on first use. Its constructor also creates the static task
     * collections and takes the executor.
     */
    public static DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    /**
     * 可以开始执行下载任务
     */
    private synchronized DownloadTask findNextTask() {
        // Takes the first waiting task, in insertion order, that is still active and whose own
        // status is NONE. Paused, cancelled and failed tasks are inactive, and a task whose run
        // method is in progress has a different status, so neither kind is picked.
        for (DownloadTask task : normalTasks) {
            if (task.isActive() && task.isIdle()) {
                return task;
            }
        }
        return null;
    }

    /**
     * 任务队列已满，或者该任务已存在
     *
     * @param task
     * @return
     */
    private synchronized boolean isQueueFull(DownloadTask task) {
        // Example with maxConcurrent 2: one task running and a different name requested gives
        // false. If the same name is already running the result is true, so one file is never
        // downloaded twice at once.
        return runningTasks.size() >= maxConcurrent
                || runningTasks.containsKey(task.getFileName());
    }

    private boolean isRunning(String fileName) {
        if (runningTasks.containsKey(fileName)) {
            return true;
        }
        return false;
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void addListener(QueueListener listener) {
        listeners.add(listener);
    }

    public void removeListener(QueueListener listener) {
        listeners.remove(listener);
    }

    /**
     * Derives the status instead of reading the task's own field. A task in runningTasks is
     * DOWNLOADING, an active task that is still waiting is PENDING, and a paused, cancelled or
     * failed task is NONE.
     */
    public int getStatus(DownloadTask task) {
        if (runningTasks.containsKey(task.getFileName())) {
            return STATUS_DOWNLOADING;
        } else if (task.isActive()) {
            return STATUS_PENDING;
        } else {
            return STATUS_NONE;
        }
    }

    /**
     * The slot is reserved before execution, so a second call for the same name is turned away by
     * isQueueFull. Clearing the cancelled flag is required because every run ends by setting it,
     * and the download loops stop at once while it is set.
     */
    public synchronized void startTask(DownloadTask task) {
        if (isQueueFull(task)) {
            return;
        }
        runningTasks.put(task.getFileName(), task);
        task.setListener(this);
        task.setCancelled(false);
        execute(task);
    }

    private DownloadQueue() {
        normalTasks = new LinkedList<DownloadTask>();
        runningTasks = new HashMap<String, DownloadTask>();
        executor = ThreadPool.getExecutor();
    }

    /**
     * Walks the waiting list in order. Once both slots are taken, startTask returns early, so
     * later tasks are only marked PENDING in the database and made active. startNextTask starts
     * them afterwards.
     */
    public synchronized void resumeAll(Context ctx) {
        if (normalTasks.isEmpty()) {
            return;
        }
        for (DownloadTask task : normalTasks) {
            if (isRunning(task.getFileName())) {
                continue;
            }
            String fn = task.getFileName();
            // replace removes every "tw" in the name, not only the prefix. The flag is passed to
            // the DAO alongside the stripped name.
            boolean isTw = fn.startsWith("tw");
            fn = isTw ? fn.replace("tw", "") : fn;
            getCache(ctx).updateMagState(fn, STATUS_PENDING, isTw);
            task.setActive(true);
            startTask(task);
        }
    }

    /**
     * Unlike resumeAll, this leaves the database state alone. Nothing happens when the name is not
     * in the waiting list.
     */
    public void resumeTask(String fileName) {
        DownloadTask task = findTask(fileName);
        if (task != null) {
            task.setActive(true);
            startTask(task);
        }
    }

    /**
     * Every waiting task is marked inactive first, so findNextTask cannot pick one up. Each is
     * recorded as NONE, and then the running tasks are cancelled.
     */
    public synchronized void pauseAll(Context ctx) {
        if (normalTasks.isEmpty()) {
            return;
        }
        for (DownloadTask task : normalTasks) {
            task.setActive(false);
            String fn = task.getFileName();
            boolean isTw = fn.startsWith("tw");
            fn = isTw ? fn.replace("tw", "") : fn;
            getCache(ctx).updateMagState(fn, STATUS_NONE, isTw);
        }
        cancelRunning();
    }

    public synchronized void clearAll(Context ctx) {
        // Pausing first cancels and detaches the running tasks, so their callbacks no longer reach
        // the queue once the collections are emptied.
        pauseAll(ctx);
        if (normalTasks != null) {
            normalTasks.clear();
        }
        if (runningTasks != null) {
            runningTasks.clear();
        }
    }

    @Override
    public void onStatusChanged(DownloadTask task, String fileName, Context ctx) {
        // notifyStarted calls this at the start of a run, when the task is already in
        // runningTasks, so the status here is DOWNLOADING.
        int status = getStatus(task);
        boolean isTw = fileName.startsWith("tw");
        String fn = isTw ? fileName.replace("tw", "") : fileName;
        getCache(ctx).updateMagState(fn, status, isTw);
        for (QueueListener listener : listeners) {
            listener.onStatusChanged(fileName, status);
        }
    }

    public synchronized void removeRunning(String fn) {
        runningTasks.remove(fn);
    }

    public boolean hasFreeSlot() {
        // Example with maxConcurrent 2: zero or one running task gives true, and two give false. A
        // null map counts as empty.
        int size = runningTasks == null ? 0 : runningTasks.size();
        if (size < maxConcurrent) {
            return true;
        }
        return false;
    }

    @Override
    public void onProgress(String fileName, int percent, String info, Context ctx) {
        if (listeners != null) {
            // Progress is forwarded only while the task is in runningTasks and still active, so
            // reports from a paused or stopped task are dropped.
            if (isTaskRunning(fileName)) {
                for (QueueListener listener : listeners) {
                    listener.onProgress(fileName, percent, info);
                }
            }
        }
    }

    public boolean isTaskRunning(String fileName) {
        return runningTasks.containsKey(fileName) && runningTasks.get(fileName).isActive();
    }

    @Override
    public synchronized void onSuccess(DownloadTask task, Context ctx) {
        // Runs on the worker thread. The task leaves both collections before startNextTask looks
        // for a candidate, so it cannot be picked again.
        String fn = task.getFileName();
        boolean isTw = fn.startsWith("tw");
        String name = isTw ? fn.replace("tw", "") : fn;
        getCache(ctx).updateMagState(name, STATUS_FINISHED, isTw);
        for (QueueListener listener : listeners) {
            listener.onStatusChanged(fn, STATUS_FINISHED);
        }
        removeTask(task);
        removeRunning(task.getFileName());
        startNextTask();
    }

    @Override
    public synchronized void onError(DownloadTask task, String msg, Context ctx) {
        // The failed task stays in the waiting list. stopRunningTask cancels it, which makes it
        // inactive, so startNextTask skips it until resumeTask or resumeAll reactivates it.
        Log.e("mg", "loaderror:  " + msg);
        String fn = task.getFileName();
        boolean isTw = fn.startsWith("tw");
        fn = isTw ? fn.replace("tw", "") : fn;
        getCache(ctx).updateMagState(fn, STATUS_NONE, isTw);
        for (QueueListener listener : listeners) {
            listener.onError(task.getFileName(), msg);
        }
        stopRunningTask(task.getFileName());
    }

    private void cancelRunning() {
        if (runningTasks.isEmpty()) {
            return;
        }
        // Detaching each listener keeps a cancelled download from calling onSuccess or onError
        // later. The map is cleared in one step after the loop rather than removed from while
        // iterating.
        Collection<DownloadTask> values = runningTasks.values();
        for (DownloadTask task : values) {
            task.cancel();
            task.setListener(null);
        }
        runningTasks.clear();
    }

    private void startNextTask() {
        DownloadTask task = findNextTask();
        if (task != null) {
            startTask(task);
        }
    }

    public synchronized void removeTask(DownloadTask task) {
        normalTasks.remove(task);
    }

    public synchronized void removeTaskById(String fileName) {
        DownloadTask task = findTask(fileName);
        if (task != null) {
            removeTask(task);
        }
    }

    /**
     * 通过fileName 获得某个下载任务
     *
     * @param fileName
     * @return
     */
    public synchronized DownloadTask findTask(String fileName) {
        for (DownloadTask mt : normalTasks) {
            if (mt.getFileName().equals(fileName)) {
                return mt;
            }
        }
        return null;
    }

    private OfflineMagDao getCache(Context ctx) {
        if (cache == null) {
            cache = OfflineMagDao.getInstance(ctx);
        }
        return cache;
    }

    public synchronized void addTask(DownloadTask task) {
        normalTasks.add(task);
        Log.e("mg", "addNormalTask : " + normalTasks.size());
    }

    /**
     * Unlike addTask, this tries to run the task now. If no slot is free, it waits in the list for
     * startNextTask.
     */
    public synchronized void addTaskAndStart(DownloadTask task) {
        normalTasks.add(task);
        startTask(task);
    }

    public void stopTask(String fileName) {
        // The task is removed from the waiting list first. When it is not running, the fallback
        // lookup in stopRunningTask then finds nothing and the call ends there.
        removeTaskById(fileName);
        stopRunningTask(fileName);

    }

    public void stopRunningTask(String fileName) {
        DownloadTask task = runningTasks.get(fileName);
        if (task != null) {
            task.cancel();
            task.setListener(null);
            removeRunning(fileName);
            startNextTask();// 正在运行的任务被取消了，要继续启动下一个任务
        } else {
            // A task that is only waiting stays listed but becomes inactive, so findNextTask
            // passes over it.
            task = findTask(fileName);
            if (task != null) {
                task.setActive(false);
            }

        }
    }

    private void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
