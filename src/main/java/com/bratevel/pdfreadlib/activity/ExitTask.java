/*
 * Runs off the UI thread on exit to cancel pending work and clear cached data in each of the three
 * renderers.
 */
package com.bratevel.pdfreadlib.activity;

class ExitTask extends Thread {
	final MuPDFActivity activity;

	ExitTask(MuPDFActivity mupdfactivity) {
		super();
		activity = mupdfactivity;
	}

	@Override
	public void run() {
		// Each renderer is checked for null, since any of them may not have been created.
		if (activity.fullRenderer != null) {
			activity.fullRenderer.cancelTask();
			activity.fullRenderer.clearData(true);
		}
		if (activity.thumbRenderer != null) {
			activity.thumbRenderer.cancelTask();
			activity.thumbRenderer.clearData(true);
		}
		if (activity.patchRenderer != null) {
			activity.patchRenderer.cancelTask();
			activity.patchRenderer.clearData(true);
		}
	}
}
