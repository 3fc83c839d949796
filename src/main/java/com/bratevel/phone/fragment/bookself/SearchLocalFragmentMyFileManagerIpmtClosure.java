/*
 * Runnable that captures one progress report for a key, with its numeric value and size text, and
 * when run passes them to the owning fragment's adapter through flushProgress.
 */
package com.bratevel.phone.fragment.bookself;

class SearchLocalFragmentMyFileManagerIpmtClosure implements Runnable{
	private final String key;
	private final int progress;
	private final String tsize;
	final SearchLocalFragment.MyFileManagerIpmt manager;

	SearchLocalFragmentMyFileManagerIpmtClosure(SearchLocalFragment.MyFileManagerIpmt manager, String key, int progress, String tsize)
	  {
	    this.manager = manager;
	    this.key = key;
	    this.progress = progress;
	    this.tsize = tsize;
	  }

	  @Override
	public void run()
	  {
	    this.manager.fragment.adapter.flushProgress(this.key, this.progress, this.tsize);
	  }
}
