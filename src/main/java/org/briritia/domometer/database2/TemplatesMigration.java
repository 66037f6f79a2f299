/*
 * Creates SMS and e-mail template tables keyed by name, then rebuilds Readings and Tariffs with
 * the same column order.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class TemplatesMigration {

	private static final String TAG = TemplatesMigration.class.getSimpleName();

	public static void apply(DomometerDatabase databaseHelper) {
		SQLiteDatabase db = databaseHelper.getDatabase();

		db.execSQL("CREATE TABLE SMSTemplates (" +
				"stName TEXT NOT NULL PRIMARY KEY, " +
				"stPhone TEXT NULL, " +
				"stText TEXT NULL)");
		db.execSQL("CREATE TABLE EMailTemplates (" +
				"etName TEXT NOT NULL PRIMARY KEY, " +
				"etEMail TEXT NULL, " +
				"etSubject TEXT NULL, " +
				"etHeader TEXT NULL, " +
				"etFormat INTEGER NULL, " +
				"etCounters TEXT NULL, " +
				"etReadings INTEGER NULL)");

		// Rename, create, copy, drop is how SQLite redefines a table; this copy keeps the same
		// eight columns.
		db.execSQL("ALTER TABLE Readings RENAME TO OldReadings");
		db.execSQL("CREATE TABLE Readings (" +
				"rId INTEGER PRIMARY KEY, " +
				"rCounterId INTEGER NOT NULL, " +
				"rMonth INTEGER NOT NULL, " +
				"rTariffId INTEGER NOT NULL, " +
				"rTariffIndex INTEGER NOT NULL, " +
				"rValue REAL NOT NULL, " +
				"rDate TEXT NULL, " +
				"rComment TEXT NULL)");
		// SELECT * copies by position, so OldReadings must hold these columns in this order, with
		// rDate before rComment as they were appended.
		db.execSQL("INSERT INTO Readings SELECT * FROM OldReadings");
		db.execSQL("DROP TABLE OldReadings");

		db.execSQL("ALTER TABLE Tariffs RENAME TO OldTariffs");
		// Same shape as before, except that tDiscount and tDiscount1 are now REAL, matching
		// tDiscount2.
		db.execSQL("CREATE TABLE Tariffs (" +
				"tId INTEGER PRIMARY KEY, " +
				"tRate REAL NOT NULL, " +
				"tDiscount REAL NULL, " +
				"tLimit1 REAL NULL, " +
				"tRate1 REAL NULL, " +
				"tDiscount1 REAL NULL, " +
				"tLimit2 REAL NULL, " +
				"tRate2 REAL NULL, " +
				"tDiscount2 REAL NULL, " +
				"tCounterId INTEGER NULL, " +
				"tMonth INTEGER NULL)");
		// This copy is also positional, so the old table must have these eleven columns in this
		// order.
		db.execSQL("INSERT INTO Tariffs SELECT * FROM OldTariffs");
		db.execSQL("DROP TABLE OldTariffs");
	}
}
