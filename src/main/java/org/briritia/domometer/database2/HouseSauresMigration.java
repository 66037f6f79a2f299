/*
 * Adds a Saures id to houses as an integer with default 0, and to counters as nullable text.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class HouseSauresMigration {

    private static final String TAG = HouseSauresMigration.class.getSimpleName();

    public static void apply(DomometerDatabase databaseHelper) {
        SQLiteDatabase db = databaseHelper.getDatabase();
        // Existing houses all get 0 through the default; existing counters get NULL.
        db.execSQL("ALTER TABLE Houses ADD COLUMN hSauresId INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE Counters ADD COLUMN cSauresId TEXT NULL");
    }

}
