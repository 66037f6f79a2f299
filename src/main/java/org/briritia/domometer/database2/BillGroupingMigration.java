/*
 * Adds two columns for grouping: an integer flag on Bills and a nullable text group on Counters.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class BillGroupingMigration {

    private static final String TAG = BillGroupingMigration.class.getSimpleName();

    public static void apply(DomometerDatabase databaseHelper) {
        SQLiteDatabase db = databaseHelper.getDatabase();
        // Bills must already exist; existing bills get 0 through the NOT NULL default.
        db.execSQL("ALTER TABLE Bills ADD COLUMN bCountersGrouping INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE Counters ADD COLUMN cGroup TEXT NULL");
    }

}
