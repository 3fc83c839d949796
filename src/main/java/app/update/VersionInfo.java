/*
 * Serializable holder for a version-check reply, filled by the checker's parser and sent to the
 * handler as the message object.
 */
package app.update;

import java.io.Serializable;

public class VersionInfo implements Serializable {

	/**
	 * A fixed serial id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -2380980559981879218L;

	/** API status code */
	private int status;
	/** API status description */
	private String error;

	/** Release number */
	private Double number;
	/**
	 * Taken as text from the reply's release_time field and not parsed.
	 */
	private String releaseTime;
	/** Release description */
	private String description;
	/** Download address */
	private String downloadUrl;
	/**
	 * The version checker's parser never sets this; only setUrl assigns it.
	 */
	private String url;
	

	/**
	 * Like url, the parser leaves this at its default, so it is 0 unless setCode is called.
	 */
	private int code;

	public void setNumber(Double number) {
		this.number = number;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getError() {
		return error;
	}

	public String getUrl() {
		return url;
	}

	public Double getNumber() {
		return number;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public int getStatus() {
		return status;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setCode(int code) {
		this.code = code;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
