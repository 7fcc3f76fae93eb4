/*
 * Keeps a list of records whose fields are all strings. Each record is built through
 * getGoodOrBadInfo(), because GoodOrBadInfo is an inner class that needs an enclosing
 * GoodOrBadData. Creating a record does not store it, so callers add it to goodOrBadInfoList or
 * assign goodOrBadDataInfoItem themselves. All eight fields start null, and the setters store
 * values without checks.
 */
package com.sz.vidonn2.data;

import java.util.ArrayList;
import java.util.List;

public class GoodOrBadData {
	/**
	 * Single-record slot that stays null here; only callers set it.
	 */
	public GoodOrBadInfo goodOrBadDataInfoItem=null;
	public List<GoodOrBadInfo> goodOrBadInfoList=new ArrayList<GoodOrBadInfo>();

	
	public class GoodOrBadInfo{
		private String GoodNicname=null;
		private String GoodCreateTime=null;
		private String GoodGood=null;
		private String GoodNotGood=null;
		private String GoodUserId=null;
		private String GoodUheadImg=null;
		private String GoodType=null;
		private String GoodSupportUserId=null;
	
		public String getGoodNicname() {
			return GoodNicname;
		}
		public void setGoodNicname(String goodNicname) {
			GoodNicname = goodNicname;
		}
		public String getGoodCreateTime() {
			return GoodCreateTime;
		}
		public void setGoodCreateTime(String goodCreateTime) {
			GoodCreateTime = goodCreateTime;
		}
		public String getGoodGood() {
			return GoodGood;
		}
		public void setGoodGood(String goodGood) {
			GoodGood = goodGood;
		}
		public String getGoodNotGood() {
			return GoodNotGood;
		}
		public void setGoodNotGood(String goodNotGood) {
			GoodNotGood = goodNotGood;
		}
		public String getGoodUserId() {
			return GoodUserId;
		}
		public void setGoodUserId(String goodUserId) {
			GoodUserId = goodUserId;
		}
		public String getGoodUheadImg() {
			return GoodUheadImg;
		}
		public void setGoodUheadImg(String goodUheadImg) {
			GoodUheadImg = goodUheadImg;
		}
		public String getGoodType() {
			return GoodType;
		}
		public void setGoodType(String goodType) {
			GoodType = goodType;
		}
		public String getGoodSupportUserId() {
			return GoodSupportUserId;
		}
		public void setGoodSupportUserId(String goodSupportUserId) {
			GoodSupportUserId = goodSupportUserId;
		}

		
	}
	
	/**
	 * Returns a new empty record on each call, bound to this object and not yet in the list.
	 */
	public GoodOrBadInfo getGoodOrBadInfo(){
    	return new GoodOrBadInfo();
	}
}
