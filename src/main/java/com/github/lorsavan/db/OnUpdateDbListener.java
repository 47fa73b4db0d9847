/*
 * Callback that DBHelper.onUpgrade invokes with the database and the old and new schema versions.
 */
package com.github.lorsavan.db;

import org.greenrobot.greendao.database.Database;

public interface OnUpdateDbListener {
    void update(Database database, int oldVersion, int newVersion);
}
