/*
 * Holds one menu entry from the server (its numeric type, label, image and link) together with
 * three display states that MineFragment sets locally: a bottom divider after each group's last
 * item, an unread indicator, and a formatted cache size.
 */
package com.drabetro.cloud.ganyun.mine;

import java.io.Serializable;

public class MineItemEntity implements Serializable{

	private int typename;
	private String name;
	private String image;
	private String url;

	private boolean showBottomLine;
	private boolean showIndicator;
	/**
	 * Set by MineFragment only on the first type 12 item in the list, and left null on all other
	 * items.
	 */
	private String cacheSize;

	public int getTypename() {
		return typename;
	}

	public void setTypename(int typename) {
		this.typename = typename;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isShowBottomLine() {
		return showBottomLine;
	}

	public void setShowBottomLine(boolean showBottomLine) {
		this.showBottomLine = showBottomLine;
	}

	public boolean isShowIndicator() {
		return showIndicator;
	}

	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	public String getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(String cacheSize) {
		this.cacheSize = cacheSize;
	}
}
