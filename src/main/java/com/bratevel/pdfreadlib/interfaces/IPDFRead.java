/*
 * Methods a host implements to supply app id, navigation type and root path.
 */
package com.bratevel.pdfreadlib.interfaces;

public interface IPDFRead {
	public boolean hasFinishDownloadTuwen(String copyright);
	public String getAppId();
	public NavType getNavType();
	public String getAppRootPath();
}
