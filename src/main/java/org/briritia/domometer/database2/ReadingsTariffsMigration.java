/*
 * Rebuilds Readings and Tariffs with SQLite's rename, create, copy, drop pattern, moving the old
 * tariff columns into a tiered layout. It then adds a reading date column and creates Payments.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class ReadingsTariffsMigration {

	private static final String TAG = ReadingsTariffsMigration.class.getSimpleName();

	public static void apply(DomometerDatabase databaseHelper) {
		SQLiteDatabase db = databaseHelper.getDatabase();

		db.execSQL("ALTER TABLE Readings RENAME TO oldReadings");
		db.execSQL("CREATE TABLE Readings (" +
				"rId INTEGER PRIMARY KEY, " +
				"rCounterId INTEGER NOT NULL, " +
				"rMonth INTEGER NOT NULL, " +
				"rTariffId INTEGER NOT NULL, " +
				"rTariffIndex INTEGER NOT NULL, " +
				"rValue REAL NOT NULL)");
		// SELECT * copies by position, so oldReadings must have exactly these six columns in this
		// order.
		db.execSQL("INSERT INTO Readings SELECT * FROM oldReadings");
		db.execSQL("DROP TABLE oldReadings");

		db.execSQL("ALTER TABLE Tariffs RENAME TO oldTariffs");
		db.execSQL("CREATE TABLE Tariffs (" +
				"tId INTEGER PRIMARY KEY, " +
				"tRate REAL NOT NULL, " +
				"tDiscount INTEGER NULL, " +
				"tLimit1 REAL NULL, " +
				"tRate1 REAL NULL, " +
				"tDiscount1 INTEGER NULL, " +
				"tLimit2 REAL NULL, " +
				"tRate2 REAL NULL, " +
				"tDiscount2 REAL NULL, " +
				"tCounterId INTEGER NULL, " +
				"tMonth INTEGER NULL)");
		// The old base rate becomes tRate, and the old discount limit and rate become tier 1;
		// tDiscount starts at 0 and the other tier fields at NULL.
		db.execSQL("INSERT INTO Tariffs " +
				"(tId, tRate, tDiscount, tLimit1, tRate1, tDiscount1, tLimit2, tRate2, tDiscount2, tCounterId, tMonth) " +
				"SELECT o.tId, o.tBaseRate, 0, o.rDiscountLimit, o.rDiscountRate, NULL, NULL, NULL, NULL, o.tCounterId, o.tMonth " +
				"FROM oldTariffs AS o");
		db.execSQL("DROP TABLE oldTariffs");

		// Because it is added after the rebuild, rDate becomes the seventh column of Readings.
		db.execSQL("ALTER TABLE Readings ADD COLUMN rDate TEXT NULL");

		db.execSQL("CREATE TABLE Payments (" +
				"pId INTEGER PRIMARY KEY, " +
				"pDescription TEXT NULL, " +
				"pMonth INTEGER NOT NULL, " +
				"pType INTEGER NOT NULL, " +
				"pAmount REAL NOT NULL)");
	}
}
