/*
 * Holds a list of records that each pair two sides. Fields prefixed my and comp mirror each other
 * with an ID, a name, a head-image URL, a decoded head image and a step string. Shared fields are
 * PKID, PKName, PKStatus, vScore and remainingTime. PKItem is an inner class created through
 * getPKItem(), which neither adds the item to PKList nor sets pkItem. All fields default to null
 * and the setters store them unchanged, so step counts and remaining time stay strings that
 * readers must parse.
 */
package com.sz.vidonn2.data;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class PKData {
	/**
	 * Unlike the list, this field has no initializer and stays null until a caller sets it.
	 */
	public PKItem pkItem;
	/**
	 * Uses the qualified PKData.PKItem type; it starts empty and only callers fill it.
	 */
	public List<PKItem> PKList=new ArrayList<PKData.PKItem>();
	public class PKItem{
		private String PKID;
		private String PKName;
		private String PKStatus;
		/**
		 * The BitmapDrawable heads are separate from the myHeadImg and compHeadImg strings, so
		 * both must be set to keep them matched.
		 */
		private BitmapDrawable myHead;
		private BitmapDrawable compHead;
		private String myID;
		private String myName;
		private String myHeadImg;
		private String compID;
		private String compName;
		private String compHeadImg;
		private String vScore;
		private String mySteps;
		private String compSteps;
		private String remainingTime;
		
		
		public String getPKID() {
			return PKID;
		}
		public void setPKID(String pKID) {
			PKID = pKID;
		}
		public String getPKName() {
			return PKName;
		}
		public void setPKName(String pKName) {
			PKName = pKName;
		}
		public String getPKStatus() {
			return PKStatus;
		}
		public void setPKStatus(String pKStatus) {
			PKStatus = pKStatus;
		}
		public BitmapDrawable getMyHead() {
			return myHead;
		}
		public void setMyHead(BitmapDrawable myHead) {
			this.myHead = myHead;
		}
		public BitmapDrawable getCompHead() {
			return compHead;
		}
		public void setCompHead(BitmapDrawable compHead) {
			this.compHead = compHead;
		}
		public String getMyID() {
			return myID;
		}
		public void setMyID(String myID) {
			this.myID = myID;
		}
		public String getMyName() {
			return myName;
		}
		public void setMyName(String myName) {
			this.myName = myName;
		}
		public String getMyHeadImg() {
			return myHeadImg;
		}
		public void setMyHeadImg(String myHeadImg) {
			this.myHeadImg = myHeadImg;
		}
		public String getCompID() {
			return compID;
		}
		public void setCompID(String compID) {
			this.compID = compID;
		}
		public String getCompName() {
			return compName;
		}
		public void setCompName(String compName) {
			this.compName = compName;
		}
		public String getCompHeadImg() {
			return compHeadImg;
		}
		public void setCompHeadImg(String compHeadImg) {
			this.compHeadImg = compHeadImg;
		}
		/**
		 * The lowercase v in getvScore and setvScore follows the field name, so callers must use
		 * this spelling.
		 */
		public String getvScore() {
			return vScore;
		}
		public void setvScore(String vScore) {
			this.vScore = vScore;
		}
		public String getMySteps() {
			return mySteps;
		}
		public void setMySteps(String mySteps) {
			this.mySteps = mySteps;
		}
		public String getCompSteps() {
			return compSteps;
		}
		public void setCompSteps(String compSteps) {
			this.compSteps = compSteps;
		}
		public String getRemainingTime() {
			return remainingTime;
		}
		public void setRemainingTime(String remainingTime) {
			this.remainingTime = remainingTime;
		}
		
		
	}
	/**
	 * Returns a new PKItem bound to this PKData; the caller must store it.
	 */
	public PKItem getPKItem(){
		return new PKItem();
	}
}
