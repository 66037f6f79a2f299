/*
 * Adds tarification and source-list columns to Counters and fills the source lists of type-5 and
 * type-12 counters with the ids of other counters. It then sets tarification, adds address and
 * comment columns, and inserts zero readings for those counters' monthly tariffs. It reads
 * cServiceValue, so it must run after that column exists. Type-5 rows first get tarification 0
 * from their non-null service value and are then overwritten with 6.
 */
package org.briritia.domometer.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class CounterSourcesMigration {

	private static final String TAG = CounterSourcesMigration.class.getSimpleName();

	public static void apply(DomometerDatabase databaseHelper) {
		SQLiteDatabase db = databaseHelper.getDatabase();

		db.execSQL("ALTER TABLE Counters ADD COLUMN cTarification INTEGER NULL");
		db.execSQL("ALTER TABLE Counters ADD COLUMN cSources TEXT NULL");

		{
			// Builds a comma-separated list of the ids of all type-0 and type-1 counters; for
			// example, ids 3 and 7 give "3,7".
			StringBuilder sources = new StringBuilder();
			Cursor waterCountersAfter = db.rawQuery("SELECT cId FROM Counters WHERE cType = 0 OR cType = 1", null);
			// With no rows, moveToFirst leaves the cursor after the end, so the loop is skipped.
			waterCountersAfter.moveToFirst();
			while (!waterCountersAfter.isAfterLast()) {
				sources.append(waterCountersAfter.getLong(0));
				waterCountersAfter.moveToNext();
				// The comma goes in only when another row follows, so no separator trails.
				if (!waterCountersAfter.isAfterLast()) {
					sources.append(",");
				}
			}
			waterCountersAfter.close();
			db.execSQL("UPDATE Counters SET cSources = ? WHERE cType = 5", new Object[] {sources.toString()});
		}

		{
			// Same pattern for type-1 ids, written to every type-12 counter.
			StringBuilder sources = new StringBuilder();
			Cursor hotWaterCounters = db.rawQuery("SELECT cId FROM Counters WHERE cType = 1", null);
			hotWaterCounters.moveToFirst();
			while (!hotWaterCounters.isAfterLast()) {
				sources.append(hotWaterCounters.getLong(0));
				hotWaterCounters.moveToNext();
				if (!hotWaterCounters.isAfterLast()) {
					sources.append(",");
				}
			}
			hotWaterCounters.close();
			db.execSQL("UPDATE Counters SET cSources = ? WHERE cType = 12", new Object[] {sources.toString()});
		}

		// set tarification
		db.execSQL("UPDATE Counters SET cTarification = 0 WHERE cServiceValue IS NOT NULL");
		// set calculated counters
		db.execSQL("UPDATE Counters SET cTarification = 6 WHERE cType = 5 OR cType = 12");

		db.execSQL("ALTER TABLE Houses ADD COLUMN hAddress TEXT NULL");

		db.execSQL("ALTER TABLE Readings ADD COLUMN rComment TEXT NULL");
		// zero readings for each monthly tariff of calculated counters
		db.execSQL("INSERT INTO Readings " +
				"(rMonth, rCounterId, rTariffIndex, rTariffId, rValue) " +
				" SELECT tMonth, tCounterId, 0, tId, 0 FROM Tariffs, Counters WHERE tCounterId = cId AND (cType = 5 OR cType = 12) AND tMonth IS NOT NULL");
	}
}
