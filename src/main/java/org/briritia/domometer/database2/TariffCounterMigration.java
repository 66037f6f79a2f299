/*
 * Moves each tariff's counter and month onto Tariffs, drops CounterTariffs, deletes tariffs with
 * no counter, and creates the Info table.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class TariffCounterMigration {

  private static final String TAG = TariffCounterMigration.class.getSimpleName();

  public static void apply(DomometerDatabase databaseHelper) {
    SQLiteDatabase db = databaseHelper.getDatabase();

    db.execSQL("ALTER TABLE Tariffs ADD COLUMN tCounterId INTEGER NULL");
    db.execSQL("ALTER TABLE Tariffs ADD COLUMN tMonth INTEGER NULL");

    // Fills both columns from a reading that uses the tariff; if several readings do, each scalar
    // subquery takes the first row SQLite returns.
    db.execSQL("UPDATE Tariffs SET tCounterId = (SELECT rCounterId FROM Readings WHERE rTariffId = tId), tMonth = (SELECT rMonth FROM Readings WHERE rTariffId = tId) WHERE EXISTS (SELECT * FROM Readings WHERE rTariffId = tId)");
    // Because this runs second, a CounterTariffs link overrides the counter taken from readings
    // while tMonth is kept; a tariff linked only there gets a NULL month.
    db.execSQL("UPDATE Tariffs SET tCounterId = (SELECT ctCounterId FROM CounterTariffs WHERE ctTariffId = tId) WHERE EXISTS (SELECT * FROM CounterTariffs WHERE ctTariffId = tId)");
    db.execSQL("DROP TABLE CounterTariffs");

    // Tariffs found in neither table still have a NULL counter and are removed here.
    db.execSQL("DELETE FROM Tariffs WHERE tCounterId IS NULL");

    db.execSQL("CREATE TABLE Info (" +
        "iPropertyName TEXT NOT NULL, " +
        "iPropertyValue TEXT NOT NULL)");
  }
}
