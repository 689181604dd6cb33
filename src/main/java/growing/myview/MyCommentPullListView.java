/*
 * A pull-to-refresh list whose inner ListView starts with a comment-detail header. The header
 * shows an avatar, content, images, likes, a link, tags and a comment list. handleStyledAttributes
 * inflates that header into a frame beside a hidden loading layout and exposes its widgets through
 * public fields, which remain null until it runs with extras enabled. onInterceptHoverEvent sums
 * pointer movement since ACTION_DOWN and declines interception once horizontal travel exceeds
 * vertical travel; otherwise it defers to the superclass's onInterceptTouchEvent. setSelection
 * scrolls the inner list.
 */
package growing.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import growing.adapter.CommentListItemAdapter;
import growing.common.FlowLayout;
import growing.model.DynamicModel;

public class MyCommentPullListView extends PullToRefreshListView {
    /**
     * Whether the header and footer frames are built; read from styled attribute index 11, default
     * true.
     */
    private boolean mListViewExtrasEnabled;
    private LoadingLayout mFooterLoadingView;
    private FrameLayout mLvFooterLoadingFrame;
    private LoadingLayout mHeaderLoadingView;

    public TextView tvCommentTitle, tvUserName, tvGoodCount, tvDate, tvLinkTitle, txtFileLinkName;
    public CollapsibleTextView tvContent;
    public LinearLayout llCommentList,llImages, llGood, llFileLink,llImgGood;
    public LinearLayout llAddComment;
    public RelativeLayout rtLink;
    RelativeLayout llCommLayout;
    public MyCircleImageView imgHead;
    public ImageButton btnMore;
    public ImageView  imgGood, imgLink;
    public GridView gvImages;
    public FlowLayout flowLayout;
    Context mContext;
    CommentListItemAdapter adapter;
    /**
     * Static, so a single value is shared by every instance of this view.
     */
    static DynamicModel dynamicModel;
    /**
     * Pointer position from the previous event, used to measure each step of movement.
     */
    private float xLast;
    private float yLast;
    /**
     * Sum of absolute horizontal and vertical movement since the last ACTION_DOWN; they only grow
     * until the next down resets them.
     */
    private float xDistance;
    private float yDistance;

    public MyCommentPullListView(Context context) {
        super(context);
        mContext = context;
    }

    public MyCommentPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyCommentPullListView(Context context, Mode mode) {
        super(context, mode);
        mContext = context;
    }

    public MyCommentPullListView(Context context,
                                 Mode mode, AnimationStyle style) {
        super(context, mode, style);
        mContext = context;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);
        // getBoolean falls back to true when index 11 has no value.
        mListViewExtrasEnabled = a.getBoolean(11, true);

        if (mListViewExtrasEnabled) {
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

            // Create Loading Views ready for use later
            FrameLayout frame = new FrameLayout(getContext());
            // The pull-from-start loading layout is hidden with GONE, so only the inflated header
            // shows in the frame.
            mHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
            mHeaderLoadingView.setVisibility(View.GONE);
            frame.addView(mHeaderLoadingView, lp);
            // A null parent means the layout's root params are ignored; the frame's lp is applied
            // when it is added.
            View header = LayoutInflater.from(getContext())
                    .inflate(R.layout.my_comment_header, null);
            // A missing id yields null, which the cast lets through; the failure then shows up
            // only when a caller uses that field.
            imgHead = (MyCircleImageView) header.findViewById(R.id.img_comment_imgheader);
            tvContent = (CollapsibleTextView) header.findViewById(R.id.tv_comment_Content);
            tvUserName = (TextView) header.findViewById(R.id.tv_comment_UserName);
            llImages = (LinearLayout) header.findViewById(R.id.ll_comment_images);
            gvImages = (GridView) header.findViewById(R.id.comment_gridView);
            llGood = (LinearLayout) header.findViewById(R.id.ll_comment_good);
            tvGoodCount = (TextView) header.findViewById(R.id.tv_comment_goodCount);
            tvDate = (TextView) header.findViewById(R.id.tv_comment_Date);
            imgGood = (ImageView) header.findViewById(R.id.img_comment_good);
            llImgGood = (LinearLayout) header.findViewById(R.id.ll_img_comment_good);
            tvCommentTitle = (TextView) header.findViewById(R.id.tv_comment_title_tv);
            btnMore = (ImageButton) header.findViewById(R.id.img_btn_comment_more);
            llFileLink = (LinearLayout) header.findViewById(R.id.ll_link_file);
            txtFileLinkName = (TextView) header.findViewById(R.id.txt_link_file_name);
            rtLink = (RelativeLayout) header.findViewById(R.id.rt_comment_link);
            tvLinkTitle = (TextView) header.findViewById(R.id.tv_comment_link);
            imgLink = (ImageView) header.findViewById(R.id.img_comment_link);
            flowLayout = (FlowLayout) header.findViewById(R.id.tag_follow_view);
            llCommentList = (LinearLayout) header.findViewById(R.id.ll_comment_list);
            llAddComment = (LinearLayout) header.findViewById(R.id.ll_add_comment);
            // The frame now holds the loading view and the header. It is then added as a list
            // header with no data and isSelectable false, so it cannot be selected as a row.
            frame.addView(header, lp);

            // Finally add the frame to the ListView
            getRefreshableView().addHeaderView(frame, null, false);

            // Create Loading view for footer
            mLvFooterLoadingFrame = new FrameLayout(getContext());
            // The footer loading layout is created for pull-from-end, hidden, and kept in
            // mLvFooterLoadingFrame.
            mFooterLoadingView = createLoadingLayout(getContext(),
                    Mode.PULL_FROM_END, a);

            mFooterLoadingView.setVisibility(View.GONE);
            mLvFooterLoadingFrame.addView(mFooterLoadingView, lp);

            // Scrolling while refreshing is turned on only when index 16 was not given; an
            // explicit value is left untouched.
            if (!a.hasValue(16)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent ev) {
        // Only ACTION_DOWN and ACTION_MOVE update the tracking; every other action goes straight
        // to the super call.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from zero, so distance from an earlier gesture cannot
                // bias the direction check.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Distances add up step by step. For example, down at (100,100), then a move to
                // (130,110) gives x 30 and y 10, so it returns false. A later move to (130,160)
                // gives x 30 and y 60, which falls through to the super call.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // The test is strictly greater, so equal horizontal and vertical travel is treated
                // as vertical and deferred to the superclass.
                if (xDistance > yDistance) {
                    return false;
                }
        }

        // Reached by ACTION_DOWN after the reset, by mostly vertical moves, and by all other
        // actions.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Scrolls the list so that the row at position is at the top
     */
    public void setSelection(int position) {
        // Positions count the header rows added to the inner ListView, including the frame added
        // in handleStyledAttributes.
        getRefreshableView().setSelection(position);
    }
}
