/*
 * Holds message records for display: text fields plus a decoded Bitmap and an int type.
 * MsgDataInfo is a non-static inner class, so getMsgDataInfo() is the way to create one. It
 * returns an unattached record, which callers add to msgList themselves. Only type has an explicit
 * initial value, so the strings and Img default to null and type to 0.
 */
package com.sz.vidonn2.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class MsgData {
	public MsgDataInfo msgDataInfo=null;
	public List<MsgDataInfo> msgList=new ArrayList<MsgDataInfo>();
	
	/**
	 * Every setter stores its argument as is; nothing converts or validates the strings, including
	 * Starttime and Endtime.
	 */
	public class MsgDataInfo{
		private String PKID;
		private String CreateDate;
		private String Usex;
		private String UheadImg;
		private String Nicname;
		private String LoginID;
		private String Introduce;
		private String Status;
		private String VScore;
		private String PStatus;
		private String Endtime;
		private String Starttime;
		/**
		 * Img is kept apart from the UheadImg string; setting one does not update the other.
		 */
		private Bitmap Img;
		/**
		 * Defaults to 0; setType accepts any int, so readers decide what each value means.
		 */
		private int    type=0;
		private String PKName;
		
		public Bitmap getImg() {
			return Img;
		}
		public void setImg(Bitmap img) {
			Img = img;
		}
		public String getStarttime() {
			return Starttime;
		}
		public void setStarttime(String starttime) {
			Starttime = starttime;
		}
		public String getEndtime() {
			return Endtime;
		}
		public void setEndtime(String endtime) {
			Endtime = endtime;
		}
		public String getVScore() {
			return VScore;
		}
		public void setVScore(String vScore) {
			VScore = vScore;
		}
		public String getPStatus() {
			return PStatus;
		}
		public void setPStatus(String pStatus) {
			PStatus = pStatus;
		}
		public String getPKID() {
			return PKID;
		}
		public void setPKID(String pKID) {
			PKID = pKID;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getPKName() {
			return PKName;
		}
		public void setPKName(String pKName) {
			PKName = pKName;
		}
		public String getLoginID() {
			return LoginID;
		}
		public void setLoginID(String loginID) {
			LoginID = loginID;
		}
		public String getNicname() {
			return Nicname;
		}
		public void setNicname(String nicname) {
			Nicname = nicname;
		}
		public String getUheadImg() {
			return UheadImg;
		}
		public void setUheadImg(String uheadImg) {
			UheadImg = uheadImg;
		}
		public String getUsex() {
			return Usex;
		}
		public void setUsex(String usex) {
			Usex = usex;
		}
		public String getStatus() {
			return Status;
		}
		public void setStatus(String status) {
			Status = status;
		}
		public String getIntroduce() {
			return Introduce;
		}
		public void setIntroduce(String introduce) {
			Introduce = introduce;
		}
		public String getCreateDate() {
			return CreateDate;
		}
		public void setCreateDate(String createDate) {
			CreateDate = createDate;
		}
	
	}
	/**
	 * Returns a new record bound to this MsgData without touching msgList or msgDataInfo.
	 */
	public MsgDataInfo getMsgDataInfo(){
    	return new MsgDataInfo();
	}

}
