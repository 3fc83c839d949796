/*
 * Holds a key, a progress value and a size string, and when run passes all three unchanged to
 * flushProgress on the fragment's adapter.
 */
package com.bratevel.phone.fragment.bookself;

class OfflineInFolerFragmentMyFileManagerIpmtClosure implements Runnable {
		private final OfflineInFolerFragment fragment;
		private final String key;
		private final int progress;
		private final String tsize;
		/**
		 * All fields are final, so run reports the values from construction time, not later ones.
		 */
		OfflineInFolerFragmentMyFileManagerIpmtClosure(OfflineInFolerFragment fragment, String str, int i, String tsize) { this.fragment = fragment; key = str; progress = i; this.tsize = tsize;}
		@Override
		public void run() { fragment.adapter.flushProgress(key, progress, tsize); }
	}
