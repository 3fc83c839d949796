/*
 * Initializes the singleton CrashReporter with the application context at startup and holds
 * screen-size statics that other code fills in.
 */
package com.bratevel.reader.log;

import android.app.Application;

public class CrashApplication extends Application {
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashReporter crashReporter = CrashReporter.getInstance();
		crashReporter.init(getApplicationContext());
	}
}
