/*
 * Base for presenters: it keeps the application Context, one Gson instance and an IOModel built
 * from that context, all protected so subclasses send requests and decode replies through them.
 * The helpers are stateless checks for null objects and empty strings, two Gson decoding
 * shortcuts, and a parser that pulls a token out of a nested JSON reply.
 */
package growing.familytasks.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import growing.notice.mvp.data.IIOModel;
import growing.notice.mvp.data.IOModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePresenter {
    protected Context mContext;
    protected Gson mGson;
    protected IIOModel mIIOModel;

    public BasePresenter(Context context) {
        // The application context is stored so the presenter does not hold an Activity; a null
        // context throws NullPointerException here.
        this.mContext = context.getApplicationContext();
        this.mGson = new Gson();
        this.mIIOModel = new IOModel(mContext);
    }

    /**
     * 判断对象是否为空
     */
    protected boolean isObjectNull(Object object) {
        if (object == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断多个对象是否为空
     */
    protected boolean isObjectsNull(Object... objs) {
        //数组为null或长度为0
        if (objs == null || objs.length == 0) {
            return true;
        }
        // Stops at the first null, so isObjectsNull(a, null, b) returns true without looking at b.
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == null) {
                return true;
            }
        }
        return false;
    }

    protected boolean isTextsIsEmpty(String... texts) {
        //数组为null或长度为0
        if (texts == null || texts.length == 0) {
            return true;
        }
        for (int i = 0; i < texts.length; i++) {
            // TextUtils.isEmpty treats both null and "" as empty, so ("abc", "") gives true, while
            // a string of spaces counts as present.
            if (TextUtils.isEmpty(texts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把数据 转换为JavaBean 用到 Gson
     *
     * @param typeToken
     * @param result
     */
    protected <T> ArrayList<T> getFromGsonDatas(TypeToken<ArrayList<T>> typeToken, String result) {
        if (isObjectNull(mGson)) return null;

        return mGson.fromJson(result, typeToken.getType());
    }

    /**
     * 把数据 转换为JavaBean 用到 Gson
     *
     * @param result
     */
    protected <T> T getFromGsonDatas(Class<T> classOfT, String result) {
        if (isObjectNull(mGson)) return null;

        return mGson.fromJson(result, classOfT);
    }

    /**
     * 获得 Token
     *
     * @param result
     */
    protected String fromToToken(String result) {
        // Returns "" rather than null when the input is empty or any lookup fails. For example, a
        // reply whose data object has no token key makes getString throw, and the catch leaves ""
        // in place. The data value is read as text and then parsed again as its own JSON object.
        String token = "";
        if (isTextsIsEmpty(result)) {
            return token;
        }
        try {
            JSONObject fromData = new JSONObject(result);
            if (!isObjectNull(fromData)) {
                String data = fromData.getString("data");
                JSONObject toData = new JSONObject(data);
                if (!isObjectNull(toData)) {
                    token = toData.getString("token");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }
}
