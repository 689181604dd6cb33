/*
 * Reads and writes SharedPreferences per named file. put picks the typed setter from the value's
 * runtime type and commits with apply. get picks the typed getter from the default's type, so
 * reads must use a default of the same type the value was written with.
 */
package growing.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：每组设置存放在一个以 fileName 命名的文件里，值的类型由写入的对象决定，
 * 读取时由默认值决定。
 */
public class SPUtils {

    /**
     * 保存数据，按 object 的类型选择 putString/putInt/putBoolean/putFloat/putLong，其他类型存 toString
     */
    public static void put(Context context, String fileName, String key, Object object) {
        // Each call opens the preferences file named fileName in MODE_PRIVATE and makes a new
        // editor.
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, null included, is stored as String.valueOf text, e.g. a Double 1.5
            // becomes "1.5" and null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so
        // later reads in this process already see the change.
        editor.apply();
    }

    /**
     * 读取数据，按 defaultObject 的类型取值；没有存过时返回 defaultObject
     */
    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // If the key holds a different type than the default, the typed getter throws
        // ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A default of any other type, or null, falls back to a string read whose default is null,
        // so defaultObject is not returned here.
        return sp.getString(key, null);
    }

    /**
     * 移除某个 key
     */
    public static void remove(Context context, String fileName, String key) {
        // apply, as in put, so the removal is visible immediately and persisted later.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * 清除该文件的所有数据
     */
    public static void clear(Context context, String fileName) {
        // Empties only the file named fileName; other preference files are untouched.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * 某个 key 是否已经存在
     */
    public static boolean contains(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).contains(key);
    }
}
