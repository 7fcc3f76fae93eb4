package com.sz.vidonn2.data;

/**
 * One heart rate measurement as shown in the list: the time text and the value text.
 */
public class Data_HeartRate {
	private String time=null;
	private String hearRate=null;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getHearRate() {
		return hearRate;
	}
	public void setHearRate(String hearRate) {
		this.hearRate = hearRate;
	}
}
