/*
 * Maps SearchHistory objects to rows of SEARCH_HISTORY. greenDAO uses bindValues for inserts and
 * updates, readEntity for query results, and updateKeyAfterInsert to write the new row id back.
 * Column order is fixed by the Properties ordinals 0 to 4; the bind indexes 1 to 5 and the cursor
 * positions offset to offset + 4 must follow that same order.
 */
package com.solletix.taobaocang.sqDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solletix.taobaocang.bean.SearchHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY", in the form greenDAO's generator gives (written by hand).
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SearchId = new Property(1, String.class, "searchId", false, "SEARCH_ID");
        public final static Property SearchName = new Property(2, String.class, "searchName", false, "SEARCH_NAME");
        /**
         * Type is a primitive int and can never be null, which is why its column is NOT NULL and
         * it is bound and read without null checks.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property UserPhone = new Property(4, String.class, "userPhone", false, "USER_PHONE");
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "SEARCH_HISTORY"
        // (...), so an existing table is left as it is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SEARCH_ID\" TEXT," +
                "\"SEARCH_NAME\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"USER_PHONE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // The statement is reused, so its bindings are cleared first: a null field skips its bind
        // and must leave SQL NULL, not the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value on insert.
        if (id != null) stmt.bindLong(1, id);
        String searchId = entity.getSearchId();
        if (searchId != null) stmt.bindString(2, searchId);
        String searchName = entity.getSearchName();
        if (searchName != null) stmt.bindString(3, searchName);
        stmt.bindLong(4, entity.getType());
        String userPhone = entity.getUserPhone();
        if (userPhone != null) stmt.bindString(5, userPhone);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String searchId = entity.getSearchId();
        if (searchId != null) stmt.bindString(2, searchId);
        String searchName = entity.getSearchName();
        if (searchName != null) stmt.bindString(3, searchName);
        stmt.bindLong(4, entity.getType());
        String userPhone = entity.getUserPhone();
        if (userPhone != null) stmt.bindString(5, userPhone);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        SearchHistory entity = new SearchHistory();
        // The offset shifts all five columns, so the same mapping can read an entity from a row
        // whose columns start further along the cursor.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSearchId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSearchName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // This column is read without an isNull check because it is NOT NULL.
        entity.setType(cursor.getInt(offset + 3));
        entity.setUserPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // The new row id becomes the entity's id, so the same object can be updated or deleted by
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHistory entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        // greenDAO's save inserts an entity for which this is false and updates one for which it
        // is true.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
