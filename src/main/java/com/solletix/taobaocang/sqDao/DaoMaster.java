/*
 * greenDAO calls OpenHelper.onCreate for a new database and DevOpenHelper.onUpgrade when
 * SCHEMA_VERSION rises. Both go through createAllTables and dropAllTables, which cover the single
 * table SEARCH_HISTORY. The constructor registers SearchHistoryDao so that its config lands in
 * daoConfigMap, which every session copies.
 */
package com.solletix.taobaocang.sqDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's greenDAO schema: creates its tables and opens sessions, in the form
 * greenDAO's generator gives (written by hand).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes DevOpenHelper drop and recreate SEARCH_HISTORY, so the stored search
     * history is lost.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        SearchHistoryDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        SearchHistoryDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SearchHistoryDao.class);
    }

    public DaoSession newSession() {
        // IdentityScopeType.Session caches loaded entities in the session, so one row loaded twice
        // through it gives the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false is fine here because this runs on a new database or right after
            // dropAllTables, so the table cannot exist yet.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on an upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
