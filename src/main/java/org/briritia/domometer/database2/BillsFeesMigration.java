/*
 * Creates the Bills and Fees tables, drops Corrections with all its rows, and records schema
 * version 12 in Info. Corrections and Info must already exist, or the drop and the update fail.
 */
package org.briritia.domometer.database2;

import android.database.sqlite.SQLiteDatabase;
import org.briritia.domometer.database.DomometerDatabase;

public class BillsFeesMigration {

    private static final String TAG = BillsFeesMigration.class.getSimpleName();

    public static void apply(DomometerDatabase databaseHelper) {
        SQLiteDatabase db = databaseHelper.getDatabase();
        // bFrom and bTo default to 0 and 999999, the same range defaults that counters get for
        // cFrom and cTo.
        db.execSQL("CREATE TABLE Bills (bId INTEGER PRIMARY KEY," +
                " bName TEXT NOT NULL," +
                " bNumber TEXT NULL," +
                " bInitialAmount REAL NOT NULL," +
                " bExpenseTypes TEXT NULL," +
                " bHouseId INTEGER NOT NULL," +
                " bFrom INTEGER NOT NULL DEFAULT 0," +
                " bTo INTEGER NOT NULL DEFAULT 999999)");
        db.execSQL("CREATE TABLE Fees (fId INTEGER PRIMARY KEY," +
                " fBillId INTEGER NOT NULL," +
                " fMonth INTEGER NOT NULL," +
                " fPay REAL NOT NULL," +
                " fCorrection REAL NOT NULL," +
                " fFine REAL NOT NULL," +
                " fDate TEXT NULL," +
                " fComment TEXT NULL," +
                " fAttachments TEXT NULL)");
        db.execSQL("DROP TABLE Corrections");
        // An UPDATE only changes an existing Version row; if there is none, nothing is inserted
        // and no version is recorded.
        db.execSQL("UPDATE Info SET iPropertyValue = 12 WHERE iPropertyName = 'Version'");
    }
}
