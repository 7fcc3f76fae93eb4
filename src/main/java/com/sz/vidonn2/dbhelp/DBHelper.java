/*
 * Creates and migrates the app's SQLite schema through the platform's SQLiteOpenHelper. The
 * framework calls onCreate on a database file that has no tables yet, and calls onUpgrade when the
 * file's stored version is lower than DATABASE_VERSION. onCreate builds every table in its current
 * shape, and onUpgrade adds, one version step at a time, the tables that later versions brought
 * in. Every CREATE uses IF NOT EXISTS, so running one against a file that already has that table
 * leaves the table and its rows untouched. The two widest history tables get their column lists
 * from a loop instead of a written-out list.
 */
package com.sz.vidonn2.dbhelp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "vidonn2.db";
	/**
	 * The framework compares this number with the version stored in the file. A higher value here
	 * makes it call onUpgrade with both numbers, so a new table must be added to onCreate and also
	 * to a new step in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 5;
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because of IF NOT EXISTS, an existing AlarmClock table with different columns is kept as
		// it is and is not altered.
		db.execSQL("CREATE TABLE IF NOT EXISTS AlarmClock(ID INTEGER PRIMARY KEY, NAME TEXT, TYPE INTEGER," +
				"ENABLE INTEGER,WEEK INTEGER,HOUR INTEGER,MINUTE INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Trend_Day(ID INTEGER PRIMARY KEY, Steps TEXT, Distance TEXT, Calorie TEXT, Storey TEXT, Sleep TEXT, Acttime TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Trend_Week(ID INTEGER PRIMARY KEY, Steps TEXT, Distance TEXT, Calorie TEXT, Storey TEXT, Sleep TEXT, Acttime TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Trend_Month(ID INTEGER PRIMARY KEY, Steps TEXT, Distance TEXT, Calorie TEXT, Storey TEXT, Sleep TEXT, Acttime TEXT)");
        // Each Trend_Sleep row holds a start and stop date, a Count, and two sets of 24 hourly
        // columns, H0 to H23 and YH0 to YH23.
        db.execSQL("CREATE TABLE IF NOT EXISTS Trend_Sleep" +
                "(ID INTEGER PRIMARY KEY, StartDate TEXT, StopDate TEXT,Count INTEGER,H0 INTEGER, H1 INTEGER," +
                "H2 INTEGER,H3 INTEGER,H4 INTEGER,H5 INTEGER,H6 INTEGER,H7 INTEGER,H8 INTEGER,H9 INTEGER,H10 INTEGER," +
                "H11 INTEGER,H12 INTEGER,H13 INTEGER,H14 INTEGER,H15 INTEGER,H16 INTEGER," +
                "H17 INTEGER,H18 INTEGER,H19 INTEGER,H20 INTEGER,H21 INTEGER,H22 INTEGER,H23 INTEGER," +
                "YH0 INTEGER, YH1 INTEGER,YH2 INTEGER,YH3 INTEGER,YH4 INTEGER," +
                "YH5 INTEGER,YH6 INTEGER,YH7 INTEGER,YH8 INTEGER,YH9 INTEGER,YH10 INTEGER," +
                "YH11 INTEGER,YH12 INTEGER,YH13 INTEGER,YH14 INTEGER,YH15 INTEGER,YH16 INTEGER," +
                "YH17 INTEGER,YH18 INTEGER,YH19 INTEGER,YH20 INTEGER,YH21 INTEGER," +
                "YH22 INTEGER,YH23 INTEGER)");
		// With AUTOINCREMENT, SQLite does not reuse an ID from a deleted row, so IDs only grow
		// across inserts.
		db.execSQL("CREATE TABLE IF NOT EXISTS FriendsListData(ID INTEGER PRIMARY KEY AUTOINCREMENT, LoginID TEXT, " +
				"Name TEXT, HeadImgURL TEXT, Sex TEXT, Ranking TEXT, LevenEn TEXT, Steps TEXT, Mobile TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS PKData(ID INTEGER PRIMARY KEY AUTOINCREMENT, myID TEXT, myName TEXT, myHeadImg TEXT," +
				" compID TEXT, compName TEXT, compHeadImg TEXT, vScore TEXT, mySteps TEXT, compSteps TEXT, remainingTime TEXT," +
				" PKName TEXT, PKID TEXT, PKStatus TEXT)");
		// The seven WeekData tables, numbered 0 to 6, share one schema keyed by Hour, so each
		// table holds at most one row per Hour value. An insert with an Hour already present hits
		// a primary-key conflict.
		db.execSQL("CREATE TABLE IF NOT EXISTS WeekData0(Hour INTEGER PRIMARY KEY, Steps INTEGER,Distance INTEGER, Date TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS WeekData1(Hour INTEGER PRIMARY KEY, Steps INTEGER,Distance INTEGER, Date TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS WeekData2(Hour INTEGER PRIMARY KEY, Steps INTEGER,Distance INTEGER, Date TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS WeekData3(Hour INTEGER PRIMARY KEY, Steps INTEGER,Distance INTEGER, Date TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS WeekData4(Hour INTEGER PRIMARY KEY, Steps INTEGER,Distance INTEGER, Date TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS WeekData5(Hour INTEGER PRIMARY KEY, Steps INTEGER,Distance INTEGER, Date TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS WeekData6(Hour INTEGER PRIMARY KEY, Steps INTEGER,Distance INTEGER, Date TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AppPackage_Notification(APPPACKAGENAME TEXT PRIMARY KEY)");
		// Each WeekData_X6 row has Date, BlockID and Hour followed by 30 Steps/Type column pairs,
		// numbered 0 to 29.
		db.execSQL("CREATE TABLE IF NOT EXISTS WeekData_X6(ID INTEGER PRIMARY KEY, Date INTEGER," +
				"BlockID INTEGER,Hour INTEGER," +
				"Steps0 INTEGER, Type0 INTEGER,Steps1 INTEGER, Type1 INTEGER,Steps2 INTEGER, Type2 INTEGER," +
				"Steps3 INTEGER, Type3 INTEGER,Steps4 INTEGER, Type4 INTEGER,Steps5 INTEGER, Type5 INTEGER," +
				"Steps6 INTEGER, Type6 INTEGER,Steps7 INTEGER, Type7 INTEGER,Steps8 INTEGER, Type8 INTEGER," +
				"Steps9 INTEGER, Type9 INTEGER,Steps10 INTEGER, Type10 INTEGER,Steps11 INTEGER," +
				"Type11 INTEGER,Steps12 INTEGER, Type12 INTEGER,Steps13 INTEGER, Type13 INTEGER," +
				"Steps14 INTEGER, Type14 INTEGER,Steps15 INTEGER, Type15 INTEGER,Steps16 INTEGER," +
				"Type16 INTEGER,Steps17 INTEGER, Type17 INTEGER,Steps18 INTEGER, Type18 INTEGER," +
				"Steps19 INTEGER, Type19 INTEGER,Steps20 INTEGER, Type20 INTEGER,Steps21 INTEGER," +
				"Type21 INTEGER,Steps22 INTEGER, Type22 INTEGER,Steps23 INTEGER, Type23 INTEGER," +
				"Steps24 INTEGER, Type24 INTEGER,Steps25 INTEGER, Type25 INTEGER,Steps26 INTEGER," +
				"Type26 INTEGER,Steps27 INTEGER, Type27 INTEGER,Steps28 INTEGER, Type28 INTEGER," +
				"Steps29 INTEGER, Type29 INTEGER)");

        // Both builders begin with Date as a TEXT primary key, so each of the two tables keeps one
        // row per distinct Date string.
        StringBuffer historyDataX6 = new StringBuffer();
		StringBuffer hrData_X6 = new StringBuffer();
        historyDataX6.append("Date TEXT PRIMARY KEY,");
        historyDataX6.append("Hour INTEGER,");
        historyDataX6.append("Time INTEGER,");

		hrData_X6.append("Date TEXT PRIMARY KEY,");
		hrData_X6.append("Hour INTEGER,");
		hrData_X6.append("Time INTEGER,");
        // The loop covers indexes 0 to 58, and each column it adds ends with a comma. Index 59 is
        // appended after the loop without a trailing comma so the list closes cleanly. The result
        // is that HistoryData_A6 gets 3 + 60 Data + 60 Type = 123 columns, and
        // HistoryData_HeartRate_A6 gets 3 + 60 Data = 63 columns.
        for (int i = 0; i < 59; i++) {
            historyDataX6.append("Data" + i  + " INTEGER,");
            historyDataX6.append("Type" + i + " INTEGER,");
			hrData_X6.append("Data" + i  + " INTEGER,");
        }
        historyDataX6.append("Data59 INTEGER,");
        historyDataX6.append("Type59 INTEGER");

		hrData_X6.append("Data59 INTEGER");

        db.execSQL("CREATE TABLE IF NOT EXISTS HistoryData_A6(" + historyDataX6.toString() + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS HistoryData_HeartRate_A6(" + hrData_X6.toString() + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS HistoryData_HeartRate_Day(ID INTEGER PRIMARY KEY, Rate TEXT,  Acttime TEXT)");
	}

	/**
	 * Only the tables named in the steps below are created or replaced. Tables from onCreate that
	 * no step names keep whatever shape the file already has.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs when the file is older than its version, so an install several versions
        // behind takes every step in turn. Each branch repeats the CREATE statements from
        // onCreate, so a change to a table there must be copied here too.
        if (oldVersion < 3) {
            // The version-3 step adds the notification package table and WeekData_X6.
            db.execSQL("CREATE TABLE IF NOT EXISTS AppPackage_Notification(APPPACKAGENAME TEXT PRIMARY KEY)");
            db.execSQL("CREATE TABLE IF NOT EXISTS WeekData_X6(ID INTEGER PRIMARY KEY, Date INTEGER," +
                    "BlockID INTEGER,Hour INTEGER," +
                    "Steps0 INTEGER, Type0 INTEGER,Steps1 INTEGER, Type1 INTEGER,Steps2 INTEGER, Type2 INTEGER," +
                    "Steps3 INTEGER, Type3 INTEGER,Steps4 INTEGER, Type4 INTEGER,Steps5 INTEGER, Type5 INTEGER," +
                    "Steps6 INTEGER, Type6 INTEGER,Steps7 INTEGER, Type7 INTEGER,Steps8 INTEGER, Type8 INTEGER," +
                    "Steps9 INTEGER, Type9 INTEGER,Steps10 INTEGER, Type10 INTEGER,Steps11 INTEGER," +
                    "Type11 INTEGER,Steps12 INTEGER, Type12 INTEGER,Steps13 INTEGER, Type13 INTEGER," +
                    "Steps14 INTEGER, Type14 INTEGER,Steps15 INTEGER, Type15 INTEGER,Steps16 INTEGER," +
                    "Type16 INTEGER,Steps17 INTEGER, Type17 INTEGER,Steps18 INTEGER, Type18 INTEGER," +
                    "Steps19 INTEGER, Type19 INTEGER,Steps20 INTEGER, Type20 INTEGER,Steps21 INTEGER," +
                    "Type21 INTEGER,Steps22 INTEGER, Type22 INTEGER,Steps23 INTEGER, Type23 INTEGER," +
                    "Steps24 INTEGER, Type24 INTEGER,Steps25 INTEGER, Type25 INTEGER,Steps26 INTEGER," +
                    "Type26 INTEGER,Steps27 INTEGER, Type27 INTEGER,Steps28 INTEGER, Type28 INTEGER," +
                    "Steps29 INTEGER, Type29 INTEGER)");
        }
        if (oldVersion < 4) {
            // Dropping PKData first discards its rows so that the CREATE below builds the
            // version-4 columns. Without the drop, IF NOT EXISTS would keep any older PKData
            // shape.
            db.execSQL("DROP TABLE IF EXISTS PKData");
            db.execSQL("CREATE TABLE IF NOT EXISTS PKData(ID INTEGER PRIMARY KEY AUTOINCREMENT, myID TEXT, myName TEXT, myHeadImg TEXT," +
                    " compID TEXT, compName TEXT, compHeadImg TEXT, vScore TEXT, mySteps TEXT, compSteps TEXT, remainingTime TEXT," +
                    " PKName TEXT, PKID TEXT, PKStatus TEXT)");
        }
        if (oldVersion < 5) {
            // The version-5 step rebuilds the same column lists as onCreate. It only adds tables
            // and drops nothing, so any history tables already present are kept as they are.
            StringBuffer historyDataX6 = new StringBuffer();
            StringBuffer hrData_X6 = new StringBuffer();
            historyDataX6.append("Date TEXT PRIMARY KEY,");
            historyDataX6.append("Hour INTEGER,");
            historyDataX6.append("Time INTEGER,");

            hrData_X6.append("Date TEXT PRIMARY KEY,");
            hrData_X6.append("Hour INTEGER,");
            hrData_X6.append("Time INTEGER,");
            for (int i = 0; i < 59; i++) {
                historyDataX6.append("Data" + i  + " INTEGER,");
                historyDataX6.append("Type" + i + " INTEGER,");
                hrData_X6.append("Data" + i  + " INTEGER,");
            }
            historyDataX6.append("Data59 INTEGER,");
            historyDataX6.append("Type59 INTEGER");

            hrData_X6.append("Data59 INTEGER");

            db.execSQL("CREATE TABLE IF NOT EXISTS HistoryData_A6(" + historyDataX6.toString() + ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS HistoryData_HeartRate_A6(" + hrData_X6.toString() + ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS HistoryData_HeartRate_Day(ID INTEGER PRIMARY KEY, Rate TEXT,  Acttime TEXT)");
        }
	}
}
