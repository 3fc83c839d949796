/*
 * Share-target chooser for the magazine detail screen. When a target is picked it reports a share
 * event with the magazine id and target name, and sends no report if no magazine is bound.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;

import com.bratevel.phone.util.StatisticsReporter;
import com.umeng.soexample.ShareChooseDialog;

class MagShareDialog extends ShareChooseDialog {

    final MagDetailFragement fragment;

    MagShareDialog(MagDetailFragement fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void choose(int which, String target) {
        if (fragment.magazine != null) {
            StatisticsReporter.reportMagazineShare(
                    fragment.magazine.magazineId, target);
        }
    }
}
