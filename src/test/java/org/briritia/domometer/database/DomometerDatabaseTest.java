/*
 * Opens a DomometerDatabase on a deleted file and checks what it creates. The expected result is
 * schema version 16, the nine listed tables, three named columns, and exactly one seeded house
 * named "Моя квартира" with its archived flag set. The setup clears the singleton's static
 * instance field by reflection and deletes the file, so getInstance has to build the database from
 * scratch.
 */
package org.briritia.domometer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.model.Account2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomometerDatabaseTest {

    @Before
    public void forgetOpenedDatabase() throws Exception {
        Field field = DomometerDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        new File(DomoFileUtils.getDatabasePath()).delete();
    }

    @Test
    public void newDatabaseGetsFullSchemaAndSeededHouse() throws Exception {
        DomometerDatabase database = DomometerDatabase.getInstance();
        // Open and close are paired, and close sits in finally so a failed assertion still closes
        // the database.
        database.open();
        try {
            SQLiteDatabase db = database.getDatabase();
            assertEquals(16, db.getVersion());
            assertTrue(new File(DomoFileUtils.getDatabasePath()).exists());

            Set<String> tables = new HashSet<>();
            // sqlite_master lists the database's tables, so a missing one fails with its name as
            // the message.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            cursor.close();
            for (String table : new String[] { "Houses", "Counters", "Readings", "Bills", "Payments",
                    "Alarms", "EMailTemplates", "SMSTemplates", "PrintTemplates" }) {
                assertTrue(table, tables.contains(table));
            }
            assertTrue(columns(db, "Houses").contains("hSauresId"));
            assertTrue(columns(db, "Counters").contains("cSauresId"));
            assertTrue(columns(db, "Bills").contains("bCountersGrouping"));

            List<Account2> houses = database.getHouses();
            assertEquals(1, houses.size());
            assertEquals("Моя квартира", houses.get(0).number);
            assertTrue(houses.get(0).archived);
        } finally {
            database.close();
        }
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names;
    }
}
