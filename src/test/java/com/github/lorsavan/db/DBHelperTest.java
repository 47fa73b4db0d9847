package com.github.lorsavan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A helper creates its database from its schema script, or with nothing when it is given none. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void helperWithoutScriptCreatesItsDatabase() {
        new DBHelper(app, "plain.db", 1).getWritableDb().execSQL("CREATE TABLE t (a TEXT)");
        new DBHelper(app, "factory.db", null, 1).getWritableDb().execSQL("CREATE TABLE t (a TEXT)");
    }

    @Test
    public void missingScriptLeavesTheDatabaseUncreated() {
        try {
            new DBHelper(app, "script.db", 1, "missing.sql").getWritableDb();
            fail("created without its script");
        } catch (RuntimeException expected) {
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("script.db"), null);
        assertEquals(0, db.getVersion());
        db.close();
    }
}
