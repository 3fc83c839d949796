/*
 * Holds a key and an integer status, and when run passes both to changeStatus on the fragment's
 * adapter.
 */
package com.bratevel.phone.fragment.bookself;

class OfflineInFolerFragmentMyFileManagerIpmtClosure2 implements Runnable {
		private final OfflineInFolerFragment fragment;
		private final String key;
		private final int status;
		/**
		 * The status is fixed here, so a later run still sends this value.
		 */
		OfflineInFolerFragmentMyFileManagerIpmtClosure2(OfflineInFolerFragment fragment, String str, int i) { this.fragment = fragment; key = str; status = i;}
		@Override
		public void run() { fragment.adapter.changeStatus(key, status); }
	}
