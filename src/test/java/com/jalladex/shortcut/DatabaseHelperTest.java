/*
 * Robolectric tests of DatabaseHelper's open lifecycle. They use a subclass that appends each
 * onCreate and onUpgrade call to a string. A new file runs onCreate once. Reopening at the same
 * version runs neither hook. A higher version runs onUpgrade with both numbers and keeps the rows.
 * Calling getWritableDatabase inside onCreate throws IllegalStateException.
 */
package com.jalladex.shortcut;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    static class TruckDatabase extends DatabaseHelper {
        String calls = "";

        TruckDatabase(int version, String path) {
            super(null, version, path);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            calls += "create ";
            db.execSQL("CREATE TABLE trucks (name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            calls += "upgrade " + oldVersion + "-" + newVersion + " ";
        }
    }

    @Test
    public void createsOnceUpgradesAndKeepsTheData() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trucks.db").getPath();
        TruckDatabase first = new TruckDatabase(1, path);
        first.getWritableDatabase().execSQL("INSERT INTO trucks VALUES (?)", new Object[] {"big"});
        first.close();

        TruckDatabase same = new TruckDatabase(1, path);
        same.getReadableDatabase();
        same.close();
        TruckDatabase upgraded = new TruckDatabase(2, path);
        // The read works only if the table and row survived, because onUpgrade here changes
        // nothing.
        Cursor cursor = upgraded.getReadableDatabase().rawQuery("SELECT name FROM trucks", null);
        cursor.moveToFirst();
        assertEquals("big", cursor.getString(0));
        cursor.close();
        upgraded.close();

        // Each instance keeps its own calls string, so these checks show what each open did: first
        // created the table, same did nothing, upgraded went from 1 to 2.
        assertEquals("create ", first.calls);
        assertEquals("", same.calls);
        assertEquals("upgrade 1-2 ", upgraded.calls);
    }

    @Test(expected = IllegalStateException.class)
    public void refusesReentryWhileInitialising() {
        new TruckDatabase(1, null) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // This re-enters the helper while its first getWritableDatabase is still
                // initialising, which the test expects to throw.
                getWritableDatabase();
            }
        }.getWritableDatabase();
    }
}
