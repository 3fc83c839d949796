/*
 * Runnable posted by loadError. On myhander's thread it passes the key and the error message, held
 * in tsize, to the adapter's showError.
 */
package com.bratevel.phone.util;

class DownloadDialogUtitMyFileManagerIpmtClosure3 implements Runnable
{
  private final DownloadDialogUtit.MyFileManagerIpmt ipmt;
  private final String key;
  private final String tsize;

  DownloadDialogUtitMyFileManagerIpmtClosure3(DownloadDialogUtit.MyFileManagerIpmt ipmt, String key, String tsize)
  {
    this.ipmt = ipmt;
    this.key = key;
    this.tsize = tsize;
  }

  @Override
  public void run()
  {
    this.ipmt.owner.adapter.showError(this.key, this.tsize);
  }
}
