/*
 * Builds a PopupWindow from a Builder. The private constructor copies the builder's values,
 * turning a zero width or height into WRAP_CONTENT, and then calls init, which throws if no
 * content view was set. An optional background view is made visible when the popup is shown and
 * hidden when it is dismissed, and the click callback fires on every dismiss. The popup is shown
 * either at a screen position derived from an anchor or as a drop-down below it.
 */
package growing.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class MPopWindow extends PopupWindow {

    private View mViewBackGround;
    public Context mContext;
    public View contentView;
    private int viewHeight;
    public int viewWidth;
    public popClickCallBack mClickCallBack;

    private MPopWindow(Builder builder) {
        mContext = builder.mContext;
        // Zero, the int default when a setter is never called, means WRAP_CONTENT, so an unset
        // width lets the content size the window.
        viewWidth = builder.viewWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : builder.viewWidth;
        viewHeight = builder.viewHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : builder.viewHeight;
        mViewBackGround = builder.mViewBackGround;
        contentView = builder.contentView;
        mClickCallBack = builder.mClickCallBack;
        init();
    }

    /**
     * Every field starts as null or 0; only setContentView is required, because build runs init,
     * which throws NullPointerException without it.
     */
    public static class Builder {
        public Context mContext;
        public int viewWidth;
        private int viewHeight;
        public View contentView;
        private View mViewBackGround;
        public popClickCallBack mClickCallBack;

        public Builder setClickCallBack(popClickCallBack mClickCallBack) {
            this.mClickCallBack = mClickCallBack;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }

        public Builder setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public Builder setViewBackGround(View mViewBackGround) {
            this.mViewBackGround = mViewBackGround;
            return this;
        }

        public MPopWindow build() {
            return new MPopWindow(this);
        }
    }

    public MPopWindow init() {
        if (contentView == null) {
            throw new NullPointerException("view 视图不能为空值");
        }
        setContentView(contentView);
        setWidth(viewWidth);
        setHeight(viewHeight);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A transparent ColorDrawable (ARGB 0) gives the window a background without visible
        // colour; with focusable and outside-touchable set, a tap outside or the back key closes
        // it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the window closes, so itemCallBack fires on outside taps as well as
                // programmatic dismisses.
                if (mViewBackGround != null) {
                    mViewBackGround.setVisibility(View.GONE);
                }
                if (mClickCallBack != null) {
                    mClickCallBack.itemCallBack();
                }
            }
        });
        return this;
    }

    public MPopWindow showScreenPopWindow(View view) {
        //int[] { x, y }
        int location[] = new int[2];
        //获取控件在屏幕的位置信息
        view.getLocationOnScreen(location);
        //测量视图信息，不测量不能获取宽高
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (mViewBackGround != null) {
            mViewBackGround.setVisibility(View.VISIBLE);
        }
        // The content is measured first because it has no height before it is shown; location[1]
        // is the anchor's top on screen. If the anchor sits lower than the content is tall, the
        // popup's bottom meets the anchor's top: anchor y=900 with content 300 tall puts it at
        // y=600. Otherwise, for example y=200 with content 300, it starts at the anchor's top. In
        // both cases x is 0.
        if (location[1] > contentView.getMeasuredHeight()) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] - contentView.getMeasuredHeight());
        } else {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1]);
        }
        return this;
    }

    public MPopWindow showAsPopWindow(View view) {
        if (mViewBackGround != null) {
            mViewBackGround.setVisibility(View.VISIBLE);
        }
        // Shown below the anchor at the width and height set in init.
        showAsDropDown(view);
        return this;
    }

    public interface popClickCallBack {
        void itemCallBack();
    }

}
