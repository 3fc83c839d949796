/*
 * Runnable posted by getProgress. On myhander's thread it passes key, progress and tsize to the
 * owner's current adapter, with a fixed last argument of 1.
 */
package com.bratevel.phone.util;

class DownloadDialogUtitMyFileManagerIpmtClosure implements Runnable
{
  private final DownloadDialogUtit.MyFileManagerIpmt ipmt;
  private final String key;
  private final int progress;
  private final String tsize;

  DownloadDialogUtitMyFileManagerIpmtClosure(DownloadDialogUtit.MyFileManagerIpmt ipmt, String key, int progress, String tsize)
  {
    this.ipmt = ipmt;
    this.key = key;
    this.progress = progress;
    this.tsize = tsize;
  }

  @Override
  public void run()
  {
    this.ipmt.owner.adapter.handlerProgressValue(this.key, this.progress, this.tsize, 1);
  }
}
