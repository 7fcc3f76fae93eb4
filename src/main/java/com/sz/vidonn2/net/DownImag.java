package com.sz.vidonn2.net;

import android.graphics.drawable.BitmapDrawable;

/**
 * One avatar download job, passed as Message.obj. type: 0 own icon (cache or net), 1 friend
 * list, 2 search result, 3 top 3, 4 top 50, 5 own icon from the net; index is the row in the
 * list; imgName is the cache file name.
 */
public class DownImag {
	private int type;
	private String url;
	private BitmapDrawable imag;
	private int index;
	private String nicname;
	private String imgName;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public BitmapDrawable getImag() {
		return imag;
	}

	public void setImag(BitmapDrawable imag) {
		this.imag = imag;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setNicname(String nicname) {
		this.nicname = nicname;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
}
