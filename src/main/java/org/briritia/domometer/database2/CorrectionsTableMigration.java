/*
 * Creates the Corrections table with an integer key, month, counter type and real amount.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class CorrectionsTableMigration {

  private static final String TAG = CorrectionsTableMigration.class.getSimpleName();

	public static void apply(DomometerDatabase databaseHelper) {
		SQLiteDatabase db = databaseHelper.getDatabase();

		// HouseInitMigration adds coHouseId to this table and BillsFeesMigration drops it, so it
		// must be created before either of them runs.
		db.execSQL("CREATE TABLE Corrections (" +
				"coId INTEGER PRIMARY KEY, " +
				"coMonth INTEGER NOT NULL, " +
				"coCounterType INTEGER NOT NULL, " +
				"coAmount REAL NOT NULL" +
				")");
	}
}
