/*
 * Turns Order objects into rows of ORDERS and back. Six columns share one order across
 * createTable, Properties, bindValues (statement positions 1 to 6) and readEntity (cursor columns
 * offset to offset+5). A change to one must be made in all. The key is the oid string, which the
 * caller supplies; it never comes from SQLite.
 */
package com.ralvonia.education.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralvonia.education.entity.Order;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps Order to table ORDERS with OID as key; column order ties together createTable, Properties,
 * bindValues and readEntity. The table is not named ORDER: that is an SQL keyword, and greenDAO
 * puts the table name unquoted into its SELECT statements.
 */
public class OrderDao extends AbstractDao<Order, String> {

    public static final String TABLENAME = "ORDERS";

    public OrderDao(DaoConfig config) {
        super(config);
    }

    public OrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because OID is TEXT and NOT NULL, it is not the rowid alias: every order must carry its
        // own oid, and inserting one with a null oid fails the NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDERS\" (" +
                "\"OID\" TEXT PRIMARY KEY NOT NULL ," + // 0: oid
                "\"UID\" INTEGER," + // 1: uid
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"METHOD\" TEXT," + // 3: method
                "\"MODIFY_TIME\" INTEGER," + // 4: modifyTime
                "\"TOTAL\" REAL);"); // 5: total
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDERS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Order entity) {
        // Clearing first matters because the statement is reused: a null field of this order must
        // bind NULL, not the previous order's value.
        stmt.clearBindings();

        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(1, oid);
        }

        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // Both time columns are stored as plain integers through Long, so values beyond the
            // int range fit.
            stmt.bindLong(3, createTime);
        }

        String method = entity.getMethod();
        if (method != null) {
            stmt.bindString(4, method);
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(5, modifyTime);
        }

        Float total = entity.getTotal();
        if (total != null) {
            // The Float widens to double for the REAL column; for example, 9.99f is stored as
            // 9.989999771118164, and getFloat in readEntity narrows it back to 9.99f.
            stmt.bindDouble(6, total);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets the order's columns start anywhere in a wider cursor row; a NULL key column
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Order readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: oid, uid, createTime, method, modifyTime,
        // total.
        Order entity = new Order(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // oid
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // method
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // modifyTime
                cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5) // total
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Order entity, int offset) {
        // Refreshes an existing order in place, setting a field to null when its column is NULL.
        entity.setOid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMethod(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModifyTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTotal(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
    }

    /**
     * OID is not the rowid, so the key is the entity's own oid.
     */
    @Override
    protected String updateKeyAfterInsert(Order entity, long rowId) {
        // The entity is left as it is and rowId plays no part; an order inserted with oid "A1"
        // keeps "A1" as its key.
        return entity.getOid();
    }

    @Override
    public String getKey(Order entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getOid() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets greenDAO refresh cached Order objects in place through the three-argument
        // readEntity.
        return true;
    }

    /**
     * Ordinals must match the column order in createTable; only Oid is marked as primary key.
     */
    public static class Properties {

        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name.
         */
        public final static Property Oid = new Property(0, String.class, "oid", true, "OID");
        public final static Property Uid = new Property(1, Integer.class, "uid", false, "UID");
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Method = new Property(3, String.class, "method", false, "METHOD");
        public final static Property ModifyTime = new Property(4, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property Total = new Property(5, Float.class, "total", false, "TOTAL");
    }

}
