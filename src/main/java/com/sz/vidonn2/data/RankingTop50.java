/*
 * Holds ranking rows as mutable beans in rankingList. RankingInfo is an inner class made through
 * getRankingInfo(), which returns an empty row that is not yet in the list. The strings start null
 * and isFriends starts false.
 */
package com.sz.vidonn2.data;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class RankingTop50 {

	public RankingInfo rankingInfoItem=null;
	/**
	 * Only callers fill this list, so its rows stay in the order they were added.
	 */
	public List<RankingInfo> rankingList=new ArrayList<RankingInfo>();
	
	public class RankingInfo{
		private String LoginID=null;
		private String name=null;
		private String UheadImgUrl=null;
		private BitmapDrawable drawableImg=null;
		private String Num=null;
		private String Step=null;
		private String Usex=null;
		private boolean isFriends=false;
		public String getLoginID() {
			return LoginID;
		}
		public void setLoginID(String loginID) {
			LoginID = loginID;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getUheadImgUrl() {
			return UheadImgUrl;
		}
		public void setUheadImgUrl(String uheadImgUrl) {
			UheadImgUrl = uheadImgUrl;
		}
		public BitmapDrawable getDrawableImg() {
			return drawableImg;
		}
		public void setDrawableImg(BitmapDrawable drawableImg) {
			this.drawableImg = drawableImg;
		}
		public String getNum() {
			return Num;
		}
		public void setNum(String num) {
			Num = num;
		}
		public String getStep() {
			return Step;
		}
		public void setStep(String step) {
			Step = step;
		}
		public String getUsex() {
			return Usex;
		}
		public void setUsex(String usex) {
			Usex = usex;
		}
		/**
		 * isFriends() and getFriends() return the same flag; setFriends is the only way to change
		 * it.
		 */
		public boolean isFriends() {
			return isFriends;
		}
		public void setFriends(boolean isFriends) {
			this.isFriends = isFriends;
		}
		public boolean getFriends() {
			return isFriends;
		}
	}
	/**
	 * Returns a new row tied to this RankingTop50 on each call; the caller adds it to rankingList.
	 */
	public RankingInfo getRankingInfo(){
    	return new RankingInfo();
	}
}
