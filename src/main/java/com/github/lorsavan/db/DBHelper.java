/*
 * Opens the app's greenDAO database and, when a script path is given, fills a newly created
 * database by running that SQL script. Version upgrades are handed to an optional
 * OnUpdateDbListener. The listener must be set before the first open at a higher version, because
 * the upgrade runs during that open.
 */
package com.github.lorsavan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

import org.greenrobot.greendao.DbUtils;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DBHelper extends DatabaseOpenHelper {
    /**
     * Only the four-argument constructor sets path and context. With the other constructors both
     * stay null, so onCreate skips the script.
     */
    private String path;
    private Context context;
    private OnUpdateDbListener dbListener;

    public DBHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    public DBHelper(Context context, String name, int version, String path) {
        super(context, name, version);
        this.context = context;
        this.path = path;
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
        if (path == null) return;
        try {
            DbUtils.executeSqlScript(context, db, path);
        } catch (IOException e) {
            // Rethrown unchecked because onCreate cannot declare IOException, so a script that
            // cannot be read makes the database open fail.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        if (dbListener != null) {
            dbListener.update(db, oldVersion, newVersion);
        }

    }

    public void setDbListener(OnUpdateDbListener dbListener) {
        this.dbListener = dbListener;
    }
}
