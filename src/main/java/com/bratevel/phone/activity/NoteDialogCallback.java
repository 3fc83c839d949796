/*
 * BarItem of type Seekbar for MainActivity. Its name is the device app key and its label is the
 * app folder name.
 */
package com.bratevel.phone.activity;

import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;
import app.util.DeviceInfo;

import app.reader.model.BarItem;
import app.reader.model.BarType;

class NoteDialogCallback implements BarItem {
    final MainActivity activity;

    NoteDialogCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        return DeviceInfo.getAppKey(activity.context);
    }

    @Override
    public BarType getType() {
        return BarType.Seekbar;
    }

    @Override
    public String getLabel() {
        return AppStorage.getAppFolderName();
    }

    @Override
    public boolean matches(final String name) {
        // Matches only when an offline magazine with that file id exists and its state_tuwen is 2.
        // An unknown id gives false.
        final OfflineMagSubBean bean = this.activity.offlineManager.findMagByFileId(name);
        return bean != null && bean.state_tuwen == 2;
    }
}
