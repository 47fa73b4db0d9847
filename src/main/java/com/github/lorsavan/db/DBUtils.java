/*
 * Holds process-wide database settings and one shared DBHelper behind a lazily built singleton.
 * init must run before the first getInstance, because the helper is built once from the static
 * fields and later init calls do not rebuild it. Without init it uses version 1, the name
 * "default" and no script.
 */
package com.github.lorsavan.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

public class DBUtils {
    private static int version = 1;
    private static Context context;
    private static String DBName = "default";
    private static String path;
    private static DBHelper dbHelper;
    private static DBUtils dbUtils;

    public synchronized static void init(int version, Context context, String DBName, String path){
        DBUtils.version = version;
        DBUtils.context = context;
        DBUtils.DBName = DBName;
        DBUtils.path = path;
    }

    public synchronized static DBUtils getInstance(){
        if (dbHelper == null){
            dbHelper = new DBHelper(context, DBName, version, path);
        }
        if (dbUtils == null){
            dbUtils = new DBUtils();
        }
        return dbUtils;
    }

    /**
     * true opens through getWritableDb, false through getReadableDb. The no-argument form below
     * picks writable.
     */
    public Database getDateBase(boolean writeable){
        if (writeable){
            return dbHelper.getWritableDb();
        }
        return dbHelper.getReadableDb();
    }

    public Database getDateBase(){
        return getDateBase(true);
    }

    public void setOnUpdateDbListener(OnUpdateDbListener listener){
        if (dbHelper != null){
            dbHelper.setDbListener(listener);
        }
    }
}
