/*
 * A migration step that changes nothing and takes no database.
 */
package org.briritia.domometer.database2;

public class EmptyMigration {

    private static final String TAG = EmptyMigration.class.getSimpleName();

    public static void apply() {
    }
}
