// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview.XRecyclerView): an android.support RecyclerView that wraps
// the app's adapter with a pull-to-refresh header row, the header views the app adds, and a load-more footer row.
// Pulling down at the top and releasing past the header calls LoadingListener.onRefresh; coming to rest at the end of
// the list calls onLoadMore; refreshComplete() ends either. Header and footer are built in code. Positions the app
// passes (notifyItemChanged, notifyItemRemoved) are positions in its own adapter.
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /** Header views added by the app get the types TYPE_HEADER_BASE, TYPE_HEADER_BASE + 1, ... */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 2;

    private static final float DRAG_RATE = 3f;
    private static final int HEADER_STATE_NORMAL = 0;
    private static final int HEADER_STATE_RELEASE = 1;
    private static final int HEADER_STATE_REFRESHING = 2;
    private static final int HEADER_STATE_DONE = 3;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final FrameLayout mRefreshHeader;
    private final LinearLayout mRefreshContent;
    private final ImageView mArrow;
    private final ProgressBar mRefreshProgress;
    private final TextView mRefreshText;
    private final LinearLayout mFooter;
    private final int mRefreshContentHeight;

    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private int mHeaderState = HEADER_STATE_NORMAL;
    /** Every style is drawn with the platform's spinner; the chosen styles are kept for the record. */
    private int mRefreshProgressStyle = ProgressStyle.BallSpinFadeLoader;
    private int mLoadingMoreProgressStyle = ProgressStyle.BallSpinFadeLoader;
    private float mLastY = -1;
    private ValueAnimator mHeaderAnimator;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mRefreshContentHeight = Math.round(60 * density);

        mArrow = new ImageView(context);
        mRefreshProgress = new ProgressBar(context);
        mRefreshProgress.setVisibility(GONE);
        mRefreshText = label(context, "下拉刷新");
        mRefreshContent = new LinearLayout(context);
        mRefreshContent.setOrientation(LinearLayout.HORIZONTAL);
        mRefreshContent.setGravity(Gravity.CENTER);
        int icon = Math.round(24 * density);
        mRefreshContent.addView(mArrow, new LinearLayout.LayoutParams(icon, icon));
        mRefreshContent.addView(mRefreshProgress, new LinearLayout.LayoutParams(icon, icon));
        mRefreshContent.addView(mRefreshText);
        mRefreshHeader = new FrameLayout(context);
        mRefreshHeader.addView(mRefreshContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mRefreshContentHeight, Gravity.BOTTOM));
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        mFooter = new LinearLayout(context);
        mFooter.setOrientation(LinearLayout.HORIZONTAL);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setMinimumHeight(Math.round(48 * density));
        mFooter.addView(new ProgressBar(context), new LinearLayout.LayoutParams(icon, icon));
        mFooter.addView(label(context, "正在加载..."));
        mFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFooter.setVisibility(GONE);
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        view.setPadding(Math.round(10 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        view.setText(text);
        return view;
    }

    // ---- settings

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled != enabled) {
            loadingMoreEnabled = enabled;
            if (!enabled) {
                isLoadingData = false;
                showFooter(false);
            }
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        mArrow.setImageResource(resId);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    // ---- positions of the app's adapter, shifted past the header rows

    private int headerCount() {
        return 1 + mHeaderViews.size();
    }

    public void notifyItemChanged(int position, Object payload) {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyItemChanged(position + headerCount(), payload);
        }
    }

    /** The app removes the item from listData first; the rows from position on are shown again. */
    public <T> void notifyItemRemoved(List<T> listData, int position) {
        if (mWrapAdapter != null) {
            int shifted = position + headerCount();
            mWrapAdapter.notifyItemRemoved(shifted);
            int rest = listData.size() - position;
            if (rest > 0) {
                mWrapAdapter.notifyItemRangeChanged(shifted, rest);
            }
        }
    }

    // ---- refresh and load more

    /** Ends a refresh (the header closes) and a load-more (the footer hides). */
    public void refreshComplete() {
        if (mHeaderState == HEADER_STATE_REFRESHING) {
            setHeaderState(HEADER_STATE_DONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateHeaderTo(0);
                }
            }, 200);
        }
        // XRecyclerView itself ends a load-more with loadMoreComplete(), which this stub lacks, so
        // here only refreshComplete() clears it.
        if (isLoadingData) {
            isLoadingData = false;
            showFooter(false);
        }
    }

    /** A hidden footer row takes no room at the end of the list. */
    private void showFooter(boolean shown) {
        ViewGroup.LayoutParams lp = mFooter.getLayoutParams();
        lp.height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        mFooter.setLayoutParams(lp);
        mFooter.setVisibility(shown ? VISIBLE : GONE);
    }

    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null;
    }

    private int visibleHeaderHeight() {
        return mRefreshHeader.getLayoutParams().height;
    }

    private void setVisibleHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        mRefreshHeader.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        if (state == mHeaderState) {
            return;
        }
        mHeaderState = state;
        mArrow.setVisibility(state == HEADER_STATE_NORMAL || state == HEADER_STATE_RELEASE ? VISIBLE : GONE);
        mArrow.setRotation(state == HEADER_STATE_RELEASE ? 180 : 0);
        mRefreshProgress.setVisibility(state == HEADER_STATE_REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case HEADER_STATE_RELEASE:
                mRefreshText.setText("释放立即刷新");
                break;
            case HEADER_STATE_REFRESHING:
                mRefreshText.setText("正在刷新...");
                break;
            case HEADER_STATE_DONE:
                mRefreshText.setText("刷新完成");
                break;
            default:
                mRefreshText.setText("下拉刷新");
                break;
        }
    }

    private void animateHeaderTo(final int target) {
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        mHeaderAnimator = ValueAnimator.ofInt(visibleHeaderHeight(), target);
        mHeaderAnimator.setDuration(300);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                setVisibleHeaderHeight(height);
                if (height == 0 && target == 0 && mHeaderState == HEADER_STATE_DONE) {
                    setHeaderState(HEADER_STATE_NORMAL);
                }
            }
        });
        mHeaderAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop() && mHeaderState < HEADER_STATE_REFRESHING && !isLoadingData) {
                    if (deltaY > 0 || visibleHeaderHeight() > 0) {
                        setVisibleHeaderHeight(visibleHeaderHeight() + (int) (deltaY / DRAG_RATE));
                        setHeaderState(visibleHeaderHeight() > mRefreshContentHeight ? HEADER_STATE_RELEASE : HEADER_STATE_NORMAL);
                        if (visibleHeaderHeight() > 0) {
                            // The pull moves the header, not the list.
                            return false;
                        }
                    }
                }
                break;
            default:
                mLastY = -1;
                if (pullRefreshEnabled && isOnTop() && visibleHeaderHeight() > 0) {
                    if (mHeaderState == HEADER_STATE_RELEASE) {
                        setHeaderState(HEADER_STATE_REFRESHING);
                        animateHeaderTo(mRefreshContentHeight);
                        if (mLoadingListener != null) {
                            mLoadingListener.onRefresh();
                        } else {
                            refreshComplete();
                        }
                    } else if (mHeaderState == HEADER_STATE_REFRESHING) {
                        animateHeaderTo(mRefreshContentHeight);
                    } else if (mHeaderState == HEADER_STATE_NORMAL) {
                        animateHeaderTo(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || mWrapAdapter == null || mHeaderState != HEADER_STATE_NORMAL || visibleHeaderHeight() > 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisible = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int position : positions) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        int lastItem = mWrapAdapter.getItemCount() - 2; // the last row of the app's adapter, before the footer
        if (lastVisible >= lastItem && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            isLoadingData = true;
            showFooter(true);
            scrollToPosition(mWrapAdapter.getItemCount() - 1);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ---- the adapter that adds the header and footer rows

    private class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {

        final Adapter adapter;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView moves one item at a time
                notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
            }
        };

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(observer);
        }

        void release() {
            adapter.unregisterAdapterDataObserver(observer);
        }

        private boolean isFooter(int position) {
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return headerCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - headerCount());
        }

        @Override
        public long getItemId(int position) {
            int inner = position - headerCount();
            return inner >= 0 && inner < adapter.getItemCount() ? adapter.getItemId(inner) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = null;
            if (viewType == TYPE_REFRESH_HEADER) {
                fixed = mRefreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                fixed = mFooter;
            } else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
                fixed = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
            }
            if (fixed == null) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            return new ViewHolder(fixed) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position >= headerCount() && !isFooter(position)) {
                adapter.onBindViewHolder(holder, position - headerCount());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position >= headerCount() && !isFooter(position)) {
                adapter.onBindViewHolder(holder, position - headerCount(), payloads);
            }
        }

        private boolean isFixed(ViewHolder holder) {
            int type = holder.getItemViewType();
            return type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER
                    || (type >= TYPE_HEADER_BASE && type < TYPE_HEADER_BASE + mHeaderViews.size());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position < headerCount() || isFooter(position)) {
                            return grid.getSpanCount();
                        }
                        return inner.getSpanSize(position - headerCount());
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (isFixed(holder)) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isFixed(holder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isFixed(holder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return isFixed(holder) || adapter.onFailedToRecycleView(holder);
        }
    }
}
