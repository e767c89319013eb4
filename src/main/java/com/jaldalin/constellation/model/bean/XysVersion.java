/*
 * Plain data holder for a version-check result: size, channel, text content, device type, title,
 * version code, download link and a minimum version code, each read and written through a getter
 * and setter with no extra logic.
 */
package com.jaldalin.constellation.model.bean;

/**
 * 版本检测类
 */
public class XysVersion {

	private long size;
	private String channel;
	private String content;
	private Integer mobiletype;
	private String titile;
	private Integer versioncode;
	private String downloadlink;
	/**
	 * The Integer fields stay null when no value is set, while the primitive size defaults to 0;
	 * unboxing a null Integer into an int throws NullPointerException.
	 */
	private Integer minversioncode;

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDownloadlink() {
		return downloadlink;
	}

	public void setDownloadlink(String downloadlink) {
		this.downloadlink = downloadlink;
	}

	public Integer getMinversioncode() {
		return minversioncode;
	}

	public void setMinversioncode(Integer minversioncode) {
		this.minversioncode = minversioncode;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getMobiletype() {
		return mobiletype;
	}

	public void setMobiletype(Integer mobiletype) {
		this.mobiletype = mobiletype;
	}

	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public Integer getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(Integer versioncode) {
		this.versioncode = versioncode;
	}
}
