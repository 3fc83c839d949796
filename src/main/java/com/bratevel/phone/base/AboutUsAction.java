/*
 * Callback that pops the host's top fragment on start and, on pause, pushes a web fragment titled
 * with the about-us string.
 */
package com.bratevel.phone.base;

import app.callback.AbstractCallback;
import com.bratevel.mobilefordooland.reader.R;
import app.util.DeviceInfo;

class AboutUsAction extends AbstractCallback {
	final BaseMainFragment fragment;

	AboutUsAction(BaseMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		fragment.popFragment();
	}

	@Override
	public void onPause() {
		// The {$appId} placeholder in the address template is replaced with the key from
		// DeviceInfo.getAppKey for the hosting activity.
		fragment.addFragment(fragment.createWebFragment(fragment.getResources()
				.getString(R.string.about_us),
				"http://public.magazine.example/v1/Version/aboutus?appid={$appId}".replace("{$appId}",
						DeviceInfo.getAppKey(fragment.activity))));
	}
}
