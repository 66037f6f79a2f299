/*
 * Adds a from/to range to every counter and creates the Alarms table.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class CounterRangeAlarmsMigration {

    private static final String TAG = CounterRangeAlarmsMigration.class.getSimpleName();

    public static void apply(DomometerDatabase databaseHelper) {
        SQLiteDatabase db = databaseHelper.getDatabase();
        // Existing rows get the defaults, so each counter starts with the range 0 to 999999.
        db.execSQL("ALTER TABLE Counters ADD COLUMN cFrom INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE Counters ADD COLUMN cTo INTEGER NOT NULL DEFAULT 999999");
        // Alarms start disabled through the aEnabled default of 0; days, time, text and sound are
        // nullable text.
        db.execSQL("CREATE TABLE Alarms (aId INTEGER PRIMARY KEY," +
                " aEnabled INTEGER NOT NULL DEFAULT 0," +
                " aDays TEXT NULL," +
                " aTime TEXT NULL," +
                " aText TEXT NULL," +
                " aSound TEXT NULL)");
    }
}
