package com.eldevio.common.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The v31 helper of GROWINGDB.db builds a fresh schema, and upgrades an older file step by step. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        try (Cursor c = db.rawQuery("PRAGMA table_info([" + table + "])", null)) {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(c.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void freshInstallHasTheLatestTables() {
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("VIDEO_ID", "v1");
        values.put("PLAY_SECOND", 30);
        db.insert("AddLessonViewModel", null, values);

        assertEquals(31, db.getVersion());
        assertTrue(hasColumn(db, "UploadreSources", "ORDER_NUM"));
        assertTrue(hasColumn(db, "AddYBFileModel", "CONTENT"));
        assertTrue(hasColumn(db, "VideoCoverModel", "COVER_PATH"));
        assertCallersTables(db);
    }

    /** The tables of the file's other callers: yearbook uploads and pages, bulk downloads, legacy contacts. */
    private static void assertCallersTables(SQLiteDatabase db) {
        assertTrue(hasColumn(db, "AddYearbookInfoModel", "parentLetter"));
        assertTrue(hasColumn(db, "YearbookFileListModel", "ResId"));
        assertTrue(hasColumn(db, "PageFileModel", "IsCut"));
        assertTrue(hasColumn(db, "PreSelectionPageFileModel", "IsSelect"));
        assertTrue(hasColumn(db, "DownloadFileList", "filepath"));
        assertTrue(hasColumn(db, "CommunicationPeople", "userId"));
    }

    @Test
    public void aFileOfTheOlderHelperOpensAtTheLatestVersion() {
        // the app's start opened the file with the older helper at 23; the same file now opens
        // at 31 (the V-course opened it so, and a later start no longer asks for 23)
        new growing.sqlite.DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().close();
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();

        assertEquals(31, db.getVersion());
        assertTrue(hasColumn(db, "AddLessonViewModel", "VIDEO_ID"));
        assertTrue(hasColumn(db, "UploadreSources", "WIDTH"));
        assertCallersTables(db);
    }

    @Test
    public void upgradeRunsEachStepAndGoesOnAfterAFailedOne() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE [UploadreSources] ([fileId] CHAR(36))");

        // 27->28 drops tables this file never had and fails; 28->29 and 29->30 still run.
        new DBHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 27, 30);

        assertTrue(hasColumn(db, "UploadreSources", "WIDTH"));
        assertTrue(hasColumn(db, "VideoCoverModel", "VIDEO_PATH"));
    }

    @Test
    public void migrationPathJumpsToTheTargetOrFails() {
        MigrationContainer container = new MigrationContainer();
        container.addMigrations(MigrationHelper.Migration_28_29, MigrationHelper.Migration_29_30);

        assertEquals(2, container.findMigrationPath(28, 30).size());
        assertEquals(0, container.findMigrationPath(30, 30).size());
        assertEquals(null, container.findMigrationPath(27, 30));
    }
}
