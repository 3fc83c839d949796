/*
 * Runnable that captures a key and, when run, reports a load error for it to the owning fragment's
 * adapter.
 */
package com.bratevel.phone.fragment.bookself;

class SearchLocalFragmentMyFileManagerIpmtClosure3 implements Runnable{
	private final String key;
	final SearchLocalFragment.MyFileManagerIpmt manager;

	SearchLocalFragmentMyFileManagerIpmtClosure3(SearchLocalFragment.MyFileManagerIpmt manager, String key)
	  {
	    this.manager = manager;
	    this.key = key;
	  }

	  @Override
	public void run()
	  {
	    this.manager.fragment.adapter.loadError(this.key);
	  }
}
