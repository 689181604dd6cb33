/*
 * Extends the GSY standard player with two overlays: a cast-to-screen panel driven by the Lelink
 * SDK and a set of live-lesson status groups. init binds the overlay views and click handlers, so
 * setters and show/hide methods that touch views need it to have run. Tapping the cast icon
 * notifies OnLinkPlayListener and opens ThrowLinkActivity; the host then supplies the chosen
 * device through setLelinkServiceInfo and the cast flags through their setters. Events reaching
 * the ILelinkPlayerListener from getPlayerListener update the panel, track isLinkVideoPlay and are
 * forwarded to OnLinkPlayListener, while the panel's buttons pause, resume, switch or end casting
 * and reset the shared flags and device.
 */
package growing.v_course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.norrovio.R;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import growing.v_course.ui.lelink.ThrowLinkActivity;

import moe.codeest.enviews.ENPlayView;

/**
 * 课程视频播放控件
 */
public class VCourseVideoPlayer extends StandardGSYVideoPlayer implements View.OnClickListener {


    /**
     * Both cast flags change only through their setters and are reset to false by the end and
     * switch buttons in onClick.
     */
    public boolean isThrowScreenLink() {
        return throwScreenLink;
    }

    //是否连接
    private boolean throwScreenLink;
    //投屏中
    private boolean throwOnScreen;

    public boolean isThrowOnScreen() {
        return throwOnScreen;
    }

    public void setThrowScreenLink(boolean throwScreenLink) {
        this.throwScreenLink = throwScreenLink;
    }

    public void setThrowOnScreen(boolean throwOnScreen) {
        this.throwOnScreen = throwOnScreen;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    private int fromType;

    /**
     * Always sets fromType to 1; only a non-empty time swaps the cast panel for the countdown
     * group and shows the time, while an empty one leaves the views untouched.
     */
    public void setLinkStartTime(String linkStartTime) {
        this.linkStartTime = linkStartTime;
        this.fromType = 1;
        if (!TextUtils.isEmpty(linkStartTime)) {
            //投屏开始计时
            mGroupLink.setVisibility(GONE);
            mGroupLinkCountDown.setVisibility(VISIBLE);
            mTvLinkStartTime.setText(linkStartTime);
        }
    }

    //投屏开始时间
    private String linkStartTime;
    //投屏回调
    private OnLinkPlayListener OnLinkPlayListener;
    //正在播放标识
    private boolean isLinkVideoPlay;
    //乐播info
    private LelinkServiceInfo lelinkServiceInfo;
    //投屏设备名称
    private String strThrowScreenName;


    public void setOnLinkPlayListener(OnLinkPlayListener OnLinkPlayListener) {
        this.OnLinkPlayListener = OnLinkPlayListener;
    }

    /**
     * The device name is copied only for a non-null device and is not cleared when onClick later
     * nulls the device, so onLoading can still show the previous name.
     */
    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        this.lelinkServiceInfo = lelinkServiceInfo;
        if (lelinkServiceInfo != null) {
            strThrowScreenName = lelinkServiceInfo.getName();
        }
    }

    public LelinkServiceInfo getLelinkServiceInfo() {
        return lelinkServiceInfo;
    }

    //投屏
    private ImageView mImgThrowScreen;
    //视频投屏层
    private Group mGroupLink;
    //视频投屏logo
    private ImageView mImgLinkIcon;
    //投屏状态
    private TextView mTvLinkStatus;
    //切换设备
    private TextView mTvSwitchEquipment;
    //结束投屏
    private ImageView mImgEnd;
    //投屏视频播放暂停
    private ImageView mImgLinkPlay;
    //投屏当前播放时间
    private TextView mTvLinkCurrent;
    //投屏当前播放进度
    private SeekBar mProgressLink;
    //投屏转码提示
    private Group mGroupLinkCountDown;
    //转码中
    private TextView mTvLinkNoPlay;
    //转码进行时间
    private TextView mTvLinkStartTime;
    //直播暂未开始提示
    private Group mGroupLivePlayNoStart;
    //前往直播间
    private Group mGroupGoLivingRoom;
    //直播已结束
    private Group mGroupLivingEnd;
    private TextView mTvLinkEnd;
    private Button mBtnGoLiveRoom;

    public VCourseVideoPlayer(Context context) {
        super(context);
    }

    public VCourseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs the base init first, then looks up the overlay views by id and routes the end, switch,
     * play and go-to-live-room buttons to this class's onClick.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        mImgThrowScreen = findViewById(R.id.img_throw_screen);
        mGroupLink = findViewById(R.id.group_link);
        mImgLinkIcon = findViewById(R.id.img_link_icon);
        mTvLinkStatus = findViewById(R.id.tv_link_status);
        mTvSwitchEquipment = findViewById(R.id.tv_switch_equipment);
        mTvSwitchEquipment.setOnClickListener(this);
        mImgEnd = findViewById(R.id.img_end);
        mImgEnd.setOnClickListener(this);
        mImgLinkPlay = findViewById(R.id.img_link_play);
        mImgLinkPlay.setOnClickListener(this);
        mTvLinkCurrent = findViewById(R.id.tv_link_current);
        mProgressLink = findViewById(R.id.progress_link);
        mGroupLinkCountDown = findViewById(R.id.group_link_count_down);
        mTvLinkNoPlay = findViewById(R.id.tv_link_no_play);
        mTvLinkStartTime = findViewById(R.id.tv_link_start_time);
        // The listener is told first, then the device picker opens whether or not a listener is
        // set.
        mImgThrowScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != OnLinkPlayListener) {
                    OnLinkPlayListener.clickThrowScreen();
                }
                getContext().startActivity(new Intent(getActivityContext(), ThrowLinkActivity.class));
            }
        });
        mGroupLivePlayNoStart = findViewById(R.id.group_live_play_no_start);
        mGroupGoLivingRoom = findViewById(R.id.group_go_living_room);
        mGroupLivingEnd = findViewById(R.id.group_living_end);
        mTvLinkEnd = findViewById(R.id.tv_link_end);
        mBtnGoLiveRoom = findViewById(R.id.btn_go_live_room);
        mBtnGoLiveRoom.setOnClickListener(this);
    }

    /**
     * This layout must contain every id looked up in init, since listeners are attached to several
     * of them straight away.
     */
    @Override
    public int getLayoutId() {
        return R.layout.widget_v_course_video_player;
    }

    /**
     * 停止投屏
     */
    public void pauseVideoLink() {
        // Stops and disconnects but, unlike the end button, leaves the flags, the stored device
        // and the overlay as they were.
        LelinkSourceSDK.getInstance().stopPlay();
        LelinkSourceSDK.getInstance().disConnect(lelinkServiceInfo);
    }

    /**
     * 显示投屏UI
     */
    public void showThrowScreenWidget() {
        // The status text set here is later replaced by onLoading or onError.
        mGroupLink.setVisibility(VISIBLE);
        mGroupLinkCountDown.setVisibility(GONE);
        mTvLinkStatus.setText("视频投屏中");
    }

    /**
     * 隐藏投屏UI
     */
    public void hideThrowScreenWidget() {
        mGroupLink.setVisibility(GONE);
        mGroupLinkCountDown.setVisibility(GONE);
        mTvLinkStatus.setText("");
    }

    /**
     * 显示直播分组
     */
    public void showLineWidget(int courseType, int liveType) {
        // The countdown group is shown by default; only courseType 0, and courseType 2 with
        // liveType 1, hide it again along with all live groups.
        mGroupLink.setVisibility(GONE);
        mGroupLinkCountDown.setVisibility(VISIBLE);
        // courseType 0 hides every live group whatever liveType is.
        if (courseType == 0) {
            mGroupLinkCountDown.setVisibility(GONE);
            mGroupGoLivingRoom.setVisibility(GONE);
            mGroupLivePlayNoStart.setVisibility(GONE);
            mGroupLivingEnd.setVisibility(GONE);
        } else {
            // For courseType 2, liveType 0 shows not-started, 1 hides all live overlays and 2
            // shows ended; this type has no go-to-live-room case.
            if (courseType == 2 && liveType == 0) {
                mGroupGoLivingRoom.setVisibility(GONE);
                mGroupLivePlayNoStart.setVisibility(VISIBLE);
                mGroupLivingEnd.setVisibility(GONE);
            } else if (courseType == 2 && liveType == 1) {
                mGroupLinkCountDown.setVisibility(GONE);
                mGroupGoLivingRoom.setVisibility(GONE);
                mGroupLivePlayNoStart.setVisibility(GONE);
                mGroupLivingEnd.setVisibility(GONE);
            } else if (courseType == 2 && liveType == 2) {
                mGroupGoLivingRoom.setVisibility(GONE);
                mGroupLivePlayNoStart.setVisibility(GONE);
                mGroupLivingEnd.setVisibility(VISIBLE);
            } else {
                // For any other courseType, e.g. courseType 1 with liveType 1, the countdown and
                // the go-to-live-room group are both visible; a liveType outside 0 to 2 leaves the
                // three live groups as they were.
                if (liveType == 1) {
                    //前往直播间
                    mGroupGoLivingRoom.setVisibility(VISIBLE);
                    mGroupLivePlayNoStart.setVisibility(GONE);
                    mGroupLivingEnd.setVisibility(GONE);
                } else if (liveType == 0) {
                    mGroupGoLivingRoom.setVisibility(GONE);
                    mGroupLivePlayNoStart.setVisibility(VISIBLE);
                    mGroupLivingEnd.setVisibility(GONE);
                } else if (liveType == 2) {
                    mGroupGoLivingRoom.setVisibility(GONE);
                    mGroupLivePlayNoStart.setVisibility(GONE);
                    mGroupLivingEnd.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 隐藏直播UI
     */
    public void hideLineWidget() {
        // Unlike hideThrowScreenWidget, the status text is left as it is.
        mGroupLink.setVisibility(GONE);
        mGroupLinkCountDown.setVisibility(GONE);
        mGroupGoLivingRoom.setVisibility(GONE);
        mGroupLivePlayNoStart.setVisibility(GONE);
        mGroupLivingEnd.setVisibility(GONE);
    }

    private ILelinkPlayerListener playerListener = new ILelinkPlayerListener() {
        @Override
        public void onLoading() {
            mTvLinkStatus.setText(String.valueOf("正在" + strThrowScreenName + "上播放"));
        }

        @Override
        public void onStart() {
            // onStart and onPause flip isLinkVideoPlay, which decides whether the play button
            // pauses or restarts casting, and swap its icon to match.
            isLinkVideoPlay = true;
            mImgLinkPlay.setImageResource(R.drawable.icon_video_pause);
            if (null != OnLinkPlayListener) {
                OnLinkPlayListener.onLinkVideoStart();
            }
        }

        @Override
        public void onPause() {
            isLinkVideoPlay = false;
            mImgLinkPlay.setImageResource(R.drawable.icon_video_play);
            if (null != OnLinkPlayListener) {
                OnLinkPlayListener.onLinkVideoPause();
            }
        }

        @Override
        public void onStop() {
            // Clears the playing flag but leaves the play button icon unchanged.
            isLinkVideoPlay = false;
            if (null != OnLinkPlayListener) {
                OnLinkPlayListener.onLinkVideoStop();
            }
        }

        @Override
        public void onSeekComplete(int percent) {

        }

        @Override
        public void onError(int what, int extra) {
            // Only the status text changes on error; the flags and the device stay set.
            mTvLinkStatus.setText("投屏失败");
        }

        @Override
        public void onInfo(int what, int extra) {

        }

        @Override
        public void onInfo(int what, String data) {

        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            // Multiplying before dividing keeps precision, e.g. position 50000 of duration 200000
            // gives 25, where dividing first would give 0; a zero or negative duration gives 0.
            int percent = duration > 0 ? (int) ((position * 100L) / duration) : 0;
            mProgressLink.setProgress(percent);
            if (null != OnLinkPlayListener) {
                OnLinkPlayListener.onPositionUpdate(percent, duration, position);
            }
        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onVolumeChanged(float percent) {

        }
    };

    public ILelinkPlayerListener getPlayerListener() {
        return playerListener;
    }

    /**
     * Exposes the base class's total-time label so callers can update it.
     */
    public TextView getTotalTimeTextView() {
        return mTotalTimeTextView;
    }

    public interface OnLinkPlayListener {
        void clickThrowScreen();

        void onLinkVideoStart();

        void onLinkVideoPause();

        void onLinkVideoStop();

        /**
         * percent is the same percentage shown on the seek bar; duration and position are the raw
         * values.
         */
        void onPositionUpdate(int percent, long duration, long position);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Keeps the bottom control bar visible after the base class switches to the normal state.
        setViewShowState(mBottomContainer, VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // Same for the error state.
        setViewShowState(mBottomContainer, VISIBLE);
    }

    /**
     * An ENPlayView animates over 500 ms to play only while playing and to pause otherwise, error
     * included; a plain ImageView gets the pause icon while playing, the error selector on error
     * and the play icon otherwise.
     */
    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ENPlayView) {
            ENPlayView enPlayView = (ENPlayView) mStartButton;
            enPlayView.setDuration(500);
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                enPlayView.play();
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                enPlayView.pause();
            } else {
                enPlayView.pause();
            }
        } else if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.icon_video_pause);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_error_selector);
            } else {
                imageView.setImageResource(R.drawable.icon_video_play);
            }
        }
    }

    /**
     * Landscape enters fullscreen unless already there; any other orientation leaves fullscreen if
     * needed and re-enables orientationUtils when one is given.
     */
    @Override
    public void onConfigurationChanged(final Activity activity, Configuration newConfig, OrientationUtils orientationUtils, boolean hideActionBar, boolean hideStatusBar) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isIfCurrentIsFullscreen()) {
                return;
            }
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else {
            if (isIfCurrentIsFullscreen()) {
                backFromFull(activity);
            }
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    //断开连接
    public void disconnectTrowLink() {
        // Disconnects without stopping playback or resetting flags.
        LelinkSourceSDK.getInstance().disConnect(lelinkServiceInfo);
    }

    private OnLivePlayListener onLivePlayListener;

    public void setOnLivePlayListener(OnLivePlayListener onLivePlayListener) {
        this.onLivePlayListener = onLivePlayListener;
    }

    /**
     * Base handling runs first so the standard player controls keep working; the branches below
     * only add the overlay buttons.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // After this, the device is null, so the play button does nothing until a new device is
        // set.
        if (id == R.id.img_end) {
            hideThrowScreenWidget();
            //停止投屏播放
            LelinkSourceSDK.getInstance().stopPlay();
            //断开投屏连接
            LelinkSourceSDK.getInstance().disConnect(lelinkServiceInfo);
            //重置投屏标识
            throwOnScreen = false;
            throwScreenLink = false;
            lelinkServiceInfo = null;

        } else if (id == R.id.tv_switch_equipment) {
            // Playback is stopped only if it is running, the same state as the end button is
            // reset, and the picker reopens while the panel stays as it was.
            if (isLinkVideoPlay) {
                //停止投屏播放
                LelinkSourceSDK.getInstance().stopPlay();
            }
            //断开投屏连接
            LelinkSourceSDK.getInstance().disConnect(lelinkServiceInfo);
            //重置投屏标识
            throwOnScreen = false;
            throwScreenLink = false;
            lelinkServiceInfo = null;
            //切换设备
            getContext().startActivity(new Intent(getActivityContext(), ThrowLinkActivity.class));

        } else if (id == R.id.img_link_play) {
            //暂停播放
            if (isLinkVideoPlay) {
                // While casting plays the button pauses; otherwise it sends mOriginUrl to the
                // stored device again, or does nothing when no device is set.
                LelinkSourceSDK.getInstance().pause();
            } else {
                if (lelinkServiceInfo != null) {
                    //开始继续播放
                    LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
                    lelinkPlayerInfo.setUrl(mOriginUrl);
                    //视频播放
                    lelinkPlayerInfo.setType(102);
                    lelinkPlayerInfo.setLelinkServiceInfo(lelinkServiceInfo);
                    LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
                }
            }
        } else if (id == R.id.btn_go_live_room) {
            // Only forwarded; nothing happens without a listener.
            if (onLivePlayListener != null) {
                onLivePlayListener.livePlayCallBackByVideoPlayer();
            }
        }
    }

    public interface OnLivePlayListener {
        void livePlayCallBackByVideoPlayer();
    }
}
