/*
 * Checks the upgrade path of DBHelper. It builds a version-2 database file by hand, opens it
 * through DBHelper, and uses inserts and a catalogue query to show that the tables and columns of
 * later versions exist afterwards.
 */
package com.sz.vidonn2.dbhelp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An existing install's database is brought up to the current schema when the app is updated. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void versionTwoInstallGetsEveryLaterTable() {
		Context app = RuntimeEnvironment.getApplication();
		File file = app.getDatabasePath("vidonn2.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// At version 2, PKData has only ID and myID, so the later insert into PKID and PKStatus
		// can only succeed if the upgrade changed the table.
		old.execSQL("CREATE TABLE PKData(ID INTEGER PRIMARY KEY AUTOINCREMENT, myID TEXT)");
		old.setVersion(2);
		old.close();

		// Opening for writing makes DBHelper see version 2 below its current version and run its
		// upgrade.
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		// SQLite rejects a VALUES list whose length differs from the column count, so this insert
		// also shows the new table has exactly one column.
		db.execSQL("INSERT INTO AppPackage_Notification VALUES (?)", new Object[] { "com.tencent.mm" });
		db.execSQL("INSERT INTO PKData(PKID, PKStatus) VALUES (?, ?)", new Object[] { "7", "1" });
		Cursor tables = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE name IN (?, ?)",
				new String[] { "WeekData_X6", "HistoryData_A6" });
		tables.moveToFirst();
		// Both later tables have to be present in sqlite_master.
		assertEquals(2, tables.getInt(0));
		tables.close();
		db.close();
	}
}
