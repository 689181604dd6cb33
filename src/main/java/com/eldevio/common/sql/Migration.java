/*
 * Abstract upgrade step whose fixed start and end versions let MigrationContainer index it;
 * migrate receives the open database and does the schema work.
 */
package com.eldevio.common.sql;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * 数据库从 startVersion 升级到 endVersion 的一步
 */
public abstract class Migration {

    public final int startVersion;
    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(@NonNull SQLiteDatabase database);
}
