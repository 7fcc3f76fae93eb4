package com.sz.vidonn2.data;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the notification app list: icon, label, package name and whether its
 * notifications go to the band.
 */
public class AppPackageInfo {
	private Drawable appIcon=null;
	private String appName=null;
	private String appPackage=null;
	private boolean enabled=false;

	public Drawable getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppPackage() {
		return appPackage;
	}
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
