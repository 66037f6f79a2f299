/*
 * Builds the first full schema in one transaction and then inserts one default house row. The nine
 * tables hold houses, counters, readings, bills, payments, alarms and three kinds of message
 * templates. Statements run in order, with referenced tables created before the tables whose
 * foreign keys point at them. Any failure rolls back the whole set and is rethrown as
 * ReadException.
 */
package org.briritia.domometer.database;

import android.database.sqlite.SQLiteDatabase;

import org.briritia.domometer.error.ReadException;

public class InitialSchema {
    private static final String TAG = InitialSchema.class.getSimpleName();

    /**
     * When the caller already has a transaction open, as BaseDatabase.open does for an existing
     * file, Android nests this begin/end pair inside it. Nothing is kept unless both levels are
     * marked successful.
     */
    public static void create(SQLiteDatabase database) throws ReadException {
        try {
            database.beginTransaction();
            // Reused to hold each statement before it is executed.
            String prevSql;

            // hId is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
            // the default row below does.
            prevSql = new StringBuilder()
                    .append("CREATE TABLE Houses (")
                    .append("[hId] INTEGER PRIMARY KEY, ")
                    .append("[hName] TEXT NOT NULL, ")
                    .append("[hDescription] TEXT NULL, ")
                    .append("[hAddress] TEXT NULL, ")
                    .append("[hOrder] INTEGER NOT NULL, ")
                    .append("[hSauresId] INTEGER NOT NULL, ")
                    .append("[hSelected] INTEGER NOT NULL")
                    .append(")")
                    .toString();
            database.execSQL(prevSql);

            // Deleting a house removes its counters through the cascade, as long as the connection
            // has foreign keys turned on. cProperties must hold text, never null.
            prevSql = new StringBuilder()
                    .append("CREATE TABLE Counters (")
                    .append("[cId] INTEGER PRIMARY KEY, ")
                    .append("[cEnabled] INTEGER NOT NULL, ")
                    .append("[cHouseId] INTEGER NOT NULL, ")
                    .append("[cMode] INTEGER NOT NULL, ")
                    .append("[cName] TEXT NOT NULL, ")
                    .append("[cGroup] TEXT NULL, ")
                    .append("[cDescription] TEXT NULL, ")
                    .append("[cType] INTEGER NOT NULL, ")
                    .append("[cTarification] INTEGER NOT NULL, ")
                    .append("[cOrder] INTEGER NOT NULL, ")
                    .append("[cSauresId] TEXT NULL, ")
                    .append("[cProperties] TEXT NOT NULL, ")
                    .append("FOREIGN KEY(cHouseId) REFERENCES Houses(hId) ON DELETE CASCADE")
                    .append(")")
                    .toString();
            database.execSQL(prevSql);

            // Each reading points both to its counter and to its house. Deleting either one
            // cascades, so a house deletion clears its readings directly and also through its
            // counters.
            prevSql = new StringBuilder()
                    .append("CREATE TABLE Readings (")
                    .append("[rId] INTEGER PRIMARY KEY, ")
                    .append("[rMonthyear] INTEGER NOT NULL, ")
                    .append("[rCounterId] INTEGER NOT NULL, ")
                    .append("[rHouseId] INTEGER NOT NULL, ")
                    .append("[rTariff] TEXT NOT NULL, ")
                    .append("[rTariffIndex] INTEGER NOT NULL, ")
                    .append("[rValue] REAL NULL, ")
                    .append("[rDate] TEXT NULL, ")
                    .append("[rComment] TEXT NULL, ")
                    .append("[rProperties] TEXT NOT NULL, ")
                    .append("FOREIGN KEY(rCounterId) REFERENCES Counters(cId) ON DELETE CASCADE, ")
                    .append("FOREIGN KEY(rHouseId) REFERENCES Houses(hId) ON DELETE CASCADE")
                    .append(")")
                    .toString();
            database.execSQL(prevSql);

            // bCounterIds is plain text, not a foreign key, so the ids written there are neither
            // checked nor cascaded. The primary key bId can sit mid-list, because column order
            // does not affect it.
            prevSql = new StringBuilder()
                    .append("CREATE TABLE Bills (")
                    .append("[bEnabled] INTEGER NOT NULL, ")
                    .append("[bHouseId] INTEGER NOT NULL, ")
                    .append("[bCounterIds] TEXT NOT NULL, ")
                    .append("[bCountersGrouping] INTEGER NOT NULL, ")
                    .append("[bId] INTEGER PRIMARY KEY, ")
                    .append("[bName] TEXT NOT NULL, ")
                    .append("[bDetails] TEXT NULL, ")
                    .append("[bOrder] INTEGER NOT NULL, ")
                    .append("[bInitialAmount] REAL NOT NULL, ")
                    .append("FOREIGN KEY(bHouseId) REFERENCES Houses(hId) ON DELETE CASCADE")
                    .append(")")
                    .toString();
            database.execSQL(prevSql);

            // Payments cascade away with their bill or their house. pCounterIds, like bCounterIds,
            // is unchecked text.
            prevSql = new StringBuilder()
                    .append("CREATE TABLE Payments (")
                    .append("[pId] INTEGER PRIMARY KEY, ")
                    .append("[pCounterIds] TEXT NOT NULL, ")
                    .append("[pBillId] INTEGER NOT NULL, ")
                    .append("[pHouseId] INTEGER NOT NULL, ")
                    .append("[pMonthyear] INTEGER NOT NULL, ")
                    .append("[pDate] TEXT NULL, ")
                    .append("[pComment] TEXT NULL, ")
                    .append("[pFine] REAL NOT NULL, ")
                    .append("[pCorrection] REAL NOT NULL, ")
                    .append("[pPayed] REAL NOT NULL, ")
                    .append("[pAttachments] TEXT NULL, ")
                    .append("FOREIGN KEY(pBillId) REFERENCES Bills(bId) ON DELETE CASCADE, ")
                    .append("FOREIGN KEY(pHouseId) REFERENCES Houses(hId) ON DELETE CASCADE")
                    .append(")")
                    .toString();
            database.execSQL(prevSql);

            // Alarms have no foreign keys, so they survive house deletion; an insert that leaves
            // aEnabled out stores 0.
            prevSql = new StringBuilder()
                    .append("CREATE TABLE Alarms (")
                    .append("[aId] INTEGER PRIMARY KEY, ")
                    .append("[aEnabled] INTEGER NOT NULL DEFAULT 0, ")
                    .append("[aDays] TEXT NULL, ")
                    .append("[aTime] TEXT NULL, ")
                    .append("[aText] TEXT NULL, ")
                    .append("[aSound] TEXT NULL")
                    .append(")")
                    .toString();
            database.execSQL(prevSql);

            // Templates are keyed by their name, so inserting a second template with an existing
            // name fails on the primary key constraint.
            prevSql = new StringBuilder()
                    .append("CREATE TABLE EMailTemplates (")
                    .append("[etName] TEXT NOT NULL PRIMARY KEY, ")
                    .append("[etEMail] TEXT NULL, ")
                    .append("[etSubject] TEXT NULL, ")
                    .append("[etHeader] TEXT NULL, ")
                    .append("[etFormat] INTEGER NOT NULL, ")
                    .append("[etCounters] TEXT NULL, ")
                    .append("[etReadings] INTEGER NOT NULL")
                    .append(")")
                    .toString();
            database.execSQL(prevSql);

            prevSql = new StringBuilder()
                    .append("CREATE TABLE SMSTemplates (")
                    .append("[stName] TEXT NOT NULL PRIMARY KEY, ")
                    .append("[stPhone] TEXT NULL, ")
                    .append("[stText] TEXT NULL")
                    .append(")")
                    .toString();
            database.execSQL(prevSql);

            // ptReadings has no NOT NULL, unlike etReadings, so a print template may leave it
            // empty.
            prevSql = new StringBuilder()
                    .append("CREATE TABLE PrintTemplates (")
                    .append("[ptName] TEXT NOT NULL PRIMARY KEY, ")
                    .append("[ptHeader] TEXT NULL, ")
                    .append("[ptCounters] TEXT NULL, ")
                    .append("[ptReadings] INTEGER")
                    .append(")")
                    .toString();
            database.execSQL(prevSql);

            // Seeds one house marked selected with hOrder 0 and hSauresId 0, giving the app a
            // house to attach counters to on first start. In the empty table SQLite assigns it hId
            // 1.
            prevSql = new StringBuilder()
                    .append("INSERT INTO Houses ")
                    .append("(hSelected, hName, hOrder, hSauresId) ")
                    .append("VALUES (1, \"Моя квартира\", 0, 0)")
                    .toString();
            database.execSQL(prevSql);

            // Without this mark, endTransaction below rolls back every table created above.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            new StringBuilder("onCreate(): ")
                    .append("creating database structure... ERROR! ")
                    .append(e);
            // The cause is kept inside the ReadException so the caller can see the SQL error.
            throw new ReadException(e);
        } finally {
            // Runs on success and on failure, so the transaction begun above is always ended.
            database.endTransaction();
        }
    }

}
