/*
 * Runnable that captures a key and a status code and, when run, hands them to the owning
 * fragment's adapter through changeStatus.
 */
package com.bratevel.phone.fragment.bookself;

class SearchLocalFragmentMyFileManagerIpmtClosure2 implements Runnable{
	private final String key;
	private final int status;
	final SearchLocalFragment.MyFileManagerIpmt manager;

	SearchLocalFragmentMyFileManagerIpmtClosure2(SearchLocalFragment.MyFileManagerIpmt manager, String key, int status)
	  {
	    this.manager = manager;
	    this.key = key;
	    this.status = status;
	  }

	  @Override
	public void run()
	  {
	    this.manager.fragment.adapter.changeStatus(this.key, this.status);
	  }
}
