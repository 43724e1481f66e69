package com.ralvonia.education.environment.module;

import android.content.Context;

import com.ralvonia.education.base.IModule;
import com.ralvonia.education.dao.DaoMaster;
import com.ralvonia.education.dao.DaoSession;
import com.ralvonia.education.environment.Constant;

/**
 * Database access. Callers take the manager, work on its session and then close the connection;
 * the next getDaoSession opens the database again.
 */
public class DataBaseModule extends IModule {

    private final DAOManager daoManager;

    public DataBaseModule(Context context) {
        super(context);
        daoManager = new DAOManager(context);
    }

    /**
     * Always the same manager, so a connection opened through one call can be closed through
     * another.
     */
    public DAOManager getDAOManager() {
        return daoManager;
    }

    public static class DAOManager {

        private final Context context;
        private DaoMaster.DevOpenHelper helper;
        private DaoSession daoSession;

        DAOManager(Context context) {
            this.context = context;
        }

        /**
         * Opens the database and a new session on it if no connection is open.
         */
        public DaoSession getDaoSession() {
            if (daoSession == null) {
                helper = new DaoMaster.DevOpenHelper(context, Constant.DB_NAME, null);
                daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
            }
            return daoSession;
        }

        public void closeConnection() {
            if (helper != null) {
                helper.close();
                helper = null;
            }
            daoSession = null;
        }
    }
}
