/*
 * Shows the About Us page with its title, the installed version name read through DeviceInfo, and
 * four clickable rows, then starts a version check once the view exists. All clicks go to one
 * AboutUsClickListener and the check result goes to an AboutUsVersionListener, both given this
 * fragment, so any state they need must stay reachable from it.
 */
package com.bratevel.phone.fragment.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import app.util.DeviceInfo;

import com.bratevel.phone.manger.CheckVersionManager;

/**
 * 关于我们
 */
public class AboutUsFragment extends BaseFragment {
    /**
     * Package-private rather than private, so same-package classes that hold this fragment, such
     * as the listeners, can reach it.
     */
    TextView updateTv;
    private TextView versionNameTv;

    private View.OnClickListener clickListener = new AboutUsClickListener(this);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, including each time the view is rebuilt, so the check
        // repeats on each return to the page.
        CheckVersionManager.getManager().checkVersion(activity, false, false, new AboutUsVersionListener(this));
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.title_middle_tv)).setText(R.string.about_us);
        versionNameTv = (TextView) findView(R.id.fr_aboutus_versionname_tv);
        versionNameTv.setText("版本号：" + DeviceInfo.getVersionName(activity));

        updateTv = (TextView) findView(R.id.fr_aboutus_update_tv);

        findView(R.id.title_left_iv).setOnClickListener(clickListener);
        findView(R.id.fr_aboutus_version_layout).setOnClickListener(clickListener);
        findView(R.id.fr_aboutus_about_bratevel_layout).setOnClickListener(clickListener);
        findView(R.id.service_about_bratevel_layout).setOnClickListener(clickListener);
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.fragment_about_us, null);
    }

}
