package growing.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * Basic SQLite operations. query takes a where condition, with or without bind arguments. The exec
 * methods return a boolean, and execSQLIgnoreError is to carry on past statements that fail.
 */
public interface ISQLiteOperate {

    /**
     * Query
     * @param where condition
     * @return cursor
     */
    public Cursor query(String where);

    /**
     * Query with bound arguments
     */
    public Cursor query(String where, String[] selectionArgs);
    /**
     * Insert
     */
    public boolean insert(String table, String nullColumnHack, ContentValues cv);
    /**
     * Execute SQL statement
     */
    public boolean execSQL(String sql);

    /**
     * Execute List of SQL statement
     */
    public boolean execSQLList(List<String> sql);

    /**
     * Execute List of SQL statement,ignore errors occurred
     */
    public boolean execSQLIgnoreError(List<String> sql);

    /**
     * Execute List of SQL statement
     */
    public boolean execSQLs(List<String[]> sqlBindArgs);

    /**
     * Close Connection
     */
    public void close();

}
