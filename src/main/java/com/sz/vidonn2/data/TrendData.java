/*
 * Holds trend rows built by getTrendDataItem(), which returns a new inner TrendDataItem. It
 * neither adds the row to trendDataList nor assigns trendDataItem. Each row keeps step, distance,
 * calorie, storey, sleep and active-time values as strings exactly as set, plus an int ActHour
 * that defaults to 0.
 */
package com.sz.vidonn2.data;

import java.util.ArrayList;
import java.util.List;

public class TrendData {


	public TrendDataItem trendDataItem=null;
	public List<TrendDataItem> trendDataList=new ArrayList<TrendDataItem>();

	/**
	 * Despite its getter-like name, this ignores the trendDataItem field and builds a new item on
	 * each call.
	 */
	public TrendDataItem getTrendDataItem() {
		return new TrendDataItem();
	}
	
	public class TrendDataItem {
		private String Step = null;
		private String Distance = null;
		private String Calorie = null;
		private String Storey = null;
		private String Sleep = null;
		private String Acttime = null;
		/**
		 * The only int field; its default of 0 cannot be told apart from a value set to 0.
		 */
		private int ActHour = 0;

		public int getActHour() {
			return ActHour;
		}

		public void setActHour(int actHour) {
			ActHour = actHour;
		}

		public String getStep() {
			return Step;
		}

		public void setStep(String step) {
			Step = step;
		}

		public String getSleep() {
			return Sleep;
		}

		public void setSleep(String sleep) {
			Sleep = sleep;
		}

		public String getActtime() {
			return Acttime;
		}

		public void setActtime(String acttime) {
			Acttime = acttime;
		}

		public String getCalorie() {
			return Calorie;
		}

		public void setCalorie(String calorie) {
			Calorie = calorie;
		}

		public String getDistance() {
			return Distance;
		}

		public void setDistance(String distance) {
			Distance = distance;
		}

		public String getStorey() {
			return Storey;
		}

		public void setStorey(String storey) {
			Storey = storey;
		}

	}
}
