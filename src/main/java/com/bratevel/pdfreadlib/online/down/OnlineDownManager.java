/*
 * Downloads small page pictures that are not yet on disk, one at a time, through a single
 * AsyncTaskToOnline. setData stores the issue or book id and builds the queue, then doTask starts
 * the head entry. When completeTask reports a finished picture, that entry is removed and the next
 * one is started, until the queue is empty or cancelALlTask clears it.
 */
package com.bratevel.pdfreadlib.online.down;

import com.bratevel.pdfreadlib.bean.OnlieSubBean;
import com.bratevel.pdfreadlib.utils.ConstantUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class OnlineDownManager implements AsyncTaskToOnline.IAsynTaskOnline {

	/**杂志分期id或书id**/
	private String id;
	private AsyncTaskToOnline onlinePicTask;

	/**小图**/
	private LinkedList<Data> picLists;
	private AsyncTaskToOnline.IDownListener idown;
	public OnlineDownManager(AsyncTaskToOnline.IDownListener idown,boolean isMag) {
		this.isMag = isMag;
		this.idown = idown;
		onlinePicTask = new AsyncTaskToOnline(this, 0);
	}

	private boolean isMag;

	public void setData(List<OnlieSubBean> llist,String id) {
		// The id must be set before addTask, because the local file path for each picture is built
		// from it.
		this.id =id;
		addTask(llist);
	}

	public void addTask(List<OnlieSubBean> llist) {
		// Each call replaces the queue, so entries still pending from an earlier list are dropped.
		picLists = new LinkedList<>();
		File file = null;
		for (OnlieSubBean osb : llist) {
			Data params = new Data();
			String filePath = "";
			if (isMag) {
				filePath = ConstantUtil.getMagOnlineByUrl(id, osb.small_pic_url);
			}else{
				filePath = ConstantUtil.getBookOnlineByUrl(id, osb.small_pic_url);
			}
			file = new File(filePath);
			// Pictures whose local file already exists are never queued.
			if (!file.exists()) {
				params.url = osb.small_pic_url;
				params.page = osb.page;
				picLists.add(params);
			}
		}
	}

	public void doTask() {
		doTaskPic(isMag);
	}

	public void doTaskPic(boolean isMag) {
			if (picLists != null && !picLists.isEmpty()) {
				// The head stays in the list until completeTask removes it, so only one download
				// runs at a time.
				Data data = picLists.getFirst();
				if (data != null) {
					onlinePicTask.startTask(idown, id, data, isMag);
				}
			}
	}

	@Override
	public void completeTask(boolean isOk,Data data,int type) {
		switch (type) {
		case 0:
			// 图片
			picLists.remove(data);
			// 下载下一个
			doTaskPic(isMag);
			break;
		default:
			break;
		}
	}
	public void cancelALlTask(){
		if(picLists != null){
			picLists.clear();
		}
		onlinePicTask.cancelTask();
	}

	/**小图**/
	public class Data {
		String url;
		String page;

	}
}
