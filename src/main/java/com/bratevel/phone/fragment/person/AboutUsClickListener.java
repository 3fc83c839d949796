/*
 * Routes clicks on the about screen to actions on the owning AboutUsFragment by switching on the
 * clicked view's id; a click on any other id does nothing.
 */
package com.bratevel.phone.fragment.person;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bratevel.phone.manger.CheckVersionManager;
import com.bratevel.mobilefordooland.reader.R;

class AboutUsClickListener implements View.OnClickListener{

    final AboutUsFragment fragment;

    AboutUsClickListener(final AboutUsFragment auf){
        super();
        this.fragment=auf;
    }

    @Override
    public void onClick(final View v){
        switch(v.getId()){
            case R.id.title_left_iv:
                this.fragment.notifyStarted();
                break;
            case R.id.fr_aboutus_version_layout:
                // Progress and result come back to this fragment's loading dialog and update label
                // through VersionCheckListener, which reaches the fragment through this listener's
                // field.
                CheckVersionManager.getManager().checkVersion(this.fragment.activity,false,true,new VersionCheckListener(this));
                break;
            case R.id.fr_aboutus_about_bratevel_layout:
                this.fragment.notifyDestroyed();
                break;
            case R.id.service_about_bratevel_layout:
                Intent intent=new Intent();
                // This action string equals Intent.ACTION_VIEW, so the system chooses an app that
                // can display the parsed web address.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url=Uri.parse("http://www.reader.example/privacy");
                intent.setData(content_url);
                this.fragment.startActivity(intent);
                break;
        }
    }
}
