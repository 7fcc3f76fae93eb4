package com.sz.vidonn2.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class X6DetailData {

	public X6Info x6InfoItem = null;
	public List<X6Info> x6DetailList = new ArrayList<X6Info>();
	/**
	 * One formatter is shared by all X6Info items of this object. setDate input must follow the
	 * pattern "yyyy-MM-dd HH:mm".
	 */
	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public class X6Info {
		private Date date;
		/**
		 * 30 rows of 2 ints each. setHourData accepts i from 0 to 29 and stores the passed row
		 * itself, so its length is never checked.
		 */
		private int[][] hourData = new int[30][2];

		public int[][] getHourData() {
			return hourData;
		}

		public void setHourData(int i, int hourData[]) {
			this.hourData[i] = hourData;
		}

		/**
		 * date stays null until setDate parses a string, and getDate relies on it being set.
		 */
		public Calendar getDate() {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			return cal;
		}

		public void setDate(String date) {
			try {
				this.date = sDateFormat.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

	}

	public X6Info getX6Info() {
		return new X6Info();
	}

	/**
	 * Returns the hourData of the first matching item, or null if none matches. Matching uses
	 * java.util.Date fields: year minus 1900, month 0-11, and getDate(), the day of the month
	 * 1-31. Callers must pass year, month and day in those forms.
	 */
	public int[][] getToArrays(int year, int month, int day) {
		int year1;
		int month1;
		int day1;

		for (int i = 0; i < x6DetailList.size(); i++) {
			year1 = x6DetailList.get(i).date.getYear();
			month1 = x6DetailList.get(i).date.getMonth();
			day1 = x6DetailList.get(i).date.getDate();
			if ((year1 == year) && (month1 == month) && (day1 == day)) {
				return x6DetailList.get(i).getHourData();
			}
		}
		return null;
	}
}
