/*
 * Detects the soft keyboard opening and closing from changes in the window's visible height. The
 * constructor hooks a global layout listener on the decor view, which measures the visible frame
 * and passes its height to onVisibleHeightChanged to compare with the last recorded height.
 * setListener is the public entry point. The layout listener refers back to the instance, so the
 * caller does not need to keep it.
 */
package com.eldevio.speech.recognition;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出、收起：根据窗口可见区域高度的变化判断
 */
public class SoftKeyBoardListener {

    /**
     * 可见高度变化超过这个值（像素）才算键盘弹出或收起
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    /**
     * 上一次的可见高度，0 表示还没有记录
     */
    int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                onVisibleHeightChanged(r.height());
            }
        });
    }

    /**
     * 可见高度变小超过阈值：键盘弹出；变大超过阈值：键盘收起
     */
    void onVisibleHeightChanged(int visibleHeight) {
        // The first measurement only sets the baseline and reports nothing.
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight;
            return;
        }
        if (rootViewVisibleHeight == visibleHeight) {
            return;
        }
        // Changes of 200 pixels or less leave the recorded height unchanged, so small changes add
        // up against the old value. For example, with 1920 recorded, a new height of 1100 calls
        // keyBoardShow(820) and stores 1100; returning to 1920 then calls keyBoardHide(820).
        if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
            if (onSoftKeyBoardChangeListener != null) {
                onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
            }
            rootViewVisibleHeight = visibleHeight;
        } else if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
            if (onSoftKeyBoardChangeListener != null) {
                onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
            }
            rootViewVisibleHeight = visibleHeight;
        }
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
    }
}
