/*
 * Refreshes the saved user: autologin fetches the profile on a background thread, then on the main
 * thread saves it and calls the optional refresh callback, but only when a profile came back with
 * status 1; any other result is dropped without notice.
 */
package com.bratevel.phone.manger;

import android.content.Context;
import android.os.AsyncTask;

import app.network2.ContentApi;

import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AppPreferences;

public class AutoLoginManger {
	public interface IRefreshAction {
		void refresh();
	}
	public static void autologin(final Context context,
			final IRefreshAction action) {
		AsyncTask<Void, Void, UserBean> task = new AsyncTask<Void, Void, UserBean>() {

			@Override
			protected UserBean doInBackground(Void... params) {
				UserBean userBean = ContentApi.getInstance(context)
						.getProfile();
				return userBean;
			}

			@Override
			protected void onPostExecute(UserBean userBean) {
				super.onPostExecute(userBean);
				if (userBean != null && userBean.status == 1) {
					AppPreferences.saveUser(context, userBean);
					if (action != null) {
						action.refresh();
					}
				}
			};
		};
		task.execute();
	}
}
