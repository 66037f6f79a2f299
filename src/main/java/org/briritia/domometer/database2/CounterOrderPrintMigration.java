/*
 * Adds an ordering column to Counters and creates the PrintTemplates table.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class CounterOrderPrintMigration {

  private static final String TAG = CounterOrderPrintMigration.class.getSimpleName();

  public static void apply(DomometerDatabase databaseHelper) {
    SQLiteDatabase db = databaseHelper.getDatabase();
    // Existing counters all get 0 through the default.
    db.execSQL("ALTER TABLE Counters ADD COLUMN cOrder INTEGER NOT NULL DEFAULT 0");
    // The table is keyed by template name; its columns match EMailTemplates without etEMail and
    // etSubject.
    db.execSQL("CREATE TABLE PrintTemplates (ptName TEXT NOT NULL PRIMARY KEY," +
    " ptHeader TEXT NULL," +
    " ptFormat INTEGER NULL," +
    " ptCounters TEXT NULL," +
    " ptReadings INTEGER NULL)");
  }
}
