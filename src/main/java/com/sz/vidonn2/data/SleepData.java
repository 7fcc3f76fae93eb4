/*
 * Builds per-day sleep grids. Each SleepItem_Day holds three parallel arrays (date, rolls and
 * hour) of length capacity+1, filled slot by slot. initHour lays out hour labels and date labels
 * for a span that may wrap past midnight. It leaves rolls and sleepCout for callers to set.
 * getSleepItem creates items without adding them to sleepList.
 */
package com.sz.vidonn2.data;

import java.util.ArrayList;
import java.util.List;

public class SleepData {

	public SleepItem_Day sleepItem;
	public List<SleepItem_Day> sleepList=new ArrayList<SleepItem_Day>();
	
	public class SleepItem_Day{
		public String []date;
		public int []rolls;
		public int []hour;
		public String date_Start;
		public String date_Stop;
		public int sleepCout=0;
		/**
		 * Each array gets one spare slot beyond capacity. initHour fills only indices 0 to
		 * capacity-1, so the last slot keeps its default (null or 0) unless a caller sets it.
		 */
		public SleepItem_Day(int capacity){
			date =new String[capacity+1];
			rolls=new int[capacity+1];
			hour=new int[capacity+1];
		}
		/**
		 * Picks one of three cases by comparing start with endHour; endHour is used only for that
		 * comparison. Wrap: start 22, end 6 and capacity 8 give hours 22 and 23 dated by
		 * date_Start, then 0 to 5 dated by date_Stop. Plain: start 1 gives hours 1, 2, 3 and so on
		 * for capacity slots, all dated by date_Stop. Equal: every hour is 0. The date parameters
		 * shadow the fields and are not stored, and they must not be null.
		 */
		public void initHour(int capacity,int start,int endHour,String date_Start,String date_Stop){
			if(start>endHour){
				if(hour!=null){
					// Counts the slots before midnight: 24-22 gives 2, for hours 22 and 23.
					int startFront=24-start;
					for(int i=0;i<startFront;i++){
						hour[i]=start+i;
						// Keeps the text before the first space; a value with no space is used
						// whole.
						int index_Start=date_Start.indexOf(" ");
						if(index_Start!=-1){
							date[i]=date_Start.substring(0, index_Start) ;
						}else{
							date[i]=date_Start;
						}
					}
					for(int i=startFront;i<capacity;i++){
						hour[i]=i-startFront;
						int index_stop=date_Stop.indexOf(" ");
						if(index_stop!=-1){
							date[i]=date_Stop.substring(0, index_stop) ;
						}else{
							date[i]=date_Stop;
						}
					}
				}
			}else if(start<endHour){
				if(hour!=null){
					for(int i=0;i<capacity;i++){
						hour[i]=start+i;
						int index_stop=date_Stop.indexOf(" ");
						if(index_stop!=-1){
							date[i]=date_Stop.substring(0, index_stop) ;
						}else{
							date[i]=date_Stop;
						}
					}
				}
			}else{
				if(hour!=null){
					for(int i=0;i<capacity;i++){
						hour[i]=0;
						int index_stop=date_Stop.indexOf(" ");
						if(index_stop!=-1){
							date[i]=date_Stop.substring(0, index_stop) ;
						}else{
							date[i]=date_Stop;
						}
					}
				}
			}
		}
		public String[] getDate() {
			return date;
		}
		public int[] getRolls() {
			return rolls;
		}
		public int[] getHour() {
			return hour;
		}
		public String getDate(int index) {
			return date[index];
		}
		public void setDate(String[] date) {
			this.date = date;
		}
		public void setRolls(int[] rolls) {
			this.rolls = rolls;
		}
		public void setHour(int[] hour) {
			this.hour = hour;
		}
		public void setDate(int i,String date) {
			this.date[i] = date;
		}
		public int getHour(int i) {
			return hour[i];
		}
		public void setHour(int i,int hour) {
			this.hour[i] = hour;
		}
		public int getRolls(int i) {
			return rolls[i];
		}
		public void setRolls(int i,int rolls) {
			this.rolls[i] = rolls;
		}
		public String getDate_Start() {
			return date_Start;
		}
		public void setDate_Start(String date_Start) {
			this.date_Start = date_Start;
		}
		public String getDate_Stop() {
			return date_Stop;
		}
		public void setDate_Stop(String date_Stop) {
			this.date_Stop = date_Stop;
		}
		public int getSleepCout() {
			return sleepCout;
		}
		public void setSleepCout(int sleepCout) {
			this.sleepCout = sleepCout;
		}
		
	}
	
	/**
	 * Returns a new day item sized for capacity; the caller must add it to sleepList.
	 */
	public SleepItem_Day getSleepItem(int capacity){
		return new SleepItem_Day(capacity);
	}
}
