/*
 * Queues FileDownLoad tasks and runs at most doMaxTask (two) at once on a shared executor,
 * mirroring each task's state into the database and to registered listeners. downLists holds every
 * known task in order, and downMaps holds the active ones by key. A task starts only when its key
 * is not already active and the map is below the cap. As the tasks' listener, the completion and
 * error callbacks free the finished task's slot and start the first queued task that still needs
 * downloading and is idle. Keys beginning with "tw" are stored in the database with that text
 * stripped and a flag set.
 */
package com.bratevel.common.download;

import android.content.Context;
import android.util.Log;

import com.bratevel.common.db.DBHanlderDao;
import app.concurrent.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class FileDownManager implements FileDownLoad.IFileDownLoad {
	/**
	 * Status codes written to the database and passed to listeners.
	 */
	public static final int DOWN_PAUSE = 0;
	public static final int DOWN_ING = 1;
	public static final int DOWN_OVER = 2;
	public static final int DOWN_WAIT = 3;
	public static final int DOWN_NONE = -1;
	/**
	 * Cap on the number of entries in downMaps, checked by checkTask and getStartDown.
	 */
	private int doMaxTask = 2;
	/**
	 * Static, but assigned in the private constructor, so these exist only after getInstance has
	 * run once.
	 */
	private static LinkedList<FileDownLoad> downLists;
	private static Map<String, FileDownLoad> downMaps;
	private static FileDownManager fManager;
	private List<IFileDownManager> imanagers = new ArrayList<IFileDownManager>();
	private ThreadPoolExecutor executorService = null;
	private IFileDownManagerComplate icomplate;
	private DBHanlderDao dao;

	private FileDownManager() {
		executorService = ThreadPool.getExecutor();
		downLists = new LinkedList<FileDownLoad>();
		downMaps = new HashMap<String, FileDownLoad>();
	}

	/**
	 * Creates the single instance on the first call.
	 */
	public static FileDownManager getInstance() {
		if (fManager == null) {
			fManager = new FileDownManager();
		}
		return fManager;
	}

	public void addIFileDownManger(IFileDownManager newmanager) {
		this.imanagers.add(newmanager);
	}

	public void removeIFileDownManger(IFileDownManager newmanager) {
		this.imanagers.remove(newmanager);
	}

	/** 只保留一个监听（当前显示的页面） */
	public void setIFileDownManager(IFileDownManager newmanager) {
		// A null argument leaves no listeners at all.
		List<IFileDownManager> list = new ArrayList<IFileDownManager>();
		if (newmanager != null) {
			list.add(newmanager);
		}
		this.imanagers = list;
	}

	public void setIFileDownManagerComplate(IFileDownManagerComplate icomplate) {
		this.icomplate = icomplate;
	}

	/**
	 * Marks everything paused in the database, then empties both collections.
	 */
	public void onDestroy(Context context) {
		stopAllTask(context);
		if (downLists != null)
			downLists.clear();
		if (downMaps != null)
			downMaps.clear();
	}

	/**
	 * Active tasks are DOWN_ING; a queued task is DOWN_WAIT while it still needs downloading, and
	 * DOWN_PAUSE otherwise.
	 */
	public int getTaskStutes(FileDownLoad task) {
		return downMaps.containsKey(task.getKey()) ? DOWN_ING : task
				.getNeedDown() ? DOWN_WAIT : DOWN_PAUSE;
	}

	/**
	 * True means the task cannot start, because two tasks are already active or this key already
	 * is.
	 */
	private synchronized boolean checkTask(FileDownLoad task) {
		return downMaps.size() >= doMaxTask
				|| downMaps.containsKey(task.getKey());

	}

	/**
	 * Does nothing when checkTask refuses, and the task then waits in downLists until a finishing
	 * task triggers the private startTask. Otherwise the task becomes active, gets this manager as
	 * its listener, is cleared of its stop flag and is submitted to the executor.
	 */
	public synchronized void startTask(FileDownLoad task) {
		if (checkTask(task)) {
			return;
		}
		downMaps.put(task.getKey(), task);
		task.setIFileDownLoad(this);
		task.setIsStop(false);
		doTask(task);
	}

	/** 开始任务，直接把需要下载的任务添加到线程 */
	private void startTask() {
		// Picks the first queued task that needs downloading and is idle; nothing happens if there
		// is none.
		FileDownLoad task = getFileDownLoad();
		if (task != null) {
			startTask(task);
		}
	}

	/** 开始任务，先把进度条调整为等待，然后把需要下载的任务将进入到线程 */
	public synchronized void startAllTask(Context context) {
		if (!downLists.isEmpty()) {
			Iterator iterator = downLists.iterator();
			while (iterator.hasNext()) {
				FileDownLoad fd = (FileDownLoad) iterator.next();
				// Every queued task that is not already active is set to DOWN_WAIT, including
				// those the cap keeps from starting now.
				if (!checkTaskStart(fd.getKey())) {
					String key = fd.getKey();
					boolean isTw = key.startsWith("tw");
					// Example: key "tw12" becomes database id "12" with isTw true; replace removes
					// every "tw" in the key, not only the prefix.
					String tpkey = isTw?key.replace("tw",""):key;
					DBHanlderDao dao = this.getDbHanlderDao(context);
					dao.updateOfflineMagSubeanById(tpkey, DOWN_WAIT, isTw);
					fd.setIsNeedDown(true);
					startTask(fd);
				}
			}
		}
	}

	private boolean checkTaskStart(String key) {
		return downMaps.containsKey(key);
	}

	/** 停止所有任务的下载，包括线程和进度条 */
	public synchronized void stopAllTask(Context context) {
		if (!downLists.isEmpty()) {
			Iterator iterator = downLists.iterator();
			while (iterator.hasNext()) {
				FileDownLoad fd = (FileDownLoad) iterator.next();
				fd.setIsNeedDown(false);
				String key = fd.getKey();
				boolean isTw = key.startsWith("tw");
				String tpkey = isTw?key.replace("tw",""):key;
				DBHanlderDao dao = this.getDbHanlderDao(context);
				dao.updateOfflineMagSubeanById(tpkey, DOWN_PAUSE, isTw);
			}
			// Active tasks are stopped and detached only when the queue is non-empty.
			cancelAllTask();
		}
	}

	/** 停止并清除所有任务（更换存储位置时） */
	public synchronized void removeAllTask() {
		// Stops the active tasks before clearing the queue, so none can be picked again.
		cancelAllTask();
		downLists.clear();
	}

	/** 普通添加任务，只添加到列表 */
	public synchronized void addNormalTask(FileDownLoad task) {
		// Starts nothing; the task runs later through startTask(key) or startAllTask.
		downLists.add(task);
		Log.e("mg", "addNormalTask : " + downLists.size());
	}

	/** 在线程池中添加任务，在下载map中如果可以下载的话 */
	public synchronized void addTask(FileDownLoad task) {
		downLists.add(task);
		startTask(task);
	}

	/** 在线程池中删除任务，直接停止下载，把该任务从线程池，下载列表，下载map中删除 */
	public void deleteTask(String key) {
		// When the task is not active, cancelTask finds nothing after this removal, so only the
		// removal from the queue takes effect.
		removeListTask(key);
		cancelTask(key);
	}

	/**
	 * 取消一个任务，如果没下载的话，把线程改为not_need_down 如果正在下载的话。则停止该任务内的线程
	 * 把该任务从下载map中删除 并唤醒现成池
	 */
	public synchronized void cancelTask(String key) {
		FileDownLoad down = downMaps.get(key);
		if (down != null) {// 文件正在下载
			down.cancelTask();
			// With the listener detached, any progress, error or completion callback the
			// still-running thread makes afterwards is dropped.
			down.setIFileDownLoad(null);
			removeMapTask(key);
			// Fills the slot just freed with the next queued task.
			startTask();// 启动新的任务
		} else {
			FileDownLoad fd = getFileDownLoad(key);
			if (fd != null) {
				fd.setIsNeedDown(false);
			}
		}
	}

	/**
	 * Re-enables a queued task by key; it starts now only if a slot is free.
	 */
	public void startTask(String key) {
		FileDownLoad down = getFileDownLoad(key);
		if (down != null) {
			down.setIsNeedDown(true);
			startTask(down);
		}
	}

	private void doTask(Runnable run) {
		executorService.execute(run);
	}

	/**
	 * Unlike cancelTask, this starts no replacement, and it leaves the queue to the caller.
	 */
	private void cancelAllTask() {
		if (!downMaps.isEmpty()) {
			Iterator iterator = downMaps.values().iterator();
			while (iterator.hasNext()) {
				FileDownLoad fd = (FileDownLoad) iterator.next();
				fd.cancelTask();
				fd.setIFileDownLoad(null);
			}
			downMaps.clear();
		}
	}

	public boolean checkIsDown(String key) {
		// Progress is forwarded only for tasks that are active and still wanted.
		return downMaps.containsKey(key) && downMaps.get(key).getNeedDown();
	}

	@Override
	public void prepareTask(FileDownLoad fd, String key, Context context) {
		// Called when a task's thread begins; because startTask adds the task to downMaps before
		// submitting it, the status written is normally DOWN_ING.
		int status = 	getTaskStutes(fd);
		boolean isTw = key.startsWith("tw");
		String tpkey = isTw?key.replace("tw",""):key;
		DBHanlderDao dao = this.getDbHanlderDao(context);
		dao.updateOfflineMagSubeanById(tpkey, status, isTw);  
		
		for (IFileDownManager manager : imanagers) {
			manager.changeStatus(key, status);
		}
	}

	@Override
	public void getprogress(String key, int progress, String tsize,
			Context context) {
		if (imanagers != null && checkIsDown(key)) {
			for (IFileDownManager manager : imanagers) {
				manager.getProgress(key, progress, tsize);
			}
		}
	}

	@Override
	public synchronized void complateTask(FileDownLoad fd, Context mContext) {
		// Marks the task done, drops it from both collections, then fills the freed slot.
		String key = fd.getKey();
		boolean isTw = key.startsWith("tw");
		String tpkey = isTw?key.replace("tw",""):key;
		DBHanlderDao dao = this.getDbHanlderDao(mContext);
		dao.updateOfflineMagSubeanById(tpkey, DOWN_OVER, isTw); 
		for (IFileDownManager manager : imanagers) {
			manager.changeStatus(key, DOWN_OVER);
		}
		removeListTask(fd);
		removeMapTask(fd.getKey());
		startTask(); // 启动新的任务
	}

	@Override
	public synchronized void loaderror(FileDownLoad fd, String info,
			Context context) {
		// Records DOWN_PAUSE and tells the listeners, then cancelTask frees the slot and starts
		// the next queued task.
		Log.e("mg","loaderror:  "+info);
		String key = fd.getKey();
		boolean isTw = key.startsWith("tw");
		String tpkey = isTw?key.replace("tw",""):key;
		DBHanlderDao dao = this.getDbHanlderDao(context);
		dao.updateOfflineMagSubeanById(tpkey, DOWN_PAUSE, isTw); 
		for (IFileDownManager manager : imanagers) {
			manager.loadError(fd.getKey(), info);
		}
		cancelTask(fd.getKey());// 取消失败的任务下载
	}

	private FileDownLoad getFileDownLoad() {
		// Returns null when no queued task qualifies.
		Iterator iterator = downLists.iterator();
		FileDownLoad down = null;
		while (iterator.hasNext()) {
			down = (FileDownLoad) iterator.next();
			if (down.getNeedDown() && down.isNotDoTaskIng()) {
				return down;
			}
		}
		return null;
	}

	public boolean getStartDown() {
		// True while fewer than doMaxTask tasks are active; a null map counts as empty.
		return (downMaps == null ? 0 : downMaps.size()) < doMaxTask;
	}

	public synchronized void removeListTask(FileDownLoad fd) {
		downLists.remove(fd);
	}

	public synchronized void removeMapTask(String key) {
		downMaps.remove(key);
	}

	public synchronized void removeListTask(String key) {
		FileDownLoad tfd = getFileDownLoad(key);
		if (tfd != null) {
			removeListTask(tfd);
		}
	}

	public synchronized FileDownLoad getFileDownLoad(String key) {
		// Linear search by key; if keys repeat, the first match wins, and null is returned if none
		// matches.
		Iterator iterator = downLists.iterator();
		FileDownLoad down = null;
		while (iterator.hasNext()) {
			down = (FileDownLoad) iterator.next();
			if (down.getKey().equals(key)) {
				return down;
			}
		}
		down = null;
		return down;
	}

	private DBHanlderDao getDbHanlderDao(Context context) {
		// The DAO is fetched with the first context passed and reused afterwards.
		if (dao == null) {
			dao = DBHanlderDao.getInstance(context);
		}
		return dao;
	}

	/**
	 * UI listeners registered through addIFileDownManger or setIFileDownManager.
	 */
	public interface IFileDownManager {
		public void getProgress(String key, int progress, String tsize);

		public void changeStatus(String key, int status);

		public void loadError(String key, String info);
	}

	public interface IFileDownManagerComplate {
		public void downSucceed(String key);

		public void updateStartStatus(String key, int status);

		public void updateStopStatus(String key, int stutes);

		public void changeStatus(String key, int status);
	}

}
