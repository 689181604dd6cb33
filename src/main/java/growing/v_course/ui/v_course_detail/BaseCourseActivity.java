/*
 * Base for course pages: it wires a VCourseVideoPlayer, an intro and comment ViewPager with a
 * TabLayout, an optional back button and a write-comment bar. onCreate sets the subclass layout,
 * registers with EventBus, runs initView and then the subclass's initData, so initData can use the
 * views. initVideoPager loads a video and initViewPage builds the tabs; both are protected. The
 * comment bar is visible only while the selected page's title is "评论". The comment fragment
 * reports its count through commentNum, which rewrites that tab's label.
 */
package growing.v_course.ui.v_course_detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norrovio.R;
import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.MVPBaseActivity;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import de.greenrobot.event.EventBus;

import growing.observation.adapter.AbFragmentPagerAdapter;
import growing.v_course.VCourseVideoPlayer;

import java.util.ArrayList;

/**
 * 课程页面的基类：视频播放器（VCourseVideoPlayer）和“简介”、“评论”标签页
 * 子类提供布局（含 video_player、tab_layout、view_pager、tv_comment）、上次学习进度和数据加载
 */
public abstract class BaseCourseActivity<V, T extends BasePresenter<V>> extends MVPBaseActivity<V, T>
        implements View.OnClickListener, ICommentNumListener {
    /**
     * The titles double as keys: initViewPage picks a fragment by matching them, showCommentBar
     * compares page titles with TAB_COMMENT, and commentNum finds the tab by prefix.
     */
    private static final String TAB_INTRO = "简介";
    private static final String TAB_COMMENT = "评论";

    protected VCourseVideoPlayer mVCourseVideoPlayer;
    protected OrientationUtils mOrientationUtils;
    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;
    //写评论，只在“评论”标签显示
    private View mTvComment;
    /**
     * Set only when a comment tab is built; while null, taps on the comment bar do nothing.
     */
    private VCourseDetailCommentFragment mCommentFragment;

    /**
     * 页面布局
     */
    protected abstract int getLayoutId();

    /**
     * 加载数据
     */
    protected abstract void initData();

    /**
     * 上次学习到的位置（秒），播放时从这里开始
     */
    protected abstract long getLastStudyProgress();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // register is called on this, so the registration covers the concrete subclass.
        EventBus.getDefault().register(this);
        initView();
        // initData runs after initView, so the player, pager and comment bar fields are already
        // set.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void initView() {
        mVCourseVideoPlayer = (VCourseVideoPlayer) findViewById(R.id.video_player);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        View reReturn = findViewById(R.id.re_return);
        // Only re_return may be absent. tv_comment is used directly, so a layout without it fails
        // here.
        if (reReturn != null) {
            reReturn.setOnClickListener(this);
        }
        mTvComment = findViewById(R.id.tv_comment);
        mTvComment.setOnClickListener(this);
        // Keeps the comment bar in step with the visible page on every swipe or tab tap.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCommentBar(position);
            }
        });
        mOrientationUtils = new OrientationUtils(this, mVCourseVideoPlayer);
        //准备好之前不跟随屏幕旋转
        mOrientationUtils.setEnable(false);
    }

    /**
     * 初始化播放器
     *
     * @param title            标题
     * @param cover            封面
     * @param url              视频（直播）地址
     * @param totalSecond      总时长（秒），直播为 0
     * @param callBack         播放状态回调
     * @param progressListener 播放进度回调
     * @param isAutoPlay       是否立即播放
     */
    protected void initVideoPager(String title, String cover, String url, int totalSecond, GSYSampleCallBack callBack,
                                  GSYVideoProgressListener progressListener, boolean isAutoPlay) {
        // Without a player or a URL the player is left untouched.
        if (mVCourseVideoPlayer == null || TextUtils.isEmpty(url)) {
            return;
        }
        // A new ImageView is made on each call to serve as the thumbnail shown before playback.
        ImageView coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderEngine.getInstance().displayImage(cover, coverView);
        // setSeekOnStart takes milliseconds, so the subclass's seconds are multiplied by 1000; a
        // last progress of 95 s starts playback at 95000 ms. Playback is not cached, and the view
        // does not rotate on its own.
        new GSYVideoOptionBuilder()
                .setUrl(url)
                .setVideoTitle(TextUtils.isEmpty(title) ? "" : title)
                .setThumbImageView(coverView)
                .setSeekOnStart(getLastStudyProgress() * 1000)
                .setCacheWithPlay(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setVideoAllCallBack(callBack)
                .setGSYVideoProgressListener(progressListener)
                .build(mVCourseVideoPlayer);
        // Shows the length before playback as minutes:seconds. For example, 754 s gives 754/60 =
        // 12 and 754%60 = 34, shown as "12:34". Minutes are not capped, so 3700 s reads "61:40".
        // Live streams pass 0 and skip this.
        if (totalSecond > 0 && mVCourseVideoPlayer.getTotalTimeTextView() != null) {
            mVCourseVideoPlayer.getTotalTimeTextView().setText(String.format("%02d:%02d", totalSecond / 60, totalSecond % 60));
        }
        // Without autoplay the player waits on the thumbnail until it is started.
        if (isAutoPlay) {
            mVCourseVideoPlayer.startPlayLogic();
        }
    }

    /**
     * 初始化标签页：“简介”显示课程介绍网页，“评论”显示课程评论
     *
     * @param lessonId 课程ID（评论对象）
     * @param introUrl 课程介绍网页
     * @param titles   要显示的标签
     */
    protected void initViewPage(String lessonId, String introUrl, String... titles) {
        // With no titles, no pages are built.
        if (mViewPager == null || titles == null || titles.length == 0) {
            return;
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order of titles sets the page order, and only TAB_INTRO or TAB_COMMENT produces a
        // page.
        for (String title : titles) {
            if (TAB_INTRO.equals(title)) {
                fragments.add(VCourseDetailIntroFragment.getInstance(introUrl));
            } else if (TAB_COMMENT.equals(title)) {
                VCourseDetailCommentFragment commentFragment = VCourseDetailCommentFragment.getInstance(lessonId);
                commentFragment.setCommentNumListener(this);
                // If the comment title appears more than once, the last fragment built is the one
                // kept for the comment bar.
                mCommentFragment = commentFragment;
                fragments.add(commentFragment);
            }
        }
        mViewPager.setAdapter(new AbFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // onPageSelected does not fire for the initial page, so the bar is set once here for the
        // current item.
        showCommentBar(mViewPager.getCurrentItem());
        if (mTabLayout != null) {
            // setupWithViewPager takes the tab labels from the adapter's page titles, which
            // commentNum later edits.
            mTabLayout.setupWithViewPager(mViewPager);
        }
    }

    private void showCommentBar(int position) {
        // Needs an adapter set by initViewPage; the visibility follows the page title, not the
        // fragment's type.
        mTvComment.setVisibility(TAB_COMMENT.equals(mViewPager.getAdapter().getPageTitle(position)) ? View.VISIBLE : View.GONE);
    }

    /**
     * 评论数量显示在“评论”标签上
     */
    @Override
    public void commentNum(int num) {
        if (mTabLayout == null) {
            return;
        }
        // Matches by prefix because after the first update the label reads like "评论(12)"; a count
        // of 0 or less resets it to plain "评论".
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null && tab.getText() != null && tab.getText().toString().startsWith(TAB_COMMENT)) {
                tab.setText(num > 0 ? TAB_COMMENT + "(" + num + ")" : TAB_COMMENT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // re_return closes the page; the comment bar opens the editor only when a comment tab
        // exists.
        if (v.getId() == R.id.re_return) {
            finish();
        } else if (v.getId() == R.id.tv_comment && mCommentFragment != null) {
            //不选评论，发表顶级评论
            mCommentFragment.writeComment();
        }
    }
}
