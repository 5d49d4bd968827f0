/*
 * Checks SqlLiteHelper's database life cycle. A first open creates the Animals table and seeds it
 * with 24 rows, with barn_cat mapping to Barn Cat. Reopening after the stored version is set back
 * to 1 runs the upgrade, which ends at version 2 with exactly the 24 seeded rows again.
 */
package com.belverel.farmanimalsounds;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlLiteHelperTest {

    private static int count(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM Animals", null);
        // A cursor starts before its first row, so moveToFirst is needed before getInt reads the
        // count.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** The first run creates and seeds the table; an upgrade drops it and seeds it again. */
    @Test
    public void createSeedsAnimalsAndUpgradeReseeds() {
        SqlLiteHelper helper = new SqlLiteHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(24, count(db));
        Cursor c = db.rawQuery("SELECT name FROM Animals WHERE dataName = ?", new String[] {"barn_cat"});
        c.moveToFirst();
        assertEquals("Barn Cat", c.getString(0));
        c.close();

        // An extra row the seed lacks: if the upgrade kept old rows, the count would read 25
        // instead of 24.
        db.execSQL("INSERT INTO Animals VALUES ('old', 'Old Animal')");
        // With the stored version at 1, the next open sees an older database and runs the upgrade.
        db.setVersion(1);
        helper.close();

        db = new SqlLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(24, count(db));
        db.close();
    }
}
