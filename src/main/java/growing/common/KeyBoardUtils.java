/*
 * Static helpers that show or hide the soft keyboard for a given view through the system
 * InputMethodManager; closeKeyBrod looks up the activity's focused view and hands it to
 * closeKeybord.
 */
package growing.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtils {

    /**
     * 打开软键盘，输入框先取得焦点
     */
    public static void openKeybord(View mEditText, Context mContext) {
        // Focus is requested first because the input method attaches to the view that holds focus.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(View mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 关闭当前界面中获得焦点的输入框的软键盘
     */
    public static void closeKeyBrod(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no view to take a token from, so nothing happens.
        if (view != null) {
            closeKeybord(view, activity);
        }
    }
}
