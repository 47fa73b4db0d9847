package com.github.lorsavan.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The instance getInstance gives opens the database init names. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {
    @Test
    public void instanceGivesTheDatabase() {
        DBUtils.init(1, RuntimeEnvironment.getApplication(), "utils.db", null);
        DBUtils.getInstance().getDateBase().execSQL("CREATE TABLE t (a TEXT)");
    }
}
