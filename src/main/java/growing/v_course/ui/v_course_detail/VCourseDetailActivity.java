/*
 * Shows one lesson and records how long the user studies it. The presenter fetches the lesson
 * details, and getLessonDetail fills in the header, picks the current video from the list and
 * starts the player, or starts the stream when a live lesson is on air. While a video plays, the
 * handler counts studied seconds into studyTime and saves a record locally every 10 s, and
 * onProgress keeps lastStudyProcess at the position in seconds. The record built from videoId,
 * studyTime and lastStudyProcess is uploaded when playback reaches 99%, when a video lesson
 * switches videos and when the user leaves the page. Casting sends videoUrl and lastStudyProcess
 * to the first connected device.
 */
package growing.v_course.ui.v_course_detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.norrovio.R;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.tencent.liteav.liveroom.EventTcLiveData;
import com.tencent.liteav.liveroom.model.TenCentConfigModel;
import com.tencent.liteav.liveroom.ui.audience.TCAudienceActivity;

import growing.common.GlobalVariable;
import growing.v_course.OnLineSqLiteDAL;
import growing.v_course.VCourseVideoPlayer;
import growing.v_course.adapter.VCourseSetAdapter;
import growing.v_course.mvp.model.AddAirPlayModel;
import growing.v_course.mvp.model.AddLessonViewModel;
import growing.v_course.mvp.model.LessonInfoModel;
import growing.v_course.mvp.model.LessonVideoModel;
import growing.v_course.mvp.model.LivingInfoModel;
import growing.v_course.mvp.presenter.IVCourseContract;
import growing.v_course.mvp.presenter.VCourseLiveDetailPresenter;
import growing.v_course.ui.EventOnLineData;
import growing.v_course.ui.VCourseByClassLearningActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * @描述: 课程详情页面
 */
public class VCourseDetailActivity extends BaseCourseActivity<IVCourseContract.ILiveCourseDetailView, VCourseLiveDetailPresenter>
        implements GSYVideoProgressListener, VCourseSetAdapter.OnLineCourseSetItemClick,
        VCourseVideoPlayer.OnLinkPlayListener, IVCourseContract.ILiveCourseDetailView, View.OnClickListener, VCourseVideoPlayer.OnLivePlayListener {

    private TextView mTvLiveName;
    private VCourseSetAdapter vCourseSetAdapter;
    private TextView mTvLiveAuthor;
    private TextView mTvLineP;
    private TextView mTvLineTime;
    private TextView mTvPlayTag;
    /**
     * Horizontal list of the lesson's videos, filled by getLessonDetail through vCourseSetAdapter.
     */
    private RecyclerView mRecyclerLiveSetView;
    /**
     * Shown only when the lesson has at least one video; it stays hidden for a lesson without
     * videos.
     */
    private ConstraintLayout mConstraintLiveSet;
    //简介评论
    private ConstraintLayout mConstraintLiveIntro;
    //计时
    private int studyTime;
    // 0：视频 1：音频 2：直播
    private int lessonType;
    //当前正在播放的视频ID
    private String videoId;
    /**
     * Local store of study records. localSaveStudyInfo adds a snapshot to it, and
     * postAddLessonView deletes it by id once the upload succeeds, so unsent seconds survive until
     * the upload goes through.
     */
    private OnLineSqLiteDAL onLineSqLiteDAL;
    //上一次学习进度
    private int lastStudyProcess;
    //记录切换暂停
    private boolean isPause;
    /**
     * Its first child gets its scroll flags from banAppBarScroll.
     */
    private AppBarLayout appBar;
    // 1：视频学习已完成
    private int isStudyCourseOff;
    /**
     * Read from the "lesson_id" extra in initData. It is used by every presenter request and by
     * the study record.
     */
    private String lessonId;
    // 0：未开始 1：直播中 2：直播结束
    private int livingStatus;
    // 评论模块的视频id
    private String commentVideoId;
    /**
     * Set in onPrepared and cleared on a video switch. onDestroy releases the player only while it
     * is true.
     */
    private boolean isPlay;
    //下拉刷新
    private SmartRefreshLayout mSmartLayout;
    //视频地址
    private String videoUrl;
    //空中播放记录id
    private String throwScreenId;

    /**
     * Runs the two study-timer chains. It also carries the delayed page close in postAddLessonView
     * and the delayed dialog hide.
     */
    private Handler handler = new MyHandler(this);
    /**
     * One instance is passed to every initVideoPager call, so all player events reach the same
     * timers and flags.
     */
    private GsyVideoCallBack gsyVideoCallBack = new GsyVideoCallBack();
    //对视频进行播放完成，调用上传接口(逻辑处理)
    private boolean isPlayOff;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_v_course_detail;
    }

    @Override
    public int getStatusBarColor() {
        return Color.BLACK;
    }

    /**
     * Ticks the study timers on the main thread. The weak reference keeps queued messages from
     * holding the activity. Message 0 adds one second to studyTime and queues itself again a
     * second later. Message 1 saves the record locally and queues itself again 10 s later. Both
     * chains run until removeMessages stops them, so each start follows a stop (courseSetItem
     * stops them before the next video starts).
     */
    private static class MyHandler extends Handler {

        WeakReference<VCourseDetailActivity> weakReference;

        public MyHandler(VCourseDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            VCourseDetailActivity activity = weakReference.get();
            if (msg.what == 0) {
                //每秒计时一次
                activity.studyTime++;
                // The message queues itself again before returning, so the count goes on until
                // removeMessages(0) drops the queued copy; 25 s of playback gives studyTime 25.
                sendEmptyMessageDelayed(0, 1000);
            } else if (msg.what == 1) {
                //10 秒本地存储记录一次
                activity.localSaveStudyInfo();
                sendEmptyMessageDelayed(1, 10000);
            }
        }
    }

    /**
     * Turns player events into starts and stops of the study timers and into the play status in
     * the list (1 playing, 0 stopped).
     */
    private class GsyVideoCallBack extends GSYSampleCallBack {
        @Override
        public void onPrepared(String url, Object... objects) {
            super.onPrepared(url, objects);
            isPause = false;
            // Rotation is enabled only after a video is prepared.
            mOrientationUtils.setEnable(true);
            isPlay = true;
            // A chain already running (message 1 is always queued while it runs) is not started twice.
            if (isStudyCourseOff == 0 && !handler.hasMessages(1)) {
                // Tick 0 starts at once; the first local save comes 10 s later.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessageDelayed(1, 10000);
            }
            //当前正在播放
            changePlayStatus(1);
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            isPause = false;
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            // Stopping cancels both chains but keeps studyTime, so a later resume adds to the same
            // count.
            handler.removeMessages(0);
            handler.removeMessages(1);
            changePlayStatus(0);
        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            changePlayStatus(0);
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            // Counting restarts only while the lesson is not complete; a completed lesson still
            // shows the playing status.
            if (isStudyCourseOff == 0) {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessageDelayed(1, 10000);
            }
            changePlayStatus(1);
        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            if (isStudyCourseOff == 0) {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessageDelayed(1, 10000);
            }
            changePlayStatus(1);
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            super.onQuitFullscreen(url, objects);
            if (mOrientationUtils != null) {
                // Leaving fullscreen puts the screen back to portrait.
                mOrientationUtils.backToProtVideo();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVCourseVideoPlayer != null) {
            mVCourseVideoPlayer.getCurrentPlayer().onVideoPause();
        }
        isPause = true;
        handler.removeMessages(0);
        handler.removeMessages(1);
        changePlayStatus(0);
        // Saves the seconds counted since the last 10 s save; nothing is written when studyTime is
        // 0.
        localSaveStudyInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if a video reached onPrepared.
        if (isPlay) {
            mVCourseVideoPlayer.getCurrentPlayer().release();
        }
        // Casting is paused first and the device link is dropped afterwards.
        if (mVCourseVideoPlayer.isThrowOnScreen()) {
            mVCourseVideoPlayer.pauseVideoLink();
        }
        if (mVCourseVideoPlayer.isThrowScreenLink()) {
            mVCourseVideoPlayer.disconnectTrowLink();
        }
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
        }
    }

    @Override
    public void getLessonDetail(LessonInfoModel lessonInfoModel) {
        if (null == lessonInfoModel) {
            return;
        }
        //页面布局
        lessonType = lessonInfoModel.getLessonType();
        isStudyCourseOff = lessonInfoModel.getIsComplete();
        mConstraintLiveIntro.setVisibility(View.VISIBLE);
        mTvLiveName.setText(TextUtils.isEmpty(lessonInfoModel.getTitle()) ? "" : lessonInfoModel.getTitle());
        mTvLiveAuthor.setText(TextUtils.isEmpty(lessonInfoModel.getAuthor()) ? "" : lessonInfoModel.getAuthor());
        mTvLineP.setText(TextUtils.isEmpty(lessonInfoModel.getViewStatistics()) ? "" : lessonInfoModel.getViewStatistics());
        // Only video lessons show the arrow icon, although the click listener for this view is set
        // for every lesson type in initView.
        if (lessonType == 0) {
            Drawable drawableRight = getResources().getDrawable(R.drawable.icon_item_next);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            mTvLineP.setCompoundDrawables(null, null, drawableRight, null);
        } else {
            mTvLineP.setCompoundDrawables(null, null, null, null);
        }
        if (lessonType == 0) {
            // A completed video lesson shows "已学习" in place of the server's study info.
            mTvLineTime.setText(lessonInfoModel.getIsComplete() == 1 ? "已学习" : (TextUtils.isEmpty(lessonInfoModel.getStudyInfo()) ? "" : lessonInfoModel.getStudyInfo()));
        } else {
            mTvLineTime.setText(TextUtils.isEmpty(lessonInfoModel.getStudyInfo()) ? "" : lessonInfoModel.getStudyInfo());
        }
        //如果为直播或者音频  判断状态
        if (lessonType == 1 || lessonType == 2) {
            //接口返回正在直播
            livingStatus = lessonInfoModel.getLivingStatus();
            // The line widget is set up from the lesson type and the live status for audio and
            // live lessons only.
            mVCourseVideoPlayer.showLineWidget(lessonType, livingStatus);
            //直播开始时间
            String livingStartTime = lessonInfoModel.getLivingStartTime();
            mVCourseVideoPlayer.setLinkStartTime(livingStartTime);
        }
        List<LessonVideoModel> lessonVideoModels = lessonInfoModel.getVideoList();
        if (lessonVideoModels != null && lessonVideoModels.size() > 0) {
            int dataSize = lessonVideoModels.size();
            mConstraintLiveSet.setVisibility(View.VISIBLE);
            // The count is shown only for more than one entry: three videos give "播放列表(3)" for a
            // video lesson and "回放列表(3)" for the other types.
            if (dataSize > 1) {
                mTvPlayTag.setText(lessonType == 0 ? ("播放列表(" + lessonVideoModels.size() + ")") : ("回放列表(" + lessonVideoModels.size() + ")"));
            } else {
                mTvPlayTag.setText(lessonType == 0 ? "播放列表" : "回放列表");
            }
            if (vCourseSetAdapter != null) {
                vCourseSetAdapter.initMDatas((ArrayList<LessonVideoModel>) lessonVideoModels);
            }
            // The first video with isCurrent 1 wins and any later ones are ignored. With none
            // marked, index 0 plays. Example: isCurrent on index 2 scrolls the list to 2 and plays
            // that video.
            LessonVideoModel item = lessonVideoModels.get(0);
            int currentPlay = 0;
            for (int i = 0; i < lessonVideoModels.size(); i++) {
                LessonVideoModel videoModel = lessonVideoModels.get(i);
                if (videoModel.getIsCurrent() == 1) {
                    currentPlay = i;
                    item = videoModel;
                    break;
                }
            }
            mRecyclerLiveSetView.smoothScrollToPosition(currentPlay);

            // videoId changes only for video lessons, so for audio and live lessons it keeps its
            // earlier value.
            if (lessonInfoModel.getLessonType() == 0) {
                videoId = item.getId();
            }
            //正在直播
            if (lessonType == 2 && livingStatus == 1) {
                // A live lesson on air plays the live URL with no title or cover and duration 0,
                // whatever the list holds.
                initVideoPager("", "", lessonInfoModel.getLivingUrl(), 0, gsyVideoCallBack,
                        this, true);
            } else {
                // Of the list entries, only video lessons start one automatically; replay lists
                // for other types are shown but wait for a tap.
                if (lessonType == 0) {
                    videoUrl = item.getVideoPath();
                    // The saved position of this video becomes lastStudyProcess, which
                    // getLastStudyProgress hands to the base class.
                    lastStudyProcess = item.getLastSecond();
                    initVideoPager(item.getVideoName(), item.getCoverImg(), item.getVideoPath(), item.getTotalSecond(),
                            gsyVideoCallBack, this, true);
                    // A view record for the chosen video is posted at once, before playback. This
                    // is the one-argument form, so the page stays open afterwards.
                    mPresenter.postAddLessonView(getStudyRecord());
                }
            }
        } else {
            // Without videos, only a live lesson on air plays, with the line widget hidden.
            if (lessonType == 2 && livingStatus == 1) {
                //隐藏线路  直接播放
                mVCourseVideoPlayer.hideLineWidget();
                initVideoPager("", "", lessonInfoModel.getLivingUrl(), 0, gsyVideoCallBack,
                        this, true);
            }
        }
        //初始化viewPage
        String cover = lessonInfoModel.getIntroUrl();
        // This local variable hides the lessonId field, which keeps the value from the intent.
        String lessonId = lessonInfoModel.getId();
        int isAllowComment = lessonInfoModel.getIsAllowComment();
        if (isAllowComment == 1) {
            if (!TextUtils.isEmpty(cover)) {
                initViewPage(lessonId, cover, "简介", "评论");
            } else {
                initViewPage(lessonId, cover, "评论");
            }
        } else {
            if (!TextUtils.isEmpty(cover)) {
                initViewPage(lessonId, cover, "简介");
            }
        }
        banAppBarScroll(isAllowComment == 0 && TextUtils.isEmpty(cover));
    }

    /**
     * true clears the scroll flags; false lets the header scroll and stay collapsed until the
     * content returns to its top.
     */
    private void banAppBarScroll(boolean statue) {
        View mAppBarChildAt = appBar.getChildAt(0);
        AppBarLayout.LayoutParams mAppBarChildAtLp = (AppBarLayout.LayoutParams) mAppBarChildAt.getLayoutParams();
        if (statue) {
            mAppBarChildAtLp.setScrollFlags(0);
        } else {
            mAppBarChildAtLp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            mAppBarChildAt.setLayoutParams(mAppBarChildAtLp);
        }
    }

    /**
     * On success the local copy is deleted by the returned record id. If isClose is set, the page
     * closes after 1 s, on success or failure. If not, the counters of that video go back to zero so it starts a new
     * record (a late answer for the video switched away from leaves the next one's counters).
     * On failure nothing is reset: counting goes on and the local copy stays.
     */
    @Override
    public void postAddLessonView(boolean isSuc, String studyRecordId, boolean isClose) {
        if (isSuc) {
            onLineSqLiteDAL.delStudyRecord(studyRecordId);
        }
        if (isClose) {
            // The close waits 1 s through the handler. The progress dialog is closed right before
            // finish.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeProgressDialog();
                    VCourseDetailActivity.this.finish();
                }
            }, 1000);
        } else if (isSuc && studyRecordId.equals(videoId)) {
            studyTime = 0;
            lastStudyProcess = 0;
            isPlayOff = false;
        }
    }

    /**
     * 接收发送的事件
     *
     * @param event 事件本身
     */
    public void onEventMainThread(EventOnLineData event) {
        if (event == null) {
            return;
        }
        if (event.getType().equals("LE_LINK_SUCCESS")) {
            List<LelinkServiceInfo> linkInfo = LelinkSourceSDK.getInstance().getConnectInfos();
            // An empty connection list leaves the page unchanged.
            if (linkInfo != null && linkInfo.size() > 0) {
                mVCourseVideoPlayer.showThrowScreenWidget();
                LelinkServiceInfo info = linkInfo.get(0);
                mVCourseVideoPlayer.setLelinkServiceInfo(info);
                LelinkSourceSDK.getInstance().setPlayListener(mVCourseVideoPlayer.getPlayerListener());
                LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
                lelinkPlayerInfo.setUrl(videoUrl);
                lelinkPlayerInfo.setType(102);
                lelinkPlayerInfo.setLelinkServiceInfo(info);
                // The start position is in seconds, the unit onProgress stores in
                // lastStudyProcess.
                lelinkPlayerInfo.setStartPosition(lastStudyProcess);
                LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
                mVCourseVideoPlayer.setThrowScreenLink(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
    }

    /**
     * Reloads the lesson after a live room closes, so the live status and the layout are
     * refreshed.
     */
    public void onEventMainThread(EventTcLiveData<String> event) {
        if (event == null) {
            return;
        }
        if (event.getType().equals("live_quit_change_data")) {
            //直播相关
            mPresenter.getLessonDetail(lessonId, GlobalVariable.getGlobalVariable().getCurrentUserId());
        }
    }

    @Override
    public void getLivingInfo(LivingInfoModel livingInfoModel) {
        //直播
        startActivity(new Intent(VCourseDetailActivity.this, TCAudienceActivity.class)
                .putExtra("live_id", livingInfoModel.getLessonId())
                .putExtra("group_id", livingInfoModel.getRoomId())
                .putExtra("pusher_id", livingInfoModel.getAuthorId())
                .putExtra("pusher_name", livingInfoModel.getAuthorName())
                .putExtra("pusher_avatar", livingInfoModel.getAuthorPhoto())
                .putExtra("mi_group_id", livingInfoModel.getMiGroupId())
                .putExtra("user_header", GlobalVariable.getGlobalVariable().getCurrentChildHeader())
                .putExtra("user_id", GlobalVariable.getGlobalVariable().getCurrentUserId())
                .putExtra("user_name", GlobalVariable.getGlobalVariable().getCurrentRelationName())
                .putExtra("ten_cent_config_model", getTenCentConfigModel())
                .putExtra("from_type", 1));
    }

    /**
     * Builds a new config from the four live-SDK values held in GlobalVariable.
     */
    private TenCentConfigModel getTenCentConfigModel() {
        TenCentConfigModel tenCentConfigModel = new TenCentConfigModel();
        tenCentConfigModel.setSdkAppId(GlobalVariable.getGlobalVariable().getTcSdkAppId());
        tenCentConfigModel.setAppId(GlobalVariable.getGlobalVariable().getTcAppId());
        tenCentConfigModel.setBizId(GlobalVariable.getGlobalVariable().getTcBizId());
        tenCentConfigModel.setUserSig(GlobalVariable.getGlobalVariable().getTcUserSig());
        return tenCentConfigModel;
    }

    @Override
    public void showLoadingProgressDialog() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingProgressDialog() {
        // The dialog stays up another 500 ms after loading ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeProgressDialog();
            }
        }, 500);
    }

    @Override
    public void showLoadingProgressDialog(String message) {

    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            lessonId = extras.getString("lesson_id", "");
        }
        mPresenter.getLessonDetail(lessonId, GlobalVariable.getGlobalVariable().getCurrentUserId());
    }

    @Override
    protected void initView() {
        super.initView();
        mTvLiveName = findViewById(R.id.tv_live_name);
        mTvLiveAuthor = findViewById(R.id.tv_live_author);
        mTvLineP = findViewById(R.id.tv_line_p);
        mTvLineP.setOnClickListener(this);
        mTvLineTime = findViewById(R.id.tv_line_time);
        mTvPlayTag = findViewById(R.id.tv_play_tag);
        mRecyclerLiveSetView = findViewById(R.id.recycler_live_set_view);
        mConstraintLiveSet = findViewById(R.id.constraint_live_set);
        mConstraintLiveIntro = findViewById(R.id.constraint_live_intro);
        appBar = findViewById(R.id.app_bar);
        // The click listener set below replaces the player's default fullscreen action.
        mVCourseVideoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
        mVCourseVideoPlayer.setOnLivePlayListener(this);
        mVCourseVideoPlayer.setOnLinkPlayListener(this);
        //设置全屏按键功能
        mVCourseVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device is rotated first and then the fullscreen window is opened; both run
                // on each click.
                if (mOrientationUtils != null) {
                    //直接横屏
                    mOrientationUtils.resolveByClick();
                }
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                mVCourseVideoPlayer.startWindowFullscreen(VCourseDetailActivity.this, true, true);
            }
        });
        // The on-screen back button goes through the same upload-then-close path as the hardware
        // back key.
        mVCourseVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lintStudyRecordTime();
            }
        });

        mRecyclerLiveSetView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerLiveSetView.setLayoutManager(layoutManager);
        vCourseSetAdapter = new VCourseSetAdapter(this);
        vCourseSetAdapter.setOnLineCourseSetItemClick(this);
        mRecyclerLiveSetView.setAdapter(vCourseSetAdapter);
        // Created here, before any video can be prepared, because the first local save comes only
        // 10 s after onPrepared.
        onLineSqLiteDAL = new OnLineSqLiteDAL(this);
        mSmartLayout = findViewById(R.id.smart_layout);
        //刷新头部的设置
        mSmartLayout.setEnableRefresh(true);
        mSmartLayout.setEnableLoadMore(false);
        //监听事件--刷新
        mSmartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner is closed at once, and the reload then runs through getLessonDetail
                // again.
                mSmartLayout.finishRefresh();
                mPresenter.getLessonDetail(lessonId, GlobalVariable.getGlobalVariable().getCurrentUserId());
            }
        });
    }


    /**
     * Leaves the page. With counted study time the record is uploaded first, and postAddLessonView
     * closes the page after the answer. With no time counted it closes at once.
     */
    private void lintStudyRecordTime() {
        if (studyTime > 0) {
            mPresenter.postAddLessonView(getStudyRecord(), true);
        } else {
            finish();
        }
    }

    @Override
    protected long getLastStudyProgress() {
        return lastStudyProcess;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside fullscreen, back is consumed and goes to lintStudyRecordTime. In fullscreen, it
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mVCourseVideoPlayer.isIfCurrentIsFullscreen()) {
                lintStudyRecordTime();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected VCourseLiveDetailPresenter createPresenter() {
        // The view is attached before the presenter is returned, so the base class gets a
        // presenter ready to call back.
        VCourseLiveDetailPresenter mPresenter = new VCourseLiveDetailPresenter(this);
        mPresenter.attachView(this);
        return mPresenter;
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void courseSetItem(LessonVideoModel videoModel) {
        if (null == vCourseSetAdapter || null == videoModel) {
            return;
        }
        isPlay = false;
        isPause = false;
        // Both chains stop so that onPrepared for the new video can start them again; the
        // hasMessages(1) check there would otherwise skip the restart.
        handler.removeMessages(0);
        handler.removeMessages(1);
        if (lessonType == 0) {
            // This must come before the reset below, because getStudyRecord reads the current
            // videoId, studyTime and lastStudyProcess; after the reset the old video's seconds
            // would be lost.
            mPresenter.postAddLessonView(getStudyRecord());
        }
        studyTime = 0;
        lastStudyProcess = 0;
        //当前点击的ID
        videoId = videoModel.getId();
        //视频url
        videoUrl = videoModel.getVideoPath();
        //更新列表选中项
        vCourseSetAdapter.changeCourseSel(videoModel.getId());
        // With a known cast device, the new video is sent there from position 0, since
        // lastStudyProcess was just reset.
        if (mVCourseVideoPlayer.getLelinkServiceInfo() != null) {
            mVCourseVideoPlayer.showThrowScreenWidget();
            LelinkSourceSDK.getInstance().setPlayListener(mVCourseVideoPlayer.getPlayerListener());
            LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
            lelinkPlayerInfo.setUrl(videoUrl);
            lelinkPlayerInfo.setType(102);
            lelinkPlayerInfo.setLelinkServiceInfo(mVCourseVideoPlayer.getLelinkServiceInfo());
            lelinkPlayerInfo.setStartPosition(lastStudyProcess);
            LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
            mVCourseVideoPlayer.setThrowScreenLink(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Locally, the old playback is paused and reset before the new video loads with
            // duration 0.
            if (mVCourseVideoPlayer.getCurrentPlayer() != null) {
                mVCourseVideoPlayer.getCurrentPlayer().onVideoPause();
                mVCourseVideoPlayer.getCurrentPlayer().onVideoReset();
            }
            initVideoPager(videoModel.getVideoName(), videoModel.getCoverImg(), videoModel.getVideoPath(), 0, gsyVideoCallBack,
                    this, true);
        }
    }


    @Override
    public void clickThrowScreen() {
        mPresenter.postAddAirPlayRecord(getAirPlayRecord());
    }

    @Override
    public void onLinkVideoStart() {
        mPresenter.postUpdateAirPlaySuccess(throwScreenId);
        mVCourseVideoPlayer.setThrowOnScreen(true);
    }

    @Override
    public void onLinkVideoPause() {

    }

    @Override
    public void onLinkVideoStop() {

    }

    private AddAirPlayModel getAirPlayRecord() {
        AddAirPlayModel addAirPlayModel = new AddAirPlayModel();
        // Each call makes a new id and overwrites throwScreenId.
        throwScreenId = UUID.randomUUID().toString();
        addAirPlayModel.setId(throwScreenId);
        addAirPlayModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        addAirPlayModel.setVideoPath(videoUrl);
        return addAirPlayModel;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_line_p) {
            startActivity(new Intent(VCourseDetailActivity.this, VCourseByClassLearningActivity.class)
                    .putExtra("lesson_id", lessonId)
                    .putExtra("lesson_type", lessonType));
        }
    }

    @Override
    public void livePlayCallBackByVideoPlayer() {
        mPresenter.getLivingInfo(lessonId, GlobalVariable.getGlobalVariable().getCurrentUserId());
    }

    private void changePlayStatus(int status) {
        // Only the list item whose id equals videoId changes status.
        if (null != vCourseSetAdapter) {
            vCourseSetAdapter.changePlayStatus(videoId, status);
        }
    }

    @Override
    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
        if (isStudyCourseOff == 0) {
            lastStudyProcess = currentPosition / 1000;
            if (progress == 99) {
                // isPlayOff makes the finishing upload happen once per video. A successful,
                // non-closing answer for the same video clears it again.
                if (!isPlayOff) {
                    isPlayOff = true;
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    mPresenter.postAddLessonView(getStudyRecord());
                }
            }
        }
        //当前正在播放
        if (progress == 99) {
            changePlayStatus(0);
        } else {
            changePlayStatus(1);
        }
    }

    @Override
    public void onPositionUpdate(int percent, long duration, long position) {
    }

    private void localSaveStudyInfo() {
        // Nothing is stored while no seconds were counted.
        if (studyTime > 0) {
            onLineSqLiteDAL.addLessonViewModel(getStudyRecord());
        }
    }

    private AddLessonViewModel getStudyRecord() {
        // Snapshot of the current video: playSecond is the seconds counted since the last reset,
        // and lastSecond is the playback position in seconds.
        AddLessonViewModel addLessonViewModel = new AddLessonViewModel();
        addLessonViewModel.setLessonId(lessonId);
        addLessonViewModel.setVideoId(videoId);
        addLessonViewModel.setPlaySecond(studyTime);
        addLessonViewModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        addLessonViewModel.setLastSecond(lastStudyProcess);
        return addLessonViewModel;
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        mVCourseVideoPlayer.onConfigurationChanged(this, newConfig, mOrientationUtils, true, true);
    }
}
