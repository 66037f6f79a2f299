/*
 * Adds a nullable real transformation column to Counters; existing counters get NULL because the
 * column has no default.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class CounterTransformationMigration {

    private static final String TAG = CounterTransformationMigration.class.getSimpleName();

    public static void apply(DomometerDatabase databaseHelper) {
        SQLiteDatabase db = databaseHelper.getDatabase();
        db.execSQL("ALTER TABLE Counters ADD COLUMN cTransformation REAL NULL");
    }
}
