/*
 * Opens a SQLite database at a given path, or an in-memory one when the path is null, stamps it
 * with a schema version and keeps one shared handle. Subclasses supply onCreate and onUpgrade,
 * which run inside a single transaction whenever the stored version differs from the requested
 * one, and may override onOpen. getWritableDatabase does the opening. getReadableDatabase reuses
 * that handle and tries a read-only open only when the writable open fails. All public methods
 * synchronize on the helper, and the initializing flag stops re-entry from the callbacks.
 */
package com.jalladex.shortcut;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

abstract class DatabaseHelper {

    /** The tag used to log to adb console. **/
    static final String TAG = DatabaseHelper.class.getSimpleName();

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    SQLiteDatabase database = null;

    boolean initializing = false;

    final int version;

    final SQLiteDatabase.CursorFactory factory;

    String databasePath;

    /**
     * A version below 1 is rejected because 0 is what a fresh database reports, and that 0 is how
     * onCreate gets chosen below.
     */
    public DatabaseHelper(SQLiteDatabase.CursorFactory factory, int version, String databasePath) {
        if (version < 1)
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        this.factory = factory;
        this.version = version;
        this.databasePath = databasePath;
    }

    /**
     * The cached handle is returned only if it is open and writable. A cached read-only handle is
     * replaced by a new writable open, and it is closed only after the new handle has been fully
     * set up.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            return database;
        }
        // The flag is set while opening, so a callback that calls back in fails here rather than
        // opening a second handle.
        if (initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            initializing = true;

            if (databasePath == null) {
                db = SQLiteDatabase.create(null);
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(databasePath, factory);
            }

            int version = db.getVersion();
            // Example: a stored version of 0 with a requested 3 runs onCreate, and a stored 2 runs
            // onUpgrade(db, 2, 3). The new version is written inside the same transaction, so a
            // callback that throws leaves the old version in place.
            if (version != this.version) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        if (version > this.version) {
                            Log.d(TAG, "Can't downgrade read-only database from version " + version + " to " + this.version + ": "
                                    + db.getPath());
                        }
                        onUpgrade(db, version, this.version);
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
            success = true;
            return db;
        } finally {
            initializing = false;
            // On success the previous handle is swapped out. On any failure the half-opened db is
            // closed and the cached handle is left as it was.
            if (success) {
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception e) {
                    }
                }
                database = db;
            } else {
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Any open cached handle is reused here, whether it is writable or read-only.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }

        if (initializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        // An in-memory database has no file to reopen read-only, so its error is rethrown. For a
        // file path the error is dropped and a read-only open is tried.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            if (databasePath == null)
                throw e;

            // Otherwise we failed...
        }

        SQLiteDatabase db = null;
        try {
            initializing = true;
            db = SQLiteDatabase.openDatabase(databasePath, factory, SQLiteDatabase.OPEN_READONLY);
            // A read-only handle cannot run the create or upgrade callbacks, so any version
            // mismatch is treated as an error.
            if (db.getVersion() != version) {
                throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + version + ": " + databasePath);
            }
            onOpen(db);
            Log.w(TAG, "Opened " + databasePath + " in read-only mode");
            database = db;
            return database;
        } finally {
            initializing = false;
            // The handle is closed unless it became the cached one, which happens only when
            // openDatabase, the version check or onOpen threw.
            if (db != null && db != database)
                db.close();
        }
    }

    /**
     * Closing is refused during initialization because the half-opened handle still belongs to the
     * method that is opening it.
     */
    public synchronized void close() {
        if (initializing)
            throw new IllegalStateException("Closed during initialization");

        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }
}
