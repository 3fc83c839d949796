/*
 * Runnable posted by changeStatus. On myhander's thread it hands the task key and new status to
 * the owner's current adapter.
 */
package com.bratevel.phone.util;

class DownloadDialogUtitMyFileManagerIpmtClosure2 implements Runnable
{
  private final DownloadDialogUtit.MyFileManagerIpmt ipmt;
  private final String key;
  private final int status;

  DownloadDialogUtitMyFileManagerIpmtClosure2(DownloadDialogUtit.MyFileManagerIpmt ipmt, String key, int status)
  {
    this.ipmt = ipmt;
    this.key = key;
    this.status = status;
  }

  @Override
  public void run()
  {
    this.ipmt.owner.adapter.changeStatus(this.key, this.status);
  }
}
