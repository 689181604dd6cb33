/*
 * A popup window that shows one white, centred text label per supplied string and passes a tapped
 * label's string to the given listener. Each constructor stores its arguments before calling init,
 * which reads those fields to inflate the layout, build the labels, and set the size, focus and
 * outside-tap dismissal. When an Activity is supplied, the three-argument show method dims the
 * activity window to 0.3 alpha, and the dismiss listener restores it to 1. On API 24 and later,
 * both show methods place the popup above the anchor using window coordinates. Earlier versions
 * drop the popup below the root view instead.
 */
package growing.notice.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.ItemClickListener;
import growing.common.ScreenUtils;

/**
 * @Description: pop comment window 类(通知动态的 自定义评论窗口)
 */
public class NoticeDynamicCommentPopWindow extends PopupWindow {
    private Context context;
    private Activity activity;

    /**
     * pop width
     */
    private int width;
    /**
     * pop height
     */
    private int height;

    /**
     * pop click listener
     */
    private ItemClickListener<String> mItemClickListener;
    /**
     * pop item str array
     */
    private String[] mItemStr;

    /**
     * The activity may be null. Only a non-null activity gets its window dimmed on show and
     * restored on dismiss.
     */
    public NoticeDynamicCommentPopWindow(Context context, Activity activity, ItemClickListener<String> itemClickListener, int width, int height, String... strings) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.mItemStr = strings;
        this.mItemClickListener = itemClickListener;
        init();
    }

    /**
     * Leaves activity null, so popups built this way neither dim nor restore the window behind
     * them.
     */
    public NoticeDynamicCommentPopWindow(Context context, ItemClickListener<String> itemClickListener, int width, int height, String... strings) {
        super(context);
        this.width = width;
        this.height = height;
        this.context = context;
        this.mItemStr = strings;
        this.mItemClickListener = itemClickListener;
        init();
    }

    private void init() {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_window_n_d_comment, null, false);
            setContentView(view);
            LinearLayout ll = view.findViewById(R.id.ll_comment_box);
            initChildItem(ll);
            // A width or height of 0 means wrap content. For example, width 0 with height 120
            // gives a popup as wide as its content and 120 px tall.
            setWidth(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width);
            setHeight(height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
            setFocusable(true);
            // 4.点击popupwindow之外, 收起窗口
            setOutsideTouchable(true);
            this.update();
            // The fully transparent background leaves only the inflated layout visible.
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 5.pop窗口 消失会回调此方法, 恢复背景透明度
                    if (activity != null) {
                        setBackgroundAlpha(activity, 1f);
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * init item
     *
     * @param ll item parent view
     */
    private void initChildItem(LinearLayout ll) {
        // 清楚parent 中所有的子item 重新生成
        ll.removeAllViews();
        // item view params
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // item str array
        String[] itemStr = mItemStr;
        // A null or empty string array leaves the container with no labels.
        if (itemStr == null || itemStr.length <= 0) {
            return;
        }
        // Every label shares lp, which has zero width and weight 1, so the labels split the
        // container equally. For example, three strings each get a third.
        for (int i = 0; i < itemStr.length; i++) {
            // item str
            final String item = itemStr[i];
            // str tx view
            TextView tx = new TextView(context);
            tx.setTextColor(Color.WHITE);
            tx.setTextSize(14);
            tx.setGravity(Gravity.CENTER);
            tx.setText(item);
            // Without a listener the labels are shown but not clickable. The listener receives the
            // label text rather than its index, so duplicate strings cannot be told apart. A click
            // does not dismiss the popup.
            if (mItemClickListener != null) {
                tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.itemClick(item);
                    }
                });
            }
            ll.addView(tx, lp);
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Any alpha other than 1 also sets FLAG_DIM_BEHIND, and exactly 1 clears it. setAttributes
        // then applies both changes to the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Leaves the background alpha alone. The x offset is 0, and y is the anchor's window top minus
     * the anchor's height. For example, an anchor at y=800 that is 100 tall gives y=700.
     */
    public void showNougatApp(View root, View anchor) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                int[] a = new int[2];
                anchor.getLocationInWindow(a); //获得anchor的x,y坐标
                this.showAtLocation(root, Gravity.NO_GRAVITY, 0, a[1] - anchor.getHeight());
            } else {
                // 适配android 7.0以前
                this.showAsDropDown(root);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void showNougatApp(View root, View anchor, int isMiddle) {
        try {
            if (activity != null) {
                // 设置背景 透明度
                setBackgroundAlpha(activity, 0.3f);
            }
            if (Build.VERSION.SDK_INT >= 24) {
                int[] a = new int[2];
                // 获得anchor的x,y坐标
                anchor.getLocationInWindow(a);
                // 显示到 控件上方
                int popHeight = getHeight();
                // With height 0, getHeight returns WRAP_CONTENT, a negative constant, so the
                // content is measured unconstrained to get a real pixel height. For example, a
                // measured 150 with the anchor at y=800 puts the popup at y=650, so its bottom
                // meets the anchor's top.
                if (popHeight < 0) {
                    getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    popHeight = getContentView().getMeasuredHeight();
                }
                // The x offset is one fifth of the screen width, e.g. 216 on a 1080-pixel-wide
                // screen.
                this.showAtLocation(root, Gravity.NO_GRAVITY, (ScreenUtils.getScreenWidth(context) / 5), a[1] - popHeight);
            } else {
                // 适配android 7.0以前
                this.showAsDropDown(root);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
