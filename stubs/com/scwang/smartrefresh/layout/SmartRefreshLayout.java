// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout that hosts one
// content view, shows a header when the content is pulled down at its top and a footer when it is pulled up at its
// end, and calls OnRefreshListener.onRefresh / OnLoadmoreListener.onLoadmore when such a pull is released far enough.
// The header and footer are built in code (a progress wheel and a line of text). Only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;
    private static final int STATE_FINISHING = 5;

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 250;
    private static final int FINISH_DELAY = 300;

    private static final String TEXT_PULL_DOWN = "下拉刷新";
    private static final String TEXT_RELEASE_REFRESH = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_REFRESH_FINISH = "刷新完成";
    private static final String TEXT_PULL_UP = "上拉加载更多";
    private static final String TEXT_RELEASE_LOAD = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_LOAD_FINISH = "加载完成";

    private final int touchSlop;
    private final LinearLayout header;
    private final LinearLayout footer;
    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;
    private final TextView headerText;
    private final TextView footerText;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private int state = STATE_NONE;
    /** Distance the content is moved: above 0 the header shows, below 0 the footer. */
    private int offset;
    private boolean dragging;
    private float downX;
    private float downY;
    private float dragStartY;
    private ValueAnimator animator;

    private final Runnable scrollBack = new Runnable() {
        @Override
        public void run() {
            animateTo(0);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attrs are passed only to ViewGroup. The library's layout also reads its own srl
        // attributes from XML, such as srlEnableRefresh and srlEnableLoadmore, and this stub
        // ignores them, so those switches can be set only in code.
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerProgress = new ProgressBar(context);
        headerText = new TextView(context);
        header = createIndicator(headerProgress, headerText, TEXT_PULL_DOWN);
        footerProgress = new ProgressBar(context);
        footerText = new TextView(context);
        footer = createIndicator(footerProgress, footerText, TEXT_PULL_UP);
        addView(header);
        addView(footer);
    }

    private LinearLayout createIndicator(ProgressBar progress, TextView text, String label) {
        Context context = getContext();
        LinearLayout indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        indicator.setMinimumHeight(dp(60));
        int size = dp(20);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = dp(10);
        progress.setVisibility(View.GONE);
        indicator.addView(progress, progressParams);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        text.setText(label);
        indicator.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        indicator.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return indicator;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The hosted view: the first child that is not the header or the footer. */
    private View getContent() {
        // The library's layout lets a header or footer be declared as a child in XML. Here the
        // only header and footer are the two built in code. Every other child counts as content,
        // and only the first one found is moved and checked for scrolling.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        View content = getContent();
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentWidth = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int width = resolveSize(Math.max(contentWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        int indicatorWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int indicatorHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(indicatorWidth, indicatorHeight);
        footer.measure(indicatorWidth, indicatorHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = getContent();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int contentLeft = left + lp.leftMargin;
            int contentTop = top + lp.topMargin;
            content.layout(contentLeft, contentTop, contentLeft + content.getMeasuredWidth(), contentTop + content.getMeasuredHeight());
        }
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        int bottom = getMeasuredHeight() - getPaddingBottom();
        footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        applyOffset();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    // ---- touch: pulls start where the view under the finger can't scroll further that way

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A scrolling child asks for the touch stream; this layout still takes a pull that starts at the content's
        // edge (checked in startDragIfPulled), so only the parents are told.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: keep the stream so that a pull on an empty or short content still works.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return isEnabled() && (enableRefresh || enableLoadmore);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDragIfPulled(ev)) {
                    return true;
                }
                int pulled = (int) ((ev.getY() - dragStartY) * DRAG_RATE);
                setOffset(state == STATE_PULL_DOWN ? Math.max(0, pulled) : Math.min(0, pulled));
                if (state == STATE_PULL_DOWN) {
                    headerText.setText(offset >= header.getMeasuredHeight() ? TEXT_RELEASE_REFRESH : TEXT_PULL_DOWN);
                } else {
                    footerText.setText(-offset >= footer.getMeasuredHeight() ? TEXT_RELEASE_LOAD : TEXT_PULL_UP);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfPulled(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        if (state != STATE_NONE || !isEnabled()) {
            return false;
        }
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        View content = getContent();
        if (content == null) {
            return false;
        }
        float x = downX - content.getLeft() - content.getTranslationX();
        float y = downY - content.getTop() - content.getTranslationY();
        if (dy > 0 && enableRefresh && !canScroll(content, x, y, -1)) {
            state = STATE_PULL_DOWN;
        } else if (dy < 0 && enableLoadmore && !canScroll(content, x, y, 1)) {
            state = STATE_PULL_UP;
        } else {
            return false;
        }
        cancelAnimation();
        dragging = true;
        dragStartY = ev.getY();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /** Whether the view at (x, y) in view's coordinates, or one of the views it lies in, can scroll that way. */
    private static boolean canScroll(View view, float x, float y, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float childY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()) {
                    return canScroll(child, childX, childY, direction);
                }
            }
        }
        return false;
    }

    private void release() {
        if (state == STATE_PULL_DOWN) {
            int headerHeight = header.getMeasuredHeight();
            if (offset >= headerHeight && headerHeight > 0) {
                state = STATE_REFRESHING;
                headerProgress.setVisibility(VISIBLE);
                headerText.setText(TEXT_REFRESHING);
                animateTo(headerHeight);
                if (refreshListener != null) {
                    refreshListener.onRefresh(this);
                } else {
                    finishRefresh();
                }
                return;
            }
        } else if (state == STATE_PULL_UP) {
            int footerHeight = footer.getMeasuredHeight();
            if (-offset >= footerHeight && footerHeight > 0) {
                state = STATE_LOADING;
                footerProgress.setVisibility(VISIBLE);
                footerText.setText(TEXT_LOADING);
                animateTo(-footerHeight);
                if (loadmoreListener != null) {
                    loadmoreListener.onLoadmore(this);
                } else {
                    finishLoadmore();
                }
                return;
            }
        }
        state = STATE_FINISHING;
        animateTo(0);
    }

    // ---- offset and animation

    private void setOffset(int value) {
        offset = value;
        applyOffset();
    }

    private void applyOffset() {
        header.setTranslationY(offset);
        footer.setTranslationY(offset);
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private void animateTo(int target) {
        cancelAnimation();
        if (offset == target) {
            onSettled();
            return;
        }
        final ValueAnimator running = ValueAnimator.ofInt(offset, target);
        running.setDuration(ANIMATION_DURATION);
        running.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        running.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == running) {
                    animator = null;
                    onSettled();
                }
            }
        });
        animator = running;
        running.start();
    }

    private void cancelAnimation() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    /** Called when the offset has reached its target: back at 0, the layout is ready for the next pull. */
    private void onSettled() {
        if (offset == 0 && state == STATE_FINISHING) {
            state = STATE_NONE;
            headerProgress.setVisibility(GONE);
            headerText.setText(TEXT_PULL_DOWN);
            footerProgress.setVisibility(GONE);
            footerText.setText(TEXT_PULL_UP);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollBack);
        cancelAnimation();
        if (state == STATE_FINISHING) {
            setOffset(0);
            onSettled();
        }
        super.onDetachedFromWindow();
    }

    // ---- RefreshLayout

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_FINISHING;
            headerProgress.setVisibility(GONE);
            headerText.setText(TEXT_REFRESH_FINISH);
            removeCallbacks(scrollBack);
            postDelayed(scrollBack, FINISH_DELAY);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (state == STATE_LOADING) {
            state = STATE_FINISHING;
            footerProgress.setVisibility(GONE);
            footerText.setText(TEXT_LOAD_FINISH);
            removeCallbacks(scrollBack);
            postDelayed(scrollBack, FINISH_DELAY);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return state == STATE_LOADING;
    }
}
