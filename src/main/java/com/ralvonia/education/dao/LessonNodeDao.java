/*
 * Turns LessonNode objects into rows of LESSON_NODE and back. Five columns appear in the same
 * order in createTable, in Properties, in bindValues (statement positions 1 to 5) and in
 * readEntity (cursor columns offset to offset+4). Adding or moving a column therefore means
 * changing all four. The key is lid, exposed as Long through readKey, getKey and
 * updateKeyAfterInsert, and DaoMaster creates and drops the table through the static methods.
 */
package com.ralvonia.education.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralvonia.education.entity.LessonNode;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps LessonNode to table LESSON_NODE with LID as key; column order ties together createTable,
 * Properties, bindValues and readEntity.
 */
public class LessonNodeDao extends AbstractDao<LessonNode, Long> {

    public static final String TABLENAME = "LESSON_NODE";

    public LessonNodeDao(DaoConfig config) {
        super(config);
    }

    public LessonNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // As INTEGER PRIMARY KEY, LID becomes SQLite's rowid alias, so inserting a null lid lets
        // SQLite pick the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"LESSON_NODE\" (" +
                "\"LID\" INTEGER PRIMARY KEY ," + // 0: lid
                "\"ROOT_ID\" INTEGER," + // 1: rootId
                "\"PARENT_ID\" INTEGER," + // 2: parentId
                "\"NAME\" TEXT," + // 3: name
                "\"LAYER\" INTEGER);"); // 4: layer
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LESSON_NODE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LessonNode entity) {
        // The statement is reused between entities; clearing it first makes each null field bind
        // as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Integer lid = entity.getLid();
        if (lid != null) {
            // Statement positions here are 1-based, while cursor columns in readEntity are 0-based
            // from offset.
            stmt.bindLong(1, lid);
        }

        Integer rootId = entity.getRootId();
        if (rootId != null) {
            stmt.bindLong(2, rootId);
        }

        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        Integer layer = entity.getLayer();
        if (layer != null) {
            stmt.bindLong(5, layer);
        }
    }

    /**
     * The key is Long although lid is an Integer: greenDAO keeps numeric keys in a long-keyed
     * identity scope, which accepts only Long keys.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LessonNode readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: lid, rootId, parentId, name, layer.
        LessonNode entity = new LessonNode(
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // lid
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // rootId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // parentId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // layer
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LessonNode entity, int offset) {
        // Refreshes an existing object in place, setting a field to null when its column is NULL.
        entity.setLid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setRootId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLayer(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /**
     * LID is the rowid alias, so the rowid is the lid.
     */
    @Override
    protected Long updateKeyAfterInsert(LessonNode entity, long rowId) {
        // Example: inserting a node with a null lid that SQLite stores at rowid 7 sets lid to 7
        // and returns key 7L. The int cast keeps lid equal to the rowid only while the rowid fits
        // in an int.
        entity.setLid((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(LessonNode entity) {
        // Widened to Long to match readKey; a null entity or a null lid gives null.
        return entity != null && entity.getLid() != null ? entity.getLid().longValue() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets greenDAO refresh cached LessonNode objects in place through the three-argument
        // readEntity.
        return true;
    }

    /**
     * Ordinals must match the column order in createTable; only Lid is marked as primary key.
     */
    public static class Properties {

        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name.
         */
        public final static Property Lid = new Property(0, Integer.class, "lid", true, "LID");
        public final static Property RootId = new Property(1, Integer.class, "rootId", false, "ROOT_ID");
        public final static Property ParentId = new Property(2, Integer.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Layer = new Property(4, Integer.class, "layer", false, "LAYER");
    }

}
