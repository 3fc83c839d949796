/*
 * Contract for offline magazine subscription list adapters: subclasses load items with a TextView,
 * update progress, status and error text by item id, remove rows by position and switch night
 * mode.
 */
package com.bratevel.phone.adapter;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratevel.phone.bean.OfflineMagSubBean;

import java.util.List;

public abstract class OfflineSubBaseAdapter extends BaseAdapter {
    public abstract void setData(List<OfflineMagSubBean> list, TextView textV);
    public abstract void handlerProgressValue(String id, int index, String text, int heigh);
    public abstract void changeStatus(String id, int status);
    public abstract void removeItem(int position);
    public abstract void changeNight();
    public abstract void showError(String id, String error);
}
