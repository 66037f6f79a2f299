/*
 * Base for a SQLite store that opens one database file under a lock, brings the file's stored
 * version to the schema version held here, and gives subclasses static helpers that read typed
 * cursor columns and convert lists to and from JSON array text. open takes the lock and opens or
 * creates the file with foreign keys on. When the stored version differs, it runs the subclass
 * create, upgrade or downgrade hook and stamps the new version. close drops the handle and
 * releases the lock, so each open must be paired with one close on the same thread.
 */
package org.briritia.domometer.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.briritia.domometer.core.DomoFileUtils;
import org.briritia.domometer.error.IoException;
import org.briritia.domometer.error.ParseException;
import org.briritia.domometer.error.ReadException;
import org.briritia.domometer.error.StorageException;
import org.briritia.domometer.error.WriteException;

public abstract class BaseDatabase {
    private static final String TAG = BaseDatabase.class.getSimpleName();

    private String databasePath = null;
    /**
     * Set by the constructor; this is the version every opened file is migrated to and stamped
     * with through setVersion.
     */
    private int schemaVersion = 0;
    /**
     * Null until open succeeds, and null again after close or a failed open; subclasses run their
     * queries through this handle.
     */
    protected SQLiteDatabase db = null;
    /**
     * Held from open until close, so only one thread uses the handle at a time; being reentrant,
     * the same thread can open again, but each open then needs its own close.
     */
    private Lock lock = new ReentrantLock();

    protected BaseDatabase(String databasePath) {
        this.databasePath = databasePath;
        this.schemaVersion = 16;    // Current database version
    }

    /**
     * Builds the full schema. For an existing file with version 0, open calls it inside its own
     * transaction; for a new file, open calls it with no transaction. In both cases open then
     * stamps schemaVersion.
     */
    protected abstract void create(final SQLiteDatabase database) throws ReadException;

    /**
     * Called with the file's stored version when it is below schemaVersion, for example 12 against
     * 16; it works through db inside open's transaction.
     */
    protected abstract void upgrade(int oldVersion) throws IoException;

    protected abstract void downgrade(int oldVersion, int newVersion) throws WriteException;

    /**
     * Uses the stored integer as an ordinal, so 0 gives the first declared constant; reordering
     * the enum changes what stored rows mean.
     */
    protected static <E extends Enum<E>> E readEnum(final Cursor cursor, final String columnName, final Class<E> enumClass) {
        int value = readInt(cursor, columnName);
        return enumClass.getEnumConstants()[value];
    }

    /**
     * Only the value 1 reads as true; 0, 2 or any other number reads as false.
     */
    protected static boolean readBoolean(Cursor cursor, String columnName) {
        return readInt(cursor, columnName) == 1;
    }

    protected static double readDouble(Cursor cursor, String columnName) {
        return cursor.getDouble(cursor.getColumnIndex(columnName));
    }

    protected static long readLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    /**
     * readInt also backs readEnum and readBoolean; each helper looks the column up by name on
     * every call.
     */
    protected static int readInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    protected static String readString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * Parses JSON array text such as [3,7] into 3 and 7. Null or malformed text gives an empty
     * list, and a bad element stops parsing, keeping the elements added before it. Callers
     * therefore never see a parse exception.
     */
    protected static ArrayList<Long> readList(Cursor cursor, String columnName) {
        ArrayList<Long> list = new ArrayList<Long>();
        try {
            String jsonString = readString(cursor, columnName);
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                list.add(jArray.getLong(i));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * Same recovery as readList.
     */
    protected static ArrayList<Integer> readIntList(Cursor cursor, String columnName) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        try {
            String jsonString = readString(cursor, columnName);
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                list.add(jArray.getInt(i));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * Same recovery as readList.
     */
    protected static ArrayList<String> readStringList(Cursor cursor, String columnName) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String jsonString = readString(cursor, columnName);
            JSONArray jArray = new JSONArray(jsonString);
            for (int i = 0; i < jArray.length(); i++) {
                list.add(jArray.getString(i));
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * Writes the list as compact JSON array text, so 3 and 7 become [3,7] and an empty list
     * becomes []; readList reads it back. Elements must not be null.
     */
    protected static String longsToJson(List<Long> list) {
        JSONArray jArray = new JSONArray();
        for (Long item : list) {
            jArray.put(item.longValue());
        }
        return jArray.toString();
    }

    protected static String integersToJson(List<Integer> list) {
        JSONArray jArray = new JSONArray();
        for (Integer item : list) {
            jArray.put(item.intValue());
        }
        return jArray.toString();
    }

    /**
     * Strings are added as given; readStringList reverses this.
     */
    protected static String stringsToJson(List<String> list) {
        JSONArray jArray = new JSONArray();
        for (String item : list) {
            jArray.put(item);
        }
        return jArray.toString();
    }


    /////////////////////////////////////////////////////////////////////
    /// PUBLIC
    /////////////////////////////////////////////////////////////////////

    public final void open() throws Exception {
        // Defaults to making a backup copy before any version change.
        open(true);
    }

    public final void open(boolean backup) throws Exception {
        // The lock is taken even when the existing handle is kept, so every call needs a matching
        // close.
        this.lock.lock();
        // An open read-write handle is reused; a missing, closed or read-only one is replaced.
        if (this.db == null || !this.db.isOpen() || this.db.isReadOnly()) {
            final File file = new File(this.databasePath);
            if (file.exists()) { // database exists
                try {
                    // open database
                    this.db = SQLiteDatabase.openDatabase(this.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
                    this.db.execSQL("PRAGMA foreign_keys=ON;");
                    // A stored version of 0 means the file was never stamped, so it gets the full
                    // create instead of an upgrade.
                    int tempDatabaseVersion = this.db.getVersion();
                    if (tempDatabaseVersion != this.schemaVersion) { // upgrade or downgrade database
                        if (backup) {
                            // The copy sits beside the file with -old appended and is made before
                            // any schema change, so it holds the pre-migration data.
                            DomoFileUtils.copyFile(file, new File(this.databasePath + "-old"));
                        }
                        // The hook's work and the new version stamp commit together. If the hook
                        // throws, endTransaction runs without setTransactionSuccessful and rolls
                        // both back, so the file keeps its old version and the next open tries
                        // again.
                        this.db.beginTransaction();
                        try {
                            if (tempDatabaseVersion == 0) { // create database structure
                                this.create(this.db);
                            } else if (tempDatabaseVersion < this.schemaVersion) { // upgrade database
                                this.upgrade(tempDatabaseVersion);
                            } else if (tempDatabaseVersion > this.schemaVersion) { // downgrade database
                                this.downgrade(tempDatabaseVersion, this.schemaVersion);
                            }
                            this.db.setVersion(this.schemaVersion);
                            this.db.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.getMessage();
                            throw e;
                        } finally {
                            this.db.endTransaction();
                        }
                    }
                } catch (StorageException e) {
                    this.db = null;
                    throw e;
                } catch (Exception e) {
                    this.db = null;
                    throw new ParseException(e);
                }
            } else { // database does not exist - create it
                try {
                    // SQLite will not create missing directories, so the parent folders are made
                    // first.
                    new File(file.getParent()).mkdirs();
                    this.db = SQLiteDatabase.openOrCreateDatabase(file, null);
                    this.db.execSQL("PRAGMA foreign_keys=ON;");
                    // Unlike the existing-file path, no transaction wraps this call here.
                    this.create(this.db);
                    this.db.setVersion(this.schemaVersion);
                } catch (StorageException e) {
                    this.db = null;
                    throw e;
                } catch (Exception e) {
                    this.db = null;
                    throw new ParseException(e);
                }
            }
        }
    }

    /**
     * Releases the lock taken by open, including after a failed open. It must run on the thread
     * that opened; otherwise ReentrantLock.unlock throws IllegalMonitorStateException.
     */
    public final void close() {
        if (this.db != null) {
            this.db.close();
            this.db = null;
        }
        this.lock.unlock();
    }
}
