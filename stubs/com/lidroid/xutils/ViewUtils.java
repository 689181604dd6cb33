/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.ViewUtils: by reflection, sets the @ContentView layout
 * of an activity, fills its @ViewInject fields with the views of those ids and makes the @OnClick
 * methods the click listeners of their views; inject(holder, view) does the same for a view holder
 * (or fragment) over the views under the given view.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        injectObject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View view) {
        injectObject(handler, view);
    }

    private static void injectObject(final Object handler, View root) {
        Class<?> type = handler.getClass();
        for (Field field : type.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            View view = root.findViewById(viewInject.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("can't inject " + field, e);
            }
        }
        for (final Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Unlike xUtils, whose listener always passes the clicked view, this
                            // stub also calls an @OnClick method that takes no parameter.
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(handler);
                            } else {
                                method.invoke(handler, v);
                            }
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException("can't call " + method, e);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            throw new IllegalStateException(cause);
                        }
                    }
                });
            }
        }
    }
}
