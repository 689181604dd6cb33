/*
 * Describes an available app version: a numeric version code, its display name, a download
 * location and release notes, all held as plain fields with getters and setters.
 */
package growing.model;

public class VersionModel {

	/**
	 * VersionNum : 1001
	 * VersionName : v1.1.1
	 * DownloadPath : http://......
	 * UploadLog : 修复了bug，提升了性能等
	 */

	private int VersionNum;
	/**
	 * VersionNum is the only numeric field and so the one that can be compared by size;
	 * VersionName is free text.
	 */
	private String VersionName;
	private String DownloadPath;
	private String UploadLog;

	public void setVersionNum(int VersionNum) {
		this.VersionNum = VersionNum;
	}

	public int getVersionNum() {
		return VersionNum;
	}

	public void setVersionName(String VersionName) {
		this.VersionName = VersionName;
	}

	public String getVersionName() {
		return VersionName;
	}

	public void setDownloadPath(String DownloadPath) {
		this.DownloadPath = DownloadPath;
	}

	public String getDownloadPath() {
		return DownloadPath;
	}

	public void setUploadLog(String UploadLog) {
		this.UploadLog = UploadLog;
	}

	public String getUploadLog() {
		return UploadLog;
	}
}
