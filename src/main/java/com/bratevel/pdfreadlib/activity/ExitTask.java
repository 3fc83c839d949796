package com.bratevel.pdfreadlib.activity;

class ExitTask extends Thread {
	final MuPDFActivity activity;

	ExitTask(MuPDFActivity mupdfactivity) {
		super();
		activity = mupdfactivity;
	}

	@Override
	public void run() {
		if (activity.fullRenderer != null) {
			activity.fullRenderer.cancel();
			activity.fullRenderer.setBusy(true);
		}
		if (activity.thumbRenderer != null) {
			activity.thumbRenderer.cancel();
			activity.thumbRenderer.setBusy(true);
		}
		if (activity.patchRenderer != null) {
			activity.patchRenderer.cancel();
			activity.patchRenderer.setBusy(true);
		}
	}
}
