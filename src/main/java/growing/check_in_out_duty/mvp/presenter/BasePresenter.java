/*
 * Base for the duty presenters: it builds one Gson instance and one IOModel from the application
 * context, holds the view through a weak reference, and offers null and empty checks plus Gson
 * helpers. Subclasses expect attachView to have been called before a request, check isViewAttached
 * both before sending and inside each callback, and rely on detachView to drop the view.
 */
package growing.check_in_out_duty.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import growing.notice.mvp.data.IIOModel;
import growing.notice.mvp.data.IOModel;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePresenter<T> {

    protected Context mContext;
    protected IIOModel mIIOModel;

    /**
     * Weak, so the view can be collected even if detachView is never called, which makes
     * isViewAttached turn false on its own.
     */
    protected Reference<T> reference;
    protected Gson mGson;

    public BasePresenter(Context context) {
        // The application context is kept rather than the caller's, so the presenter does not hold
        // on to an Activity.
        this.mContext = context.getApplicationContext();
        mGson = new Gson();
        mIIOModel = new IOModel(mContext);
    }

    /**
     * 获得View
     */
    public T getAttachView() {
        // The reference is null before attachView and after detachView, so callers check
        // isViewAttached first.
        return reference.get();
    }

    /**
     * 绑定View
     */
    public void attachView(T view) {
        reference = new WeakReference<>(view);
    }

    /**
     * 是否已绑定View
     */
    public boolean isViewAttached() {
        return reference != null && reference.get() != null;
    }

    /**
     * 解绑绑定View
     */
    public void detachView() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }

    /**
     * 是否对象为空
     */
    protected boolean isObjectsNull(Object... object) {
        // Returns true when the varargs array is null or empty or any element is null; for example
        // (a, null) gives true and (a, b) gives false.
        boolean isNull = true;
        if (object != null && object.length != 0) {
            for (int i = 0; i < object.length; i++) {
                if (object[i] == null) return isNull;
            }
        } else {
            return isNull;
        }
        return !isNull;
    }

    /**
     * 是否为空字符串
     */
    protected boolean isTextsIsEmpty(String... strings) {
        // Same rule as isObjectsNull but using TextUtils.isEmpty, so a null or "" element makes
        // the result true.
        boolean isNull = true;
        if (strings != null && strings.length != 0) {
            for (int i = 0; i < strings.length; i++) {
                if (TextUtils.isEmpty(strings[i])) return isNull;
            }
        } else {
            return isNull;
        }
        return !isNull;
    }

    protected <T> ArrayList<T> getFromGsonDatas(TypeToken<ArrayList<T>> typeToken, String datas) {
        if (isObjectNull(mGson)) return null;
        else {
            return mGson.fromJson(datas, typeToken.getType());
        }
    }

    /**
     * 描述:根据Gson解析成的对象
     */
    protected <T> T getFromGsonDatas(Class<T> clazz, String result) {
        if (isObjectNull(mGson)) {
            return null;
        } else {
            return mGson.fromJson(result, clazz);
        }
    }

    protected boolean isObjectNull(Object object) {
        return object == null;
    }

    /**
     * 获取返回中的token数据
     *
     * @param result 返回的数据
     */
    protected String fromToToken(String result) {
        String token = "";
        if (TextUtils.isEmpty(result)) {
            return token;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString returns a nested object as its JSON text, so data may be an object or a
            // JSON-encoded string; {"data":{"token":"abc"}} yields abc, and any parse failure or
            // missing key leaves the empty string.
            String data = jsonObject.getString("data");
            JSONObject dataObject = new JSONObject(data);
            token = dataObject.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }
}
