/*
 * Helpers that read JSON through Gson or org.json. fromJson takes its target type from the runtime
 * class of the entity it is given. Each parse helper reads one top-level key and falls back to a
 * default (empty string, 0, 0.0 or false) when the text is not a JSON object, the key is missing,
 * or the value cannot be converted.
 */
package growing.home.util;

import com.google.gson.Gson;

import growing.home.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * The entity passed in supplies only its runtime class, e.g. new OldSoftInfoEntity() yields a
     * fresh OldSoftInfoEntity, and the argument itself is not filled; a null argument throws
     * NullPointerException at getClass.
     */
    public static BaseEntity fromJson(String json,BaseEntity baseEntity){
        Gson gson = new Gson();
        return gson.fromJson(json, baseEntity.getClass());
    }

    //解析输入的Key的对应String值
    //参数  json  解析的字符串，key 字段名称
    //return key的Value
    public static String parsingKey(String json,String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString also turns non-string values into text, e.g. a numeric 5 comes back as
            // "5".
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return value;
        }

        return value;
    }

    //解析输入的Key的对应int值
    public static int parsKey(String json,String key) {
        int index=0;
        try {
            JSONObject jsonObject=new JSONObject(json);
            // getInt accepts numbers and numeric strings and truncates fractions, e.g. 2.9 becomes
            // 2.
            index=jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return index;
        }

        return index;
    }

    //解析输入的Key的对应Double值
    public static Double parsKeyDouble(String json,String key) {
        Double title = 0.0;
        try {
            JSONObject jsonObject=new JSONObject(json);
            title=jsonObject.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return title;
        }

        return title;
    }

    //解析输入的Key的对应Boolean值
    public static boolean parsKeyBoolean(String json,String key) {
        boolean index=false;
        try {
            JSONObject jsonObject=new JSONObject(json);
            index=jsonObject.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return index;
        }

        return index;
    }
}
