/*
 * Serializable record of a downloaded magazine item. It keeps plain fields and _tuwen fields side
 * by side, and each set has its own state, path, read progress and file size.
 */
package com.bratevel.phone.bean;

import java.io.Serializable;

public class OfflineMagSubBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored instances readable after compatible changes to the
	 * class.
	 */
	public static final long serialVersionUID = -6261603439140559466L;

	public String fileId;

	public int folderType;

	public String type;

	/**
	 * Both state fields start at -1 rather than 0 until a value is assigned.
	 */
	public int state = -1;

	public int state_tuwen = -1;

	public String title;

	public String path;

	public String createDate;

	public String icon;

	public String url;

	public String folderId;

	public String folderName;

	public String thumbnailURL;

	public String path_tuwen;

	public int readProgress;

	public int readProgress_tuwen;

	public String superId;

	public int protectType;

	public String protectKey;

	public int encryptType;

	public String xtype_tuwen;

	public String issue;

	public String readTime;

	public long filesize_tuwen;

	public String file_tuwen;

	public int viewType;

	public int fileType;
	public String attribution;
	public int twRead;

	public String newestMagId;

	public long fileSize;
	public String first_letter;
    public String subscriptionTime;
    public int subscription;

	public int notifyUpdate;
}
