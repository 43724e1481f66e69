package com.ralvonia.education.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry to the database: knows the schema version and the four DAO classes, creates and drops
 * their tables, and opens DaoSessions on the database it was given.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates the underlying database tables of all DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        SubscribeDao.createTable(db, ifNotExists);
        CourseDao.createTable(db, ifNotExists);
        LessonNodeDao.createTable(db, ifNotExists);
        OrderDao.createTable(db, ifNotExists);
    }

    /**
     * Drops the underlying database tables of all DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SubscribeDao.dropTable(db, ifExists);
        CourseDao.dropTable(db, ifExists);
        LessonNodeDao.dropTable(db, ifExists);
        OrderDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    /**
     * For development: an upgrade drops all tables and creates them again, losing their data.
     */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SubscribeDao.class);
        registerDaoClass(CourseDao.class);
        registerDaoClass(LessonNodeDao.class);
        registerDaoClass(OrderDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
