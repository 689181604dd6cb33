/*
 * A pull-to-refresh list view that puts an article-comment block at the top of its inner ListView.
 * When list extras are enabled, handleStyledAttributes builds a frame holding a hidden loading
 * layout and the inflated comment header, then adds that frame as a non-selectable list header.
 * After that, the public fields give callers access to the header's widgets. Those fields stay
 * null if handleStyledAttributes has not run or extras are disabled. A footer loading layout is
 * also built and kept in its own frame field.
 */
package growing.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class MyArticleCommentPullListView extends PullToRefreshListView {

    /**
     * Decides whether the header and footer frames are built. It is read from styled attribute
     * index 11 and defaults to true.
     */
    private boolean mListViewExtrasEnabled;
    private LoadingLayout mFooterLoadingView;
    private FrameLayout mLvFooterLoadingFrame;
    private LoadingLayout mHeaderLoadingView;
    public LinearLayout llClassComment, llhead;
    public TextView tvClassCommentEmpty;
    public Button btnMoreClassComment;
    public MyListView classCommentListView;
    /**
     * Set by each constructor to the context it was given.
     */
    public Context mContext;

    public MyArticleCommentPullListView(Context context) {
        super(context);
        mContext = context;
    }

    public MyArticleCommentPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyArticleCommentPullListView(Context context, Mode mode) {
        super(context, mode);
        mContext = context;
    }

    public MyArticleCommentPullListView(Context context,
                                        Mode mode, AnimationStyle style) {
        super(context, mode, style);
        mContext = context;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);
        // getBoolean returns the default true when index 11 is absent from the TypedArray.
        mListViewExtrasEnabled = a.getBoolean(11, true);

        if (mListViewExtrasEnabled) {
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

            // Create Loading Views ready for use later
            FrameLayout frame = new FrameLayout(getContext());
            // The pull-from-start loading layout is GONE, so it takes no space above the inflated
            // header in the same frame.
            mHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
            mHeaderLoadingView.setVisibility(View.GONE);
            frame.addView(mHeaderLoadingView, lp);
            // Inflated with a null parent, so the layout's root params are not used; the frame's
            // lp applies when the header is added below.
            View header = LayoutInflater.from(getContext())
                    .inflate(R.layout.pulltorefresh_article_comment, null);
            // Each lookup yields null if the id is missing from the layout; the cast accepts null,
            // so a missing view only fails when the field is used.
            btnMoreClassComment = (Button) header.findViewById(R.id.btn_class_comment_more);
            tvClassCommentEmpty = (TextView) header.findViewById(R.id.article_comment_empty);
            llClassComment = (LinearLayout) header.findViewById(R.id.ll_class_comment);
            llhead = (LinearLayout) header.findViewById(R.id.article_comment_head);
            classCommentListView = (MyListView) header.findViewById(R.id.class_comment_list);
            // The header is stacked in the frame after the loading view. The frame is then added
            // with no data object and isSelectable false, so a tap on it is not treated as a
            // selectable row.
            frame.addView(header, lp);

            // Finally add the frame to the ListView
            getRefreshableView().addHeaderView(frame, null, false);

            // Create Loading view for footer
            mLvFooterLoadingFrame = new FrameLayout(getContext());
            // The pull-from-end loading layout is also GONE, inside its own frame held in
            // mLvFooterLoadingFrame.
            mFooterLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);

            mFooterLoadingView.setVisibility(View.GONE);
            mLvFooterLoadingFrame.addView(mFooterLoadingView, lp);

            // Scrolling while refreshing is forced on only when index 16 has no value; an explicit
            // value in the attributes is not overridden here.
            if (!a.hasValue(16)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }
}
