/*
 * Persists Subscribe rows in SQLite through greenDAO. bindValues copies an entity's eight fields
 * into a reusable insert or update statement at 1-based positions, and both readEntity overloads
 * read them back from a cursor at offset plus the 0-based column index. A null field is left
 * unbound, so it is stored as NULL, and a NULL column is read back as null. After an insert, the
 * new rowid goes through updateKeyAfterInsert into the entity's tid, and getKey and readKey give
 * that same value as a Long.
 */
package com.ralvonia.education.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralvonia.education.entity.Subscribe;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Subscribe to table SUBSCRIBE with TID as key; column order ties together createTable,
 * Properties, bindValues and readEntity. The key is the teacher's tid from the server, so a
 * Subscribe built from JSON can be replaced or deleted directly.
 */
public class SubscribeDao extends AbstractDao<Subscribe, Long> {

    /**
     * Holds the same name as the quoted literal in createTable and dropTable, so the three must be
     * changed together.
     */
    public static final String TABLENAME = "SUBSCRIBE";

    public SubscribeDao(DaoConfig config) {
        super(config);
    }

    public SubscribeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table leaves the
        // table and its rows as they are instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring TID INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert with TID unbound
        // gets a new key from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIBE\" (" +
                "\"TID\" INTEGER PRIMARY KEY ," + // 0: tid
                "\"UID\" INTEGER," + // 1: uid
                "\"USERNAME\" TEXT," + // 2: username
                "\"TEACHER_NAME\" TEXT," + // 3: teacherName
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"TAG\" TEXT," + // 5: tag
                "\"FACE\" TEXT," + // 6: face
                "\"PERIOD\" INTEGER);"); // 7: period
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBSCRIBE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Subscribe entity) {
        // The statement is reused for many entities; without clearing, a null field would keep the
        // value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();

        Integer tid = entity.getTid();
        if (tid != null) {
            // A null tid leaves position 1 unbound, so SQLite picks the next rowid; a set tid
            // targets that exact row.
            stmt.bindLong(1, tid);
        }

        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(4, teacherName);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }

        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(7, face);
        }

        Integer period = entity.getPeriod();
        if (period != null) {
            stmt.bindLong(8, period);
        }
    }

    /**
     * The key is Long although tid is an Integer: greenDAO keeps numeric keys in a long-keyed
     * identity scope, which accepts only Long keys.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, larger
        // when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Subscribe readEntity(Cursor cursor, int offset) {
        // The argument order must match the Subscribe constructor and the createTable columns; for
        // example, column offset + 4 goes into nickname.
        Subscribe entity = new Subscribe(
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // tid
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // teacherName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tag
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // face
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // period
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Subscribe entity, int offset) {
        // Fills an existing entity instead of making a new one, reading the same columns in the
        // same order as the overload above.
        entity.setTid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeacherName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFace(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPeriod(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    /**
     * TID is the rowid alias, so the rowid is the tid.
     */
    @Override
    protected Long updateKeyAfterInsert(Subscribe entity, long rowId) {
        // rowId is narrowed to int to fit the Integer field, while the full long is returned as
        // the key.
        entity.setTid((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(Subscribe entity) {
        // A null entity or a null tid gives a null key, as for an entity that has not been
        // inserted yet.
        return entity != null && entity.getTid() != null ? entity.getTid().longValue() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals must match the column order in createTable; only Tid is marked as primary key.
     */
    public static class Properties {

        /**
         * Each Property gives the field's ordinal, Java type, field name, key flag and column
         * name, and can build query conditions such as Properties.Uid.eq(uid).
         */
        public final static Property Tid = new Property(0, Integer.class, "tid", true, "TID");
        public final static Property Uid = new Property(1, Integer.class, "uid", false, "UID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property TeacherName = new Property(3, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Tag = new Property(5, String.class, "tag", false, "TAG");
        public final static Property Face = new Property(6, String.class, "face", false, "FACE");
        public final static Property Period = new Property(7, Integer.class, "period", false, "PERIOD");
    }

}
