/*
 * Holds a key and, when run, passes it to loadError on the fragment's adapter.
 */
package com.bratevel.phone.fragment.bookself;

class OfflineInFolerFragmentMyFileManagerIpmtClosure3 implements Runnable {
		private final OfflineInFolerFragment fragment;
		private final String key;
		OfflineInFolerFragmentMyFileManagerIpmtClosure3(OfflineInFolerFragment fragment, String str) { this.fragment = fragment; key = str; }
		@Override
		public void run() { fragment.adapter.loadError(key); }
	}
