/*
 * Stores the application context from init in a static field so getContext can return it from any
 * code; getContext returns null until init has run.
 */
package com.eldevio.common;

import android.app.Application;
import android.content.Context;

/**
 * common 组件的初始化：保存 Application Context，供组件内不持有 Activity 的地方使用
 */
public class BaseApp implements IComponentApplication {

    private static Context sContext;

    @Override
    public void init(Application application) {
        sContext = application.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
