/*
 * Holds parallel arrays for three ranked users. Callers set each String array whole, while the
 * icons live in a fixed array of three that is set one slot at a time.
 */
package com.sz.vidonn2.data;

import android.graphics.drawable.BitmapDrawable;

public class RankingTop3 {
	private String[] Userid;
	private String[] name;
	private String[] iconUrl;
	private String[] step;
	private String[] isFriend;
	/**
	 * This is the only array created here, with length 3; the others stay null until their setters
	 * run. setIcon writes icon[i], so i must be 0 to 2 or an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	private BitmapDrawable[] icon=new BitmapDrawable[3];
	private String[] Usex;
	/**
	 * Getters return the stored arrays themselves, so changes made through a returned array show
	 * up here.
	 */
	public String[] getStep() {
		return step;
	}
	public void setStep(String[] step) {
		this.step = step;
	}
	public String[] getUserid() {
		return Userid;
	}
	public void setUserid(String[] userid) {
		Userid = userid;
	}
	public String[] getUsex() {
		return Usex;
	}
	public void setUsex(String[] usex) {
		Usex = usex;
	}
	public String[] getName() {
		return name;
	}
	public void setName(String[] name) {
		this.name = name;
	}
	public String[] getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(String[] isFriend) {
		this.isFriend = isFriend;
	}
	public String[] getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String[] iconUrl) {
		this.iconUrl = iconUrl;
	}
	public BitmapDrawable[] getIcon() {
		return icon;
	}
	public void setIcon(BitmapDrawable icon, int i) {
		this.icon[i] = icon;
	}
	
}
