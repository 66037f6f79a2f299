/*
 * Adds a nullable service value and three nullable initial values to Counters, and seeds all four
 * with 0 only for counters of type 5.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class CounterServiceValueMigration {

  private static final String TAG = CounterServiceValueMigration.class.getSimpleName();

	public static void apply(DomometerDatabase databaseHelper) {
		SQLiteDatabase db = databaseHelper.getDatabase();

    db.execSQL("ALTER TABLE Counters ADD COLUMN cServiceValue REAL NULL");
    db.execSQL("Update Counters SET cServiceValue = 0 WHERE cType = 5");
    db.execSQL("ALTER TABLE Counters ADD COLUMN cInitialValue1 REAL NULL");
    // cServiceValue is a new column, so only the type-5 rows set just above are non-null, and this
    // step must follow that update. For example, a type-5 counter ends with all four columns at 0,
    // and any other counter with all four NULL.
    db.execSQL("Update Counters SET cInitialValue1 = 0 WHERE cServiceValue IS NOT NULL");
    db.execSQL("ALTER TABLE Counters ADD COLUMN cInitialValue2 REAL NULL");
    db.execSQL("Update Counters SET cInitialValue2 = 0 WHERE cServiceValue IS NOT NULL");
    db.execSQL("ALTER TABLE Counters ADD COLUMN cInitialValue3 REAL NULL");
    db.execSQL("Update Counters SET cInitialValue3 = 0 WHERE cServiceValue IS NOT NULL");
	}
}
