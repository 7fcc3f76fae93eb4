/*
 * Holds a list of friend records as mutable beans. FriendInfo is a non-static inner class, so
 * records are made through getFriendInfo(), which returns a new empty record tied to this
 * FriendsData. That method neither stores the record in friendInfoItem nor adds it to friendsList,
 * so callers do both themselves. Every text and image field starts null and index starts at -1, so
 * readers must handle unset values. Numeric-looking values such as Step and Sleep are kept as
 * strings exactly as set.
 */
package com.sz.vidonn2.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class FriendsData {
	/**
	 * Single-record slot that nothing in this class sets or reads, so it stays null until a caller
	 * assigns it.
	 */
	public FriendInfo friendInfoItem=null;
	/**
	 * Public, mutable list owned by this object; it starts empty and grows only when callers add
	 * to it.
	 */
	public List<FriendInfo> friendsList=new ArrayList<FriendInfo>();

	/**
	 * Inner, not static: each record keeps a reference to the FriendsData that created it, so it
	 * can only be built through an outer instance such as getFriendInfo().
	 */
	public class FriendInfo{
		private String id=null;
		private String LoginID=null;
		/**
		 * -1 marks that no index has been set yet; setIndex accepts any int without checks.
		 */
		private int index=-1;
		/**
		 * The image fields are set apart from UheadImgUrl, so a URL may be present without a
		 * decoded image, or the reverse.
		 */
		private BitmapDrawable drawableImg=null;
		private String UheadImgUrl=null;
		private Bitmap portrait=null;
		private Bitmap nrportrait=null;
		private String Nicname=null;
		private String SyncTime=null;
		private String Num=null;
		private String Step=null;
		private String Sleep=null;
		private String UserLevel=null;
		private String UserLevelEn=null;
		private String UserScore=null;
		private String Introduce=null;
		private String Status=null;
		private String Usex=null;
		private String Email=null;
		private String Mobile=null;
		public BitmapDrawable getDrawableImg() {
			return drawableImg;
		}
		public void setDrawableImg(BitmapDrawable drawableImg) {
			this.drawableImg = drawableImg;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public Bitmap getPortrait() {
			return portrait;
		}
		public void setPortrait(Bitmap portrait) {
			this.portrait = portrait;
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		public Bitmap getNrportrait() {
			return nrportrait;
		}
		public void setNrportrait(Bitmap nrportrait) {
			this.nrportrait = nrportrait;
		}
		public String getNicname() {
			return Nicname;
		}
		public void setNicname(String nicname) {
			Nicname = nicname;
		}
		public String getSyncTime() {
			return SyncTime;
		}
		public void setSyncTime(String syncTime) {
			SyncTime = syncTime;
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
		public String getUserLevel() {
			return UserLevel;
		}
		public void setUserLevel(String userLevel) {
			UserLevel = userLevel;
		}
		public String getUserScore() {
			return UserScore;
		}
		public void setUserScore(String userScore) {
			UserScore = userScore;
		}
		public String getIntroduce() {
			return Introduce;
		}
		public void setIntroduce(String introduce) {
			Introduce = introduce;
		}
		public String getStatus() {
			return Status;
		}
		public void setStatus(String status) {
			Status = status;
		}
		public String getUsex() {
			return Usex;
		}
		public void setUsex(String usex) {
			Usex = usex;
		}
		public String getUheadImgUrl() {
			return UheadImgUrl;
		}
		public void setUheadImgUrl(String uheadImgUrl) {
			UheadImgUrl = uheadImgUrl;
		}
		public String getEmail() {
			return Email;
		}
		public void setEmail(String email) {
			Email = email;
		}
		public String getMobile() {
			return Mobile;
		}
		public void setMobile(String mobile) {
			Mobile = mobile;
		}
		public String getLoginID() {
			return LoginID;
		}
		public void setLoginID(String loginID) {
			LoginID = loginID;
		}
		public String getSleep() {
			return Sleep;
		}
		public void setSleep(String sleep) {
			Sleep = sleep;
		}
		public String getUserLevelEn() {
			return UserLevelEn;
		}
		public void setUserLevelEn(String userLevelEn) {
			UserLevelEn = userLevelEn;
		}
	}
	/**
	 * Returns a fresh record on each call; the caller must add it to friendsList or keep it in
	 * friendInfoItem, since this method does neither.
	 */
	public FriendInfo getFriendInfo(){
    	return new FriendInfo();
	}
}
