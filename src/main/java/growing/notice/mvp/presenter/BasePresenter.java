/*
 * Shared base for presenters: the constructor builds one Gson and one IOModel over the application
 * context, which subclasses use to send requests and parse JSON replies. Helpers check varargs for
 * null or empty entries, parse JSON into one object or a typed ArrayList, and pull a token out of
 * a nested response.
 */
package growing.notice.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import growing.notice.mvp.data.IIOModel;
import growing.notice.mvp.data.IOModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：基类Presenter文件
 *
 */
public class BasePresenter {
    protected IIOModel mIIOModel;
    protected Gson mGson;
    protected Context mContext;

    public BasePresenter(Context context){
        // The application context is kept instead of the passed one, so a presenter that outlives
        // an Activity does not hold it; IOModel gets this same context.
        this.mContext = context.getApplicationContext();
        this.mGson = new Gson();
        this.mIIOModel = new IOModel(mContext);
    }

    /**
     * 判断传进来的Object对象是否为NULL
     * @param objects 参数数组
     * @return
     */
    protected boolean isObjectsNull(Object... objects){
        // A null or zero-length argument array counts as null, so a call with no arguments returns
        // true.
        if (objects == null || objects.length == 0) {
            return true;
        }
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符串数据是否为空
     * @param texts 文本
     * @return
     */
    protected boolean isTextsIsEmpty(String... texts){
        if (texts == null || texts.length == 0) {
            return true;
        }
        for (int i = 0; i < texts.length; i++) {
            // One empty entry decides the result, and TextUtils.isEmpty treats null and "" alike:
            // isTextsIsEmpty("a", "") is true.
            if (TextUtils.isEmpty(texts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gson集合解析
     * @param typeToken
     * @param response
     * @return
     */
    protected <T> ArrayList<T> getFromGsonDatas(TypeToken<ArrayList<T>> typeToken, String response){
        if (isObjectNull(mGson)) {
            return null;
        }
        // The TypeToken keeps the element type that erasure drops, so Gson builds T objects rather
        // than generic maps.
        return mGson.fromJson(response, typeToken.getType());
    }

    /**
     * Gson单独类对象解析
     * @param clazz
     * @param response
     * @return
     */
    protected <T> T getFromGsonDatas(Class<T> clazz,String response){
        if (isObjectNull(mGson)) {
            return null;
        }
        return mGson.fromJson(response, clazz);
    }

    /**
     * 转换token
     * @param response
     * @return
     */
    protected String fromToToken(String response){
        if (isTextsIsEmpty(response)) {
            return "";
        }
        String token = "";
        JSONObject object = null;
        JSONObject data = null;
        try {
            // Expects a shape like {"data":{"token":"abc"}}, giving "abc"; data is read with
            // getString and parsed again. Bad JSON or a missing key is only printed, and "" is
            // returned.
            object = new JSONObject(response);
            data = new JSONObject(object.getString("data"));
            token = data.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * 判断Object是否为空
     */
    protected boolean isObjectNull(Object obj) {
        return obj == null ? true : false;
    }
}
