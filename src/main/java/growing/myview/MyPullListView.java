/*
 * A pull-to-refresh list whose inner ListView starts with a home-screen header: a banner pager,
 * sign-in and sign-out times, duty and flower markers, shortcut tiles and an embedded list.
 * handleStyledAttributes inflates the header and sizes the banner from the screen width. It then
 * adds the header with a hidden loading layout as a non-selectable list header, and the public
 * fields are null until it runs with extras enabled. The flower-count methods work only after the
 * header exists. onInterceptHoverEvent declines interception once horizontal movement exceeds
 * vertical movement since ACTION_DOWN.
 */
package growing.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import growing.common.BaseApplication;
import growing.common.ScreenUtils;

public class MyPullListView extends PullToRefreshListView {

    /**
     * Whether the header and footer frames are built; read from styled attribute index 11, default
     * true.
     */
    private boolean mListViewExtrasEnabled;
    private LoadingLayout mFooterLoadingView;
    private FrameLayout mLvFooterLoadingFrame;
    public MyListView mListHintview;    //添加到头部的ListView
    private LoadingLayout mHeaderLoadingView;
    public TextView txtTaskNews, tvWorkNum;
    public TextView tvSignIn, tvSignOut;    //签到签退时间
    public View dutyline;
    public TextView tvDuty;
    /**
     * Banner container and indicator bar; both are resized in handleStyledAttributes to fit the
     * screen width.
     */
    private RelativeLayout reCover, rrIndictor;
    public ViewPager Pager;
    public TextView txtBennerTitle;
    public LinearLayout llPoint;
    public RelativeLayout rtClassBlog, rtCurriculumSchedule, rtNotice, rtStudentDuty, rtWork, rtSign;
    public ImageView imgDutyFlagLeft, imgDutyFlagRight, imgFlower1, imgFlower2,
            imgFlower3, imgFlower4, imgFlower5;
    /**
     * Extra-count label for the flowers; null until the header is inflated, which is why both
     * helper methods check it first.
     */
    private TextView mTxtFlowerMore;
    Context mContext;
    /**
     * Pointer position from the previous event.
     */
    private float xLast;
    private float yLast;
    /**
     * Sum of absolute horizontal and vertical movement since the last ACTION_DOWN.
     */
    private float xDistance;
    private float yDistance;

    public MyPullListView(Context context) {
        super(context);
        mContext = context;
    }

    public MyPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyPullListView(Context context, Mode mode) {
        super(context, mode);
        mContext = context;
    }

    public MyPullListView(Context context,
                          Mode mode, AnimationStyle style) {
        super(context, mode, style);
        mContext = context;
    }

    /**
     * Shows the label as "x" followed by the number, so 3 becomes "x3"; does nothing before the
     * header exists.
     */
    public void showTxtFlowerMore(int id) {
        if (mTxtFlowerMore != null) {
            mTxtFlowerMore.setVisibility(View.VISIBLE);
            mTxtFlowerMore.setText("x" + id);
        }
    }

    /**
     * Clears the text as well as hiding the label, so a later show always sets fresh text.
     */
    public void hideTxtFlowerMore() {
        if (mTxtFlowerMore != null) {
            mTxtFlowerMore.setVisibility(View.GONE);
            mTxtFlowerMore.setText("");
        }
    }


    @Override
    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);
        // getBoolean returns true when index 11 has no value.
        mListViewExtrasEnabled = a.getBoolean(11, true);
        if (mListViewExtrasEnabled) {
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            // Create Loading Views ready for use later
            FrameLayout frame = new FrameLayout(getContext());
            // The pull-from-start loading layout is GONE, so only the inflated header shows in the
            // frame.
            mHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
            mHeaderLoadingView.setVisibility(View.GONE);
            frame.addView(mHeaderLoadingView, lp);
            // A null parent means the layout's root params are dropped; the frame's lp applies
            // when it is added.
            View header = LayoutInflater.from(getContext())
                    .inflate(R.layout.home_activity_header, null);
            txtTaskNews = (TextView) header.findViewById(R.id.txt_task_news);
            tvSignIn = (TextView) header.findViewById(R.id.tv_sign_in_time);
            tvSignOut = (TextView) header.findViewById(R.id.tv_sign_out_time);
            //顶部广告banner
            int coverWidth = ScreenUtils.getScreenWidth(BaseApplication.getContext());
            // The banner sizes below all come from the screen width measured through the
            // application context.
            Pager = (ViewPager) header.findViewById(R.id.view_pager_cover);
            reCover = (RelativeLayout) header.findViewById(R.id.re_cover);
            rrIndictor = (RelativeLayout) header.findViewById(R.id.rr_benner_indicator);
            txtBennerTitle = (TextView) header.findViewById(R.id.txt_benner_title);
            llPoint = (LinearLayout) header.findViewById(R.id.ll_point_style);
            // 设置父容器高度
            ViewGroup.LayoutParams layoutParams = reCover.getLayoutParams();
            // Integer division gives a 2:5 height-to-width ratio with truncation. A width of 1080
            // gives 1080 / 5 * 2 = 432; a width of 1079 gives 215 * 2 = 430.
            layoutParams.height = coverWidth / 5 * 2;
            reCover.setLayoutParams(layoutParams);
            // 设置进度容器高度
            ViewGroup.LayoutParams parent = rrIndictor.getLayoutParams();
            // The indicator bar is a fifth of the banner height, for example 432 / 5 = 86.
            parent.height = layoutParams.height / 5;
            rrIndictor.setLayoutParams(parent);
            // 设置标题宽度
            ViewGroup.LayoutParams text = txtBennerTitle.getLayoutParams();
            // The title gets two thirds of the screen width, for example 1080 / 3 * 2 = 720.
            text.width = (coverWidth / 3) * 2;
            txtBennerTitle.setLayoutParams(text);

            tvDuty = (TextView) header.findViewById(R.id.tv_student_duty);
            imgDutyFlagLeft = (ImageView) header.findViewById(R.id.img_duty_flag_left);
            imgDutyFlagRight = (ImageView) header.findViewById(R.id.img_duty_flag_right);
            imgFlower1 = (ImageView) header.findViewById(R.id.img_flower1);
            imgFlower2 = (ImageView) header.findViewById(R.id.img_flower2);
            imgFlower3 = (ImageView) header.findViewById(R.id.img_flower3);
            imgFlower4 = (ImageView) header.findViewById(R.id.img_flower4);
            imgFlower5 = (ImageView) header.findViewById(R.id.img_flower5);
            dutyline = header.findViewById(R.id.duty_line);
            rtWork = (RelativeLayout) header.findViewById(R.id.rt_img_work_num);
            rtCurriculumSchedule = (RelativeLayout) header.findViewById(R.id.rt_curriculum_schedule);
            rtClassBlog = (RelativeLayout) header.findViewById(R.id.rt_daily_recipes);
            rtNotice = (RelativeLayout) header.findViewById(R.id.rt_notice);
            rtStudentDuty = (RelativeLayout) header.findViewById(R.id.rt_student_duty);
            tvWorkNum = (TextView) header.findViewById(R.id.tv_work_num);
            rtSign = (RelativeLayout) header.findViewById(R.id.rt_sign_and_duty);
            // Any id missing from the layout yields null, which the cast lets through until the
            // field is used.
            mListHintview = (MyListView) header.findViewById(R.id.listview);
            mTxtFlowerMore = (TextView) header.findViewById(R.id.txt_flower_more);

            // The frame holds the loading view and the header. It is then added with no data and
            // isSelectable false, so it cannot be picked as a row.
            frame.addView(header, lp);
            // Finally add the frame to the ListView
            getRefreshableView().addHeaderView(frame, null, false);

            // Create Loading view for footer
            mLvFooterLoadingFrame = new FrameLayout(getContext());
            // The footer loading layout is built hidden and kept in mLvFooterLoadingFrame.
            mFooterLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);

            mFooterLoadingView.setVisibility(View.GONE);
            mLvFooterLoadingFrame.addView(mFooterLoadingView, lp);

            // Scrolling while refreshing is forced on only when index 16 was not set.
            if (!a.hasValue(16)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent ev) {
        // Only ACTION_DOWN and ACTION_MOVE update the tracking; other actions go straight to the
        // super call.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting on each down keeps the direction check limited to the current gesture.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Movement adds up across events. For example, down at (50,50), then a move to
                // (90,60) gives x 40 and y 10, so it returns false. A move to (90,120) makes y 70,
                // which is more than 40, and the event falls through.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Strictly greater, so a tie counts as vertical and is deferred to the superclass.
                if (xDistance > yDistance) {
                    return false;
                }
        }
        // Reached by ACTION_DOWN, by moves where vertical travel is at least horizontal travel,
        // and by every other action.
        return super.onInterceptTouchEvent(ev);
    }

}
