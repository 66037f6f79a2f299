/*
 * Creates the Houses table with one default house and ties all existing counters, payments and
 * corrections to it. Info, Payments and Corrections must already exist.
 */
package org.briritia.domometer.database2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class HouseInitMigration {

	private static final String TAG = HouseInitMigration.class.getSimpleName();

	public static void apply(DomometerDatabase databaseHelper) {
		SQLiteDatabase db = databaseHelper.getDatabase();

		db.execSQL("CREATE TABLE Houses (" +
				"hId INTEGER PRIMARY KEY, " +
				"hName TEXT NOT NULL, " +
				"hDescription TEXT NULL)");
		ContentValues newHouse = new ContentValues();
		newHouse.put("hName", "Моя квартира");
		// insert returns the new row id, or -1 on failure, and that value then flows into Info and
		// into the defaults below.
		long houseId = db.insert("Houses", null, newHouse);

		ContentValues info = new ContentValues();
		info.put("iPropertyName", "HouseID");
		info.put("iPropertyValue", String.valueOf(houseId));
		db.insert("Info", null, info);

		// SQLite fills existing rows with the NOT NULL default, so with house id 1 every current
		// counter gets cHouseId 1.
		db.execSQL("ALTER TABLE Counters ADD COLUMN cHouseId INTEGER NOT NULL DEFAULT " + houseId);
		db.execSQL("ALTER TABLE Payments ADD COLUMN pHouseId INTEGER NOT NULL DEFAULT " + houseId);
		db.execSQL("ALTER TABLE Corrections ADD COLUMN coHouseId INTEGER NOT NULL DEFAULT " + houseId);
	}
}
