package com.torbeno.android.hotshop.domain.vo;

/**
 * The newest client version from the update check: APK url, MD5 and size, version code and
 * name, message, and whether the update is forced from Android SDK osMinVer on.
 */
public class UpgradeVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				url;
	private String				md5;
	private int					fileSize;
	private int					clientVersion;
	private String				name;
	private String				msg;
	private boolean				forceUpdate;
	private String				osMinVer;

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getClientVersion() {
		return clientVersion;
	}

	public String getName() {
		return name;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public String getOsMinVer() {
		return osMinVer;
	}
}
