/*
 * Base presenter that holds its view only through a WeakReference, so a collected view reads as
 * null instead of being kept alive. Subclasses attach the view, check isViewAttached or a null
 * from getAttachView before updating it, and use the Gson and IIOModel built in the constructor.
 */
package com.eldevio.common.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import growing.notice.mvp.data.IIOModel;
import growing.notice.mvp.data.IOModel;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Presenter 基类：弱引用持有 View，网络请求经 mIIOModel 发送
 */
public class BasePresenter<T> {

    protected Context mContext;
    protected IIOModel mIIOModel;
    protected Gson mGson;

    protected Reference<T> reference;

    public BasePresenter(Context context) {
        // 只保留 Application Context，避免持有 Activity
        this.mContext = context.getApplicationContext();
        mGson = new Gson();
        mIIOModel = new IOModel(mContext);
    }

    /**
     * 获得View
     */
    public T getAttachView() {
        // Null before attachView, after detachView, and once the view has been garbage-collected.
        return reference == null ? null : reference.get();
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
     * 解绑View
     */
    public void detachView() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }

    /**
     * 有一个为空（null 或 ""）就返回 true，没有参数也返回 true
     */
    protected boolean isTextsIsEmpty(String... strings) {
        // Example: ("a", "") returns true at the second item; ("a", "b") returns false.
        if (strings == null || strings.length == 0) {
            return true;
        }
        for (String string : strings) {
            if (TextUtils.isEmpty(string)) {
                return true;
            }
        }
        return false;
    }
}
